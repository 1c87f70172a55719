package com.minelix.connectcommon.model.agent.enums;

/**
 * Functions that are available at a room
 */

public enum RoomFunction
{
    /**
     * Separate from FunctionMode, even where names overlap; there is no conversion between them.
     */
    TemperatureBooster,
    Radiator,
    VentilationBooster
}
