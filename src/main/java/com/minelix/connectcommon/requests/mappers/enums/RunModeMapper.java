/*
 * Maps the run mode (Off, Automatic, Manual or Antifreeze) between the proto enum eRunMode and the
 * model RunMode enum, using one static overload per direction with identically named constants.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.zehnder.connect.proto.Zehnder;

public class RunModeMapper {

    public static RunMode mapRunMode(Zehnder.eRunMode runMode)
    {
        // A null mode throws NullPointerException, and a proto constant outside the four returns
        // null.
        switch (runMode)
        {
            case Off:
                return com.minelix.connectcommon.model.agent.enums.RunMode.Off;
            case Automatic:
                return com.minelix.connectcommon.model.agent.enums.RunMode.Automatic;
            case Manual:
                return com.minelix.connectcommon.model.agent.enums.RunMode.Manual;
            case Antifreeze:
                return com.minelix.connectcommon.model.agent.enums.RunMode.Antifreeze;
        }
        return null;
    }

    public static Zehnder.eRunMode mapRunMode(RunMode runMode)
    {
        // These are the same four pairs reversed, and any other model constant also yields null.
        switch (runMode)
        {
            case Off:
                return Zehnder.eRunMode.Off;
            case Automatic:
                return Zehnder.eRunMode.Automatic;
            case Manual:
                return Zehnder.eRunMode.Manual;
            case Antifreeze:
                return Zehnder.eRunMode.Antifreeze;
        }
        return null;
    }

}
