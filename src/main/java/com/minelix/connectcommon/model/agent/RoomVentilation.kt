/*
 * Holds a room's temperature mode and ventilation level, each nullable until assigned.
 */
package com.minelix.connectcommon.model.agent

import com.minelix.connectcommon.model.agent.enums.TempMode
import com.minelix.connectcommon.model.agent.enums.VentilationLevel

/**
 * The primary no-argument constructor leaves both fields null.
 */
class RoomVentilation() {
    /**
     * Temperature mode: TempMode enum
     */
     var tempMode: TempMode? = null

    /**
     * Ventilation level: VentilationLevel enum
     */
    var ventilationLevel: VentilationLevel? = null

    /**
     * Delegates to this() first, then sets both fields to non-null values.
     */
    constructor(tempMode: TempMode, ventilationLevel: VentilationLevel):this() {
        this.tempMode = tempMode
        this.ventilationLevel = ventilationLevel
    }

}
