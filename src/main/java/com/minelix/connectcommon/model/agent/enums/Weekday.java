/*
 * Lists the seven weekdays from Sunday, so Sunday has ordinal zero.
 */
package com.minelix.connectcommon.model.agent.enums;

/**
 * Weekdays
 */

public enum Weekday {
    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday
}
