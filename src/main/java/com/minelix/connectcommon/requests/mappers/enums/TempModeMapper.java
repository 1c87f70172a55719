/*
 * Translates the temperature mode (home awake, home asleep, away or antifreeze) between the proto
 * enum eTempMode and the model TempMode enum, with one static overload per direction.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zehnder.connect.proto.Zehnder;

public class TempModeMapper {

    public static TempMode mapTempMode(Zehnder.eTempMode tempMode)
    {
        // A null mode throws NullPointerException, and a proto constant outside the four returns
        // null.
        switch (tempMode)
        {
            case ModeHomeAwake:
                return com.minelix.connectcommon.model.agent.enums.TempMode.ModeHomeAwake;
            case ModeHomeAsleep:
                return com.minelix.connectcommon.model.agent.enums.TempMode.ModeHomeAsleep;
            case ModeAway:
                return com.minelix.connectcommon.model.agent.enums.TempMode.ModeAway;
            case ModeAntifreeze:
                return com.minelix.connectcommon.model.agent.enums.TempMode.ModeAntifreeze;
        }
        return null;
    }

    public static Zehnder.eTempMode mapTempMode(TempMode tempMode)
    {
        // This is the reverse mapping of the same four constants, and any unlisted model constant
        // yields null.
        switch (tempMode)
        {
            case ModeHomeAwake:
                return Zehnder.eTempMode.ModeHomeAwake;
            case ModeHomeAsleep:
                return Zehnder.eTempMode.ModeHomeAsleep;
            case ModeAway:
                return Zehnder.eTempMode.ModeAway;
            case ModeAntifreeze:
                return Zehnder.eTempMode.ModeAntifreeze;
        }
        return null;
    }

}
