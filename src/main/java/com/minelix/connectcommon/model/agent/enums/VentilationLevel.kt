package com.minelix.connectcommon.model.agent.enums

import com.minelix.connectcommon.Gateway

/**
 * Ventilation levels 0 to 4 (level 0 only where the room supports it) and sensor mode.
 */
enum class VentilationLevel(val raw: Int) {
    l0(0),
    l1(1),
    l2(2),
    l3(3),
    l4(4),
    sensorMode(5);

    /**
     * Short label for the level: its number, or "Auto" for sensor mode.
     */
    fun toString(gateway: Gateway?): String = if (this == sensorMode) "Auto" else raw.toString()

    companion object {
        fun fromRaw(raw: Int): VentilationLevel? = values().firstOrNull { it.raw == raw }
    }
}
