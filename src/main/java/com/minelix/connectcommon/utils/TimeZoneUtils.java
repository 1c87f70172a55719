/*
 * Maps a Location to a java.util TimeZone by region ID, one ID for each listed country. Any other
 * value falls back to the JVM default zone.
 */
package com.minelix.connectcommon.utils;

import com.minelix.connectcommon.model.agent.enums.Location;

import java.util.TimeZone;

public class TimeZoneUtils {

    public static TimeZone getTimeZoneForLocation(Location location) {
        // A switch on a null location throws NullPointerException before any case is checked.
        switch (location) {
            case UnitedKingdom:
                // Region IDs carry daylight-saving rules, so the offset changes with the date.
                return TimeZone.getTimeZone("Europe/London");
            case Austria:
                return TimeZone.getTimeZone("Europe/Vienna");
            case Belgium:
                return TimeZone.getTimeZone("Europe/Brussels");
            case France:
                return TimeZone.getTimeZone("Europe/Paris");
            case Germany:
                return TimeZone.getTimeZone("Europe/Berlin");
            case Italy:
                return TimeZone.getTimeZone("Europe/Rome");
            case Netherlands:
                return TimeZone.getTimeZone("Europe/Amsterdam");
            case Switzerland:
                return TimeZone.getTimeZone("Europe/Zurich");
            case Spain:
                return TimeZone.getTimeZone("Europe/Madrid");
            case Poland:
                return TimeZone.getTimeZone("Europe/Warsaw");
            case Portugal:
                return TimeZone.getTimeZone("Europe/Lisbon");
            default:
                // The default zone comes from the host setting, so results for unlisted locations
                // can differ between machines.
                return TimeZone.getDefault();
        }
    }
}
