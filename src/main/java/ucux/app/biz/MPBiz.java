/*
 * Handles official accounts: MP URLs, sending a message to an account, and fetching accounts
 * together with their sessions, either asynchronously or blocking through a RequestFuture. Both
 * fetch paths pass each returned pair to onMpAccountAndAppSdResult, which stores the account,
 * posts an update event and upserts the session. handleMPsForLogin instead deletes all stored
 * accounts and all MP-type sessions before bulk-inserting the new list. Accounts are kept in the
 * MPAccount table, and their sessions in the AppSD table with SDType MP.
 */
package ucux.app.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ucux.app.UXApp;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.entity.dao.AppSDDao;
import ucux.entity.dao.MPAccountDao;
import ucux.entity.push.msg.MPPushMsg;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPMsg;
import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.entity.session.sd.AppSD;
import ucux.enums.MPAccountSetting;
import ucux.enums.SDType;
import ucux.frame.manager.EventCenter;
import ucux.mgr.db.DBManager;

/**
 * Official accounts (MP): the MPAccount table, their sessions and the MP server URLs.
 */
public class MPBiz {

    /**
     * The same split as ISendMPMsgApiCallBack: onSuccess carries the result and whether the
     * account is followed, onResultError a failure while handling a good reply, and onError a
     * request failure.
     */
    public interface IFollowMPAccountCallBack {
        void onSuccess(Object result, boolean isFollow);

        void onResultError(Exception e);

        void onError(Exception e);
    }

    /**
     * sendMPMessage always passes requestNet as true, because its message is the server's reply.
     */
    public interface ISendMPMsgApiCallBack {
        void onSuccess(MPMsg msg, boolean requestNet);

        void onResultError(Exception e);

        void onError(Exception e);
    }

    //#region urls
    public static String getMyMPAccountsUrl(int pageSize, int pageIndex) {
        return PBBiz.getMPCompleteUrl(String.format("/MP/GetMyMPAccounts?pageSize=%d&pageIndex=%d", pageSize, pageIndex), true);
    }

    public static String getMPTagGetUrl() {
        return PBBiz.getMPCompleteUrl("/MP/GetMPTags", true);
    }

    public static String getMPTagGetUrl(long tagId, int pageSize, int pageIndex) {
        return PBBiz.getMPCompleteUrl(String.format("/MP/GetMPAccountsByTag?tagID=%d&pageSize=%d&pageIndex=%d", tagId, pageSize, pageIndex), true);
    }

    /**
     * Returns a URL. The setting is sent as its numeric value and the flag as true or false, for
     * example accountID=3&setting=<value>&value=false.
     */
    public static String SetUserMPAccountSetting(long accountId, MPAccountSetting setting, boolean value) {
        return PBBiz.getMPCompleteUrl(String.format("/MP/SetUserMPAccountSetting?accountID=%d&setting=%d&value=%b",
                accountId, setting.getValue(), value), true);
    }

    /**
     * The JSON array is appended as it is, so ids [1,2] give GetMPAccountSDs?ids=[1,2].
     */
    private static String getMPAccountSDsUrl(String accountIdsJson) {
        return PBBiz.getMPCompleteUrl("/MP/GetMPAccountSDs?ids=" + accountIdsJson, true);
    }
    //#endregion

    //#region server
    public static void sendMPMessage(long accountId, MPMsg msg, final ISendMPMsgApiCallBack callBack) {
        // callBack must not be null, because both listeners call it without a check.
        String url = PBBiz.getMPCompleteUrl("/MP/SendMPMsg?accountID=" + accountId, true);
        VolleyUtil.addToQueue(UXApp.instance(), new APITRequest<MPMsg>(Request.Method.POST, url, JSON.toJSONString(msg), MPMsg.class,
                new Response.Listener<MPMsg>() {
                    @Override
                    public void onResponse(MPMsg response) {
                        try {
                            // An exception thrown inside onSuccess is caught and reported through
                            // onResultError, so it does not reach Volley.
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
     * Reloads the accounts (a JSON array of ids) and their sessions.
     */
    public static void getAppSDList(String accountIdsJson, Context context) {
        // No error listener is passed, so a failed request produces no callback here. A null reply
        // is ignored.
        VolleyUtil.addToQueue(context, new APIListTRequest<MPAccountSDAndAppSD>(getMPAccountSDsUrl(accountIdsJson), null,
                MPAccountSDAndAppSD.class, new Response.Listener<List<MPAccountSDAndAppSD>>() {
            @Override
            public void onResponse(List<MPAccountSDAndAppSD> response) {
                if (response == null) return;
                for (MPAccountSDAndAppSD item : response) onMpAccountAndAppSdResult(item);
            }
        }, null));
    }

    /**
     * Reloads the accounts that pushed messages and their sessions, blocking.
     */
    public static List<MPAccountSDAndAppSD> getAppSDListSync(ArrayList<MPPushMsg> pushMsgs) throws InterruptedException, ExecutionException {
        // Collects each account id once, in first-seen order. Pushes from accounts 5, 5 and 9 give
        // [5, 9], sent as "[5,9]".
        List<Long> ids = new ArrayList<>();
        for (MPPushMsg msg : pushMsgs) {
            if (!ids.contains(msg.MPActID)) ids.add(msg.MPActID);
        }
        // The future serves as both the success and the error listener. get() blocks the calling
        // thread until one arrives, and a request error is thrown as ExecutionException.
        RequestFuture<List<MPAccountSDAndAppSD>> future = RequestFuture.newFuture();
        VolleyUtil.addToQueue(UXApp.instance(), new APIListTRequest<MPAccountSDAndAppSD>(getMPAccountSDsUrl(JSON.toJSONString(ids)), null,
                MPAccountSDAndAppSD.class, future, future));
        // Each pair is stored through onMpAccountAndAppSdResult before the list is returned.
        List<MPAccountSDAndAppSD> result = future.get();
        if (result != null) {
            for (MPAccountSDAndAppSD item : result) onMpAccountAndAppSdResult(item);
        }
        return result;
    }
    //#endregion

    //#region local
    /**
     * Stores an account and its session as the server returned them.
     */
    public static void onMpAccountAndAppSdResult(MPAccountSDAndAppSD result) {
        if (result == null) return;
        // The account is saved before the event, so listeners that reload it see the stored row.
        // Either half of the pair may be missing and is then skipped.
        if (result.MPAccount != null) {
            saveOrUpdateMpAccount(result.MPAccount);
            EventCenter.MPorPM.postUpdataMPAccount(result.MPAccount);
        }
        if (result.SD != null) SessionBiz.insertOrUpdate(result.SD);
    }

    /**
     * At sign-in the followed accounts and their sessions replace the stored ones.
     */
    public static void handleMPsForLogin(List<MPAccountSDAndAppSD> list) {
        // Every stored account is removed, but only the MP-type AppSD rows, so other session types
        // stay. Clearing the session drops cached objects for the deleted rows.
        getDao().deleteAll();
        getSdDao().queryBuilder().where(AppSDDao.Properties.SDType.eq(SDType.MP.getValue()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        DBManager.instance().getDaoSession().clear();
        // A null list leaves no accounts and no MP sessions stored.
        if (list == null) return;
        List<MPAccount> accounts = new ArrayList<>();
        List<AppSD> sds = new ArrayList<>();
        for (MPAccountSDAndAppSD item : list) {
            if (item.MPAccount != null) accounts.add(item.MPAccount);
            if (item.SD != null) sds.add(item.SD);
        }
        // Pairs with a missing half still add the other half, and each table is written in one
        // transaction.
        getDao().insertOrReplaceInTx(accounts);
        getSdDao().insertOrReplaceInTx(sds);
    }

    public static void saveOrUpdateMpAccount(MPAccount account) {
        getDao().insertOrReplace(account);
    }

    public static MPAccount getMpAccount(long accountId) {
        return getDao().load(accountId);
    }

    /**
     * The followed accounts, or null when none is stored.
     */
    public static List<MPAccount> getMyMpAccountsLocal() {
        List<MPAccount> list = getDao().queryBuilder().orderAsc(MPAccountDao.Properties.PY).list();
        // An empty result becomes null, so callers must check for null rather than for an empty
        // list.
        return list.isEmpty() ? null : list;
    }

    public static void deletesAccountAndAPPSD(long accountId) {
        getDao().deleteByKey(accountId);
        // The account id is passed as the UID of the MP session to delete.
        SDBiz.deleteAPPSDbyUID(accountId, SDType.MP.getValue());
    }
    //#endregion

    private static MPAccountDao getDao() {
        return DBManager.instance().getDaoSession().getMPAccountDao();
    }

    private static AppSDDao getSdDao() {
        return DBManager.instance().getDaoSession().getAppSDDao();
    }
}
