/*
 * Checks how DateFormater.toCourseDisplayDate labels a date relative to the moment the test runs:
 * "-" for null or very old dates, 刚刚 close to now, 今天, 昨天 and 前天 with the time for the three
 * latest calendar days, and month-day with the time for older dates. The helpers build instants
 * from the current clock, so each expected label is computed from the same values the formatter
 * sees rather than fixed.
 */
package ucux.lib.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFormaterTest {

    private static final long MINUTE = 60 * 1000L;

    /**
     * Takes the current local date back by days and sets the clock to hour:minute with seconds and
     * millis zeroed; with minute + 11 it is only called when now is before 00:11, so the minute
     * stays at most 21.
     */
    private static Calendar daysBack(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Minutes since midnight, e.g. 00:07 gives 7; used to tell whether midnight is at least 11
     * minutes back.
     */
    private static int minuteOfDay(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    @Test
    public void courseDisplayDate_namesTheDayOrFallsBackToTheDate() {
        Calendar now = Calendar.getInstance();

        // Both null and a date in 1899 come out as the placeholder "-".
        assertEquals("-", DateFormater.toCourseDisplayDate(null));
        Calendar ancient = Calendar.getInstance();
        ancient.set(1899, Calendar.DECEMBER, 31);
        assertEquals("-", DateFormater.toCourseDisplayDate(ancient.getTime()));

        // within ten minutes either side of now
        assertEquals("刚刚", DateFormater.toCourseDisplayDate(new Date()));
        // A date five minutes ahead still counts as 刚刚, so the window covers the future side as
        // well.
        assertEquals("刚刚", DateFormater.toCourseDisplayDate(new Date(now.getTimeInMillis() + 5 * MINUTE)));

        // the same calendar day, more than ten minutes away
        Calendar today = minuteOfDay(now) >= 11 ? daysBack(0, 0, 0)
                : daysBack(0, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) + 11);
        // From 00:11 on, midnight today is at least 11 minutes back and still today; before that,
        // midnight is too close, so now plus 11 minutes is used instead, e.g. at 00:05 the test
        // date is 00:16.
        assertEquals(String.format("今天 %02d:%02d", today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE)),
                DateFormater.toCourseDisplayDate(today.getTime()));

        // the day before, less than a day ago, so the count holds across a new year too
        Calendar yesterday = minuteOfDay(now) >= 11 ? daysBack(1, 23, 59)
                : daysBack(1, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) + 11);
        // Yesterday 23:59 is over 11 minutes back once now is 00:11 or later; earlier, e.g. at
        // 00:05, yesterday 00:16 is used, 23 h 49 min back.
        assertEquals(String.format("昨天 %02d:%02d", yesterday.get(Calendar.HOUR_OF_DAY), yesterday.get(Calendar.MINUTE)),
                DateFormater.toCourseDisplayDate(yesterday.getTime()));

        assertEquals("前天 23:59", DateFormater.toCourseDisplayDate(daysBack(2, 23, 59).getTime()));

        Calendar older = daysBack(10, 8, 30);
        // Calendar.MONTH is zero-based, hence + 1; ten days back on March 5 would read "03-05
        // 08:30".
        assertEquals(String.format("%02d-%02d 08:30", older.get(Calendar.MONTH) + 1, older.get(Calendar.DAY_OF_MONTH)),
                DateFormater.toCourseDisplayDate(older.getTime()));
    }
}
