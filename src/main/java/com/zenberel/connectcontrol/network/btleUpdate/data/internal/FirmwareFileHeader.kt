/*
 * Holds one decoded firmware file header as read-only unsigned fields, with the image version
 * split into its own major, minor and patch object. Nothing here parses or checks the values. They
 * arrive already decoded through the constructor. toString prints every field and hands the
 * version to the nested class's toString.
 */
package com.zenberel.connectcontrol.network.btleUpdate.data.internal

/**
 * Used to represent a decoded firmware file header
 */
@Suppress("EXPERIMENTAL_UNSIGNED_LITERALS", "EXPERIMENTAL_UNSIGNED_LITERALS")
class FirmwareFileHeader(
    val magicId: UInt,
    val imageInfoLength: UInt,
    val imageInfoVersion: UInt,
    val imageLength: UInt,
    val imageCRC: UInt,
    val flashCount: UInt,
    val version: FirmwareFileImageVersion,
    val reserve1: UInt,
    val productId: UInt,
    val instance: UInt,
    val hwVersion: UInt,
    val reserveX1: UInt,
    val reserveX2: UInt,
    val reserveX3: UInt,
    val reserveX4: UInt,
    val deviceType: UByte,
    val checkedCRC: UByte
) {
    override fun toString(): String {
        return "FirmwareFileHeader(magicId=$magicId, imageInfoLength=$imageInfoLength, " +
            "imageInfoVersion=$imageInfoVersion, imageLength=$imageLength, imageCRC=$imageCRC, " +
            "flashCount=$flashCount, version=$version, reserve1=$reserve1, productId=$productId, " +
            "instance=$instance, hwVersion=$hwVersion, reserveX1=$reserveX1, reserveX2=$reserveX2, " +
            "reserveX3=$reserveX3, reserveX4=$reserveX4, deviceType=$deviceType, checkedCRC=$checkedCRC)"
    }

    /**
     * Use to represent a decoded firmware version
     */
    class FirmwareFileImageVersion(
        val major: UInt,
        val minor: UInt,
        val patch: UInt
    ) {
        /**
         * Without this override, the outer toString would print the version as a class name and
         * hash code rather than its three numbers.
         */
        override fun toString(): String {
            return "FirmwareFileImageVersion(major=$major, minor=$minor, patch=$patch)"
        }
    }
}
