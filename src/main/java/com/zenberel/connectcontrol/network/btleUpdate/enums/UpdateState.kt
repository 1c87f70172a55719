package com.zenberel.connectcontrol.network.btleUpdate.enums

/**
 * Used to provide a list of known update states
 */
enum class UpdateState(
    val code: UByte
) {
    IDLE(0x01u),
    BUSY(0x02u),
    ERROR(0x03u),
    READY(0x04u),
    INTERRUPTED(0x05u),
    OK(0x06u),
    UNKNOWN(0xFFu);

    companion object {
        /**
         * Convert a given code to the corresponding state or UNKNOWN
         */
        fun stateFromCode(code: UByte): UpdateState {
            // Any unlisted code yields UNKNOWN, the same value 0xFF maps to.
            return values().find { it.code == code } ?: UNKNOWN
        }
    }
}
