/*
 * Receives text push messages from the Tencent XG push service, optionally logs them, and hands
 * each message body to PushCommandBiz for command processing. When the app is in the background
 * and the message has a title, it first plays the alarm and posts a system notification. Before
 * notifying, it looks up the message's PID in the local store of messages already handled
 * successfully; a match ends the whole callback. All notifications share one fixed id, so each new
 * one replaces the last, and the cancel helpers remove that same id.
 */
package ucux.app.push2;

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

public class XGMessageReceiver2 extends XGPushBaseReceiver {
    /**
     * The one notification id used by notifyText and cancelled by cancelNotification, so at most
     * one push notification from this receiver is shown at a time.
     */
    public static final int XG_NOTIFICATION_ID = 986881;

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // Logging has its own try block, so a serialization or file-write failure can never stop
        // the message from being processed below.
        try {
            if (UXApp.isLogEnable()) {
                String content = JsonUtil.toJson(xgPushTextMessage);
                LogManager.writePushContent("Content From Push \r\n", content);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            try {
                // A notification is raised only if the title is non-empty after trimming and the
                // app is not in the foreground. A null title throws here; the inner catch swallows
                // it, and the command is still dispatched at the outer level.
                if (!TextUtils.isEmpty(xgPushTextMessage.getTitle().trim()) && (!ApkUtil.isAppRunningForeground(context))) {
                    BasePushMsg basePushMsg = JSON.parseObject(xgPushTextMessage.getContent().trim(), BasePushMsg.class);
                    if (basePushMsg != null) {
                        // When this PID has already been handled successfully, the return leaves
                        // the whole method, so both the notification and processXGPush are skipped
                        // for the duplicate.
                        if (PushBiz.exitsSuccessBasePushMsgLocal(basePushMsg.getPID())) {
                            return;
                        }
                    }

                    // The push title is passed as the notification body and the app name as its
                    // title.
                    AlarmUtil.instance().excuteAlarm();
                    notifyText(context, xgPushTextMessage.getTitle(), AppConfig.APP_NAME);
                }
            } catch (Exception ex) {
                // This inner catch keeps a notification or parse failure from blocking the
                // processXGPush call that follows.
                ex.printStackTrace();
            }
            // Runs for every message that was not rejected as a duplicate, whether or not a
            // notification was shown.
            PushCommandBiz.instance().processXGPush(0, xgPushTextMessage.getContent().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }

    /**
     * The first string becomes the ticker and body text, and the second the title. The
     * notification opens GuideActivity as a launcher entry and cancels itself when tapped.
     */
    public static void notifyText(Context context, String content, String title) {
        NotificationManager mNotiManager;
        mNotiManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setClass(context, GuideActivity.class);
        // NEW_TASK is needed because the context may not be an Activity, such as the receiver's
        // context. RESET_TASK_IF_NEEDED brings an existing task back to its launch state.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it in
        // place, instead of creating a new one per message.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(UXApp.instance());
        builder.setSmallIcon(R.mipmap.app_logo)
                .setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setLights(Color.BLUE, 5000, 5000)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi);

        // Posting under the fixed id replaces any earlier notification from this receiver.
        mNotiManager.notify(XG_NOTIFICATION_ID, builder.build());
    }

    /**
     * Cancels the shared XG_NOTIFICATION_ID; the xgMsgId argument does not pick which notification
     * is removed.
     */
    public static void cancelNotification(Context context, long xgMsgId) {
        NotificationManager mNotiManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotiManager.cancel(XG_NOTIFICATION_ID);
    }

    public static void cancelXGMsgNotification(Context cxt) {
        cancelNotification(cxt, XG_NOTIFICATION_ID);
    }
}
