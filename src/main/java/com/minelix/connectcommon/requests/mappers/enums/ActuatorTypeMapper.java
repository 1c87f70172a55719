/*
 * Converts actuator kinds both ways between the proto enum eActuatorType and the model
 * ActuatorType, using two static overloads that match constants by name.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.ActuatorType;
import com.zehnder.connect.proto.Zehnder;

public class ActuatorTypeMapper {

    public static ActuatorType mapActuatorType(Zehnder.eActuatorType type)
    {
        // Switching on a null argument throws NullPointerException, and any proto constant other
        // than the two listed falls through to null.
        switch (type)
        {
            case TemperatureActuator:
                return com.minelix.connectcommon.model.agent.enums.ActuatorType.TemperatureActuator;
            case VentilationActuator:
                return com.minelix.connectcommon.model.agent.enums.ActuatorType.VentilationActuator;
        }
        return null;
    }

    public static Zehnder.eActuatorType mapActuatorType(com.minelix.connectcommon.model.agent.enums.ActuatorType type)
    {
        // Model constants outside these two cases also yield null, so the result can be null.
        switch (type)
        {
            case TemperatureActuator:
                return Zehnder.eActuatorType.TemperatureActuator;
            case VentilationActuator:
                return Zehnder.eActuatorType.VentilationActuator;
        }
        return null;
    }

}
