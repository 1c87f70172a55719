/*
 * Converts device types into the model DeviceType from a raw integer code, and from the model
 * DeviceType into the proto enum eDeviceType. The integer path hands the code to
 * DeviceType.fromRaw. The enum path is an explicit one-to-one switch over eighteen identically
 * named constants, UNKNOWN included.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.DeviceType;
import com.zehnder.connect.proto.Zehnder;

public class DeviceTypeMapper {

    public static DeviceType mapDeviceType(int rawDeviceType)
    {
        // The primitive int cannot be null, so any handling of unrecognised codes happens inside
        // fromRaw.
        return DeviceType.fromRaw(rawDeviceType);
    }

    public static Zehnder.eDeviceType mapDeviceType(DeviceType deviceType)
    {
        // A model constant with no case here is caught by the default branch, so it reaches the
        // proto side as UNKNOWN instead of null.
        switch (deviceType)
        {
            case UNKNOWN:
                return Zehnder.eDeviceType.UNKNOWN;
            case PRID_CONNECT_BOX:
                return Zehnder.eDeviceType.PRID_CONNECT_BOX;
            case PRID_EVALVE_HOME_PANEL:
                return Zehnder.eDeviceType.PRID_EVALVE_HOME_PANEL;
            case PRID_EVALVE_ROOM_PANEL:
                return Zehnder.eDeviceType.PRID_EVALVE_ROOM_PANEL;
            case PRID_EVALVE_RAD_PANEL:
                return Zehnder.eDeviceType.PRID_EVALVE_RAD_PANEL;
            case PRID_EVALVE_RAD_CONTROL:
                return Zehnder.eDeviceType.PRID_EVALVE_RAD_CONTROL;
            case PRID_EVALVE_KIT:
                return Zehnder.eDeviceType.PRID_EVALVE_KIT;
            case PRID_ZENIA:
                return Zehnder.eDeviceType.PRID_ZENIA;
            case PRID_WIVAR_ECO:
                return Zehnder.eDeviceType.PRID_WIVAR_ECO;
            case PRID_BASIC_RF:
                return Zehnder.eDeviceType.PRID_BASIC_RF;
            case PRID_BASIC_RFP:
                return Zehnder.eDeviceType.PRID_BASIC_RFP;
            case PRID_TOWELRAD:
                return Zehnder.eDeviceType.PRID_TOWELRAD;
            case PRID_ERAD:
                return Zehnder.eDeviceType.PRID_ERAD;
            case PRID_BASIC_RC:
                return Zehnder.eDeviceType.PRID_BASIC_RC;
            case PRID_PREMIUM_RC:
                return Zehnder.eDeviceType.PRID_PREMIUM_RC;
            case PRID_SINGLE_VENT_UNIT:
                return Zehnder.eDeviceType.PRID_SINGLE_VENT_UNIT;
            case PRID_RF_KIT:
                return Zehnder.eDeviceType.PRID_RF_KIT;
            case PRID_IHD:
                return Zehnder.eDeviceType.PRID_IHD;
            // Because of this default, the method never returns null for a non-null argument,
            // though a null argument still throws NullPointerException at the switch.
            default:
                return Zehnder.eDeviceType.UNKNOWN;
        }
    }
}
