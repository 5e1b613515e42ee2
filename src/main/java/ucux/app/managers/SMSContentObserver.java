package ucux.app.managers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import org.simple.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store while a verification code is awaited: on a change it reads the newest
 * inbox message of the last minute and posts the first 4-6 digit number in it on the EventBus tag
 * "sms_code".
 */
public class SMSContentObserver extends ContentObserver {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds stop 4 to 6 digits from being cut out of a longer number. "1234567" gives no
     * match, while "code 123456." gives 123456.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final Context mContext;
    private String lastCode;

    public SMSContentObserver(Context context, Handler handler) {
        super(handler);
        // The application context is kept, so this observer does not hold an activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Only messages of the last 60 seconds count, newest first, and only the first row is
            // read.
            cursor = mContext.getContentResolver().query(SMS_INBOX, new String[]{"body", "date"},
                    "date>?", new String[]{String.valueOf(System.currentTimeMillis() - 60 * 1000)}, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(0);
                if (body == null)
                    return;
                Matcher matcher = CODE.matcher(body);
                if (matcher.find()) {
                    String code = matcher.group(1);
                    // One message can fire onChange several times, so a code equal to the last
                    // posted one is not posted again.
                    if (!code.equals(lastCode)) {
                        lastCode = code;
                        EventBus.getDefault().post(code, "sms_code");
                    }
                }
            }
        } catch (Exception e) {
            // Query errors, such as a missing SMS read permission, are printed, not thrown.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
