/*
 * Firmware update mechanism choices, with NONE alongside the two transport-named options.
 */
package com.minelix.connectcommon.gatewayconfiguration.enums

enum class FirmwareUpdateMechanism {
    NONE, TCP, BTLE
}
