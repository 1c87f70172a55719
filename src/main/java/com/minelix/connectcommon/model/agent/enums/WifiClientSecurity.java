package com.minelix.connectcommon.model.agent.enums;

/**
 * Supported security mechanisms in Agent wifi client mode
 */

public enum WifiClientSecurity {
    NoSecurity,
    Wep,
    WpaWpa2,
    WpsPbc,
    WpsPin,
    WpaEnt,
    P2PPbc,
    P2PPinKeypad,
    P2PPinDisplay
}
