package com.minelix.connectcommon.model.agent.enums

/**
 * A BLE device's firmware version, four bytes in wire order: patch, minor, major and build.
 * Ordered by major, minor, patch, then build.
 */
data class FirmwareVersion(
    val patchVersion: UByte,
    val minorVersion: UByte,
    val majorVersion: UByte,
    val buildVersion: UByte
) : Comparable<FirmwareVersion> {

    override fun compareTo(other: FirmwareVersion): Int =
        compareValuesBy(this, other, { it.majorVersion }, { it.minorVersion }, { it.patchVersion }, { it.buildVersion })

    override fun toString(): String = "$majorVersion.$minorVersion.$patchVersion"
}
