/*
 * Retrofit endpoints for Info notices in a group: listing by receiver with minID paging, loading
 * from push messages, adding, removing or clearing received entries, and setting favorites. Each
 * call returns an ApiResult envelope inside an RxJava Observable.
 */
package ucux.frame.api.impl;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.session.sd.Info;
import ucux.frame.network.ApiResult;

public interface InfoApiService {

    /// <summary>
    /// 获取通知(Info)列表
    /// </summary>
    /// <param name="gID">群Id</param>
    /// <param name="minID">上次请求返回记录中的最小ID, 首次传0</param>
    /// <param name="pSize">返回记录数</param>
    @GET("{path}/{v}/Info/GetInfoListByReceiver")
    Observable<ApiResult<List<Info>>> getInfoListByReceiverUrl(@Path("path") String path, @Path("v") String v, @Query("gID") long gID, @Query("minID") long minID, @Query("pSize") int pSize);

    /**
     * The push messages form the request body and the reply is an Info list, so a batch of pushes
     * needs one request.
     */
    @POST("{path}/{v}/Info/LoadInfoListByPushMsg")
    Observable<ApiResult<List<Info>>> getInfoListByPushMsg(@Path("path") String path, @Path("v") String v, @Body List<InfoPushMsg> list);

    @POST("{path}/{v}/Info/AddInfo")
    Observable<ApiResult<Info>> addInfo(@Path("path") String path, @Path("v") String v, @Body Info info);

    /// <summary>
    /// 群主删除某人可见的接收消息
    /// </summary>
    /// <param name="gID">群Id</param>
    /// <param name="infoID">消息Id</param>
    @POST("{path}/{v}/Info/RemoveSelfInfoRecMbr")
    Observable<ApiResult<Object>> removeSelfInfoRecMbr(@Path("path") String path, @Path("v") String v, @Query("gID") long gID, @Query("infoID") long infoID);

    @POST("{path}/{v}/Info/ClearAllSelfInfoRecMbrs")
    Observable<ApiResult<Object>> clearAllSelfInfoRecMbrs(@Path("path") String path, @Path("v") String v, @Query("gID") long gID);

    /**
     * One POST covers both values of isFav for the given infoID.
     */
    @POST("{path}/{v}/Info/SetInfoFav")
    Observable<ApiResult<Object>> setInfoFav(@Path("path") String path, @Path("v") String v, @Query("infoID") long infoID, @Query("isFav") boolean isFav);
}
