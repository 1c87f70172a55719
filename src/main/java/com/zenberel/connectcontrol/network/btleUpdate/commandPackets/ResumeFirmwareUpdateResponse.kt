/*
 * Pairs a received opcode with the UpdateStatus it reports; there is no opcode default.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.data.UpdateStatus

class ResumeFirmwareUpdateResponse(cmd: UByte, val updateStatus: UpdateStatus) :
    BaseCommand(cmd)
