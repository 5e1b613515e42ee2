/*
 * Collects user operations: it builds server URLs for friend, request, profile, registration and
 * blacklist endpoints, runs blocking fetches that wait on a Volley RequestFuture and then write
 * the results to greenDAO tables, and reads, writes and deletes local UserRequest, UserFriend and
 * User rows. The current user's profile goes from UserApi through updateCurrentUserInfo into both
 * the User table and AppDataCache. getSetUserRequest posts the cached user and stores the reply
 * the same way. The User table also holds the blacklist, so any row whose UID differs from the
 * cached current UID counts as blacklisted.
 */
package ucux.app.biz;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ms.tool.Encoder;

import rx.Observable;
import rx.functions.Func1;

import ucux.app.UXApp;
import ucux.app.managers.InputChecker;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.ApiException;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.dao.UserDao;
import ucux.entity.dao.UserFriendDao;
import ucux.entity.dao.UserRequestDao;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.frame.api.UserApi;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * 好友相关业务
 */

public class UserBiz {

    public static String getDeleteUserRequestUrl(long maxReqId) {
        // maxReqId becomes the maxSeqID query value, so 42 gives "?maxSeqID=42".
        return PBBiz.getBaseCompleteUrl("/User/DeleteUserRequest?maxSeqID=" + maxReqId, true);
    }

    public static String getUserRequestUrl() {
        return PBBiz.getBaseCompleteUrl("/User/GetUserRequest", true);
    }

    public static void saveNewUserRequest(List<UserRequest> userRequests) {
        if(userRequests != null && userRequests.size() != 0) {
            UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
            for (UserRequest userRequest : userRequests) {
                // A request is inserted only when its ReqID is not stored yet, so existing rows
                // keep their local state. A ReqID repeated inside the list is also skipped after
                // its first insert, because the count is taken again for each item.
                if (dao.queryBuilder().where(UserRequestDao.Properties.ReqID.eq(userRequest.getReqID())).limit(1).count() <= 0) {
                    dao.insertOrReplace(userRequest);
                }
            }
        }
    }

    public static void saveUserRequestOrReplace(UserRequest userRequest) {
        if(userRequest != null) {
            UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
            dao.insertOrReplace(userRequest);
        }
    }

    public static List<UserRequest> getUserRequestsLocal() {
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        // Newest first by the Date column.
        return dao.queryBuilder().orderDesc(UserRequestDao.Properties.Date).list();
    }

    public static UserRequest getUserRequestLocal(long reqId) {
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        List<UserRequest> userRequest = dao.queryBuilder().where(UserRequestDao.Properties.ReqID.eq(reqId)).list();
        // All rows with this ReqID are loaded, and the first one is returned, or null when none
        // match.
        return userRequest != null && userRequest.size() != 0 ? userRequest.get(0) : null;
    }

    public static void delUserRequestLocal(UserRequest userRequest) {
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        dao.delete(userRequest);
    }

    public static void delUserRequestLocal(long seqId) {
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        // Deletes by the DAO primary key. delUserRequestLocalByReqID below instead matches the
        // ReqID column and removes every row with that value.
        dao.deleteByKey(seqId);
    }

    public static void delUserRequestLocalByReqID(long reqId) {
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        dao.queryBuilder()
                .where(UserRequestDao.Properties.ReqID.eq(reqId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static String getAddUserFriendUrl(long fuid, String remark, String desc) throws UnsupportedEncodingException {
        // remark and desc are URL-encoded as UTF-8, so spaces and Chinese text survive in the
        // query. A null value makes URLEncoder throw.
        String relativeUrl = String.format("/User/AddUserFriend?fuid=%d&remark=%s&desc=%s", fuid,
                URLEncoder.encode(remark, "utf-8"), URLEncoder.encode(desc, "utf-8"));
        return PBBiz.getBaseCompleteUrl(relativeUrl, true);
    }

    public static String getDeleteUserFriendUrl(long fuid) {
        String url = String.format("/User/DeleteUserFriend?fuid=%d", fuid);
        return PBBiz.getBaseCompleteUrl(url, true);
    }

    public static String getUserByKeywordUrl(String keyword) {
        String url = "/User/GetUserByKeyword?keyWord=" + keyword;
        return PBBiz.getBaseCompleteUrl(url, true);
    }

    public static String getAllUserFriendsUrl() {
        return PBBiz.getBaseCompleteUrl("/User/GetAllUserFriends", true);
    }

    /**
     * 同步获取自己的用户信息，并保存到本地
     *
     * @return 当前用户信息
     */

    public static User getCurUserSync() throws InterruptedException, ExecutionException {
        // Blocks until the first emitted user has already been saved and cached by the map step,
        // then returns it.
        return updateCurrentUserInfo().toBlocking().first();
    }

    public static Observable<User> updateCurrentUserInfo() {
        return UserApi.getCurrentUserInfo()
                .map(new Func1<User, User>() {
                    @Override
                    public User call(User user) {
                        // Saving happens inside map, so subscribers get the user only after both
                        // the database row and AppDataCache hold it.
                        saveUser(user);
                        AppDataCache.instance().setUser(user); //缓存
                        return user;
                    }
                });
    }

    /**
     * 同步获取我的好友
     *
     * @return 好友列表
     */

    public static List<UserFriend> getUserFriendsSync() throws InterruptedException, ExecutionException {
        // The one future serves as both success and error listener. future.get() waits on this
        // thread and wraps a Volley error in ExecutionException.
        RequestFuture<List<UserFriend>> future = RequestFuture.newFuture();
        String urlAllFriends = getAllUserFriendsUrl();
        APIListTRequest<UserFriend> request =
                new APIListTRequest<>(urlAllFriends, null, UserFriend.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<UserFriend> response = future.get();
        // The table is cleared only after a successful response, so a failed fetch throws here
        // first and keeps the old friend list.
        saveUserFriendsAfterClear(response);
        return response;
    }

    public static void saveUserFriendsAfterClear(List<UserFriend> response) {
        UserFriendDao dao = DBManager.instance().getDaoSession().getUserFriendDao();
        // The delete and the batch insert are separate steps. A null or empty response leaves the
        // friend table empty.
        dao.deleteAll();
        if(response != null && response.size() != 0) {
            dao.insertInTx(response);
        }
    }

    public static String getUserInfoUrl(long uid) {
        String relativeUrl = String.format("/User/GetUserInfo?uid=%d", uid);
        return PBBiz.getBaseCompleteUrl(relativeUrl, true);
    }

    public static String getSetUserUrl() {
        String relativeUrl = "/User/SetUserInfo";
        return PBBiz.getBaseCompleteUrl(relativeUrl, true);
    }

    public static Request<?> getSetUserRequest(final PBBiz.OnBizSuccessNotify successListener,
                                               final Response.ErrorListener errorListener) {
        String url = UserBiz.getSetUserUrl();
        // The request body is the cached user serialized at the moment this request is built, not
        // when it is sent.
        APITRequest<User> userAPITRequest =
                new APITRequest<>(
                        Request.Method.POST,
                        url,
                        JSON.toJSONString(AppDataCache.instance().getUser()),
                        User.class,
                        new Response.Listener<User>() {
                            @Override
                            public void onResponse(User response) {
                                // Any failure while caching, saving or notifying goes to
                                // errorListener as an ApiException. If successListener itself
                                // throws, the new user is already stored when the error callback
                                // runs.
                                try {
                                    AppDataCache.instance().setUser(response);
                                    UserBiz.saveUser(response);
                                    successListener.OnSuccessNotify();
                                } catch (Exception e) {
                                    errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(e)));
                                }
                            }
                        },
                        errorListener
                );
        return userAPITRequest;
    }

    public static String getUserRegistUrl(String tel, String verifyCode, String name, byte gender,
                                          String pwd, long rid) throws UxException, NoSuchAlgorithmException, UnsupportedEncodingException {
        // All four strings are trimmed before checking, so a null argument throws here.
        tel = tel.trim();
        verifyCode = verifyCode.trim();
        name = name.trim();
        pwd = pwd.trim();

        // Checks run in this order: password, then phone number, then name length. For example,
        // the name "  Li  " trims to "Li" (length 2) and passes, while 11 characters fails.
        if (!InputChecker.isValidPassword(pwd)) {
            throw new UxException(InputChecker.getInvalidPsdTipStr());
        } else if (!InputChecker.isValidTelNumber(tel)) {
            throw new UxException(InputChecker.getInValidAccountTipStr());
        } else if (name.length() < 2 || name.length() > 10) {
            throw new UxException("输入的用户名过长或过短(2-10位)");
        }
        // Only the MD5 string of the password goes into the URL. The name is URL-encoded, but tel
        // and verifyCode are inserted as trimmed.
        String md5_psd = Encoder.toMD5String(pwd);
        String relativeUrl = String.format(
                "/Auth/RegisterUser?tel=%s&verifyCode=%s&name=%s&gender=%d&pwd=%s&rid=%d", tel,
                verifyCode, URLEncoder.encode(name, "utf-8"), gender, md5_psd, rid);
        return PBBiz.getBaseCompleteUrl(relativeUrl, false);
    }

    public static User getUserLocal(long uid) {
        UserDao userDao = DBManager.instance().getDaoSession().getUserDao();
        List<User> users = userDao.queryBuilder().where(UserDao.Properties.UID
                .eq(uid)).limit(1).list();
        // First row for this UID, or null when it is not stored.
        return users != null && users.size() > 0 ? users.get(0) : null;
    }

    public static void saveUser(User user) {
        UserDao userDao = DBManager.instance().getDaoSession().getUserDao();
        userDao.insertOrReplace(user);
    }

    public static void saveUsers(List<User> users) {
        if(users != null && users.size() != 0) {
            UserDao userDao = DBManager.instance().getDaoSession().getUserDao();
            // Null or empty lists are ignored. Otherwise every user is written in one transaction.
            userDao.insertOrReplaceInTx(users);
        }
    }

    public static String getSetBlackListUrl(long fuid) {
        String relativeUrl = String.format("/User/SetBlackList?fuid=%d", fuid);
        return PBBiz.getBaseCompleteUrl(relativeUrl, true);
    }

    /**
     * 同步联系人原数据/黑名单
     */
    public static List<User> getBlackListSync() throws InterruptedException, ExecutionException {
        String url = PBBiz.getBaseCompleteUrl("/User/GetBlackList", true);
        RequestFuture<List<User>> future = RequestFuture.newFuture();
        APIListTRequest<User> request = new APIListTRequest<>(url, null, User.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<User> users = future.get();
        // Blacklisted users go into the same User table that saveUser uses for the current user.
        // That is why getBlackList and isInBlackList leave out the current UID.
        UserBiz.saveUsers(users);
        return users;
    }

    public static void addBlackList(User user) {
        if(user != null) {
            UserDao dao = DBManager.instance().getDaoSession().getUserDao();
            dao.insertOrReplace(user);
        }
    }

    public static void removeBlackList(long uid) {
        UserDao dao = DBManager.instance().getDaoSession().getUserDao();
        // Deletes every User row with this UID.
        dao.queryBuilder()
                .where(UserDao.Properties.UID.eq(uid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * @param uid 查询的用户ID
     * @return 该uid是否在黑名单中
     */
    public static boolean isInBlackList(long uid) {
        boolean inBlackList = false;
        // The current user's own row is the profile, not a blacklist entry, so the own UID always
        // returns false without a query.
        if (uid != AppDataCache.instance().getUID()) {
            UserDao userDao = DBManager.instance().getDaoSession().getUserDao();
            inBlackList = userDao.queryBuilder().where(UserDao.Properties.UID.eq(uid)).count() > 0;
        }
        return inBlackList;
    }

    /**
     * @return 当前用户的黑名单
     */
    public static List<User> getBlackList() {
        UserDao userDao = DBManager.instance().getDaoSession().getUserDao();
        // Every stored user except the current one is returned. With rows for UIDs 7 (current), 12
        // and 30, the result holds 12 and 30.
        return userDao.queryBuilder().where(UserDao.Properties.UID.notEq(AppDataCache.instance()
                .getUID())).list();
    }
}
