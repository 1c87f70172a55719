/*
 * Describes a firmware update for one instance, with file details filled in later.
 */
package com.minelix.connectcommon.model.agent

import com.minelix.connectcommon.model.agent.enums.FirmwareVersion

class UpdateInformation(val instanceId: UByte, val fwVersion: FirmwareVersion, val fwCRC: UInt, val fwSize: UInt) {

    /**
     * Both file names start null and fileSize starts at 0 until assigned after construction.
     */
    var changelogFileName: String? = null
    var fileName: String? = null
    var fileSize: Long = 0

}
