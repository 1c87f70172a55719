package com.minelix.connectcommon.model.agent.enums;

/**
 * Function that a device of certain type can provide
 */
public enum DeviceFunction
{
    /**
     * No raw values here; TowelPreheat is ordinal 0, Power ordinal 2.
     */
    TowelPreheat,
    TowelDry,
    Power
}
