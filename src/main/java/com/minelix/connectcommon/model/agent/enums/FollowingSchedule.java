package com.minelix.connectcommon.model.agent.enums;

/**
 * Different ways that Agent can schedule it's temperature mode/setpoint adjustments
 */
public enum FollowingSchedule {
    /**
     * No raw values; AccordingToSchedule is ordinal 0 and PresenceSwitchedToHome is 3.
     */
    AccordingToSchedule,
    UserChangedHomeAway,
    NoScheduleRunning,
    PresenceSwitchedToHome
}
