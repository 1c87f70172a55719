/*
 * Holds one firmware update status reported by an agent as raw fields. At construction it decodes
 * the state code and the error code into derived values.
 */
package com.zenberel.connectcontrol.network.btleUpdate.data

import com.minelix.connectcommon.model.agent.enums.FirmwareVersion
import com.zenberel.connectcontrol.network.btleUpdate.enums.Error
import com.zenberel.connectcontrol.network.btleUpdate.enums.UpdateState

/**
 * Wrapper for agents fw update status.
 */
public class UpdateStatus private constructor(
    public val updateStateCode: UByte,
    public val chunkSize: UShort,
    public val instanceId: UByte,
    public val fwVersion: FirmwareVersion,
    public val fwCRC: UInt,
    public val bytesReceived: UInt,
    public val chunkNumber: UShort,
    public val errorCode: UByte
) {
    public val updateState: UpdateState = UpdateState.stateFromCode(updateStateCode)
    /**
     * This is nullable, so an error code that errorFromCode maps to no error leaves it null.
     * toString lists both derived values next to the raw codes.
     */
    public val error: Error? = Error.errorFromCode(errorCode)
    override fun toString(): String {
        return "UpdateStatus(updateStateCode=$updateStateCode, chunkSize=$chunkSize, instanceId=$instanceId, fwVersion=$fwVersion, fwCRC=$fwCRC, bytesReceived=$bytesReceived, chunkNumber=$chunkNumber, errorCode=$errorCode, updateState=$updateState, error=$error)"
    }
}
