/*
 * Gives time values as seen from a gateway. gatewayLocalTime applies the gateway model's time zone
 * to a shared static formatter and round-trips the current time through text; it is synchronized
 * because that formatter and the cached zone are shared. The other four methods read one field of
 * a Date through the gateway model's shared Calendar, under the model's calendar lock. They return
 * 0 when the gateway or its calendar is null.
 */
package com.minelix.connectcommon.utils;

import com.minelix.connectcommon.Gateway;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * SimpleDateFormat is not thread-safe, so it is only touched inside the synchronized method.
     * The pattern has no milliseconds, so the parsed result is whole seconds.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss", Locale.getDefault());
    /**
     * Last zone applied to dateFormat. It is compared by reference, not by equals.
     */
    private static TimeZone previousTimeZone;

    public static synchronized Date gatewayLocalTime(Gateway gateway) {
        // A null gateway, or a null zone value, leaves the formatter on the last zone it was
        // given, or on the default zone if none was ever set.
        if (gateway != null && (previousTimeZone == null || previousTimeZone != gateway.getModel().getTimeZone().getValue())) {
            if (gateway.getModel().getTimeZone().getValue() != null) {
                previousTimeZone = gateway.getModel().getTimeZone().getValue();
                dateFormat.setTimeZone(previousTimeZone);
            }
        }

        // Formatting in the gateway's zone and parsing back in the default zone shifts the current time
        Date date;
        try {
            // setTimeZone affects both format and parse, so the fields are read back in the same
            // zone; milliseconds are lost, e.g. 10:15:30.750 becomes 10:15:30.000.
            date = dateFormat.parse(dateFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the untruncated current time is returned.
            date = new Date();
        }

        return date;
    }

    /**
     * Returns Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, in the calendar's own
     * zone; 0 means no gateway or no calendar.
     */
    public static int dayNrOfWeek(Date date, Gateway gateway) {
        int dayNr = 0;
        if (gateway != null) {
            // setTime mutates the shared Calendar, so reading it must happen under the lock;
            // locking before the try keeps unlock from running when lock was never taken.
            gateway.getModel().getCalendarLock().lock();
            try {
                Calendar calendar = gateway.getModel().getCalendar();
                if (calendar != null) {
                    calendar.setTime(date);
                    dayNr = calendar.get(Calendar.DAY_OF_WEEK);
                }
            } finally {
                gateway.getModel().getCalendarLock().unlock();
            }
        }
        return dayNr;
    }

    /**
     * Calendar.MONTH is zero-based, so January gives 0, the same value as the missing-gateway
     * case.
     */
    public static int monthOfYear(Date date, Gateway gateway) {
        int month = 0;
        if (gateway != null) {
            gateway.getModel().getCalendarLock().lock();
            try {
                Calendar calendar = gateway.getModel().getCalendar();
                if (calendar != null) {
                    calendar.setTime(date);
                    month = calendar.get(Calendar.MONTH);
                }
            } finally {
                gateway.getModel().getCalendarLock().unlock();
            }
        }
        return month;
    }

    public static int year(Date date, Gateway gateway) {
        int year = 0;
        if (gateway != null) {
            gateway.getModel().getCalendarLock().lock();
            try {
                Calendar calendar = gateway.getModel().getCalendar();
                if (calendar != null) {
                    calendar.setTime(date);
                    year = calendar.get(Calendar.YEAR);
                }
            } finally {
                gateway.getModel().getCalendarLock().unlock();
            }
        }
        return year;
    }

    public static int secondsSinceMidnight(Date date, Gateway gateway) {
        int seconds = 0;
        if (gateway != null) {
            gateway.getModel().getCalendarLock().lock();
            try {
                Calendar calendar = gateway.getModel().getCalendar();
                if (calendar != null) {
                    calendar.setTime(date);
                    // HOUR_OF_DAY is 0 to 23; e.g. 13:05:09 gives 13*3600 + 5*60 + 9 = 47109.
                    seconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
                }
            } finally {
                gateway.getModel().getCalendarLock().unlock();
            }
        }
        return seconds;
    }
}
