package com.zenberel.connectcontrol.network.btleUpdate.enums

/**
 * Used to provide the Command OpCodes
 */
enum class Command(
    val opCode: UByte
) {
    /**
     * Each request has an odd opCode, and its response uses the next even one.
     */
    EndDeviceInformationRequest(0x01u),
    EndDeviceInformationResponse(0x02u),
    FirmwareInformationRequest(0x03u),
    FirmwareInformationResponse(0x04u),
    UpdateStatusRequest(0x05u),
    UpdateStatusResponse(0x06u),
    StartFirmwareUpdateRequest(0x07u),
    StartFirmwareUpdateResponse(0x08u),
    ResumeFirmwareUpdateRequest(0x09u),
    ResumeFirmwareUpdateResponse(0x0Au),
    FinishFirmwareUpdateRequest(0x0Bu),
    FinishFirmwareUpdateResponse(0x0Cu),
    EndOfChunk(0x0Du),
    Unknown(0xFFu);

    companion object {
        /**
         * Convert a given opCode to a Command if exists or Unknown
         */
        fun opCodeToCommand(code: UByte): Command {
            // Linear scan over all entries. Any unlisted code maps to Unknown, so an unlisted code
            // cannot be told apart from a real 0xFF.
            return values().find { it.opCode == code } ?: Unknown
        }
    }
}
