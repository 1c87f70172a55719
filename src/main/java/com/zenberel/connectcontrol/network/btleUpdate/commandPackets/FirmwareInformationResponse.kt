/*
 * Pairs a received opcode with its FirmwareInformation; unlike the requests, this class needs the
 * opcode supplied.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.data.FirmwareInformation

class FirmwareInformationResponse(cmd: UByte, val firmwareInformation: FirmwareInformation) :
    BaseCommand(cmd)
