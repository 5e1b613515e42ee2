/*
 * Exposes the info endpoints as RxJava Observables: marking favourites, clearing or removing the
 * caller's received-info records for a group, paging info lists and adding an info item. Each
 * method first lets checkService build InfoApiService once from the shared ApiClient Retrofit,
 * then sends the fixed path and version with its arguments. Every response goes through
 * ApiCheckResultFunc with the default handler.
 */
package ucux.frame.api;

import java.util.List;

import rx.Observable;

import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.session.sd.Info;
import ucux.frame.api.impl.InfoApiService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

public class InfoApi {

    protected static final String PATH = "info";
    protected static final String VERSION = "v3";

    /**
     * Public static and created lazily; checkService leaves any non-null value in place, so an
     * assigned service is used as is.
     */
    public static InfoApiService service;

    protected static void checkService() {
        if (service == null) service = ApiClient.getInstance().getRetrofit().create(InfoApiService.class);
    }

    public static Observable<Object> setInfoFavAsync(long infoID, boolean isFav){
        checkService();
        return service.setInfoFav(PATH,VERSION,infoID,isFav).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> clearAllSelfInfoRecMbrsAsync(long gid) {
        checkService();
        return service.clearAllSelfInfoRecMbrs(PATH,VERSION,gid).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> removeSelfInfoRecMbrAsync(long gid, long infoID) {
        checkService();
        return service.removeSelfInfoRecMbr(PATH,VERSION,gid,infoID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * idOfminRplDate and pcount are passed straight through, so the caller chooses both the paging
     * position and the page size.
     */
    public static Observable<List<Info>> getInfoListByReceiverUrlAsync(long gid, long idOfminRplDate, int pcount) {
        checkService();
        return service.getInfoListByReceiverUrl(PATH, VERSION, gid, idOfminRplDate, pcount).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Sends the whole list of push messages in one request and gets back the matching Info records
     * as a list.
     */
    public static Observable<List<Info>> getInfoListByPushMsg(List<InfoPushMsg> infoPushMsgLst){
        checkService();
        return service.getInfoListByPushMsg(PATH, VERSION,infoPushMsgLst).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Info> addInfo(Info info) {
        checkService();
        return service.addInfo(PATH, VERSION, info).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }
}
