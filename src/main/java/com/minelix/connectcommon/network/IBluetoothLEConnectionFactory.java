/*
 * Factory creating a Bluetooth LE connection bound to a given gateway connection.
 */
package com.minelix.connectcommon.network;

public interface IBluetoothLEConnectionFactory {

    IBluetoothLEConnection createBluetoothLEConnection(GatewayConnection gatewayConnection);
}
