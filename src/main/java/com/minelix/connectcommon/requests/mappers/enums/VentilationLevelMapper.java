package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.VentilationLevel;

/**
 * Maps ventilation levels between the protobuf's raw number and the model enum. Callers reach it
 * through Companion.
 */
public class VentilationLevelMapper {

    public static final VentilationLevelMapper Companion = new VentilationLevelMapper();

    /**
     * A number without a level returns null.
     */
    public VentilationLevel mapVentilationLevel(int level) {
        return VentilationLevel.Companion.fromRaw(level);
    }

    public int mapVentilationLevel(VentilationLevel level) {
        return level.getRaw();
    }
}
