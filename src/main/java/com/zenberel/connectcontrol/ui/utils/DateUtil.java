/*
 * Date helpers. They measure time relative to now, take seconds since midnight from the gateway
 * model's shared calendar, format dates in GMT, and compare dates by UTC day.
 */
package com.zenberel.connectcontrol.ui.utils;

import android.content.Context;

import com.minelix.connectcommon.Gateway;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Result is in milliseconds and positive for future dates; a date one minute ahead gives about
	 * 60000.
	 */
	public static long timeIntervalSinceNow(Date date) {
		return date.getTime() - new Date().getTime();
	}

	public static int secondsSinceMidnight(Gateway gateway) {
		Date date = new Date();
		
		if (gateway != null) {
			// The gateway model's calendar is shared and setTime changes it, so it is read only
			// while holding that model's calendar lock, and the finally block releases the lock on
			// every path.
			gateway.getModel().getCalendarLock().lock();
			try {
				Calendar c = gateway.getModel().getCalendar();
				if (c != null) {
					c.setTime(date);
					// Fields are read in the calendar's own time zone; 14:30:15 gives 14*3600 +
					// 30*60 + 15 = 52215.
					return (c.get(Calendar.HOUR_OF_DAY) * 3600) + (c.get(Calendar.MINUTE) * 60) + (c.get(Calendar.SECOND));
				}
			} finally {
				gateway.getModel().getCalendarLock().unlock();
			}
		}

		// A null gateway or a missing calendar yields 0, the same value as exact midnight.
		return 0;
	}
	
	public static String getString(Context context, Date date) {
		if (date != null) {
			// The two-digit year and minute precision mean the parsed-back value below keeps only
			// what this pattern prints.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.getDefault());
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			String strDate = sdf.format(date);
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(sdf.parse(strDate));

				// The formatted text is returned only when its re-parsed year is after 1970, so a
				// zero timestamp comes back as an empty string; parse failures also end there.
				if (calendar.get(Calendar.YEAR) > 1970) {
					return strDate;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}

	public static boolean isSameDay(Date firstDate, Date secondDate) {
		// Dividing milliseconds by 86,400,000 gives whole days since the epoch in UTC, so two
		// dates match when they fall on the same UTC day, whatever the local zone.
		long day1 = firstDate.getTime() / (1000 * 60 * 60 * 24);
		long day2 = secondDate.getTime() / (1000 * 60 * 60 * 24);
		
		return day1 == day2 ? true : false;
	}

	public static boolean isAfter(Date firstDate, Date secondDate) {
		long day1 = firstDate.getTime() / (1000 * 60 * 60 * 24);
		long day2 = secondDate.getTime() / (1000 * 60 * 60 * 24);
		
		// True when the first date's UTC day is the same as the second's or later.
		return day1 >= day2 ? true : false;
	}
}
