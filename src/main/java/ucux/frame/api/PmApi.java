/*
 * Sets do-not-disturb for a pm item through PmApiService, created once by checkService from the
 * shared Retrofit. The response goes through ApiCheckResultFunc with the default handler.
 */
package ucux.frame.api;

import rx.Observable;

import ucux.frame.api.impl.PmApiService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

public class PmApi {

    protected static final String PATH = "pm";
    protected static final String VERSION = "v3";

    public static PmApiService service;

    protected static void checkService() {
        if (service == null) service = ApiClient.getInstance().getRetrofit().create(PmApiService.class);
    }

    /**
     * pid and noDisturb are sent unchanged; the final modifiers have no effect beyond the method
     * body.
     */
    public static Observable<Object> setPMSNoDisturbAsync(final long pid,final boolean noDisturb) {
        checkService();
        return service.setPMSNoDisturb(PATH, VERSION, pid, noDisturb).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }
}
