package com.minelix.connectcommon.model.agent.enums

/**
 * State of a room's ComfoRF network, as the gateway numbers it.
 */
enum class ComfoRFNetworkState(val raw: Int) {
    notCreated(0),
    closedState(1),
    openState(2),
    creating(3),
    errorState(4);

    companion object {
        fun fromRaw(raw: Int): ComfoRFNetworkState? = values().firstOrNull { it.raw == raw }
    }
}
