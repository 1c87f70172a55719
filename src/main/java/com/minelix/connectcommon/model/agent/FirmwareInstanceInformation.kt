/*
 * Read-only holder pairing an instance id with its firmware and hardware versions.
 */
package com.minelix.connectcommon.model.agent

import com.minelix.connectcommon.model.agent.enums.FirmwareVersion

class FirmwareInstanceInformation(val instanceId: UByte, val fwVersion: FirmwareVersion, val hwVersion: UByte)
