package com.minelix.connectcommon.model.agent.enums;

/**
 * Type of sensors that an Agent can make use of
 */

public enum SensorType {
    /**
     * Three sensor kinds with no raw values, so ordinal() is their only number.
     */
    Temperature,
    Humidity,
    CO2
}
