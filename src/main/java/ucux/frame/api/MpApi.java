/*
 * Sends a follow request for a public account through MpService, which checkService creates once
 * from the shared Retrofit. The response passes through ApiCheckResultFunc with the default
 * handler.
 */
package ucux.frame.api;

import rx.Observable;

import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.frame.api.impl.MpService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

public class MpApi {
    protected static final String PATH = "mp";
    protected static final String VERSION = "v3";

    public static MpService service;

    protected static void checkService() {
        if (service == null) service = ApiClient.getInstance().getRetrofit().create(MpService.class);
    }

    /**
     * The emitted value bundles the followed account with its app data in one MPAccountSDAndAppSD
     * object.
     */
    public static Observable<MPAccountSDAndAppSD> followMPAccountAsync(long mpAccountId) {
        checkService();
        return service.followMPAccountAsync(PATH, VERSION, mpAccountId).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }
}
