/*
 * Static getters and setters over the single app-wide PB_FILE_NAME preferences file, holding
 * values that outlive any one user: last login uid, credentials and environment, push token,
 * download id, app version and one-time flags. Every method opens the file again through LibApp,
 * and every write uses apply, so new values are visible to later reads at once while the disk
 * write happens in the background. The version checks compare the stored version name with the
 * installed one and may rewrite it, so their call order matters.
 */
package ucux.mgr.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import ms.tool.ManifestUtil;

import ucux.lib.LibApp;
import ucux.lib.env.AppEnvType;
import ucux.lib.util.VersionUtil;

public class PBCache {
    public static final String TAG = "InitialLoader";
    public static final long NO_DOWNLOAD_APK_TASTK_ID = -1;
    /**
     * Same sentinel as AppData.NO_LAST_LOGIN_UID; logout stores it, and AppDataCache.loadCache
     * treats it as no earlier login.
     */
    public static final long NO_LAST_LOGIN_UID = -1;

    /**
     * 是否是第一次使用该版本App
     *
     * @return true：第一次使用该版本App；false：之前登陆过(或使用过)
     */
    public static boolean isFirstRunApp() {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as a first run until
        // setFirstAppValue(false) is called.
        boolean isFirst = sp.getBoolean(CacheConfig.PB_KEY_FIRST_RUN_APP, true);
        Log.d(TAG, "第一次使用APP：" + isFirst);

        return isFirst;
    }

    /**
     * 设置首次运行比标记值
     *
     * @param isFirst 是否首次
     */
    public static void setFirstAppValue(boolean isFirst) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(CacheConfig.PB_KEY_FIRST_RUN_APP, isFirst);

        Log.d(TAG, "更改第一次使用APP标记值：" + isFirst);
        editor.apply();
    }

    /**
     * 获取上一次检查用户白名单标志
     *
     * @return 时间戳
     */
    public static long getLastWhiteListCheckTime() {
        long lastCheckTime;
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);

        // 0 when no check was ever recorded, so any elapsed-time test against it sees a very long
        // gap.
        lastCheckTime = sp.getLong(CacheConfig.PB_KEY_LAST_CHECK_WHITE_LIST_TIME, 0);

        return lastCheckTime;
    }

    /**
     * 设置用户白名单检查标志
     */
    public static void setLastWhiteListCheckTime() {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);

        sp.edit().putLong(CacheConfig.PB_KEY_LAST_CHECK_WHITE_LIST_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * 更新到3.0.604211时通讯录更新还是不可用
     */
    public static boolean isNeedRefreshWhenUpdate201604211() {
        boolean isNeed = false;
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);

        String localCacheVersion = sp.getString(CacheConfig.PB_KEY_APP_VERSION, "");
        // An empty stored version is replaced by the cutoff itself, so the comparison gives 0 and
        // the method returns false.
        if (TextUtils.isEmpty(localCacheVersion)) {
            localCacheVersion = "3.0.604211";
        }

        int result = VersionUtil.compare(localCacheVersion, "3.0.604211");

        //本地版本小于3.0.604211 时表示需要请求服务器
        if (result < 0) {
            // Only stored versions below 3.0.604211 consult UserCache for the current uid, which
            // can load AppDataCache; if it reports no refresh needed, its setter is called for
            // that uid. The stored version must still be the old install's: after
            // isNewVersion(true) writes the current version name, this check no longer fires.
            isNeed = UserCache.isNeedRefreshContactBy201604211(AppDataCache.instance().getUID());
            if (!isNeed) {
                UserCache.setIsNeedRefreshContactBy201604211(AppDataCache.instance().getUID());
            }
        }

        return isNeed;
    }

    /**
     * 是否是新版本（即第一次使用该版本App；或App被覆盖安装）
     *
     * @param isUpdateLocalVersionCache 是否依据版本不同更新本地缓存的版本号
     * @return true：是新版本App；false：之前登陆过(或使用过)
     */
    public static boolean isNewVersion(boolean isUpdateLocalVersionCache) {
        boolean isNew = false;
        boolean isSameVersion = false;
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);

        String localCacheVersion = sp.getString(CacheConfig.PB_KEY_APP_VERSION, "");
        String thisVersion = ManifestUtil.getAppVersionName(LibApp.Companion.instance());
        int result;
        if (TextUtils.isEmpty(localCacheVersion)) {
            Log.d(TAG, "本地无版本号数据记录，视为刚安装App，则为新版本");

            // No stored version counts as new, so the first call after install returns true.
            isNew = true;
        } else {
            // Negative means the stored version is lower; a stored version above the installed one
            // is neither new nor the same, e.g. stored 3.1 and installed 3.0 returns false yet
            // still writes 3.0 below.
            result = VersionUtil.compare(localCacheVersion, thisVersion);
            if (result < 0) {
                Log.d(TAG, "本地缓存版本 < App版本");
                isNew = true;
            }
            else if (result == 0) {
                isSameVersion = true;
                Log.d(TAG, "本地缓存版本 = App版本");
            }
        }

        //写入新版本号到本地文件
        if (isUpdateLocalVersionCache && !isSameVersion) {

            // Writes whenever the versions differ, including a downgrade, so after one call with
            // true the next call sees equal versions and returns false.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(CacheConfig.PB_KEY_APP_VERSION, thisVersion);

            Log.d(TAG, "缓存版本号到本地文件：" + thisVersion);
            editor.apply();
        }

        return isNew;
    }

    /**
     * 获取上一次登陆用户的ID
     *
     * @return uid
     */
    public static long getLastLoginUID(long defValue) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);
        // Returns defValue when no uid was ever stored.
        return sp.getLong(CacheConfig.PB_KEY_LAST_LOGIN_UUID, defValue);
    }

    /**
     * 设置成功登陆（包括自动登陆）用户的ID
     *
     * @param UID 用户ID
     */
    public static void setLastLoginUID(long UID) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(CacheConfig.PB_KEY_LAST_LOGIN_UUID, UID);
        editor.apply();
    }

    /**
     * 获取上一次被注销的usercode（用于重新登录填充）
     *
     * @return StudyID
     */
    public static String getLastLoginUserCode() {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(CacheConfig.PB_KEY_LAST_USER_CODE, "");
    }

    /**
     * 设置成功登陆（包括自动登陆）用户的StudyID
     *
     * @param usercode 用户名（也可以是StudyID）
     */
    public static void setLastLoginUserCode(String usercode) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // Null is stored as an empty string, so the getter returns "" both before any login and
        // after clearing.
        editor.putString(CacheConfig.PB_KEY_LAST_USER_CODE, usercode == null ? "" : usercode);
        editor.apply();
    }

    /**
     * 获取上一次被注销的密码（用于重新登录填充）
     *
     * @return 密码
     */
    public static String getLastLoginPsd() {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(CacheConfig.PB_KEY_LAST_USER_PSD, "");
    }

    /**
     * 设置成功登陆（包括自动登陆）用户的密码
     *
     * @param psd 用户密码
     */
    public static void setLastLoginPsd(String psd) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // As with the usercode, null becomes an empty string.
        editor.putString(CacheConfig.PB_KEY_LAST_USER_PSD, psd == null ? "" : psd);
        editor.apply();
    }

    public static AppEnvType getLastLoginAppEnv() {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);
        // Stored as the enum's int value; a missing entry falls back to PRD's value.
        return AppEnvType.valueOf(sp.getInt(CacheConfig.PB_KEY_LAST_APP_ENV, AppEnvType.PRD.getValue()));
    }

    public static void setLastLoginAppEnv(AppEnvType appEnvType) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(CacheConfig.PB_KEY_LAST_APP_ENV, appEnvType.getValue());
        editor.apply();
    }

    /**
     * 是否已显示过过快速开始按钮提示帮助界面
     *
     * @return true：已显示过；false：未显示过
     */
    public static boolean haveShowedQuickHelp() {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);
        // Uses a literal key rather than a CacheConfig constant, shared with setShowedQuickHelp;
        // no method here sets it back to false.
        return sp.getBoolean("is_show_quick_help", false);
    }

    /**
     * 设置已显示过快速开始按钮提示帮助界面
     */
    public static void setShowedQuickHelp() {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_show_quick_help", true);
        editor.apply();
    }

    public static String getPushToken() {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(CacheConfig.PB_KEY_PUSH_TOKEN, "");
    }

    public static void setPushToken(String token) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // Stored as given; unlike the usercode and password setters, null is not turned into an
        // empty string.
        editor.putString(CacheConfig.PB_KEY_PUSH_TOKEN, token);
        editor.apply();
    }

    /**
     * 返回当前的下载ID
     *
     * @return Download ID
     */
    public static long getDownloadApkId() {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);
        // Falls back to NO_DOWNLOAD_APK_TASTK_ID (-1) when no id was saved.
        return sp.getLong(CacheConfig.PB_DOWNLOAD_ID, NO_DOWNLOAD_APK_TASTK_ID);
    }

    /**
     * 设置下载APK返回的ID
     *
     * @param id Download ID
     */
    public static void setDownloadApkId(long id) {
        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(CacheConfig.PB_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(CacheConfig.PB_DOWNLOAD_ID, id);
        editor.apply();
    }

    public static void logout() {
        // Only the uid is reset; the stored usercode, password and environment remain, so their
        // getters still return them after logout.
        setLastLoginUID(NO_LAST_LOGIN_UID);
    }
}
