/*
 * Maps the schedule-following state, with four constants such as AccordingToSchedule and
 * PresenceSwitchedToHome, between the proto enum eFollowingSchedule and the model
 * FollowingSchedule. The two directions differ in how they treat null.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.FollowingSchedule;
import com.zehnder.connect.proto.Zehnder;

public class FollowingScheduleMapper {

    public static FollowingSchedule mapFollowingSchedule(Zehnder.eFollowingSchedule followingSchedule)
    {
        // There is no null check here, so a null proto value throws NullPointerException, while an
        // unlisted constant returns null.
        switch (followingSchedule)
        {
            case AccordingToSchedule:
                return com.minelix.connectcommon.model.agent.enums.FollowingSchedule.AccordingToSchedule;
            case UserChangedHomeAway:
                return com.minelix.connectcommon.model.agent.enums.FollowingSchedule.UserChangedHomeAway;
            case NoScheduleRunning:
                return com.minelix.connectcommon.model.agent.enums.FollowingSchedule.NoScheduleRunning;
            case PresenceSwitchedToHome:
                return com.minelix.connectcommon.model.agent.enums.FollowingSchedule.PresenceSwitchedToHome;
        }
        return null;
    }

    public static Zehnder.eFollowingSchedule mapFollowingSchedule(FollowingSchedule followingSchedule)
    {
        // This guard lets a null model value pass straight through as null instead of throwing, so
        // an absent schedule state on the model side stays absent in the proto result.
        if (followingSchedule != null) {
            switch (followingSchedule)
            {
                case AccordingToSchedule:
                    return Zehnder.eFollowingSchedule.AccordingToSchedule;
                case UserChangedHomeAway:
                    return Zehnder.eFollowingSchedule.UserChangedHomeAway;
                case NoScheduleRunning:
                    return Zehnder.eFollowingSchedule.NoScheduleRunning;
                case PresenceSwitchedToHome:
                    return Zehnder.eFollowingSchedule.PresenceSwitchedToHome;
            }
        }
        return null;
    }

}
