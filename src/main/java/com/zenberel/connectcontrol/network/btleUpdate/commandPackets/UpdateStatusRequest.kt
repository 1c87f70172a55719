package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.enums.Command

/** Command without payload. */
class UpdateStatusRequest(cmd: UByte = Command.UpdateStatusRequest.opCode) : BaseCommand(cmd)
