/*
 * Gives a chunk number; because cmd has a default and comes first, pass chunkNumber by name to
 * keep the default opcode.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.enums.Command

class EndOfChunk(cmd: UByte = Command.EndOfChunk.opCode, val chunkNumber: UShort) : BaseCommand(cmd)
