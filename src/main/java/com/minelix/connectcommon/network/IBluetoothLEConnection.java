/*
 * Bluetooth LE connection exposing its address, write-pacing and timeout notifications.
 */
package com.minelix.connectcommon.network;

public interface IBluetoothLEConnection extends IConnection {
    public String bluetoothLEAddress();
    public void nextWriteAllowed();
    public void currentOperationTimedOut();
}
