/*
 * Process-wide holder of the current session: it lazily loads the last logged-in user's AppData
 * from a per-user SharedPreferences file, answers login, token, user and environment queries from
 * it, and writes it back as JSON in saveCache. Every public accessor first calls checkData, which
 * runs loadCache while no data is in memory, so the first read of any value does the disk load.
 * Setters change only memory; saveCache must be called to persist, and it also records a positive
 * uid as the last login in PBCache.
 */
package ucux.mgr.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Date;

import ucux.biz.UserBiz;
import ucux.entity.base.AccessToken;
import ucux.entity.base.UpdateVer;
import ucux.entity.relation.user.User;
import ucux.lib.LibApp;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvType;

/**
 * 应用缓存数据类
 */
public class AppDataCache {
    public static final String TAG = "AppDataCache";
    private AppData appData;
    private User user;

    /**
     * Held only in memory and not persisted; set and read by callers through its accessors.
     */
    private boolean isInitFromLogin = false;

    /**
     * Class-holder idiom: the instance is built when instance() first touches Holder, and JVM
     * class initialization makes that happen once.
     */
    private static class Holder {
        static final AppDataCache instance = new AppDataCache();
    }

    public static AppDataCache instance() {
        return Holder.instance;
    }

    public boolean isInitFromLogin() {
        return isInitFromLogin;
    }

    public void setInitFromLogin(boolean isFromLogin) {
        isInitFromLogin = isFromLogin;
    }

    /**
     * Per-user file name, e.g. uid 42 gives user_cache_42; the key inside it is app_data_42 from
     * getAppDataKey.
     */
    public static String getFileName(long uid) {
        return CacheConfig.USER_CACHE_FILE_NAME_PRE + uid;
    }

    public static String getAppDataKey(long uid) {
        return CacheConfig.APP_CACHE_FILE_NAME_PRE + uid;
    }

    /**
     * Resets memory to a fresh AppData (uid -1, PRD environment) and stores -1 as the last login
     * uid, so the next loadCache returns -1; the per-user JSON on disk is left as is.
     */
    public void logout() {
        appData = new AppData();
        PBCache.logout();
    }

    public String getAppDataJson(Context context, long uid) {
        String fileName = getFileName(uid);
        String key = getAppDataKey(uid);

        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Return codes: -1 no earlier login, -2 stored JSON empty, -404 last login older than ten
     * days, -3 JSON parsed to null, 100 data loaded into memory.
     */
    public int loadCache() {
        Log.d(TAG, "loadCache");
        long uid = PBCache.getLastLoginUID(AppData.NO_LAST_LOGIN_UID);

        if (uid == AppData.NO_LAST_LOGIN_UID) {
            Log.d(TAG, "之前未登陆过");
            appData = new AppData();
            return -1;
        }

        String dataJson = getAppDataJson(LibApp.Companion.instance(), uid);
        if (TextUtils.isEmpty(dataJson)) {
            appData = new AppData();
            // Keeps the environment of the last login instead of the PRD default.
            appData.setAppEnv(AppEnvBase.instance(PBCache.getLastLoginAppEnv()));
            Log.d(TAG, "本地文件数据为空");
            return -2;
        } else {
            AppData tempData = JSON.parseObject(dataJson, AppData.class);
            if (tempData != null) {

                long lastLoginTime = UserCache.getLastLoginDate(tempData.getUid());
                long nowTime = System.currentTimeMillis();

                // 10 * 24 * 60 * 60 * 1000，十天免登录
                if ((nowTime - lastLoginTime) > 864000000) {
                    // The stored session is dropped once the gap passes ten days; e.g. a last
                    // login eleven days ago gives 950400000 ms, above the limit, so the user must
                    // log in again and this uid's first-load flag in UserCache is set true.
                    UserCache.setFirstLoadValue(tempData.getUid(), true);
                    appData = new AppData();
                    appData.setAppEnv(AppEnvBase.instance(PBCache.getLastLoginAppEnv()));
                    return -404;
                } else {
                    // Within the window the parsed object replaces memory as is, including its
                    // token and environment type.
                    appData = tempData;
                    Log.d(TAG, "DataJson uid：" + appData.getUid());
                    return 100;
                }
            } else {
                // appData is left untouched here, so if it was null checkData will call loadCache
                // again on the next access.
                return -3;
            }
        }
    }

    public void saveCache() {
        // Loads first so that appData is in memory before it is written; the file and key follow
        // the uid, so data with the default uid -1 goes to user_cache_-1.
        checkData();
        Log.d(TAG, "saveCache");

        String fileName = getFileName(appData.getUid());
        String key = getAppDataKey(appData.getUid());
        Log.d(TAG, "fileName:" + fileName + "  keyName:" + key);

        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String dataJson = JSON.toJSONString(appData);

        editor.putString(key, dataJson);
        // apply updates the preferences in memory at once and writes to disk asynchronously.
        editor.apply();

        // Only positive uids become the last login, so saving a logged-out object does not replace
        // the recorded user.
        if (appData.getUid() > 0) {
            Log.d(TAG, "uid = " + appData.getUid());
            PBCache.setLastLoginUID(appData.getUid());
        }
    }

    public void checkData() {
        if (appData == null) {
            loadCache();
        }
    }

    public boolean isLogin() {
        checkData();
        // The uid is only positive once setAccessToken or a loaded session supplies one; the
        // sentinel -1 and 0 both count as logged out.
        return appData.getUid() > 0;
    }

    public long getUID() {
        checkData();
        return appData.getUid();
    }

    public String getToken() {
        checkData();
        return appData.getToken();
    }

    public void setAccessToken(AccessToken accessToken) {
        checkData();
        appData.setAccessToken(accessToken);
        // Copies token, uid and update info out of the access token and stamps the login time;
        // accessToken must be non-null, and nothing is saved until saveCache.
        appData.setToken(accessToken.getToken());
        appData.setUid(accessToken.getUID());
        appData.setVer(accessToken.getVer());
        appData.setLastLoginDate(new Date(System.currentTimeMillis()));
    }

    public AccessToken getAccessToken() {
        checkData();
        return appData.getAccessToken();
    }

    public UpdateVer getUpdateVer() {
        checkData();
        return appData.getVer();
    }

    public void setUpdateVer(UpdateVer ver, boolean isSaveLocal) {
        checkData();
        appData.setVer(ver);
        // Pass true to write the whole AppData to disk at once; otherwise the change waits for the
        // next saveCache.
        if (isSaveLocal){
            saveCache();
        }
    }

    public void setAppEnv(AppEnvBase appEnv) {
        checkData();
        appData.setAppEnv(appEnv);
    }

    /**
     * 用户在这里登陆时登陆的用户名，注销时为为空，仅注销用
     *
     * @param userCode 用户code
     */
    public void setUserCode(String userCode) {
        checkData();
        appData.setUserCode(userCode);
    }

    private void checkUser() {
        // Reloads from the database when no user is cached or the cached one belongs to another
        // uid, and falls back to an empty User, so getUser and getTel do not see a null user.
        if (user == null || appData.getUid() != user.getUID()) {
            user = UserBiz.getUserDB(appData.getUid());
            if (user == null) {
                user = new User();
            }
        }
    }

    public void setUser(User u) {
        // Stored without checking its uid; if it differs from the session uid, the next getUser
        // replaces it.
        user = u;
    }

    public User getUser() {
        checkData();
        checkUser();
        return user;
    }

    public String getTel() {
        checkData();
        checkUser();
        return user.getTel();
    }

    public String getUserCode() {
        checkData();
        return appData.getUserCode();
    }

    public String getPassword() {
        checkData();
        return appData.getPsd();
    }

    /**
     * 用户在这里登陆时登陆的密码，注销时为为空，仅注销用
     *
     * @param psd 密码
     */
    public void setPassword(String psd) {
        checkData();
        appData.setPsd(psd);
    }

    public String getAppEnvDesc() {
        checkData();
        return appData.getAppEnv().getDesc();
    }

    public AppEnvType getAppEnvType() {
        checkData();
        return appData.getAppEnv().getEnvType();
    }

    public long getPushID() {
        checkData();
        return appData.getAppEnv().getPushID();
    }

    public String getPushKey() {
        checkData();
        return appData.getAppEnv().getPushKey();
    }

    public String getHXAppKey() {
        checkData();
        return appData.getAppEnv().getHXAppKey();
    }

    public String getBaseUrl() {
        checkData();
        return appData.getAppEnv().getBaseUrl();
    }

    public String getSubscribeServiceUrl() {
        checkData();
        return appData.getAppEnv().getSubscribeServiceUrl();
    }

    public String getBasePreUrl() {
        checkData();
        return appData.getAppEnv().getBasePreUrl();
    }

    public String getAuthPreUrl() {
        checkData();
        return appData.getAppEnv().getAuthPreUrl();
    }

    public String getMpPreUrl() {
        checkData();
        return appData.getAppEnv().getMpPreUrl();
    }

    public String getSnsPreUrl() {
        checkData();
        return appData.getAppEnv().getSnsPreUrl();
    }

    public String getInfoPreUrl() {
        checkData();
        return appData.getAppEnv().getInfoPreUrl();
    }

    public String getFBlogPreUrl() {
        checkData();
        return appData.getAppEnv().getFBlogPreUrl();
    }

    public String getPublicPreUrl() {
        checkData();
        return appData.getAppEnv().getPublicPreUrl();
    }

    public String getPMPreUrl() {
        checkData();
        return appData.getAppEnv().getPMPreUrl();
    }

    /**
     * 取评论平台的API地址
     *
     * @return 切换到当前环境的API地址
     */
    public String getCommentPreUrl() {
        checkData();
        return appData.getAppEnv().getCommentPreUrl();
    }

    /**
     * 切换到当前请求环境下的视频点播Url
     */
    public String getFDPointUrl() {
        checkData();
        return appData.getAppEnv().getFDPointUrl();
    }

    /**
     * 切换到当前请求环境下的活动系统
     */
    public String getHDUrl() {
        checkData();
        return appData.getAppEnv().getHDUrl();
    }

    public String getShuoUrl() {
        checkData();
        return appData.getAppEnv().getShuoUrl();
    }

    /**
     * 获取问卷链接
     */
    public String getQuestionnaireUrl() {
        checkData();
        return appData.getAppEnv().getQuestionnaire();
    }

    public String getDBName() {
        checkData();
        // Logs and returns the name AppData derives from the environment prefix and uid on first
        // use.
        Log.d(TAG, "dbname=" + appData.getDbName());
        return appData.getDbName();
    }

    /**
     * 获取APPID
     *
     * @return APPID
     */
    public int getAppID() {
        checkData();
        return appData.getAppEnv().getAppID();
    }

    /**
     * 获取APP密码
     *
     * @return AppSecret
     */
    public String getAppSecret() {
        checkData();
        return appData.getAppEnv().getAppSecret();
    }

    /**
     * 获取微博操作连接
     */
    public String getCorrelationUrl() {
        checkData();
        return appData.getAppEnv().getCorrelationUrl();
    }
}
