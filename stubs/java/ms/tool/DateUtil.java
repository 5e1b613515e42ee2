// Stand-in for the unserved ms.tool library's DateUtil: date formatting helpers that the app calls.
package ms.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /** The earliest date that the app treats as a set date. */
    public static final Date MIN_DATE = new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime();

    public static String toString(Date date, String format) {
        if (date == null)
            return "";
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /** Just now, minutes or hours ago within a day, else the date and time. */
    public static String toFriendlyString(Date date) {
        if (date == null)
            return "";
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta >= 0 && delta < 60 * 1000L)
            return "刚刚";
        if (delta >= 0 && delta < 60 * 60 * 1000L)
            return delta / (60 * 1000L) + "分钟前";
        if (delta >= 0 && delta < 24 * 60 * 60 * 1000L)
            return delta / (60 * 60 * 1000L) + "小时前";
        return toString(date, "yyyy-MM-dd HH:mm");
    }

    /** ISO 8601 in UTC, the form the server reads. */
    public static String toTZoneString(Date date) {
        if (date == null)
            return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
