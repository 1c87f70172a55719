/*
 * Converts device error codes into the model DeviceError, from either a raw integer or the proto
 * enum eDeviceError, and converts the model back to the proto enum. The raw-integer path defers
 * entirely to DeviceError.fromRaw, while the enum paths map six named errors one to one.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.DeviceError;
import com.zehnder.connect.proto.Zehnder;

public class DeviceErrorMapper {

    public static DeviceError mapDeviceDeviceError(Integer rawDeviceError)
    {
        // The Integer argument is passed through unchanged, so how a null or unknown code resolves
        // depends on fromRaw.
        return DeviceError.fromRaw(rawDeviceError);
    }

    public static DeviceError mapDeviceDeviceError(Zehnder.eDeviceError deviceError)
    {
        switch (deviceError)
        {
            case NoError:
                return com.minelix.connectcommon.model.agent.enums.DeviceError.NoError;
            case BatteryLow:
                return com.minelix.connectcommon.model.agent.enums.DeviceError.BatteryLow;
            case SignalPoor:
                return com.minelix.connectcommon.model.agent.enums.DeviceError.SignalPoor;
            case SignalLost:
                return com.minelix.connectcommon.model.agent.enums.DeviceError.SignalLost;
            case ValveDetached:
                return com.minelix.connectcommon.model.agent.enums.DeviceError.ValveDetached;
            case NoWarmWater:
                return com.minelix.connectcommon.model.agent.enums.DeviceError.NoWarmWater;
        }
        // Unlike the other enum direction, an unlisted proto constant resolves to
        // DeviceError.Unknonw rather than null, but a null argument still throws
        // NullPointerException at the switch.
        return DeviceError.Unknonw;
    }

    public static Zehnder.eDeviceError mapDeviceDeviceError(DeviceError error)
    {
        // DeviceError.Unknonw has no case here, so it maps to null, as does any other unlisted
        // model constant.
        switch (error)
        {
            case NoError:
                return Zehnder.eDeviceError.NoError;
            case BatteryLow:
                return Zehnder.eDeviceError.BatteryLow;
            case SignalPoor:
                return Zehnder.eDeviceError.SignalPoor;
            case SignalLost:
                return Zehnder.eDeviceError.SignalLost;
            case ValveDetached:
                return Zehnder.eDeviceError.ValveDetached;
            case NoWarmWater:
                return Zehnder.eDeviceError.NoWarmWater;
        }
        return null;
    }

}
