/*
 * Pairs a sensor type with an integer value.
 */
package com.minelix.connectcommon.model.agent;

import com.minelix.connectcommon.model.agent.enums.SensorType;

public class Sensor {

    public SensorType sensorType;

    public int value;
}
