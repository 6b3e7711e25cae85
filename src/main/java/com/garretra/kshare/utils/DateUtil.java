package com.garretra.kshare.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Date labels; the converXxx methods take Unix times in seconds. */
public class DateUtil {

	/** "yyyy" sep "MM" sep "dd". */
	public static String getDate(Calendar c, String sep) {
		return String.format("%04d%s%02d%s%02d", c.get(Calendar.YEAR), sep, c.get(Calendar.MONTH) + 1, sep,
				c.get(Calendar.DAY_OF_MONTH));
	}

	/** "HH" sep "mm" sep "ss" sep "SSS". */
	public static String getTimeWithMillSec(Calendar c, String sep) {
		return String.format("%02d%s%02d%s%02d%s%03d", c.get(Calendar.HOUR_OF_DAY), sep, c.get(Calendar.MINUTE), sep,
				c.get(Calendar.SECOND), sep, c.get(Calendar.MILLISECOND));
	}

	/** timeMillis formatted with the SimpleDateFormat pattern. */
	public static String getTime(long timeMillis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(timeMillis));
	}

	/** How long ago: "刚刚", "N分钟前", "N小时前", "N天前", then the date "yyyy-MM-dd". */
	public static String converTime(long seconds) {
		long ago = System.currentTimeMillis() / 1000 - seconds;
		if (ago < 60) {
			return "刚刚";
		} else if (ago < 3600) {
			return ago / 60 + "分钟前";
		} else if (ago < 24 * 3600) {
			return ago / 3600 + "小时前";
		} else if (ago < 30 * 24 * 3600L) {
			return ago / (24 * 3600) + "天前";
		}
		return getTime(seconds * 1000, "yyyy-MM-dd");
	}

	/** By calendar day: "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
	public static String converDayTime(long seconds) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(seconds * 1000);
		Calendar now = Calendar.getInstance();
		int days = dayDiff(then, now);
		String hm = getTime(seconds * 1000, "HH:mm");
		if (days == 0) {
			return "今天 " + hm;
		} else if (days == 1) {
			return "昨天 " + hm;
		} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return getTime(seconds * 1000, "MM-dd HH:mm");
		}
		return getTime(seconds * 1000, "yyyy-MM-dd");
	}

	/** Chat time: "HH:mm" today, "昨天 HH:mm", else "yyyy-MM-dd HH:mm". */
	public static String convertTimeTime(long seconds) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(seconds * 1000);
		int days = dayDiff(then, Calendar.getInstance());
		if (days == 0) {
			return getTime(seconds * 1000, "HH:mm");
		} else if (days == 1) {
			return "昨天 " + getTime(seconds * 1000, "HH:mm");
		}
		return getTime(seconds * 1000, "yyyy-MM-dd HH:mm");
	}

	/** Whole calendar days from then to now (0 = same day). */
	private static int dayDiff(Calendar then, Calendar now) {
		Calendar a = (Calendar) then.clone();
		Calendar b = (Calendar) now.clone();
		for (Calendar c : new Calendar[] { a, b }) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24 * 3600 * 1000.0));
	}
}
