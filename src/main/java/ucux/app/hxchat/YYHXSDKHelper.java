package ucux.app.hxchat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's side of the Easemob chat SDK: the chat account (user name and password, kept in the
 * preferences "hx_sdk"), the login state, the contact map and logout. The application creates the
 * one instance.
 */
public class YYHXSDKHelper {

    private static final String PREF_NAME = "hx_sdk";
    private static final String KEY_HX_ID = "hx_id";
    private static final String KEY_PWD = "hx_pwd";

    private static YYHXSDKHelper me;

    private Context appContext;
    private String hxId;
    private String password;
    private Map<String, User> contactList;

    public YYHXSDKHelper() {
        // The most recently constructed helper is the one getInstance returns; before any is
        // constructed it returns null.
        me = this;
    }

    public static YYHXSDKHelper getInstance() {
        return me;
    }

    /** Reads the saved chat account. */
    public synchronized void onInit(Context context) {
        // The application context is kept, so this long-lived helper holds no activity.
        appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Both values are null until they have been saved once.
        hxId = sp.getString(KEY_HX_ID, null);
        password = sp.getString(KEY_PWD, null);
    }

    /** True while the chat SDK has a logged-in user. */
    public boolean isLogined() {
        // Depends only on the SDK's current user, not on the saved id or password.
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        save(KEY_HX_ID, hxId);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        save(KEY_PWD, password);
    }

    private void save(String key, String value) {
        // Before onInit there is no context, so a set value lives only in memory and is not
        // persisted.
        if (appContext != null)
            appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public synchronized Map<String, User> getContactList() {
        // Never returns null; after setContactList(null) the next call starts a fresh empty map.
        if (contactList == null)
            contactList = new HashMap<>();
        return contactList;
    }

    public synchronized void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * Logs the chat user out; the saved password and the contacts are dropped first, then the
     * callback hears the SDK's result. unbindDeviceToken has no meaning without a push service.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // The password is cleared before the SDK logout, so it is gone even if that logout fails;
        // the saved hxId stays. putString with null removes the key.
        setPassword(null);
        setContactList(null);
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // The caller's callback may be null; each event is forwarded only when one was
                // given.
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null)
                    callback.onError(code, message);
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null)
                    callback.onProgress(progress, status);
            }
        });
    }
}
