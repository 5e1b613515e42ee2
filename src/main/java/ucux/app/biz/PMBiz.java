/*
 * Builds the group-chat server URLs, sends the requests through Volley and keeps the
 * PMSessionResult and PMSMembers tables in step with the answers. The async methods answer through
 * the two callback interfaces, while the Sync and members methods block on a RequestFuture. Each
 * path that changes local data writes the tables first and only then posts an EventCenter update,
 * so open chats redraw from stored rows. Deletes run as bulk queries, so each is followed by
 * clearing the DAO session cache.
 */
package ucux.app.biz;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ucux.app.UXApp;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.entity.dao.PMSMembersDao;
import ucux.entity.dao.PMSessionResultDao;
import ucux.entity.session.pm.PMSMembers;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.frame.manager.EventCenter;
import ucux.mgr.db.DBManager;

/**
 * Group chats (PM sessions): the PMSessionResult and PMSMembers tables and the PM server URLs.
 */
public class PMBiz {

    /**
     * Async result of one session request: onSuccess after the row is stored, onResultError when
     * storing or the onSuccess call itself throws, onError for a Volley failure.
     */
    public interface IGetPMSByIDApiCallBack {
        /**
         * @param requestNet whether the session came from the server
         */
        void onSuccess(PMSessionResult session, boolean requestNet);

        /**
         * Called from inside the response handler, so an exception thrown by this callback's own
         * onSuccess also ends up here.
         */
        void onResultError(Exception e);

        /**
         * Receives the VolleyError as is, so nothing has been written locally.
         */
        void onError(Exception e);
    }

    /**
     * Async result of the private-chat request; onSuccess may receive null for both the message
     * session and the group session when the server returns nothing.
     */
    public interface IGetAPPSDByIDApiCallBack {
        void onSuccess(AppSD sd, PMSessionResult session, boolean requestNet);

        void onResultError(Exception e);

        void onError(Exception e);
    }

    //#region urls
    private static String url(String relative) {
        // Every PM URL in this class goes through this one helper, so the server address is chosen
        // in a single place.
        return PBBiz.getPMCompleteUrl(relative, true);
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // A null value is sent as an empty parameter; URLEncoder uses form encoding, so "a b"
        // becomes "a+b" and "&" becomes "%26".
        return URLEncoder.encode(value == null ? "" : value, "utf-8");
    }

    public static String getPMSessionUrl(long pmsid) {
        return url("/PM/GetPMSession?pmsid=" + pmsid);
    }

    public static String getGrpPMSByCompGidUrl(long gid, int gExtType) throws UnsupportedEncodingException {
        return url(String.format("/PM/GetGrpPMSByCompGid?gid=%d&gExtType=%d", gid, gExtType));
    }

    public static String getSaveInConnectionUrl(long pmsid, boolean isSave) throws UnsupportedEncodingException {
        // The %b conversion writes the flag as the text true or false.
        return url(String.format("/PM/SaveInConnection?pmsid=%d&isSave=%b", pmsid, isSave));
    }

    public static String SetPMSNoDisturb(long pmsid, boolean noDisturb) throws UnsupportedEncodingException {
        return url(String.format("/PM/SetPMSNoDisturb?pmsid=%d&noDisturb=%b", pmsid, noDisturb));
    }

    public static String getModifyDescInGroupUrl(long pmsid, String desc) throws UnsupportedEncodingException {
        // User text is encoded so a desc that contains "&" or "=" cannot break the query string;
        // the same holds for the name, nickname, picture, reason and invCode builders below.
        return url(String.format("/PM/ModifyGrpPMSDesc?pmsid=%d&desc=%s", pmsid, encode(desc)));
    }

    public static String getModifyUNameInGroupUrl(long pmsid, String nickName) throws UnsupportedEncodingException {
        return url(String.format("/PM/ModifyUNameInGrpPMS?pmsid=%d&uname=%s", pmsid, encode(nickName)));
    }

    public static String getModifyChatNameUrl(long pmsid, String name) throws UnsupportedEncodingException {
        return url(String.format("/PM/ModifyGrpPMSName?pmsid=%d&name=%s", pmsid, encode(name)));
    }

    public static String ModifyGrpPMSPicUrl(long pmsid, String pic) throws UnsupportedEncodingException {
        return url(String.format("/PM/ModifyGrpPMSPic?pmsid=%d&pic=%s", pmsid, encode(pic)));
    }

    public static String getAccusedPMSUrl(long pmsid, String reason) throws UnsupportedEncodingException {
        return url(String.format("/PM/AccusePMS?pmsid=%d&reason=%s", pmsid, encode(reason)));
    }

    public static String ForbidPMSession(long pmsid, boolean forbid) throws UnsupportedEncodingException {
        return url(String.format("/PM/ForbidPMSession?pmsid=%d&forbid=%b", pmsid, forbid));
    }

    public static String QuitFrmGrpPMSUrl(long pmsid) throws UnsupportedEncodingException {
        return url("/PM/QuitFrmGrpPMS?pmsid=" + pmsid);
    }

    public static String ResolveGrpPMS(long pmsid) throws UnsupportedEncodingException {
        return url("/PM/ResolveGrpPMS?pmsid=" + pmsid);
    }

    public static String ApplyGrpPMSMemberUrl(long pmsid, String invCode) {
        // Unlike the other builders, invCode goes in without URL encoding; only null is turned
        // into an empty value.
        return url(String.format("/PM/ApplyGrpPMSMember?pmsid=%d&invCode=%s", pmsid, invCode == null ? "" : invCode));
    }

    public static String modifyGrpPMSPolicy(long pmsid, int policy, String invCode) throws UnsupportedEncodingException {
        return url(String.format("/PM/ModifyGrpPMSPolicy?pmsid=%d&policy=%d&invCode=%s", pmsid, policy, encode(invCode)));
    }

    /**
     * A new group chat of the user (its owner) with the users named (comma-separated UIDs): PMSessionAndAppSD.
     */
    public static String createGrpPMSUrl(String uids) throws UnsupportedEncodingException {
        return url("/PM/CreateGrpPMS?uids=" + encode(uids));
    }
    //#endregion

    //#region server
    public static void getPMSessionResult(long pmsid, final IGetPMSByIDApiCallBack callBack) {
        // Requires a non-null callBack, because every branch calls it directly.
        VolleyUtil.addToQueue(UXApp.instance(), new APITRequest<PMSessionResult>(getPMSessionUrl(pmsid), null, PMSessionResult.class,
                new Response.Listener<PMSessionResult>() {
                    @Override
                    public void onResponse(PMSessionResult response) {
                        try {
                            // A null response is not stored but is still reported as a success
                            // with a null session.
                            if (response != null) savePMSession(response);
                            callBack.onSuccess(response, true);
                        } catch (Exception e) {
                            callBack.onResultError(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(error);
            }
        }));
    }

    /**
     * Reloads the session from the server and refreshes the open chat.
     */
    public static void notifyChatAttributeData(long pmsid, final IGetPMSByIDApiCallBack callBack) {
        // Wraps the caller's callback so the chat update event is posted before the caller hears
        // of the result; this is why callBack may be null here.
        getPMSessionResult(pmsid, new IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(PMSessionResult session, boolean requestNet) {
                // getPMSessionResult has already stored the session at this point, so listeners
                // that reload it see the new values.
                if (session != null) EventCenter.MPorPM.postUpdatePMSessionChat(session);
                if (callBack != null) callBack.onSuccess(session, requestNet);
            }

            @Override
            public void onResultError(Exception e) {
                if (callBack != null) callBack.onResultError(e);
            }

            @Override
            public void onError(Exception e) {
                if (callBack != null) callBack.onError(e);
            }
        });
    }

    /**
     * Fire-and-forget form: the session is reloaded, stored and the chat refreshed, and errors are
     * dropped.
     */
    public static void notifyChatAttributeData(long pmsid) {
        notifyChatAttributeData(pmsid, null);
    }

    /**
     * Blocks the calling thread until the request ends; a server or network failure comes out as
     * an ExecutionException from future.get(), and then nothing is stored or posted.
     */
    public static PMSessionResult notifyChatAttributeDataSync(long pmsid) throws InterruptedException, ExecutionException {
        RequestFuture<PMSessionResult> future = RequestFuture.newFuture();
        VolleyUtil.addToQueue(UXApp.instance(), new APITRequest<PMSessionResult>(getPMSessionUrl(pmsid), null, PMSessionResult.class, future, future));
        PMSessionResult session = future.get();
        if (session != null) {
            savePMSession(session);
            EventCenter.MPorPM.postUpdatePMSessionChat(session);
        }
        return session;
    }

    /**
     * Gets the members of the group chat from the server and stores them.
     */
    public static void NumListJsonNumListJson(long pmsid, String membUids) throws InterruptedException, ExecutionException {
        RequestFuture<List<PMSMembers>> future = RequestFuture.newFuture();
        // membUids goes into the query unencoded, with null sent as an empty value.
        String url = url(String.format("/PM/GetPMSMembers?pmsid=%d&uids=%s", pmsid, membUids == null ? "" : membUids));
        VolleyUtil.addToQueue(UXApp.instance(), new APIListTRequest<PMSMembers>(url, null, PMSMembers.class, future, future));
        List<PMSMembers> members = future.get();
        // An empty or null answer leaves the members table untouched; otherwise all rows are
        // inserted or replaced in one transaction.
        if (members != null && members.size() > 0) {
            getMembersDao().insertOrReplaceInTx(members);
        }
        // The refresh is posted only when the session itself is stored locally, even if members
        // were written.
        PMSessionResult session = getPMSessionResultByPMSID(pmsid);
        if (session != null) EventCenter.MPorPM.postUpdatePMSessionChat(session);
    }

    public static APITRequest<PMSessionAndAppSD> getSearchGroupListAsync(Response.Listener<PMSessionAndAppSD> listener,
                                                                        Response.ErrorListener errorListener, String pmsNo) {
        // Returns the request without queuing it, so the caller must add it to a queue. Uri.encode
        // turns a space into "%20", not "+".
        return new APITRequest<PMSessionAndAppSD>(url("/PM/GetGrpPMSByNo?no=" + Uri.encode(pmsNo)), null,
                PMSessionAndAppSD.class, listener, errorListener);
    }

    /**
     * Opens (or creates) the private chat with a user.
     */
    public static void getPrvtPMSByUser(long uid, String frMsid, String dstSid, final IGetAPPSDByIDApiCallBack callBack) {
        String url = url(String.format("/PM/GetPrvtPMSByUser?uid=%d&frMsid=%s&dstSid=%s", uid, Uri.encode(frMsid), Uri.encode(dstSid)));
        VolleyUtil.addToQueue(UXApp.instance(), new APITRequest<PMSessionAndAppSD>(url, null, PMSessionAndAppSD.class,
                new Response.Listener<PMSessionAndAppSD>() {
                    @Override
                    public void onResponse(PMSessionAndAppSD response) {
                        try {
                            // A null body is still a success, reported as (null, null, true).
                            if (response == null) {
                                callBack.onSuccess(null, null, true);
                                return;
                            }
                            // Stores the group session before the message session, because
                            // SessionBiz.insertOrUpdate posts an add or update event straight
                            // away.
                            if (response.getPMSession() != null) savePMSession(response.getPMSession());
                            if (response.getAppSD() != null) SessionBiz.insertOrUpdate(response.getAppSD());
                            callBack.onSuccess(response.getAppSD(), response.getPMSession(), true);
                        } catch (Exception e) {
                            callBack.onResultError(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(error);
            }
        }));
    }
    //#endregion

    //#region local
    public static PMSessionResult getPMSessionResultByPMSID(long pmsid) {
        // PMSID is the table key, so this is a primary-key load that returns null when absent.
        return getDao().load(pmsid);
    }

    public static PMSessionResult getPMSessionResultByGID(long gid, int gExtType) {
        List<PMSessionResult> list = getDao().queryBuilder().where(PMSessionResultDao.Properties.GID.eq(gid),
                PMSessionResultDao.Properties.GExtType.eq(gExtType)).limit(1).list();
        // limit(1) keeps only the first match if several rows share gid and gExtType.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The private session (Type 0) with a user, whose chat id (ExtTargetID) is the user's UID, or null.
     */
    public static PMSessionResult getPrvtPMSessionByUser(long uid) {
        List<PMSessionResult> list = getDao().queryBuilder().where(PMSessionResultDao.Properties.Type.eq(0),
                PMSessionResultDao.Properties.ExtTargetID.eq(String.valueOf(uid))).limit(1).list();
        // ExtTargetID is stored as text, so the uid is compared as its decimal string, e.g. 42
        // matches "42".
        return list.isEmpty() ? null : list.get(0);
    }

    public static AppSD getAppSD(long pmsid) {
        return SessionBiz.getAppSdByPMSID(pmsid);
    }

    /**
     * The avatar of a member of the group chat, or null.
     */
    public static String getNumberHeader(long pmsid, Long uid) {
        // A null uid returns null without running a query.
        if (uid == null) return null;
        List<PMSMembers> list = getMembersDao().queryBuilder().where(PMSMembersDao.Properties.PMSID.eq(pmsid),
                PMSMembersDao.Properties.UID.eq(uid)).limit(1).list();
        return list.isEmpty() ? null : list.get(0).getUPic();
    }

    /**
     * Stores a session the server changed, renames its message session and refreshes the chat.
     */
    public static void handGroupAsyncResult(PMSessionResult session) {
        if (session == null) return;
        // The session row is written before the message session is touched, so both event
        // listeners see current data.
        savePMSession(session);
        AppSD sd = SessionBiz.getAppSdByPMSID(session.getPMSID());
        if (sd != null) {
            sd.setTitle(session.getName());
            // The title always follows the session name, but an empty pic keeps the previous
            // avatar.
            if (!TextUtils.isEmpty(session.getPic())) sd.setPic(session.getPic());
            SessionBiz.insertOrReplaceSD(sd);
            EventCenter.Session.postUpdateSessionEvent(sd);
        }
        EventCenter.MPorPM.postUpdatePMSessionChat(session);
    }

    public static void updataPmsMember(PMSMembers member) {
        getMembersDao().insertOrReplace(member);
        // The chat is refreshed only if the member's session is stored locally.
        PMSessionResult session = getPMSessionResultByPMSID(member.getPMSID());
        if (session != null) EventCenter.MPorPM.postUpdatePMSessionChat(session);
    }

    /**
     * Removes members (comma-separated UIDs) from the group chat.
     */
    public static void deleteGroupNum(long pmsid, String membUids) {
        // Null or empty input deletes nothing and posts nothing.
        if (TextUtils.isEmpty(membUids)) return;
        List<Long> uids = new ArrayList<>();
        for (String s : membUids.split(",")) {
            s = s.trim();
            // Blank pieces are skipped, so "1, 2,,3" yields 1, 2 and 3; a piece that is not a
            // number throws NumberFormatException before anything is deleted.
            if (s.length() > 0) uids.add(Long.parseLong(s));
        }
        getMembersDao().queryBuilder().where(PMSMembersDao.Properties.PMSID.eq(pmsid), PMSMembersDao.Properties.UID.in(uids))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses greenDAO's identity cache; clearing the session stops later
        // loads from returning removed members.
        DBManager.instance().getDaoSession().clear();
        PMSessionResult session = getPMSessionResultByPMSID(pmsid);
        if (session != null) EventCenter.MPorPM.postUpdatePMSessionChat(session);
    }

    /**
     * Removes the session row and then all of its members, without posting any event; deleteGroup
     * adds the message-session cleanup and the event.
     */
    public static void deletePMSession(long pmsid) {
        getDao().deleteByKey(pmsid);
        getMembersDao().queryBuilder().where(PMSMembersDao.Properties.PMSID.eq(pmsid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Needed for the same reason as in deleteGroupNum: the deleted rows may still sit in the
        // DAO session cache.
        DBManager.instance().getDaoSession().clear();
    }

    /**
     * Removes the group chat and its message session (after leaving or dissolving it).
     */
    public static void deleteGroup(long pmsid) {
        // Runs the table deletes first, then removes the AppSD if there is one, and posts the list
        // refresh even when no message session existed.
        deletePMSession(pmsid);
        AppSD sd = SessionBiz.getAppSdByPMSID(pmsid);
        if (sd != null) SDBiz.delete(sd);
        EventCenter.Session.postUpdateSessionsEvent();
    }

    private static void savePMSession(PMSessionResult session) {
        // Insert-or-replace on the PMSID key, so a newer server copy overwrites every stored field
        // of the old row.
        getDao().insertOrReplace(session);
    }
    //#endregion

    private static PMSessionResultDao getDao() {
        return DBManager.instance().getDaoSession().getPMSessionResultDao();
    }

    private static PMSMembersDao getMembersDao() {
        return DBManager.instance().getDaoSession().getPMSMembersDao();
    }
}
