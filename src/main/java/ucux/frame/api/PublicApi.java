/*
 * Wraps the public endpoints in RxJava Observables: skin packs, file lookup and upload records,
 * group files and folders, paging and search, order signing and version checks. Each method first
 * calls checkService, which builds PublicApiService once from the shared ApiClient Retrofit.
 * Responses go through one of two result checks: ApiCheckResultFunc with the default handler, or
 * the typed MSApi.ApiCheckResultFunc. Group-file searches share one service method, and the recent
 * and search wrappers differ only in the arguments they fix.
 */
package ucux.frame.api;

import java.util.ArrayList;
import java.util.List;

import ms.frame.network.MSApi;

import rx.Observable;

import ucux.entity.base.PayOrderSign;
import ucux.entity.base.SkinPack;
import ucux.entity.base.UpdateVer;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.common.fileshare.UFGroup;
import ucux.frame.api.impl.PublicApiService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.pb.PageViewModel;

public class PublicApi {

    protected static final String PATH = "public";
    protected static final String VERSION = "v3";

    /**
     * Lazily created and public; a non-null value set elsewhere is kept by checkService.
     */
    public static PublicApiService service;

    protected static void checkService() {
        if (service == null) service = ApiClient.getInstance().getRetrofit().create(PublicApiService.class);
    }
    /**
     * 获取皮肤
     */
    public static Observable<SkinPack> getSkinPackByGidApi(long gid) {

        checkService();
        return service.getCurrSkinPack(PATH, VERSION, gid).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<FileEntity> getFileByHashCode(String hashCode){
        checkService();
        return service.getFileByHashCode(PATH,VERSION,hashCode).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<FileEntity> addFile(FileEntity fileShare){
        checkService();
        return service.addFile(PATH,VERSION,fileShare).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Two addGroupFiles overloads exist: this one sends FileEntity items and emits a FileEntity,
     * while the one taking owner_fid sends GroupFile items and emits Object.
     */
    public static Observable<FileEntity> addGroupFiles(long gid, List<FileEntity> files){
        checkService();
        return service.addGroupFile(PATH,VERSION,gid,files).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<GroupFile>> getGroupFiles(long gid,long folderId,int pageSize,int pageIndex){
        checkService();
        // The literal "public" equals PATH, so the request goes to the same path as the rest of
        // the class.
        return service.getGroupFiles("public", VERSION, gid,folderId, pageSize, pageIndex).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> removeGroupFiles(List<Long> gFidLst){
        checkService();
        return service.removeGroupFiles(PATH,VERSION,gFidLst).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> renameGroupFile(long gfid,String name){
        checkService();
        return service.renameGroupFile(PATH,VERSION,gfid,name).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }


    /**
     * 获取订单签名
     */
    public static Observable<PayOrderSign> getPayOrderSignAsync(final long orderId) {
        checkService();
        // The diamond makes the check function's type PayOrderSign, inferred from the declared
        // return type.
        return service.getPayOrderSign(PATH, VERSION, orderId).flatMap(new MSApi.ApiCheckResultFunc<>());
    }

    /***
     * 检查new appsd version
     */
    public static Observable<UpdateVer> getApkVersAsync(final long appId) {
        checkService();
        // Besides path and version, the service receives the constant 3 and appId, both unchanged.
        return service.getApkVers(PATH,VERSION,3,appId).flatMap(new MSApi.ApiCheckResultFunc<UpdateVer>());
    }

    /***
     * 获取群组的文件夹列表
     */
    public static Observable<List<Folder>> getGroupFoldersAsync(long gid){
        checkService();
        return service.getGroupFolders(PATH,VERSION,gid).flatMap(new MSApi.ApiCheckResultFunc<List<Folder>>());
    }

    /***
     * 添加文件夹
     */
    public static Observable<Folder> addFolderAsync(Folder folder){
        checkService();
        return service.addFolder(PATH,VERSION,folder).flatMap(new MSApi.ApiCheckResultFunc<Folder>());
    }

    /***
     * 批量删除文件夹
     */
    public static Observable<Object> removeFolderAsync(List<Long> folderIds){
        checkService();
        return service.removeFolder(PATH,VERSION,folderIds).flatMap(new MSApi.ApiCheckResultFunc<Object>());
    }

    /**
     * Convenience form that wraps one id in a one-element list and sends it to the same batch
     * removal endpoint as the list overload.
     */
    public static Observable<Object> removeFolderAsync(long folderId){
        checkService();
        List<Long> folderIds = new ArrayList<>(1);
        folderIds.add(folderId);
        return service.removeFolder(PATH,VERSION,folderIds).flatMap(new MSApi.ApiCheckResultFunc<Object>());
    }

    /***
     * 重命名文件夹
     */
    public static Observable<Folder> renameFolderAsync(long folderId,String newName){
        checkService();
        return service.renameFolder(PATH,VERSION,folderId,newName).flatMap(new MSApi.ApiCheckResultFunc<Folder>());
    }

    public static Observable<PageViewModel<GroupFile>> getRecentFileAsync(long gid,int searchRange,int pageSize, int pageIndex){
        checkService();
        // Fixes the name filter to null and the last flag to false, leaving searchRange, page size
        // and page index to the caller.
        return service.getGroupFilesBySearch("public", VERSION, gid, searchRange, null, pageSize, pageIndex,false).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<GroupFile>> getSearchFileAsync(long gid,String fileName,boolean isSelect){
        checkService();
        // Fixes searchRange at 0, page size at Integer.MAX_VALUE and page index at 1, so every
        // match is requested as a single first page.
        return service.getGroupFilesBySearch("public", VERSION, gid,0,fileName,Integer.MAX_VALUE, 1,isSelect).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /***
     * 获取用户参与群组
     */
    public static Observable<List<UFGroup>>  getUFGroupsByUIDAsync(){
        checkService();
        return service.getUFGroupsByUID(PATH,VERSION).flatMap(new MSApi.ApiCheckResultFunc<List<UFGroup>>());
    }
    /**
     * Adds GroupFile entries under the folder owner_fid in group gid; only the default-handler
     * check is applied to the result.
     */
    public static Observable<Object> addGroupFiles(long gid,long owner_fid, List<GroupFile> files){
        checkService();
        return service.addGroupFile(PATH,VERSION,gid,owner_fid,files).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }
}
