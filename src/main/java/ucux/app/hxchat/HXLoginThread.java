package ucux.app.hxchat;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import ucux.mgr.cache.AppDataCache;

/**
 * Logs the signed-in user into the chat service after the app login: the chat user name is the
 * user's UID and the password the saved login password. On success the account is remembered and
 * the stored groups and conversations are loaded.
 */
public class HXLoginThread implements Runnable {

    private static final String TAG = "HXLoginThread";

    @Override
    public void run() {
        try {
            AppDataCache cache = AppDataCache.instance();
            // Set before login, so the login uses the app key from AppDataCache.
            EMChatConfig.getInstance().APPKEY = cache.getHXAppKey();
            final String user = String.valueOf(cache.getUID());
            final String pwd = cache.getPassword();
            EMChatManager.getInstance().login(user, pwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    YYHXSDKHelper helper = YYHXSDKHelper.getInstance();
                    // When the helper is not set up yet, login still succeeds but the id and
                    // password are not remembered.
                    if (helper != null) {
                        helper.setHXId(user);
                        helper.setPassword(pwd);
                    }
                    // Groups and conversations are loaded only after a successful login.
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                }

                @Override
                public void onError(int code, String message) {
                    // A failed login is only logged; nothing here retries it.
                    Log.d(TAG, "chat login failed: " + code + " " + message);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
