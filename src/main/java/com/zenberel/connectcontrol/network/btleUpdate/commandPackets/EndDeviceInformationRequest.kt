/*
 * Request with no payload; its opcode defaults to Command.EndDeviceInformationRequest, though
 * callers may pass another byte.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.enums.Command

class EndDeviceInformationRequest(
    cmd: UByte = Command.EndDeviceInformationRequest.opCode,
) : BaseCommand(cmd)
