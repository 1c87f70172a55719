/*
 * A fixed set of three flavor constants.
 */
package com.minelix.connectcommon.gatewayconfiguration.enums;

public enum FlavorType {
    DEFAULT,
    EVALVE,
    ACOVA
}
