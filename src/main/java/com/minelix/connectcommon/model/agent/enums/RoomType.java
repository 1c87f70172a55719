package com.minelix.connectcommon.model.agent.enums;

/**
 * Room types as used by Agent.
 */

public enum RoomType {
    /**
     * DevicePool is ordinal 0; appending new room types keeps the existing ordinals stable.
     */
    DevicePool,
    LivingRoom,
    Kitchen,
    BathRoom,
    Toilet,
    BedRoom,
    DiningRoom,
    Office,
    Other;
}
