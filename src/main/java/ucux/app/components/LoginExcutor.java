/*
 * Logs in on a pool thread. It fetches an access token for the user code and password, caches it
 * stamped with the current date, connects the database, and compares the app version with the
 * server's current and minimum versions. Below the minimum posts a forced-update event, and below
 * current but not the minimum posts a suggested-update event. Otherwise processLogin clears cached
 * contact book and policy data. On another pool thread it then relates user members and passes the
 * credentials to LoginNecessaryDataRunnalbe. Failures at each stage post the error message on
 * EventBus under the "login_faield" tag.
 */
package ucux.app.components;

import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

import ms.tool.DeviceUtil;
import ms.tool.ManifestUtil;

import org.simple.eventbus.EventBus;

import ucux.app.UXApp;
import ucux.app.biz.ContactBookBiz;
import ucux.app.managers.PolicyManger;
import ucux.app.managers.TheadPoolManager;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.base.AccessToken;
import ucux.entity.base.UpdateVer;
import ucux.frame.api.BaseApi;
import ucux.frame.api.SnsApi;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.mgr.db.DBManager;
import ucux.lib.util.VersionUtil;

public class LoginExcutor implements Runnable {

    private String Tag = "LoginThead";

    String userCode;

    String pwd;

    /**
     * Resolved lazily in run and compared in processLogin with the last device SN stored on the
     * cached token.
     */
    String deviceUUid;

    String md5Pwd;

    /**
     * Credentials are stored before queuing because run reads them from these fields on the pool
     * thread.
     */
    public void startTask(String userCode, String pwd) {
        this.userCode = userCode;
        this.pwd = pwd;
        TheadPoolManager.getInstance().startSingle(this);
    }

    /**
     * Whole seconds since the epoch: 1500 ms divides to 1.
     */
    private long getTokenTS() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(deviceUUid))
                deviceUUid = DeviceUtil.getUUID(UXApp.instance());

            // Blocks this pool thread until the token call emits; an error surfaces as an
            // exception caught below.
            AccessToken token = BaseApi.getAccessToken(userCode, pwd).toBlocking().first();

            onTokenRespone(token);
        } catch (Exception ex) {
            EventBus.getDefault().post(ExceptionUtil.getMessage(ex), "login_faield");
        }
    }

    public void onTokenRespone(final AccessToken data) {
        try {
            Log.i(Tag, "获取Token成功");
            // Stamped before caching so the stored token carries this login's date.
            data.setLastLoginDate(new Date());
            AppDataCache.instance().setAccessToken(data);
            Log.i(Tag, "保存Token");

            DBManager.instance().connect();

            // The database is connected only after the token has been saved.
            checkUpdate(data.getVer());
        } catch (Exception ex) {
            EventBus.getDefault().post(ExceptionUtil.getMessage(ex), "login_faield");
        }
    }

    private void checkUpdate(UpdateVer ver) {
        String newVerStr = ver.getCurAppVer();
        String minVerStr = ver.getMinAppVer();
        String curVersionName = ManifestUtil.getAppVersionName(UXApp.instance());
        // Dot-separated components compared numerically when both are digits, otherwise ignoring case.
        int compareValue = VersionUtil.compare(curVersionName, newVerStr);
        // Negative means the installed version is older. With installed 2.1, current 2.3 and
        // minimum 2.2, both comparisons are negative and a forced update is posted.
        if (compareValue < 0) {
            //有新版本
            //比较当前版本和最小版本
            int compareMinValue = VersionUtil.compare(curVersionName, minVerStr);
            if (compareMinValue < 0) {
                EventBus.getDefault().post(ver, "EVENT_FORCE_UPDATE");
            } else {
                EventBus.getDefault().post(ver, "EVENT_SUGESST_UPDATE");
            }
        } else {
            //没有升级版本，继续之前登录操作
            processLogin();
        }
    }

    /**
     * Public so it can run apart from checkUpdate, which calls it only when no newer version
     * exists.
     */
    public void processLogin() {
        //新用户初始化这些动作
        if (UserCache.isFirstLoadData(AppDataCache.instance().getUID())) {
            //设置首次上传基础数据标志
            UserCache.setUserBookFirstUploadFlag(AppDataCache.instance().getUID(), true);
            reloadData();
        } else {
            AccessToken cacheToken = AppDataCache.instance().getAccessToken();
            if (cacheToken == null) {
                reloadData();
            } else {
                //device sn 不同
                if (TextUtils.isEmpty(cacheToken.getLastDevSN()) || !cacheToken.getLastDevSN().equals(deviceUUid)) {
                    //新机器，设置首次上传标志
                    UserCache.setUserBookFirstUploadFlag(AppDataCache.instance().getUID(), true);
                    reloadData();
                }
                //同一设备，检查上一次登录的时间是否超过10天
                else {
                    long lastLoginTime = UserCache.getLastLoginDate(AppDataCache.instance().getUID());
                    // Ten days in milliseconds is 864,000,000, which still fits in an int.
                    if (System.currentTimeMillis() - lastLoginTime > 10 * 24 * 60 * 60 * 1000) {
                        reloadData();
                    } else {
                        reloadData();
                    }
                }
            }
        }
    }

    /**
     * Cached data is cleared before fetching so the reload starts from empty caches.
     */
    private void reloadData() {
        //清除通讯录和策略缓存，重新加载数据
        ContactBookBiz.clearUserBooks();
        PolicyManger.clearPolicy(AppDataCache.instance().getUID());
        startGetData();
    }

    private void startGetData() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // The related-members call must finish before the necessary-data task starts;
                    // an error skips that task and posts the failure.
                    SnsApi.relateUserMembersAsync().toBlocking().first();

                    Log.d("关联身份结束","sdfs");
                    // Created once per executor and reused by later logins.
                    if (necessaryDataRunnalbe == null)
                        necessaryDataRunnalbe = new LoginNecessaryDataRunnalbe();

                    necessaryDataRunnalbe.startTask(userCode, pwd);
                } catch (Exception ex) {
                    EventBus.getDefault().post(ExceptionUtil.getMessage(ex), "login_faield");
                }
            }
        };
        TheadPoolManager.getInstance().start(runnable);
    }

    LoginNecessaryDataRunnalbe necessaryDataRunnalbe;
}
