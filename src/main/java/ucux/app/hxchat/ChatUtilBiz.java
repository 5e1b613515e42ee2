package ucux.app.hxchat;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import ms.frame.network.MSApi;

import rx.Subscriber;

import ucux.app.UXApp;
import ucux.app.biz.MPBiz;
import ucux.app.biz.PBBiz;
import ucux.app.managers.TheadPoolManager;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APIRequest;
import ucux.app.network.PageSyncRequest;
import ucux.app.network.VolleyUtil;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPMsg;
import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.frame.api.MpApi;
import ucux.mgr.db.DBManager;
import ucux.pb.APIResult;
import ucux.pb.PageViewModel;

/**
 * Official-account (MP) calls of the chat screens: read one account, follow and unfollow it, reload
 * the followed accounts, and keep a sent MP message. Callbacks run on the main thread.
 */
public class ChatUtilBiz {

    private static String getMPAccountSDsUrl(long accountId) {
        // ids is a bracketed list; here it holds just this one account.
        return PBBiz.getMPCompleteUrl("/MP/GetMPAccountSDs?ids=[" + accountId + "]", true);
    }

    /**
     * Reads the account (with its session) from the server. A followed account is stored with its
     * session; the callback gets the MPAccount (null when the server has none) and whether it is
     * followed.
     */
    public static void getAccountSD(long accountId, final MPBiz.IFollowMPAccountCallBack callBack) {
        VolleyUtil.addToQueue(UXApp.instance(), new APIListTRequest<MPAccountSDAndAppSD>(getMPAccountSDsUrl(accountId), null,
                MPAccountSDAndAppSD.class, new Response.Listener<List<MPAccountSDAndAppSD>>() {
            @Override
            public void onResponse(List<MPAccountSDAndAppSD> response) {
                try {
                    // A null or empty response still ends in onSuccess, with a null account and
                    // isFollow false.
                    MPAccountSDAndAppSD result = (response == null || response.isEmpty()) ? null : response.get(0);
                    MPAccount account = result == null ? null : result.MPAccount;
                    // Any non-zero follow status counts as followed. Only then is the account
                    // stored, so looking up an unfollowed account stores nothing.
                    boolean isFollow = account != null && account.getFollowST() != 0;
                    if (isFollow)
                        MPBiz.onMpAccountAndAppSdResult(result);
                    // An exception thrown by storing or by onSuccess itself goes to the same
                    // callback's onResultError.
                    callBack.onSuccess(account, isFollow);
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
     * Reloads the account a push named and stores it with its session (only when followed).
     */
    public static void GetMPAccountByPush(long accountId) {
        // onSuccess is empty because getAccountSD already stores a followed account. Errors are
        // only printed.
        getAccountSD(accountId, new MPBiz.IFollowMPAccountCallBack() {
            @Override
            public void onSuccess(Object result, boolean isFollow) {
            }

            @Override
            public void onResultError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Follows the account; the returned account and session are stored, and the callback gets the
     * MPAccount.
     */
    public static void getFollowMPAccount(long accountId, final MPBiz.IFollowMPAccountCallBack callBack) {
        MpApi.followMPAccountAsync(accountId)
                .compose(new MSApi.ApiSchedulers<MPAccountSDAndAppSD>())
                .subscribe(new Subscriber<MPAccountSDAndAppSD>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rx delivers a Throwable; non-Exception ones are wrapped to fit the
                        // callback's Exception parameter.
                        callBack.onError(e instanceof Exception ? (Exception) e : new Exception(e));
                    }

                    @Override
                    public void onNext(MPAccountSDAndAppSD result) {
                        try {
                            // Stored before the callback, so a listener that reads local data sees
                            // the new account. isFollow is always true here.
                            MPBiz.onMpAccountAndAppSdResult(result);
                            callBack.onSuccess(result == null ? null : result.MPAccount, true);
                        } catch (Exception e) {
                            callBack.onResultError(e);
                        }
                    }
                });
    }

    /**
     * Unfollows the account on the server; the caller removes the local data.
     */
    public static void CancelFollowMPAccount(long accountId, final MPBiz.IFollowMPAccountCallBack callBack) {
        // The account id goes in the query string; the POST body is empty.
        String url = PBBiz.getMPCompleteUrl("/MP/CancelFollowMPAccount?accountID=" + accountId, true);
        VolleyUtil.addToQueue(UXApp.instance(), new APIRequest(Request.Method.POST, url, "", new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                // The callback gets the whole APIResult, not an account, and isFollow is false.
                callBack.onSuccess(response, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(error);
            }
        }));
    }

    /**
     * Reloads all followed accounts (20 a page) and their sessions in place of the stored ones;
     * the callback gets the stored List&lt;MPAccount&gt; (null when none).
     */
    public static void getMYMPAccounts(final MPBiz.IFollowMPAccountCallBack callBack) {
        // Runs on a pool thread because getPagesSync blocks on the network. Both success and
        // failure are posted to the main handler.
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MPAccountSDAndAppSD> list = new PageSyncRequest<MPAccountSDAndAppSD>(new PageSyncRequest.PageRequestListener() {
                        @Override
                        public String getPageUrl(int pageSize, int pageIndex) {
                            return MPBiz.getMyMPAccountsUrl(pageSize, pageIndex);
                        }
                    }, new TypeReference<PageViewModel<MPAccountSDAndAppSD>>() {
                    }).getPagesSync(20, 1);
                    MPBiz.handleMPsForLogin(list);
                    // Read back from local storage, so the callback gets what handleMPsForLogin
                    // stored, not the raw server list.
                    final List<MPAccount> accounts = MPBiz.getMyMpAccountsLocal();
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(accounts, true);
                        }
                    });
                } catch (final Exception e) {
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Takes the server's copy of a successfully sent MP message (content and type) into the local
     * message, marks it sent (status 1) and stores it.
     */
    public static void TransDataMPMsg(MPMsg local, MPMsg server, long mpAccountID) {
        if (local == null)
            return;
        // Copies only from a distinct server object. Null server content keeps the local text,
        // while the content type is always taken.
        if (server != null && server != local) {
            if (server.getCont() != null)
                local.setCont(server.getCont());
            local.setContType(server.getContType());
        }
        // Set even when server is null or the same object as local.
        local.setStatus(1);
        // insertOrReplace overwrites the row with the same key, so saving again does not duplicate
        // the message.
        DBManager.instance().getDaoSession().getMPMsgDao().insertOrReplace(local);
    }
}
