/*
 * Declares Retrofit endpoints for fetching custom sync descriptors and posting a system command,
 * each emitting the server's ApiResult wrapper through an RxJava Observable.
 */
package ucux.frame.api.impl;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import ucux.entity.session.sd.AppSD;
import ucux.frame.network.ApiResult;

/**
 * Every endpoint's relative URL begins with the caller-supplied path and v segments, so both must
 * be non-empty.
 */
public interface OtherService {

    /**
     *获取自定义同步描述符列表
     */
    @GET("{path}/{v}/Ext/GetCustomSDs")
    Observable<ApiResult<List<AppSD>>> getCustomSds(@Path("path") String path,
                                                     @Path("v") String v);
    /**
     * The POST has no body: action and param are sent only as query-string values, and the payload
     * stays untyped as Object.
     */
    @POST("{path}/{v}/Ext/DoSystemCommand")
    Observable<ApiResult<Object>> doSystemCommand  (@Path("path") String path,
                                                    @Path("v") String v,
                                                    @Query("action") String action ,
                                                    @Query("param") String param);

}
