/*
 * Device product kinds keyed by hex raw IDs, with fromRaw mapping an integer back to its constant.
 */
package com.minelix.connectcommon.model.agent.enums;

/**
 * The various type of devices that can be connected to an Agent
 */
public enum DeviceType
{
    UNKNOWN(0x0000),
    PRID_CONNECT_BOX(0x0001),
    PRID_EVALVE_HOME_PANEL(0x0002),
    PRID_EVALVE_ROOM_PANEL(0x0003),
    PRID_EVALVE_RAD_PANEL(0x0004),
    PRID_EVALVE_RAD_CONTROL(0x0005),
    PRID_EVALVE_KIT(0x0006),
    PRID_ZENIA(0x000A),
    PRID_WIVAR_ECO(0x000B),
    PRID_BASIC_RF(0x000C),
    PRID_BASIC_RFP(0x000D),
    PRID_TOWELRAD(0x000E),
    PRID_ERAD(0x000F),
    PRID_RF_KIT(0x0010),
    PRID_IHC_V2(0x0011),
    PRID_IHD(0x0012),
    PRID_BASIC_RC(0x0014),
    PRID_PREMIUM_RC(0x0015),
    PRID_SINGLE_VENT_UNIT(0x001E);

    /**
     * Raw IDs have gaps, so they cannot double as ordinals or array indices.
     */
    private int rawValue;

    public int getRawValue() { return this.rawValue; }

    /**
     * Returns the constant whose raw ID equals the input; unlisted IDs such as 0x0007 or 0x0013
     * yield UNKNOWN, as does 0.
     */
    public static DeviceType fromRaw(int rawValue) {
        for(DeviceType e: values()) {
            if (e.rawValue == rawValue) {
                return e;
            }
        }
        return UNKNOWN;
    }

    DeviceType(final int rawValue) {
        this.rawValue = rawValue;
    }
}
