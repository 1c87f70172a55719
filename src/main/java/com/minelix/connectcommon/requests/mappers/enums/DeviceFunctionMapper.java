/*
 * Turns a model DeviceFunction into the function mode carried by a proto
 * SetDeviceFunctionModeRequest, in this direction only. TowelDry becomes TOWEL_DRYING, while the
 * other two keep their words.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.DeviceFunction;
import com.zehnder.connect.proto.Zehnder;

public class DeviceFunctionMapper {

    public static Zehnder.SetDeviceFunctionModeRequest.FunctionMode mapDeviceFunction(com.minelix.connectcommon.model.agent.enums.DeviceFunction functionMode)
    {
        // Null input throws NullPointerException, and unlisted constants give null.
        switch (functionMode)
        {
            case TowelPreheat:
                return Zehnder.SetDeviceFunctionModeRequest.FunctionMode.TOWEL_PREHEAT;
            case TowelDry:
                return Zehnder.SetDeviceFunctionModeRequest.FunctionMode.TOWEL_DRYING;
            case Power:
                return Zehnder.SetDeviceFunctionModeRequest.FunctionMode.POWER;
        }
        return null;
    }
}
