/*
 * Lists the stages of a firmware update as a sealed hierarchy, each tagged with an integer
 * rawValue that sets its order. Several stages carry the chunk number they refer to. Ordering uses
 * only rawValue, so two states of the same class with different chunkNr compare as 0.
 */
package com.zenberel.connectcontrol.network.btleUpdate.enums.state

sealed class FirmwareUpdateState(val rawValue: Int) : Comparable<FirmwareUpdateState> {
    object Idle : FirmwareUpdateState(0)
    object RequestUpdateStatus : FirmwareUpdateState(1)
    object RequestUpdateStatusSend : FirmwareUpdateState(2)
    object StartNextInstance : FirmwareUpdateState(3)
    object StartFirmwareUpdateSend : FirmwareUpdateState(4)
    object StartFirmwareUpdateSent : FirmwareUpdateState(5)
    class ResumeFirmwareUpdateSend(val chunkNr: UShort) : FirmwareUpdateState(6)
    class ResumeFirmwareUpdateSent(val chunkNr: UShort) : FirmwareUpdateState(7)
    class ResumeFirmwareEndChunkWorkAroundSend(val chunkNr: UShort) : FirmwareUpdateState(8)
    class ResumeFirmwareEndChunkWorkAroundSent(val chunkNr: UShort) : FirmwareUpdateState(9)
    class EnqueueChunkNumber(val chunkNr: UShort) : FirmwareUpdateState(10)
    class ChunkSendWaitResponse(val chunkNr: UShort) : FirmwareUpdateState(11)
    object FinishFirmwareUpdateSend : FirmwareUpdateState(12)
    object FinishFirmwareUpdateSent : FirmwareUpdateState(13)
    class EndOfChunkSend(val chunkNr: UShort) : FirmwareUpdateState(14)
    class EndOfChunkSent(val chunkNr: UShort) : FirmwareUpdateState(15)
    object Finished : FirmwareUpdateState(16)
    object NonRecoverableError : FirmwareUpdateState(17)
    object Aborted : FirmwareUpdateState(18)
    object NoUpdatesAvailable : FirmwareUpdateState(19)


    /**
     * Subtraction cannot overflow because the values are 0 to 19. Example: Finished (16) against
     * Idle (0) gives 16, so Finished sorts after Idle.
     */
    override fun compareTo(other: FirmwareUpdateState): Int {
        return rawValue - other.rawValue
    }
}
