/*
 * Response that holds an UpdateStatus; its string form shows only that status and leaves out the
 * opcode.
 */
package com.zenberel.connectcontrol.network.btleUpdate.commandPackets

import com.zenberel.connectcontrol.network.btleUpdate.data.UpdateStatus

/** Provides details of UpdateStatus */
class UpdateStatusResponse(cmd: UByte, val updateStatus: UpdateStatus) :
    BaseCommand(cmd) {

    /**
     * Leaves out cmd and command, so log output shows only the status.
     */
    override fun toString(): String {
        return "UpdateStatusResponse(updateStatus=$updateStatus)"
    }
}
