/*
 * Converts sensor kinds (Temperature, Humidity and CO2) between the proto enum eSensorType and the
 * model SensorType enum, with one static overload per direction.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.SensorType;
import com.zehnder.connect.proto.Zehnder;

public class SensorTypeMapper {

    public static SensorType mapSensorType(Zehnder.eSensorType type)
    {
        // Null input throws NullPointerException, and any other proto constant gives null.
        switch (type)
        {
            case Temperature:
                return com.minelix.connectcommon.model.agent.enums.SensorType.Temperature;
            case Humidity:
                return com.minelix.connectcommon.model.agent.enums.SensorType.Humidity;
            case CO2:
                return com.minelix.connectcommon.model.agent.enums.SensorType.CO2;
        }
        return null;
    }

    public static Zehnder.eSensorType mapSensorType(SensorType type)
    {
        // This is the reverse direction, with the same three cases and the same null fallback for
        // unlisted constants.
        switch (type)
        {
            case Temperature:
                return Zehnder.eSensorType.Temperature;
            case Humidity:
                return Zehnder.eSensorType.Humidity;
            case CO2:
                return Zehnder.eSensorType.CO2;
        }
        return null;
    }

}
