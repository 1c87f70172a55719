/*
 * Pairs a received opcode with the ProductInformation it carries; there is no opcode default.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.data.ProductInformation

class EndDeviceInformationResponse(cmd: UByte, val productInformation: ProductInformation) :
    BaseCommand(cmd)
