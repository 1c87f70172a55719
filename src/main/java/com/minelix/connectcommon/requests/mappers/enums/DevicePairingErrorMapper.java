/*
 * Maps the two pairing-error kinds, ElectricDeviceInHydraulicRoom and
 * HydraulicDeviceInElectronicRoom, between the proto enum eDevicePairingError and the model
 * DevicePairingError, with one static overload per direction.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.DevicePairingError;
import com.zehnder.connect.proto.Zehnder;

public class DevicePairingErrorMapper {

    public static DevicePairingError mapDevicePairingError(Zehnder.eDevicePairingError errorType)
    {
        // Any other proto constant returns null, so null means the error had no model counterpart,
        // and a null input throws NullPointerException.
        switch (errorType)
        {
            case ElectricDeviceInHydraulicRoom:
                return com.minelix.connectcommon.model.agent.enums.DevicePairingError.ElectricDeviceInHydraulicRoom;
            case HydraulicDeviceInElectronicRoom:
                return com.minelix.connectcommon.model.agent.enums.DevicePairingError.HydraulicDeviceInElectronicRoom;
        }
        return null;
    }

    public static Zehnder.eDevicePairingError mapDevicePairingError(DevicePairingError errorType)
    {
        // This is the reverse direction, with the same two cases and the same null fallback.
        switch (errorType)
        {
            case ElectricDeviceInHydraulicRoom:
                return Zehnder.eDevicePairingError.ElectricDeviceInHydraulicRoom;
            case HydraulicDeviceInElectronicRoom:
                return Zehnder.eDevicePairingError.HydraulicDeviceInElectronicRoom;
        }
        return null;
    }

}
