/*
 * Turns a model RoomFunction into the function mode carried by a proto SetRoomFunctionModeRequest,
 * in this direction only. TemperatureBooster, Radiator and VentilationBooster become upper-case
 * constants of the same words.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.RoomFunction;
import com.zehnder.connect.proto.Zehnder;

public class RoomFunctionMapper {

    public static Zehnder.SetRoomFunctionModeRequest.FunctionMode mapRoomFunction(com.minelix.connectcommon.model.agent.enums.RoomFunction functionMode)
    {
        // Null throws NullPointerException, and unlisted constants return null.
        switch (functionMode)
        {
            case TemperatureBooster:
                return Zehnder.SetRoomFunctionModeRequest.FunctionMode.TEMPERATURE_BOOSTER;
            case Radiator:
                return Zehnder.SetRoomFunctionModeRequest.FunctionMode.RADIATOR;
            case VentilationBooster:
                return Zehnder.SetRoomFunctionModeRequest.FunctionMode.VENTILATION_BOOSTER;
        }
        return null;
    }
}
