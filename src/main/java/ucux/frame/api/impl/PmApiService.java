/*
 * Declares one Retrofit endpoint that switches do-not-disturb for a private-message thread and
 * reports the outcome as an ApiResult.
 */
package ucux.frame.api.impl;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import ucux.frame.network.ApiResult;

/**
 * Retrofit writes the long and the boolean into the query string as text, e.g.
 * pmsID=12&noDisturb=true.
 */
public interface PmApiService {

    /**
     * 设置私信状态为免打扰
     *
     * @param pmsID     私信子ID
     * @param noDisturb 免打扰开关
     */
    @POST("{path}/{v}/PM/SetPMSNoDisturb")
    Observable<ApiResult<Object>> setPMSNoDisturb(@Path("path") String path,
                                                  @Path("v") String v,
                                                  @Query("pmsID") long pmsID,
                                                  @Query("noDisturb") boolean noDisturb);
}
