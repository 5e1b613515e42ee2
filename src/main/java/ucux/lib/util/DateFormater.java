/*
 * Static helpers that turn dates into display strings, mostly by passing straight through to
 * DateUtil. toCourseDisplayDate is the exception: it builds a relative Chinese label ("just now",
 * "today", "yesterday", "the day before yesterday") or falls back to month-day-time.
 */
package ucux.lib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ms.tool.DateUtil;

public class DateFormater {

	public static final String FORMATER_CONTINUOUS_24H = "yyyyMMddHHmmss";

	public static String toString(Date date, String format) {
		return DateUtil.toString(date, format);
	}

	public static String toFriendlyString(Date date) {
		return DateUtil.toFriendlyString(date);
	}

	public static String toTZoneString(Date date) {
		return DateUtil.toTZoneString(date);
	}

	public static String toYMDString(Date date) {
		return DateUtil.toString(date, "yyyy-MM-dd");
	}

	public static String toCourseDisplayDate(Date date) {
		String str = "-";
		// A null date, or one earlier than DateUtil.MIN_DATE, shows as "-".
		if (date == null || date.before(DateUtil.MIN_DATE))
			return str;
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		Calendar userDt = Calendar.getInstance();
		userDt.setTime(date);
		long delta = Math.abs(now.getTimeInMillis() - userDt.getTimeInMillis());
		// The gap is absolute, so a date up to ten minutes in the future also counts as "just
		// now".
		if (delta < 60 * 1000 * 10) {
			str = "刚刚";
		} else {
			long days = delta / (86400 * 1000);
			// Within the same year the calendar-day difference is used. Otherwise it is whole
			// elapsed days plus one. For example, 01:00 on Jan 1 against 23:00 on Dec 31 is a
			// 2-hour gap, so days = 0 + 1 = 1, which gives "昨天 23:00".
			if (now.get(Calendar.YEAR) == userDt.get(Calendar.YEAR))
				days = now.get(Calendar.DAY_OF_YEAR) - userDt.get(Calendar.DAY_OF_YEAR);
			else
				days += 1;
			if (days == 0)
				str = String.format("%s %s", "今天", new SimpleDateFormat("HH:mm").format(date));
			else if (days == 1)
				str = String.format("%s %s", "昨天", new SimpleDateFormat("HH:mm").format(date));
			else if (days == 2)
				str = String.format("%s %s", "前天", new SimpleDateFormat("HH:mm").format(date));
			else {
				if (now.get(Calendar.YEAR) != userDt.get(Calendar.YEAR))
					str = DateUtil.toString(date, "MM-dd HH:mm");
				else {
					str = toString(date, "MM-dd HH:mm");
				}
			}
		}
		return str;
	}

}
