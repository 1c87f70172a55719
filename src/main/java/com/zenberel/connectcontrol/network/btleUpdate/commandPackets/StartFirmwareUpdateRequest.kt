/*
 * Has the same shape as the resume request: UpdateInformation plus a default opcode, so pass
 * updateInformation by name.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.minelix.connectcommon.model.agent.UpdateInformation
import com.zenberel.connectcontrol.network.btleUpdate.enums.Command

class StartFirmwareUpdateRequest(
    cmd: UByte = Command.StartFirmwareUpdateRequest.opCode,
    val updateInformation: UpdateInformation
) : BaseCommand(cmd)
