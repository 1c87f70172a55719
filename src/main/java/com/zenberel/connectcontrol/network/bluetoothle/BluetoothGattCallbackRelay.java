package com.zenberel.connectcontrol.network.bluetoothle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * The callback given to connectGatt when the gatt may change owner later: discovery connects with
 * its own callback as target, and a connection that takes the open gatt over redirects the
 * callbacks to itself with setTargetBluetoothGattCallback. The callbacks the discovery and the
 * connections handle are passed on to the current target unchanged; with no target they are
 * dropped.
 * On Android 13+ the system calls the read/changed variants that carry the value; their default
 * implementations call the older forms below, so those reach the target too.
 */
public class BluetoothGattCallbackRelay extends BluetoothGattCallback {

    private volatile BluetoothGattCallback target;

    public BluetoothGattCallbackRelay(BluetoothGattCallback initialTarget) {
        this.target = initialTarget;
    }

    public void setTargetBluetoothGattCallback(BluetoothGattCallback target) {
        this.target = target;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        BluetoothGattCallback t = target;
        if (t != null) {
            t.onConnectionStateChange(gatt, status, newState);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattCallback t = target;
        if (t != null) {
            t.onServicesDiscovered(gatt, status);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        BluetoothGattCallback t = target;
        if (t != null) {
            t.onDescriptorWrite(gatt, descriptor, status);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        BluetoothGattCallback t = target;
        if (t != null) {
            t.onCharacteristicChanged(gatt, characteristic);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BluetoothGattCallback t = target;
        if (t != null) {
            t.onCharacteristicRead(gatt, characteristic, status);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BluetoothGattCallback t = target;
        if (t != null) {
            t.onCharacteristicWrite(gatt, characteristic, status);
        }
    }
}
