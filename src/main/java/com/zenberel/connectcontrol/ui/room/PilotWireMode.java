/*
 * Maps each pilot-wire mode to a raw byte code from 0 to 6; fromRaw scans all values linearly and
 * returns PW_MODE_NOT_USED for any unmatched byte.
 */
package com.zenberel.connectcontrol.ui.room;

enum PilotWireMode
{
    PW_MODE_OFF         (0),
    PW_MODE_ANTI_FREEZE (1),
    PW_MODE_ECO         (2),
    PW_MODE_COMFORT_2   (3),
    PW_MODE_COMFORT_1   (4),
    PW_MODE_COMFORT     (5),
    PW_MODE_NOT_USED    (6);

    byte rawValue;

    public static PilotWireMode fromRaw(byte rawValue)
    {
        for (PilotWireMode mode : PilotWireMode.values()) {
            if (mode.rawValue == rawValue) {
                return mode;
            }
        }

        return PW_MODE_NOT_USED;
    }

    PilotWireMode(int value)
    {
        rawValue = (byte) value;
    }
}
