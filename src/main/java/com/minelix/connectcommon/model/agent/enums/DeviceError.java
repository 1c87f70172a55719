/*
 * Device trouble codes, each tied to a fixed raw integer from 0 to 8 and to a localization key.
 * fromRaw turns a reported integer into a constant, and description gives the key for display
 * text.
 */
package com.minelix.connectcommon.model.agent.enums;

import com.minelix.connectcommon.utils.LocalizedString;

/**
 * Trouble codes that can be reported by an Agent/Device
 */

public enum DeviceError {
    Unknonw(0),
    NoError(1),
    BatteryLow(2),
    SignalPoor(3),
    SignalLost(4),
    ValveDetached(5),
    NoWarmWater(6),
    AmbientTemperatureSensorError(7),
    MediumTemperatureSensorError(8);

    int rawValue;

    /* Returns the description of a device error. */
    public LocalizedString description()
    {
        // Builds a new LocalizedString on each call; the default branch is not reached by any
        // current constant, since all nine have a case.
        switch (this) {
            case Unknonw:
                return new LocalizedString("DeviceError.unknown");
            case NoError:
                return new LocalizedString("DeviceError.noError");
            case BatteryLow:
                return new LocalizedString("DeviceError.batteryLow");
            case SignalPoor:
                return new LocalizedString("DeviceError.signalPoor");
            case SignalLost:
                return new LocalizedString("DeviceError.signalLost");
            case ValveDetached:
                return new LocalizedString("DeviceError.valveDetached");
            case NoWarmWater:
                return new LocalizedString("DeviceError.noWarmWater");
            case AmbientTemperatureSensorError:
                return new LocalizedString("ambientTemperatureSensorError");
            case MediumTemperatureSensorError:
                return new LocalizedString("ERR_10.STAT_1");
            default:
                return new LocalizedString("DeviceError.noError");
        }
    }

    public int getRawValue() { return this.rawValue; }

    /**
     * Linear scan over all constants, and raw values are distinct, so at most one matches:
     * fromRaw(5) gives ValveDetached, while fromRaw(9) or any negative value falls back to
     * Unknonw.
     */
    public static DeviceError fromRaw(int rawValue) {
        for (DeviceError s : values())
        {
            if (s.rawValue == rawValue)
            {
                return s;
            }
        }
        return Unknonw;
    }

    DeviceError(int rawValue) {
        this.rawValue = rawValue;
    }

}
