/*
 * Posts status-bar notes while a notice or a circle topic is sent. Each kind reuses one fixed id,
 * so the success or failure note replaces its sending note in place rather than adding a second
 * one.
 */
package ucux.app.managers;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import ucux.app.R;
import ucux.app.UXApp;

/**
 * Status-bar notes about a notice (info) or a circle topic being sent: "sending" stays until the
 * result replaces it; success and failure can be swiped away.
 */
public class UXNotificationManager {

    /**
     * Separate ids keep the two kinds apart, so a topic in progress never overwrites a notice's
     * result note.
     */
    private static final int INFO_NOTIFICATION_ID = 986882;
    private static final int TOPIC_NOTIFICATION_ID = 986883;

    public static void showInfoSendingNotify() {
        notify(INFO_NOTIFICATION_ID, "正在发送通知...", true);
    }

    public static void showInfoSendSuccessNotify() {
        notify(INFO_NOTIFICATION_ID, "通知发送成功", false);
    }

    public static void showInfoSendFailedNotify() {
        notify(INFO_NOTIFICATION_ID, "通知发送失败", false);
    }

    public static void showTopicSendingNotify() {
        notify(TOPIC_NOTIFICATION_ID, "正在发送话题...", true);
    }

    public static void showTopicSendSuccessNotify() {
        notify(TOPIC_NOTIFICATION_ID, "话题发送成功", false);
    }

    public static void showTopicSendFailedNotify() {
        notify(TOPIC_NOTIFICATION_ID, "话题发送失败", false);
    }

    /**
     * Ongoing notes cannot be swiped away and show an indeterminate progress bar; finished notes
     * cancel on tap. The context comes from the app singleton, so callers need no activity.
     */
    private static void notify(int id, String text, boolean ongoing) {
        Context context = UXApp.instance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.app_logo)
                .setTicker(text)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setWhen(System.currentTimeMillis());
        if (ongoing)
            builder.setProgress(0, 0, true);
        manager.notify(id, builder.build());
    }
}
