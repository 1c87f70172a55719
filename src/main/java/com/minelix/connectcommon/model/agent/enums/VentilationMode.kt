package com.minelix.connectcommon.model.agent.enums

/**
 * Direction of a ventilation unit's air flow, as the device reports it in one byte.
 */
enum class VentilationMode(val raw: Byte) {
    Normal(0),
    Supply(1),
    Exhaust(2),
    Summer(3);

    companion object {
        fun fromRaw(raw: Byte): VentilationMode? = values().firstOrNull { it.raw == raw }
    }
}
