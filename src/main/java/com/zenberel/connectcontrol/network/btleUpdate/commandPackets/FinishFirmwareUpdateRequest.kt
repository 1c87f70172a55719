/*
 * Request with no payload; its opcode defaults to Command.FinishFirmwareUpdateRequest but may be
 * overridden.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.enums.Command

class FinishFirmwareUpdateRequest(cmd: UByte = Command.FinishFirmwareUpdateRequest.opCode) : BaseCommand(cmd)
