/*
 * Android service that runs one PushBiz push task each time it is started. When a message comes
 * back while the app is not in the foreground and the message has a title, it shows a text
 * notification with that title and the app name. Errors and cancellations are only logged. It
 * returns START_STICKY and offers no binding.
 */
package ucux.app.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import ms.tool.ApkUtil;

import ucux.app.biz.PushBiz;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.common.BasePushMsg;
import ucux.lib.config.AppConfig;

/**
 * 消息轮询服务
 */
public class PushScheduleService extends Service {

    private static final String TAG="XG_PUSH";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"\u63a8\u9001\u8f6e\u8be2\u4efb\u52a1-onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        doPushConfirm();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and runs another push check.
        return START_STICKY;
    }



    /**
     * 轮询消息查询
     */
    private void doPushConfirm() {
        try {
            Log.d(TAG, "\u63a8\u9001\u8f6e\u8be2\u4efb\u52a1-doPushConfirm");
            PushBiz.instance().doPushTask(false, new PushBiz.OnPushTaskComplete() {
                @Override
                public void onPushTaskSuccess(BasePushMsg basePushMsg) {
                    try {
                        Log.d(TAG, "\u63a8\u9001\u8f6e\u8be2-\u6570\u636e\u8fd4\u56de(onPushTaskSuccess)");
                        // No notification is shown while the app is in the foreground.
                        if (ApkUtil.isAppRunningForeground(PushScheduleService.this))
                            return;
                        // A message with no title produces no notification.
                        if (basePushMsg != null && !TextUtils.isEmpty(basePushMsg.getTitle())) {
                            XGMessageReceiver.notifyText(PushScheduleService.this,basePushMsg.getTitle(),AppConfig.APP_NAME);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPushTaskError(Throwable ex) {
                    Log.d(TAG, "\u63a8\u9001\u8f6e\u8be2-\u6267\u884c\u9519\u8bef(onPushTaskError)\uff1a" + ex.getMessage());
                }

                @Override
                public void onPushTaskCancel() {
                    Log.d(TAG, "\u63a8\u9001\u8f6e\u8be2-\u53d6\u6d88\u6b64\u6b21\u6267\u884c(onPushTaskCancel)");
                }
            });
        } catch (Exception e) {
            Log.d(TAG, ExceptionUtil.getMessage(e));
        }
    }
}
