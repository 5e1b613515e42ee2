/*
 * Single Retrofit endpoint that posts mpAccountID to MP/FollowMPAccount and returns an
 * MPAccountSDAndAppSD inside the ApiResult envelope.
 */
package ucux.frame.api.impl;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.frame.network.ApiResult;

public interface MpService {

    @POST("{path}/{v}/MP/FollowMPAccount")
    Observable<ApiResult<MPAccountSDAndAppSD>> followMPAccountAsync(@Path("path") String path, @Path("v") String v, @Query("mpAccountID") long mpAccountID);
}
