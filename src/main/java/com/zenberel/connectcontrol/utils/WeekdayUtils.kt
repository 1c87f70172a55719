/*
 * Converts between Weekday values, localized labels and day numbers where 1 is Sunday and 7 is
 * Saturday. Labels come from string resources in the given Context. The date-based and
 * start-corrected lookups also pass the gateway to DateUtil or UIUtils, so the same input can give
 * different days on different gateways. Null or out-of-range input falls back to a fixed day
 * instead of throwing.
 */
package com.zenberel.connectcontrol.utils

import android.content.Context
import android.util.Pair
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.enums.Weekday
import com.minelix.connectcommon.utils.DateUtil
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.ui.utils.UIUtils
import java.util.Date

object WeekdayUtils {
    /**
     * Get short string for a weekday. Eg "mon"
     */
    @JvmStatic
    fun shortString(context: Context, weekday: Weekday?): String {
        // A null weekday gets the Monday label.
        return when (weekday) {
            Weekday.Monday -> context.getString(R.string.Weekday_mon)
            Weekday.Tuesday -> context.getString(R.string.Weekday_tue)
            Weekday.Wednesday -> context.getString(R.string.Weekday_wed)
            Weekday.Thursday -> context.getString(R.string.Weekday_thu)
            Weekday.Friday -> context.getString(R.string.Weekday_fri)
            Weekday.Saturday -> context.getString(R.string.Weekday_sat)
            Weekday.Sunday -> context.getString(R.string.Weekday_sun)
            else -> context.getString(R.string.Weekday_mon)
        }
    }

    @JvmStatic
    fun shortestString(context: Context, day: Weekday?): String {
        // As in shortString, a null day gets the Monday abbreviation.
        return when (day) {
            Weekday.Monday -> context.getString(R.string.WeekplanEdit_mondayAbbreviation)
            Weekday.Tuesday -> context.getString(R.string.WeekplanEdit_tuesdayAbbreviation)
            Weekday.Wednesday -> context.getString(R.string.WeekplanEdit_wednesdayAbbreviation)
            Weekday.Thursday -> context.getString(R.string.WeekplanEdit_thursdayAbbreviation)
            Weekday.Friday -> context.getString(R.string.WeekplanEdit_fridayAbbreviation)
            Weekday.Saturday -> context.getString(R.string.WeekplanEdit_saturdatAbbreviation)
            Weekday.Sunday -> context.getString(R.string.WeekplanEdit_sundayAbbreviation)
            else -> context.getString(R.string.WeekplanEdit_mondayAbbreviation)
        }
    }

    @JvmStatic
    fun getWeekDay(day: Int): Weekday {
        // This uses the same numbering as weekDayOfWeek, where 1 is Sunday and 2 to 7 run from
        // Monday to Saturday. Any other number, such as 0 or 8, gives Sunday.
        return when (day) {
            2 -> Weekday.Monday
            3 -> Weekday.Tuesday
            4 -> Weekday.Wednesday
            5 -> Weekday.Thursday
            6 -> Weekday.Friday
            7 -> Weekday.Saturday
            1 -> Weekday.Sunday
            else -> Weekday.Sunday
        }
    }

    @JvmStatic
    fun weekDayOfWeek(date: Date, gateway: Gateway): Weekday {
        // DateUtil gets the gateway as well as the date, and any number outside 1 to 7 gives
        // Sunday.
        return when (DateUtil.dayNrOfWeek(date, gateway)) {
            1 -> Weekday.Sunday
            2 -> Weekday.Monday
            3 -> Weekday.Tuesday
            4 -> Weekday.Wednesday
            5 -> Weekday.Thursday
            6 -> Weekday.Friday
            7 -> Weekday.Saturday
            else -> Weekday.Sunday
        }
    }

    /**
     * Returns the day after (first) and the day before (second) the given day.
     */
    @JvmStatic
    fun getDayBeforeAndAfter(dayOfWeek: Weekday?) = when (dayOfWeek) {
        Weekday.Monday -> Pair(Weekday.Tuesday, Weekday.Sunday)
        Weekday.Tuesday -> Pair(Weekday.Wednesday, Weekday.Monday)
        Weekday.Wednesday -> Pair(Weekday.Thursday, Weekday.Tuesday)
        Weekday.Thursday -> Pair(Weekday.Friday, Weekday.Wednesday)
        Weekday.Friday -> Pair(Weekday.Saturday, Weekday.Thursday)
        Weekday.Saturday -> Pair(Weekday.Sunday, Weekday.Friday)
        // The week wraps here, so Sunday is followed by Monday. A null day also gets this pair.
        Weekday.Sunday -> Pair(Weekday.Monday, Weekday.Saturday)
        else -> Pair(Weekday.Monday, Weekday.Saturday)
    }

    @JvmStatic
    fun getStartDayCorrectedDay(gateway: Gateway, day: Int): Weekday {
        // Here day counts from 0, and a Monday-start week shifts it by one. Example: with the
        // shift, day 0 gives 1 % 7 + 1 = 2, which is Monday, and day 6 gives 7 % 7 + 1 = 1, which
        // is Sunday. Without the shift, day 0 gives 1, which is Sunday.
        val startDayCorrectedDay = if (UIUtils.doesWeekStartOnMonday(gateway)) day + 1 else day
        return getWeekDay(startDayCorrectedDay % 7 + 1)
    }
}
