/*
 * Carries UpdateInformation; because cmd has a default and comes first, pass updateInformation by
 * name to keep the default opcode.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.minelix.connectcommon.model.agent.UpdateInformation
import com.zenberel.connectcontrol.network.btleUpdate.enums.Command

class ResumeFirmwareUpdateRequest(
    cmd: UByte = Command.ResumeFirmwareUpdateRequest.opCode,
    val updateInformation: UpdateInformation
) : BaseCommand(cmd)
