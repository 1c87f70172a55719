/*
 * Request with an instanceOffset byte that is zero unless given; its opcode defaults to
 * Command.FirmwareInformationRequest.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.enums.Command

class FirmwareInformationRequest(
    cmd: UByte = Command.FirmwareInformationRequest.opCode,
    val instanceOffset: UByte = 0u
) : BaseCommand(cmd)
