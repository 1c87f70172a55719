/*
 * Pairs a received opcode with the UpdateStatus it carries; there is no opcode default.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.data.UpdateStatus

class StartFirmwareUpdateResponse(cmd: UByte, val updateStatus: UpdateStatus) :
    BaseCommand(cmd)
