/*
 * Names the two actuator kinds, temperature and ventilation, as plain constants.
 */
package com.minelix.connectcommon.model.agent.enums;

public enum ActuatorType {
    TemperatureActuator,
    VentilationActuator,
}
