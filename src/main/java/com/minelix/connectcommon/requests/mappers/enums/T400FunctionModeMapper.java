/*
 * Maps six function modes between the proto enum eFunctionMode and the model FunctionMode enum:
 * towel preheat and drying, temperature and ventilation boost, radiator and summer ventilation.
 * Both overloads are named mapT400FunctionMode and pair constants by identical name.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.zehnder.connect.proto.Zehnder;

public class T400FunctionModeMapper {

    public static FunctionMode mapT400FunctionMode(Zehnder.eFunctionMode functionMode)
    {
        // Switching on a null mode throws NullPointerException, and a proto constant outside the
        // six listed leaves the switch and returns null.
        switch (functionMode)
        {
            case TowelPreheat:
                return com.minelix.connectcommon.model.agent.enums.FunctionMode.TowelPreheat;
            case TowelDry:
                return com.minelix.connectcommon.model.agent.enums.FunctionMode.TowelDry;
            case TemperatureBoost:
                return com.minelix.connectcommon.model.agent.enums.FunctionMode.TemperatureBoost;
            case Radiator:
                return com.minelix.connectcommon.model.agent.enums.FunctionMode.Radiator;
            case VentilationBoost:
                return com.minelix.connectcommon.model.agent.enums.FunctionMode.VentilationBoost;
            case SummerVentilation:
                return com.minelix.connectcommon.model.agent.enums.FunctionMode.SummerVentilation;
        }
        return null;
    }

    public static Zehnder.eFunctionMode mapT400FunctionMode(FunctionMode functionMode)
    {
        // The reverse switch mirrors the six cases, so a model constant added without a case here
        // maps to null, and both switches need a new case together.
        switch (functionMode)
        {
            case TowelPreheat:
                return Zehnder.eFunctionMode.TowelPreheat;
            case TowelDry:
                return Zehnder.eFunctionMode.TowelDry;
            case TemperatureBoost:
                return Zehnder.eFunctionMode.TemperatureBoost;
            case Radiator:
                return Zehnder.eFunctionMode.Radiator;
            case VentilationBoost:
                return Zehnder.eFunctionMode.VentilationBoost;
            case SummerVentilation:
                return Zehnder.eFunctionMode.SummerVentilation;
        }
        return null;
    }

}
