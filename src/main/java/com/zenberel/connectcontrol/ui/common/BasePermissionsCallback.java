/*
 * Callbacks for the outcome of a Bluetooth permission request, as BaseActivity's permission
 * launcher reports it.
 */
package com.zenberel.connectcontrol.ui.common;

public interface BasePermissionsCallback {
    void onBluetoothPermissionGranted();
    void onBluetoothPermissionDenied();
}
