package ucux.frame.api;

import java.util.List;

import rx.Observable;

import ucux.entity.common.ExtPlugin;
import ucux.entity.common.PlugScense;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppDetail;
import ucux.entity.common.SubAppFullModel;
import ucux.frame.api.impl.SubAppService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

/**
 * Static facade over the "public" SubApp endpoints at "v3".
 */
public class SubAppApi {

    /**
     * Every request passes these two as its first two service arguments.
     */
    protected static final String PATH = "public";
    protected static final String VERSION = "v3";

    /**
     * Null until the first request. Any method rebuilds it through checkService when it is null.
     */
    public static SubAppService service;

    /**
     * Each request method calls this first, so service is built from ApiClient's Retrofit on first
     * use.
     */
    protected static void checkService() {
        if (service == null) service = ApiClient.getInstance().getRetrofit().create(SubAppService.class);
    }

    public static Observable<SubAppFullModel> getAllSubAppAndExtPluginAsync() {
        checkService();
        // Nothing is sent until the returned Observable is subscribed. Each response passes
        // through ApiCheckResultFunc with RET_DEF_HANDLER before it reaches subscribers.
        return service.getAllSubAppAndExtPlugin(PATH, VERSION).flatMap(new ApiCheckResultFunc<SubAppFullModel>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<ExtPlugin>> getExtPluginsAsync() {
        checkService();
        return service.getExtPlugins(PATH, VERSION).flatMap(new ApiCheckResultFunc<List<ExtPlugin>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<PlugScense>> getAllScensesAsync() {
        checkService();
        return service.getAllScenses(PATH, VERSION).flatMap(new ApiCheckResultFunc<List<PlugScense>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<SubAppDetail>> getSubAppDetailAsync(long subAppID) {
        checkService();
        // subAppID goes to the service as given, with no check here for zero or negative values.
        return service.getSubAppDetail(PATH, VERSION, subAppID).flatMap(new ApiCheckResultFunc<List<SubAppDetail>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<SubApp>> getUserSavedSubAppsAsync() {
        checkService();
        return service.getUserSavedSubApps(PATH, VERSION).flatMap(new ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<SubApp>> getGrpSavedSubAppsAsync(long gID) {
        checkService();
        return service.getGrpSavedSubApps(PATH, VERSION, gID).flatMap(new ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<SubApp>> getFoundSubAppsAsync() {
        checkService();
        return service.getFoundSubApps(PATH, VERSION).flatMap(new ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Asks the server whether the url's host is trusted.
     */
    public static Observable<Boolean> isTrustUrlAsync(String url) {
        checkService();
        return service.isTrustHost(PATH, VERSION, url).flatMap(new ApiCheckResultFunc<Boolean>(ApiConfig.RET_DEF_HANDLER));
    }
}
