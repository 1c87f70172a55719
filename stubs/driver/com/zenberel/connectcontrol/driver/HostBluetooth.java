// Host side of the app's run under Robolectric: the phone's Bluetooth LE radio and the devices in
// range of it. Robolectric's Bluetooth shadows keep every GATT client to itself; here a device in
// range (a Peripheral: the gateway stand-in's BleTransport) advertises to the app's LE scans about
// once a second, and answers the GATT requests of the phone's clients as a remote device would:
// connect (connectGatt, gatt.connect), service discovery, characteristic writes and reads,
// descriptor writes, notifications and indications, disconnects from either side. Bluetooth off
// drops every link. List Gatt in @Config(shadows = ...) next to HostShadows where BLE devices are used.
package com.zenberel.connectcontrol.driver;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HostBluetooth {
    private HostBluetooth() {
    }

    /** A Bluetooth LE device in range of the phone. Calls come from the phone's threads. */
    public interface Peripheral {
        /** The advertising data it sends (a scan record). */
        byte[] scanRecord();

        /** A GATT client of the phone connected: the services that client discovers (the link's own objects). */
        List<BluetoothGattService> connected(Gatt link);

        /** The client wrote a characteristic (with or without response). */
        void written(Gatt link, BluetoothGattCharacteristic c, byte[] value);

        /** The client reads a characteristic: its value now. */
        byte[] read(Gatt link, BluetoothGattCharacteristic c);

        /** The client wrote a descriptor (e.g. the client configuration: notifications on or off). */
        void descriptorWritten(Gatt link, BluetoothGattDescriptor d, byte[] value);

        /** The link is gone (either side disconnected, or Bluetooth went off). */
        void disconnected(Gatt link);
    }

    /** A connection is reported this long after connectGatt or connect, as a radio link takes time. */
    private static final long CONNECT_MS = 100;
    /** A connect to a device not in range fails with status 133 after this long. */
    private static final long NO_DEVICE_MS = 5000;
    private static final long ADVERTISING_MS = 1000;
    /** Status of a link the device ended (GATT_CONN_TERMINATE_PEER_USER) and of one Bluetooth off ended. */
    public static final int PEER_TERMINATED = 19;
    private static final int LOCAL_HOST_TERMINATED = 22;

    private static final Map<String, Peripheral> inRange = new ConcurrentHashMap<>();
    private static final List<Gatt> links = new CopyOnWriteArrayList<>();

    /** The device comes in range at this address: it advertises to the phone's scans until out of range. */
    public static void inRange(String address, Peripheral p) {
        inRange.put(address, p);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (inRange.get(address) != p) return;
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter.isEnabled()) {
                    BluetoothDevice device = adapter.getRemoteDevice(address);
                    for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        cb.onLeScan(device, -60, p.scanRecord());
                    }
                }
                main.postDelayed(this, ADVERTISING_MS);
            }
        });
    }

    /** The device goes away: it advertises no more, and its links drop (supervision timeout, status 8). */
    public static void outOfRange(String address) {
        inRange.remove(address);
        for (Gatt g : links) {
            if (g.address().equals(address)) g.drop(BluetoothGatt.GATT_CONNECTION_TIMEOUT);
        }
    }

    /** Bluetooth on or off, as from the quick settings: the state broadcasts; off drops every link. */
    public static void power(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int before = adapter.getState();
        if (!on) {
            for (Gatt g : links) g.drop(LOCAL_HOST_TERMINATED);
        }
        shadowOf(adapter).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, before).putExtra(BluetoothAdapter.EXTRA_STATE, adapter.getState()));
    }

    /** A GATT client of the app (BluetoothGatt), connected to a Peripheral in range when there is one. */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        @RealObject
        private BluetoothGatt real;
        private final Handler main = new Handler(Looper.getMainLooper());
        /** The device of this link while connected, else null. */
        private volatile Peripheral peer;
        private boolean connecting;
        /** Characteristics whose notifications the client takes (setCharacteristicNotification). */
        private final Set<BluetoothGattCharacteristic> notifying = new HashSet<>();

        @Resetter
        public static void reset() {
            inRange.clear();
            links.clear();
        }

        public String address() {
            return real.getDevice().getAddress();
        }

        @Override
        public void setGattCallback(BluetoothGattCallback callback) {
            boolean first = getGattCallback() == null;
            super.setGattCallback(callback);
            if (first) connectLater();   // connectGatt: the phone starts connecting at once
        }

        @Implementation
        @Override
        protected boolean connect() {
            if (peer == null) connectLater();
            return true;
        }

        private synchronized void connectLater() {
            if (connecting || peer != null) return;
            connecting = true;
            Peripheral p = inRange.get(address());
            boolean radio = BluetoothAdapter.getDefaultAdapter().isEnabled();
            main.postDelayed(() -> {
                synchronized (this) {
                    connecting = false;
                    if (isClosed()) return;
                    if (p == null || !radio || inRange.get(address()) != p) {
                        getGattCallback().onConnectionStateChange(real, 133, BluetoothProfile.STATE_DISCONNECTED);
                        return;
                    }
                    peer = p;
                    links.add(this);
                    for (BluetoothGattService s : p.connected(this)) {
                        addDiscoverableService(s);
                        for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                            int tell = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
                            if ((c.getProperties() & tell) != 0) allowCharacteristicNotification(c);
                        }
                    }
                }
                super.connect();     // onConnectionStateChange(GATT_SUCCESS, STATE_CONNECTED)
            }, p == null || !radio ? NO_DEVICE_MS : CONNECT_MS);
        }

        @Implementation
        @Override
        protected void disconnect() {
            boolean was = peer != null;
            super.disconnect();
            if (was) ended();
        }

        @Implementation
        @Override
        protected void close() {
            super.close();
            ended();
        }

        /** The link ends from the device's side or the radio's: the client hears of it with this status. */
        public void drop(int status) {
            if (peer == null) return;
            ended();
            ReflectionHelpers.setField(ShadowBluetoothGatt.class, this, "isConnected", false);
            BluetoothGattCallback cb = getGattCallback();
            if (cb != null && !isClosed()) cb.onConnectionStateChange(real, status, BluetoothProfile.STATE_DISCONNECTED);
        }

        private void ended() {
            Peripheral p;
            synchronized (this) {
                p = peer;
                peer = null;
                links.remove(this);
            }
            if (p != null) p.disconnected(this);
        }

        @Implementation
        @Override
        protected boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
            if (!super.setCharacteristicNotification(c, enable)) return false;
            synchronized (notifying) {
                if (enable) notifying.add(c);
                else notifying.remove(c);
            }
            return true;
        }

        @Implementation
        @Override
        protected boolean writeDescriptor(BluetoothGattDescriptor d) {
            Peripheral p = peer;
            if (p == null) return false;
            byte[] value = d.getValue();
            if (!super.writeDescriptor(d)) return false;
            p.descriptorWritten(this, d, value);
            return true;
        }

        @Implementation(minSdk = 33)
        @Override
        protected int writeDescriptor(BluetoothGattDescriptor d, byte[] value) {
            d.setValue(value);
            return writeDescriptor(d) ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE;
        }

        /** Both write forms come here: the client's write is confirmed, then the device takes it. */
        @Override
        public boolean writeIncomingCharacteristic(BluetoothGattCharacteristic c) {
            Peripheral p = peer;
            if (p == null) return false;
            byte[] value = c.getValue();
            if (!super.writeIncomingCharacteristic(c)) return false;
            p.written(this, c, value);
            return true;
        }

        /** The read asks the device for the value; the client gets it in onCharacteristicRead. */
        @Override
        public boolean readIncomingCharacteristic(BluetoothGattCharacteristic c) {
            Peripheral p = peer;
            if (p == null) return false;
            c.setValue(p.read(this, c));
            return super.readIncomingCharacteristic(c);
        }

        /**
         * The device notifies (or indicates) a characteristic's new value; the client hears of it
         * while it takes that characteristic's notifications.
         */
        public void changed(BluetoothGattCharacteristic c, byte[] value) {
            boolean takes;
            synchronized (notifying) {
                takes = notifying.contains(c);
            }
            BluetoothGattCallback cb = getGattCallback();
            if (!takes || peer == null || cb == null) return;
            c.setValue(value);
            cb.onCharacteristicChanged(real, c, value);
        }
    }
}
