/*
 * Alerts for a new push with the default notification sound and a 300 ms vibration. One shared
 * instance keeps the user's message settings, either set from outside or read from the database on
 * first use. excuteAlarm checks those settings before making any alert.
 */
package ucux.app.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ucux.app.UXApp;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.entity.relation.user.UserMsgSetting;

/**
 * Rings and/or vibrates for an incoming push, as the user's message settings allow: nothing when
 * notifications are off or, unless all day is set, outside the receive hours ("HH:mm" from-to,
 * which may pass midnight).
 */
public class AlarmUtil {

    private static final AlarmUtil INSTANCE = new AlarmUtil();
    private static final long VIBRATE_MS = 300;

    private UserMsgSetting msgSetting;

    public static AlarmUtil instance() {
        return INSTANCE;
    }

    public synchronized void setUserMsgSetting(UserMsgSetting setting) {
        msgSetting = setting;
    }

    /**
     * Synchronized with the setter. When the database read fails or yields null, a default
     * UserMsgSetting is kept, so later calls no longer query the database.
     */
    private synchronized UserMsgSetting getUserMsgSetting() {
        if (msgSetting == null) {
            try {
                msgSetting = UserSettingBiz.getUserMsgSettingDB();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (msgSetting == null)
                msgSetting = new UserMsgSetting();
        }
        return msgSetting;
    }

    public void excuteAlarm() {
        UserMsgSetting setting = getUserMsgSetting();
        if (!setting.isIsAllowNotifi())
            return;
        if (!setting.isIsAllDay() && !inReceiveTime(setting.getRvMsgTimeFrom(), setting.getRvMsgTimeTo()))
            return;

        Context context = UXApp.instance();
        // A failure of the sound or the vibration is printed and swallowed, so it never reaches
        // the caller.
        try {
            if (setting.isIsAllowVoice()) {
                Ringtone ringtone = RingtoneManager.getRingtone(context,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (ringtone != null)
                    ringtone.play();
            }
            if (setting.isIsAllowVibra()) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null)
                    vibrator.vibrate(VIBRATE_MS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero-padded "HH:mm" texts sort like times, so string compares are enough. A from later than
     * to means the window passes midnight: 22:00 to 07:00 holds 23:30 and 06:59 but not 12:00. Any
     * exception, such as a null bound, counts as inside, so the alert goes ahead.
     */
    private static boolean inReceiveTime(String from, String to) {
        try {
            String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
            if (from.compareTo(to) <= 0)
                return now.compareTo(from) >= 0 && now.compareTo(to) <= 0;
            return now.compareTo(from) >= 0 || now.compareTo(to) <= 0;
        } catch (Exception e) {
            return true;
        }
    }
}
