/*
 * Holds each command packet's raw opcode byte and resolves its Command once, when the packet is
 * constructed.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.enums.Command

abstract class BaseCommand(val cmd: UByte) {
    /** Converts opCode to Command. */
    val command = Command.opCodeToCommand(cmd)
}
