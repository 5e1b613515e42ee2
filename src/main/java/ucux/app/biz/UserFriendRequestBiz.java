/*
 * Handles friend requests from other users: it builds URLs for fetching, rejecting and confirming
 * them, deletes them on the server in the background, and stores them in the local
 * UserFriendReqeust table. Fetched lists go through save, which skips ReqIDs already stored, while
 * insertOrReplace and update change single rows later. getUserFriendRequests reads them back with
 * the highest ReqID first.
 */
package ucux.app.biz;

import android.util.Log;

import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import ucux.app.UXApp;
import ucux.app.managers.TheadPoolManager;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.entity.dao.UserFriendReqeustDao;
import ucux.entity.relation.UserFriendReqeust;
import ucux.mgr.db.DBManager;
import ucux.pb.APIResult;

/**
 * 用户查找/添加好友相关请求
 */

public class UserFriendRequestBiz {

    public static String getUserFriendRequestUrl() {
        return PBBiz.getBaseCompleteUrl("/User/GetUserFriendRequest", true);
    }

    public static void deleteUserFriendRequestAsync(final long maxReqId) {
        // The pool thread does the blocking future.get(), so the caller returns at once. Failures
        // are only logged, with no retry or callback.
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = PBBiz.getBaseCompleteUrl("/User/DeleteUserFriendRequest?maxReqID=" + maxReqId, true);
                    RequestFuture<APIResult> future = RequestFuture.newFuture();
                    APIRequest request = new APIRequest(url, "", future, future);
                    VolleyUtil.addToQueue(UXApp.instance(), request);
                    // Waiting on the result makes network and server errors reach the catch block.
                    // The APIResult itself is discarded.
                    future.get();
                } catch (Exception e) {
                    Log.e("删除好友请求异常", e.getMessage());
                }
            }
        });
    }

    public static String getRejectUserFriendUrl(long requestId, String desc)
            throws UnsupportedEncodingException {
        // desc is URL-encoded as UTF-8. A null desc makes URLEncoder throw.
        String relateUrl = String.format("/User/RejectUserFriend?requestid=%d&desc=%s", requestId,
                URLEncoder.encode(desc, "utf-8"));
        return PBBiz.getBaseCompleteUrl(relateUrl, true);
    }

    public static String getConfirmUserFriendUrl(long requestId, String remark)
            throws UnsupportedEncodingException {
        String relateUrl = String.format("/User/ConfirmUserFriend?requestid=%d&remark=%s",
                requestId, URLEncoder.encode(remark, "utf-8"));
        return PBBiz.getBaseCompleteUrl(relateUrl, true);
    }

    public static List<UserFriendReqeust> getUserFriendRequests() {
        UserFriendReqeustDao dao = DBManager.instance().getDaoSession().getUserFriendReqeustDao();
        // Sorted by ReqID descending, so IDs 2, 9 and 5 come back as 9, 5, 2.
        return dao.queryBuilder().orderDesc(UserFriendReqeustDao.Properties.ReqID).list();
    }

    public static void save(List<UserFriendReqeust> userFriendReqeusts) {
        if(userFriendReqeusts != null && userFriendReqeusts.size() != 0) {
            UserFriendReqeustDao dao = DBManager.instance().getDaoSession().getUserFriendReqeustDao();
            for (UserFriendReqeust userRequest : userFriendReqeusts) {
                // Same rule as in UserBiz: a ReqID that is already stored, or that appeared
                // earlier in this list, is not written again, so rows changed locally keep their
                // state.
                if (dao.queryBuilder().where(UserFriendReqeustDao.Properties.ReqID.eq(userRequest.getReqID())).limit(1).count() <= 0) {
                    dao.insertOrReplace(userRequest);
                }
            }
        }
    }

    public static void insertOrReplace(UserFriendReqeust reqeust) {
        UserFriendReqeustDao dao = DBManager.instance().getDaoSession().getUserFriendReqeustDao();
        dao.insertOrReplace(reqeust);
    }

    public static void update(UserFriendReqeust reqeust) {
        UserFriendReqeustDao dao = DBManager.instance().getDaoSession().getUserFriendReqeustDao();
        // update only changes an existing row by its key and never inserts, unlike insertOrReplace
        // above.
        dao.update(reqeust);
    }
}
