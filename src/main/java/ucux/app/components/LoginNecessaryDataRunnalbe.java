/*
 * startTask keeps the credentials and hands this runnable to the shared thread pool, so run works
 * off the calling thread. run reloads the contact book synchronously and forwards progress text.
 * Only when that succeeds does it save the credentials and login markers in the caches. Results
 * reach listeners only through EventBus tags.
 */
package ucux.app.components;

import org.simple.eventbus.EventBus;

import ucux.app.managers.TheadPoolManager;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.mgr.cache.UserCache;

/**
 * The last step of a login through LoginExcutor: loads the contact book (progress under
 * "login_progress"), then keeps the account and posts "login_success"; a failure posts its
 * message under "login_faield".
 */
public class LoginNecessaryDataRunnalbe implements Runnable {
    private String userCode;
    private String pwd;

    public void startTask(String userCode, String pwd) {
        this.userCode = userCode;
        this.pwd = pwd;
        TheadPoolManager.getInstance().start(this);
    }

    @Override
    public void run() {
        // A one-element array lets the anonymous listener record the failure message for the code
        // below. The reload calls the listener on this same thread before it returns, so the
        // message is set before it is read.
        final String[] error = new String[1];
        boolean ok = ReloadContactDataRunnalbe.reloadContactBookSync(new ReloadContactDataRunnalbe.OnContactRelaodListener() {
            @Override
            public void onContactReloadBegin() {
            }

            @Override
            public void onContactReloadRunning(String msg) {
                EventBus.getDefault().post(msg, "login_progress");
            }

            @Override
            public void onConactReloadSuccessed() {
            }

            @Override
            public void onConactReloadFailed(String erroMsg) {
                error[0] = erroMsg;
            }
        });
        // On failure nothing is written to the caches, and the message posted is whatever the
        // reload reported.
        if (!ok) {
            EventBus.getDefault().post(error[0], "login_faield");
            return;
        }
        try {
            AppDataCache cache = AppDataCache.instance();
            cache.setUserCode(userCode);
            cache.setPassword(pwd);
            cache.saveCache();
            PBCache.setLastLoginUserCode(userCode);
            UserCache.setFirstLoadValue(cache.getUID(), false);
            UserCache.setLastLoginDate(cache.getUID());
            // Posted last, after saveCache and the login markers, so a subscriber sees the stored
            // account. The value 1 is only a payload.
            EventBus.getDefault().post(1, "login_success");
        } catch (Exception e) {
            EventBus.getDefault().post(ucux.app.utils.ExceptionUtil.getMessage(e), "login_faield");
        }
    }
}
