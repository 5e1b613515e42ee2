/*
 * Receives callbacks from the XG (Tencent) push SDK and acts only on text messages. All other
 * callbacks are left empty. A text message may first be logged as JSON. When the app is in the
 * background, it raises an alarm and a notification unless a local lookup by the message's PID
 * reports that message as already handled. Otherwise the trimmed content goes to PushBiz for
 * processing. The static helpers post and cancel one notification slot, keyed by a single constant
 * ID.
 */
package ucux.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import ms.tool.ApkUtil;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.PushBiz;
import ucux.app.utils.AlarmUtil;
import ucux.app.v4.activitys.entrance.GuideActivity;
import ucux.entity.common.BasePushMsg;
import ucux.frame.manager.LogManager;
import ucux.lib.config.AppConfig;
import ucux.lib.util.JsonUtil;

public class XGMessageReceiver extends XGPushBaseReceiver {
    /**
     * Shared by notifyText and cancelNotification, so each new push notification replaces the
     * previous one instead of stacking.
     */
    public final static int XG_NOTIFICATION_ID = 986881;

    /**
     * No-op: the registration outcome is not acted on in this receiver.
     */
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // Logging sits in its own try block, so a serialization or file-write failure never blocks
        // handling of the message.
        try {
            if (UXApp.isLogEnable()) {
                String content = JsonUtil.toJson(xgPushTextMessage);
                LogManager.writePushContent("Content From Push \r\n", content);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // This inner try lets a failure in the notification branch still fall through to
            // processXGPush below. Examples are a null title throwing on trim(), or content that
            // fastjson cannot parse.
            try {
                // A notification is raised only when the title is non-blank and the app is not in
                // the foreground. In the foreground, the message is just processed.
                if (!TextUtils.isEmpty(xgPushTextMessage.getTitle().trim())
                        && !ApkUtil.isAppRunningForeground(context)) {
                    BasePushMsg pushMsg = JSON.parseObject(xgPushTextMessage.getContent().trim(), BasePushMsg.class);
                    // The return skips both the notification and processXGPush, so a message whose
                    // PID passes this local check is dropped entirely.
                    if (pushMsg != null && PushBiz.exitsSuccessBasePushMsgLocal(pushMsg.getPID())) {
                        return;
                    }

                    AlarmUtil.instance().excuteAlarm();
                    // The argument order is swapped on purpose: the push title becomes the
                    // notification body and ticker, and the app name becomes the notification
                    // headline.
                    notifyText(context, xgPushTextMessage.getTitle(), AppConfig.APP_NAME);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This runs for every message that did not return early, including background ones
            // that were just notified. A null content throws here and is caught by the outer
            // catch.
            PushBiz.instance().processXGPush(0, xgPushTextMessage.getContent().trim());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }


    /**
     * Builds a launcher-style intent into GuideActivity, so tapping resumes or starts the app from
     * its entry point. FLAG_ACTIVITY_NEW_TASK is required because the context here may not belong
     * to an activity.
     */
    public static void notifyText(Context context, String text, String title) {
        NotificationManager mNotiManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on every call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(UXApp.instance());
        // Auto-cancel removes the notification on tap. The LED blinks blue with 5000 ms on and
        // 5000 ms off.
        builder.setSmallIcon(R.mipmap.app_logo)
                .setTicker(text)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setLights(Color.BLUE, 5 * 1000, 5 * 1000)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);


        mNotiManager.notify(XG_NOTIFICATION_ID, builder.build());
    }

    /**
     * Always cancels the XG notification; the id argument is not used.
     */
    public static void cancelNotification(Context context, long id) {
        NotificationManager mNotiManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mNotiManager.cancel(XG_NOTIFICATION_ID);
    }

    public static void cancelXGMsgNotification(Context context) {
        cancelNotification(context, XG_NOTIFICATION_ID);
    }
}
