package ucux.frame.api.impl;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import ucux.entity.base.PayOrderSign;
import ucux.entity.base.SkinPack;
import ucux.entity.base.UpdateVer;
import ucux.entity.common.album.AlbumComplex;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhoto;
import ucux.entity.common.album.AlbumPhotoUpload;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.common.fileshare.UFGroup;
import ucux.frame.network.ApiResult;
import ucux.pb.PageViewModel;

/**
 * 公共api
 */
public interface PublicApiService {

     /**
     * 从第三方平台获取支付签名信息
     *
     * @param payID 应用编号(如：微信支付)
     */
    @GET("{path}/{v}/PayOrder/GetPayOrderSign")
    Observable<ApiResult<PayOrderSign>> getPayOrderSign(@Path("path") String path,
                                                        @Path("v") String v,
                                                        @Query("uxPayID") long payID);

    /**
     * 获取App更新版本信息
     */
    @GET("{path}/{v}/SubApp/GetApkVers")
    Observable<ApiResult<UpdateVer>> getApkVers(@Path("path") String path,
                                                @Path("v") String v,
                                                @Query("devType") int devType,
                                                @Query("apkId") long apkId);

    /**
     * 获取皮肤信息
     *
     * @param gid 所属组织编号
     */
    @GET("{path}/{v}/Skin/GetCurrSkinPack")
    Observable<ApiResult<SkinPack>> getCurrSkinPack(@Path("path") String path,
                                                    @Path("v") String v,
                                                    @Query("gID") long gid);

    //--- 相册 ---//

    /**
     * 获取时间轴照片
     *
     * @param gid 所属组织编号
     */
    @GET("{path}/{v}/Album/GetAllTimeAxisPhotos")
    Observable<ApiResult<List<AlbumPhoto>>> getAllTimeAxisPhotos(@Path("path") String path,
                                                                 @Path("v") String v,
                                                                 @Query("gid") long gid);

    /**
     * 获取相册下的照片
     *
     * @param albumID   相册编号
     * @param pageSize  每页加载数
     * @param pageIndex 页数索引
     */
    @GET("{path}/{v}/Album/GetAlbumPhotos")
    Observable<ApiResult<PageViewModel<AlbumPhoto>>> getAlbumPhotos(@Path("path") String path,
                                                                    @Path("v") String v,
                                                                    @Query("albumID") long albumID,
                                                                    @Query("pageSize") int pageSize,
                                                                    @Query("pageIndex") int pageIndex);

    /**
     * 获取组织的相册列表
     *
     * @param gid       所属组织编号
     * @param pageSize  每页加载数
     * @param pageIndex 页数索引
     */
    @GET("{path}/{v}/Album/GetGroupAlbums")
    Observable<ApiResult<PageViewModel<AlbumDisplay>>> getGroupAlbums(@Path("path") String path,
                                                                      @Path("v") String v,
                                                                      @Query("gid") long gid,
                                                                      @Query("pageSize") int pageSize,
                                                                      @Query("pageIndex") int pageIndex);

    /**
     * 按月加载相册照片
     *
     * @param gid       所属组织编号
     * @param month     月代码(201508)
     * @param pageSize  每页加载数
     * @param pageIndex 页数索引
     */
    @GET("{path}/{v}/Album/GetMonthPhotos")
    Observable<ApiResult<PageViewModel<AlbumPhoto>>> getMonthPhotos(@Path("path") String path,
                                                                    @Path("v") String v,
                                                                    @Query("gid") long gid,
                                                                    @Query("month") String month,
                                                                    @Query("pageSize") int pageSize,
                                                                    @Query("pageIndex") int pageIndex);

    /**
     * 删除相册
     *
     * @param albumID 相册编号
     */
    @POST("{path}/{v}/Album/RemoveAlbum")
    Observable<ApiResult<Object>> deleteAlbum(@Path("path") String path,
                                              @Path("v") String v,
                                              @Query("albumID") long albumID);

    /**
     * 删除相册照片
     *
     * @param albumID  相册编号
     * @param photoIDs 相册照片编号列表
     */
    @POST("{path}/{v}/Album/RemoveAlbumPhotos")
    Observable<ApiResult<AlbumDisplay>> deleteAlbumPhotos(@Path("path") String path,
                                                          @Path("v") String v,
                                                          @Query("albumID") long albumID,
                                                          @Body List<Long> photoIDs);

    /**
     * 保存相册
     *
     * @param albumObject
     */
    @POST("{path}/{v}/Album/AddAlbum")
    Observable<ApiResult<AlbumDisplay>> createAlbum(@Path("path") String path,
                                                    @Path("v") String v,
                                                    @Body AlbumDisplay albumObject);

    /**
     * 保存相片
     *
     * @param singleLastUpload 是否属于单张上传中的最后一张照片(针对多张非一次性上传)
     * @param AlbumPhotoUpload 基础相片信息对象
     */
    @POST("{path}/{v}/Album/UploadAlbumPhotos")
    Observable<ApiResult<AlbumComplex>> uploadAlbumPhotos(@Path("path") String path,
                                                          @Path("v") String v,
                                                          @Query("isLastUpload") boolean singleLastUpload,
                                                          @Body AlbumPhotoUpload AlbumPhotoUpload);

    /**
     * 更新相册信息
     *
     * @param albumObject
     */
    @POST("{path}/{v}/Album/UpdateAlbum")
    Observable<ApiResult<AlbumDisplay>> updateAlbum(@Path("path") String path,
                                                    @Path("v") String v,
                                                    @Body AlbumDisplay albumObject);

    /**
     * 根据照片编号，读取照片
     *
     * @param photoID 照片编号
     */
    @GET("{path}/{v}/Album/GetPhoto")
    Observable<ApiResult<AlbumPhoto>> getAlbumPhoto(@Path("path") String path,
                                                    @Path("v") String v,
                                                    @Query("photoID") long photoID);

    /**
     * 批量更新相片描述
     *
     * @param albumID  相册编号
     * @param photoIDs 相册照片编号列表
     * @param desc     相片描述
     */
    @POST("{path}/{v}/Album/UpdatePhotosDesc")
    Observable<ApiResult<Object>> updateAlbumPhotoDesc(@Path("path") String path,
                                                       @Path("v") String v,
                                                       @Query("albumID") long albumID,
                                                       @Query("desc") String desc,
                                                       @Body List<Long> photoIDs);

    /**
     * 更新相片信息
     * <p/>
     * <b>注意：若上传人非指定的photo所有者，则该更新会静默忽略且无任何逻辑错误提示</b>
     *
     * @param photoObject
     */
    @POST("{path}/{v}/Album/UpdatePhotoDesc")
    Observable<ApiResult<Object>> updateAlbumPhotoDesc(@Path("path") String path,
                                                       @Path("v") String v,
                                                       @Body AlbumPhoto photoObject);

    //--- 共享文件 ---//
    /**
     * 获取用户所在的共享文件组织
     */
    @GET("{path}/{v}/File/GetUFGroupsByUID")
    Observable<ApiResult<List<UFGroup>>> getUFGroupsByUID(@Path("path") String path,
                                                          @Path("v") String v);

    /**
     * 获取组织共享文件列表
     *
     * @param groupID   所属组织编号
     * @param pid       上级目录(服务器相对路径编号)
     * @param pageSize  每页加载数
     * @param pageIndex 页数索引
     */
    @GET("{path}/{v}/File/GetGroupFiles")
    Observable<ApiResult<PageViewModel<GroupFile>>> getGroupFiles(@Path("path") String path,
                                                                  @Path("v") String v,
                                                                  @Query("gid") long groupID,
                                                                  @Query("folderId") long pid,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("pageIndex") int pageIndex);

    /**
     * 根据文件名搜索共享文件列表
     *
     * @param pid              上级目录(服务器相对路径编号)
     * @param searchRange      搜索范围；0：仅当前上级目录
     *                         1：当前组织所有
     * @param fileName         模糊的文件名
     * @param pageSize         每页加载数
     * @param pageIndex        页数索引
     * @param isSearchForSelect 是否为挑选文件而搜索
     */
    @GET("{path}/{v}/File/GetGroupFilesBySearch")
    Observable<ApiResult<PageViewModel<GroupFile>>> getGroupFilesBySearch(@Path("path") String path,
                                                                          @Path("v") String v,
                                                                          @Query("pid") long pid,
                                                                          @Query("searchRange") int searchRange,
                                                                          @Query("fileName") String fileName,
                                                                          @Query("pageSize") int pageSize,
                                                                          @Query("pageIndex") int pageIndex,
                                                                          @Query("isSearchForSelect") boolean isSearchForSelect);


    /**
     * 获取目录列表
     *
     * @param pid     上级目录(服务器相对路径编号)
     */
    @GET("{path}/{v}/File/GetGroupFolders")
    Observable<ApiResult<List<Folder>>> getGroupFolders(@Path("path") String path,
                                                        @Path("v") String v,
                                                        @Query("pid") long pid);

    /**
     * 添加目录
     *
     * @param folderObject 新目录对象
     */
    @POST("{path}/{v}/File/AddFolder")
    Observable<ApiResult<Folder>> addFolder(@Path("path") String path,
                                            @Path("v") String v,
                                            @Body Folder folderObject);

    /**
     * 修改目录名称
     *
     * @param folderID 目录编号
     * @param NewName  新名称
     */
    @POST("{path}/{v}/File/RenameFolder")
    Observable<ApiResult<Folder>> renameFolder(@Path("path") String path,
                                               @Path("v") String v,
                                               @Query("folderId") long folderID,
                                               @Query("newName") String NewName);

    /**
     * 批量删除目录
     *
     * @param IDs 目录编号
     */
    @POST("{path}/{v}/File/RemoveFolder")
    Observable<ApiResult<Object>> removeFolder(@Path("path") String path,
                                               @Path("v") String v,
                                               @Body List<Long> IDs);

    /**
     * 根据Hash获取附件信息
     *
     * @param hashCode 附件哈希代码
     */
    @GET("{path}/{v}/File/GetFileByHashCode")
    Observable<ApiResult<FileEntity>> getFileByHashCode(@Path("path") String path,
                                                        @Path("v") String v,
                                                        @Query("hashCode") String hashCode);

    /**
     * 添加附件
     *
     * @param fileObject 新的文件对象
     */
    @POST("{path}/{v}/File/AddFile")
    Observable<ApiResult<FileEntity>> addFile(@Path("path") String path,
                                              @Path("v") String v,
                                              @Body FileEntity fileObject);

    /**
     * 添加群组文件
     *
     * @param groupID     所属群组编号
     * @param files     文件对象
     */
    @POST("{path}/{v}/File/AddGroupFile")
    Observable<ApiResult<FileEntity>> addGroupFile(@Path("path") String path,
                                                   @Path("v") String v,
                                                   @Query("gid") long groupID,
                                                   @Body List<FileEntity> files);

    /**
     * 添加群组文件
     *
     * @param groupID    所属群组编号
     * @param fids       旧的文件编号
     * @param saveFolder 保存的目录编号
     */
    @POST("{path}/{v}/File/AddGroupFile")
    Observable<ApiResult<Object>> addGroupFile(@Path("path") String path,
                                               @Path("v") String v,
                                               @Query("gid") long groupID,
                                               @Query("folderId") long saveFolder,
                                               @Body List<GroupFile> fids);

    /**
     * 批量删除群组文件
     *
     * @param IDs 群组文件编号
     */
    @POST("{path}/{v}/File/RemoveGroupFiles")
    Observable<ApiResult<Object>> removeGroupFiles(@Path("path") String path,
                                                   @Path("v") String v,
                                                   @Body List<Long> IDs);
    /**
     * 重命名群组文件
     *
     * @param gfid    群组文件编号
     * @param newName 新名称
     */
    @POST("{path}/{v}/File/RenameGroupFile")
    Observable<ApiResult<Object>> renameGroupFile(@Path("path") String path,
                                                  @Path("v") String v,
                                                  @Query("gfid") long gfid,
                                                  @Query("name") String newName);
}
