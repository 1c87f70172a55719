/*
 * Holds settings and GATT UUIDs for the firmware-update link; BTLEUpdateConnection resolves its
 * config read, config write and data write characteristics by these UUIDs.
 */
package com.zenberel.connectcontrol.network.btleUpdate

import java.util.UUID

object BTLEUpdateConstants {
    const val BUSY_RETRY_SECONDS = 3

    const val CHUNK_PACKET_LENGTH = 20

    const val BTLE_CONNECTION_TIMEOUT = 5000L

    // region
    // OTA UUID
    val BTLE_OTA_CONFIG_SERVICE_UUID: UUID =
        UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D706")

    /**
     * Command replies arrive here as indications.
     */
    val BTLE_OTA_CONFIG_CHARACTERISTIC_READ_UUID: UUID =
        UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D708")

    /**
     * Encoded commands are written here.
     */
    val BTLE_OTA_CONFIG_CHARACTERISTIC_WRITE_UUID: UUID =
        UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D707")

    val BTLE_OTA_DATA_SERVICE_UUID: UUID =
        UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D704")

    /**
     * Chunk parts are written here without response.
     */
    val BTLE_OTA_DATA_CHARACTERISTIC_WRITE_UUID: UUID =
        UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D705")

    // endregion
}
