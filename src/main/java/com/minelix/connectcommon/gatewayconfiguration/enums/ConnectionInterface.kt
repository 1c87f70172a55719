/*
 * Three connection interface constants with no associated data or behaviour.
 */
package com.minelix.connectcommon.gatewayconfiguration.enums

enum class ConnectionInterface  {
    TCP, ComfoRF, BluetoothLE
}
