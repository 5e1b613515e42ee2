package ucux.frame.api.impl;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import ucux.entity.common.ExtPlugin;
import ucux.entity.common.PlugScense;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppDetail;
import ucux.entity.common.SubAppFullModel;
import ucux.entity.common.SubAppSaveUnion;
import ucux.frame.network.ApiResult;

/**
 * sub app
 */
public interface SubAppService {

    /**
     * 获取所有可用UC功能
     */
    @GET("{path}/{v}/SubApp/GetAllSubAppAndExtPlugin")
    Observable<ApiResult<SubAppFullModel>> getAllSubAppAndExtPlugin(@Path("path") String path,
                                                                    @Path("v") String v);

    /**
     * 获取外链插件列表
     */
    @GET("{path}/{v}/SubApp/GetExtPlugins")
    Observable<ApiResult<List<ExtPlugin>>> getExtPlugins(@Path("path") String path,
                                                         @Path("v") String v);

    /**
     * 获取所有可用场景
     */
    @GET("{path}/{v}/SubApp/GetAllScenses")
    Observable<ApiResult<List<PlugScense>>> getAllScenses(@Path("path") String path,
                                                          @Path("v") String v);

    /**
     * 获取所有子应用的详细信息(含板块)
     *
     * @param subAppID 子应用编号
     */
    @GET("{path}/{v}/SubApp/GetSubAppDetl")
    Observable<ApiResult<List<SubAppDetail>>> getSubAppDetail(@Path("path") String path,
                                                              @Path("v") String v,
                                                              @Query("subAppID") long subAppID);

    /**
     * 获取用户保存的子应用
     */
    @GET("{path}/{v}/SubApp/GetUserSavedSubApps")
    Observable<ApiResult<List<SubApp>>> getUserSavedSubApps(@Path("path") String path,
                                                            @Path("v") String v);

    /**
     * 获取群保存的子应用
     *
     * @param gID 群组编号
     */
    @GET("{path}/{v}/SubApp/getGrpSavedSubApps")
    Observable<ApiResult<List<SubApp>>> getGrpSavedSubApps(@Path("path") String path,
                                                           @Path("v") String v,
                                                           @Query("gID") long gID);

    /**
     * 获取用户所选子应用和子应用目录
     */
    @GET("{path}/{v}/SubApp/GetUserForSelectedSubApps")
    Observable<ApiResult<List<SubApp>>> getUserForSelectedSubApps(@Path("path") String path,
                                                                  @Path("v") String v);


    /**
     * 获取群组所选子应用和子应用目录
     */
    @GET("{path}/{v}/SubApp/GetGrpForSelectedSubApps")
    Observable<ApiResult<List<SubApp>>> getGroupForSelectedSubApps(@Path("path") String path,
                                                                   @Path("v") String v,
                                                                   @Query("gID") long gID);

    /**
     * 获取发现应用信息
     */
    @GET("{path}/{v}/SubApp/GetFoundSubApps")
    Observable<ApiResult<List<SubApp>>> getFoundSubApps(@Path("path") String path,
                                                        @Path("v") String v);

    /**
     * 保存用户子应用
     *
     * @param subAppsAndAlbums 子应用(包括子目录)列表
     */
    @POST("{path}/{v}/SubApp/SaveUserSubApps")
    Observable<ApiResult<List<SubApp>>> saveUserSubApps(@Path("path") String path,
                                                        @Path("v") String v,
                                                        @Body List<SubApp> subAppsAndAlbums);

    /**
     * 保存用户子应用
     *
     * @param model 公共子应用用户操作体
     */
    @POST("{path}/{v}/SubApp/SaveUserSubAppAndCatgs")
    Observable<ApiResult<List<SubApp>>> saveUserSubAppAndCatgs(@Path("path") String path,
                                                               @Path("v") String v,
                                                               @Body SubAppSaveUnion model);

    /**
     * 保存群组子应用
     *
     * @param subAppObject 最新子应用对象
     * @param gID          子应用所属组(将不会保存目录)
     */
    @POST("{path}/{v}/SubApp/SaveGrpSubApps")
    Observable<ApiResult<List<SubApp>>> saveGroupSubApps(@Path("path") String path,
                                                         @Path("v") String v,
                                                         @Query("gID") long gID,
                                                         @Body List<SubApp> subAppObject);

    /**
     * 是否为受信任主机
     */
    @GET("{path}/{v}/SubApp/IsTrustHost")
    Observable<ApiResult<Boolean>> isTrustHost(@Path("path") String path,
                                               @Path("v") String v,
                                               @Query("hostUrl") String hostUrl);


}
