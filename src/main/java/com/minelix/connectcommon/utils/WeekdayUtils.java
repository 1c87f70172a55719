package com.minelix.connectcommon.utils;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.enums.Weekday;

import java.util.Date;

/**
 * Weekday helpers the core needs without the app's resources.
 */
public class WeekdayUtils {

    /**
     * The weekday of a date in the gateway's calendar. Calendar numbers 1 (Sunday) to 7
     * (Saturday) follow the Weekday order; anything else maps to Sunday.
     */
    public static Weekday weekDayOfWeek(Date date, Gateway gateway) {
        int dayNr = DateUtil.dayNrOfWeek(date, gateway);
        return dayNr >= 1 && dayNr <= 7 ? Weekday.values()[dayNr - 1] : Weekday.Sunday;
    }
}
