/*
 * Wraps a duration in seconds, splits it into hour, minute and second parts, and turns it into a
 * LocalizedString whose key depends on the size of the duration.
 */
package com.minelix.connectcommon.utils;

public class Seconds {
    public static final int FOREVER = -1;

    public int seconds;

    public Seconds(int seconds) {
        this.seconds = seconds;
    }

    public int h() {
        // Hours are not capped at 24; e.g. 7384 gives h 2, m 3, s 4.
        return seconds / 3600;
    }

    public int m() {
        return (seconds / 60) % 60;
    }

    public int s() {
        return seconds % 60;
    }

    /**
     * FOREVER (-1) counts as active; only zero does not.
     */
    public boolean active() {
        return seconds != 0;
    }

    public LocalizedString stringValue() {
        if (seconds == FOREVER) {
            return new LocalizedString("_Continuously");
        } else if (seconds == 0) {
            return new LocalizedString("");
        } else if (seconds < 60) {
            return new LocalizedString("Android.secondsValue", new Object[]{ seconds });
        } else if (seconds < 3600) {
            return new LocalizedString("Android.minutesAndSecondsValue", new Object[]{ m(), s() });
        } else if (seconds < 255 * 3600) {
            return new LocalizedString("Android.hoursAndMinutesAndSecondsValue", new Object[]{ h(), m(), s() });
        } else {
            return new LocalizedString("");
        }
    }
}
