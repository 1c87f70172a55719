package com.zenberel.connectcontrol.network.btleUpdate.enums

/**
 * Used to provide a list of known errors
 */
enum class Error(
    val code: UByte
) {
    /**
     * Codes start at 0x01, so no entry matches zero.
     */
    CRC_ERROR(0x01u),
    TIMEOUT(0x02u),
    CONNECTION_LOST(0x03u),
    INSTANCE_NOT_VALID(0x04u),
    BUFFER_OVERFLOW(0x05u),
    BUFFER_UNDERFLOW(0x06u),
    IMAGE_SIZE_OVERFLOW(0x07u),
    UNEXPECTED_CHUNK_RECEIVED(0x08u),
    FIRMWARE_UPDATE_MISMATCH(0x09u);

    companion object {
        /**
         * Convert a given code to a Error if exists or null
         */
        fun errorFromCode(code: UByte): Error? {
            // Unlike the other lookups, this returns null for an unlisted code, so callers must
            // handle it.
            return values().find { it.code == code }
        }
    }
}
