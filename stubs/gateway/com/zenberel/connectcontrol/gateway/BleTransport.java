// Stand-in for the gateway device the app talks to: its Bluetooth LE side (types Zenia, Wivar,
// RF_KIT, RF_KIT_LITE_IHD). Runs inside the app's Robolectric sandbox: the gateway is in range of
// the phone (driver/HostBluetooth) at the site's "bluetoothAddress", advertising its type and address
// as name and its type's manufacturer data, and serves one GATT service, 2456E1B9-...-D701:
// - the app writes its frames to characteristic ...D702, in parts of any size, framed as
//   BTLEConnection frames them: 4-byte length of the rest, 2-byte operation length, the
//   GatewayOperation bytes, the body (big-endian). Each whole frame goes to the protocol engine
//   (GatewayEngine.receive; the app's UUID comes with SetAddressRequest, BLE frames carry none);
// - answers and indications are framed alike and wait on characteristic ...D703: the device
//   notifies it (when the app enabled that in its client configuration descriptor), and each
//   read takes the next 20 bytes, an empty value once nothing waits.
// The firmware update's services are OtaTarget's.
package com.zenberel.connectcontrol.gateway;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.GatewayConfigurationFactory;
import com.zenberel.connectcontrol.driver.HostBluetooth;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class BleTransport implements HostBluetooth.Peripheral, Closeable {
    static final UUID SERVICE = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D701");
    static final UUID TO_GATEWAY = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D702");
    static final UUID FROM_GATEWAY = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D703");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /** Bytes a read of FROM_GATEWAY gives at most (the default ATT MTU of 23, less 3). */
    static final int READ_SIZE = 20;
    /** BTLEConnection drops the link on a frame longer than this. */
    private static final int APP_MAX_FRAME = 1024;

    private final GatewayEngine engine;
    private final OtaTarget ota;
    private final Map<HostBluetooth.Gatt, Conn> conns = new ConcurrentHashMap<>();

    /** One connected GATT client of the phone. */
    private final class Conn implements GatewayEngine.Link {
        final HostBluetooth.Gatt link;
        final BluetoothGattCharacteristic out;
        final GatewayEngine.Session session;
        final ByteArrayOutputStream in = new ByteArrayOutputStream();
        /** Framed answers not read yet. */
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        volatile boolean notify;

        Conn(HostBluetooth.Gatt link, BluetoothGattCharacteristic out) {
            this.link = link;
            this.out = out;
            this.session = engine.open(this);
        }

        @Override
        public void send(UUID src, UUID dst, byte[] operation, byte[] body) {
            byte[] frame = frame(operation, body);
            if (frame.length > APP_MAX_FRAME) System.out.println("[gateway] BLE frame of " + frame.length + " bytes: the app will drop the link");
            byte[] first;
            synchronized (pending) {
                pending.write(frame, 0, frame.length);
                first = Arrays.copyOf(pending.toByteArray(), Math.min(READ_SIZE, pending.size()));
            }
            if (notify) link.changed(out, first);
        }

        @Override
        public void close() {
            link.drop(HostBluetooth.PEER_TERMINATED);
        }

        byte[] read() {
            synchronized (pending) {
                byte[] all = pending.toByteArray();
                int n = Math.min(READ_SIZE, all.length);
                pending.reset();
                pending.write(all, n, all.length - n);
                return Arrays.copyOf(all, n);
            }
        }

        /** Whole frames written so far go to the engine; a part of one waits for the rest. */
        void written(byte[] value) {
            in.write(value, 0, value.length);
            byte[] b = in.toByteArray();
            int at = 0;
            while (b.length - at >= 6) {
                ByteBuffer f = ByteBuffer.wrap(b, at, b.length - at);
                int len = f.getInt();
                int opLen = f.getShort() & 0xffff;
                if (len < 2 || opLen > len - 2) {       // not a frame: what was written is dropped
                    System.out.println("[gateway] bad BLE frame header: length " + len + ", operation " + opLen);
                    at = b.length;
                    break;
                }
                if (b.length - at < 4 + len) break;
                byte[] op = Arrays.copyOfRange(b, at + 6, at + 6 + opLen);
                byte[] body = len - 2 - opLen > 0 ? Arrays.copyOfRange(b, at + 6 + opLen, at + 4 + len) : null;
                at += 4 + len;
                engine.receive(session, null, null, op, body);
            }
            in.reset();
            in.write(b, at, b.length - at);
        }
    }

    BleTransport(GatewayEngine engine) {
        if (engine.bluetoothAddress == null) throw new IllegalArgumentException("site file: a " + engine.type + " gateway needs \"bluetoothAddress\"");
        this.engine = engine;
        if (engine.ota == null) engine.ota = new OtaTarget(engine.otaSite, engine::closeAll);
        this.ota = engine.ota;
        HostBluetooth.inRange(engine.bluetoothAddress, this);
    }

    /** A frame as BTLEConnection reads it: length of the rest, operation length, operation, body. */
    static byte[] frame(byte[] operation, byte[] body) {
        int bodyLen = body == null ? 0 : body.length;
        ByteBuffer b = ByteBuffer.allocate(6 + operation.length + bodyLen);
        b.putInt(2 + operation.length + bodyLen).putShort((short) operation.length).put(operation);
        if (body != null) b.put(body);
        return b.array();
    }

    @Override
    public byte[] scanRecord() {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(new byte[]{2, 0x01, 0x06}, 0, 3);                              // flags: LE general discoverable, no BR/EDR
        List<Byte> maker = GatewayConfigurationFactory.Companion.gatewayConfigurationFactory(Gateway.GatewayType.valueOf(engine.type))
                .createGatewayParameters().getBluetoothLEDiscoveryManufacturerData();
        if (maker != null) {
            r.write(1 + maker.size());
            r.write(0xff);                                                      // manufacturer specific data
            for (Byte m : maker) r.write(m);
        }
        byte[] name = (engine.type + " " + engine.bluetoothAddress.substring(engine.bluetoothAddress.length() - 5)).getBytes(StandardCharsets.US_ASCII);
        name = Arrays.copyOf(name, Math.min(name.length, 31 - r.size() - 2));
        r.write(1 + name.length);
        r.write(0x09);                                                          // complete local name
        r.write(name, 0, name.length);
        return r.toByteArray();
    }

    @Override
    public List<BluetoothGattService> connected(HostBluetooth.Gatt link) {
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(TO_GATEWAY,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(FROM_GATEWAY,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        out.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(out);
        conns.put(link, new Conn(link, out));
        List<BluetoothGattService> all = new ArrayList<>();
        all.add(s);
        all.addAll(ota.services(link));
        return all;
    }

    @Override
    public void written(HostBluetooth.Gatt link, BluetoothGattCharacteristic c, byte[] value) {
        Conn conn = conns.get(link);
        if (conn != null && c.getUuid().equals(TO_GATEWAY)) conn.written(value);
        else ota.written(link, c, value);
    }

    @Override
    public byte[] read(HostBluetooth.Gatt link, BluetoothGattCharacteristic c) {
        Conn conn = conns.get(link);
        if (conn != null && c.getUuid().equals(FROM_GATEWAY)) return conn.read();
        return ota.read(link, c);
    }

    @Override
    public void descriptorWritten(HostBluetooth.Gatt link, BluetoothGattDescriptor d, byte[] value) {
        Conn conn = conns.get(link);
        boolean on = value != null && value.length > 0 && value[0] != 0;
        if (conn != null && d.getCharacteristic().getUuid().equals(FROM_GATEWAY)) conn.notify = on;
        else ota.descriptorWritten(link, d, on);
    }

    @Override
    public void disconnected(HostBluetooth.Gatt link) {
        Conn conn = conns.remove(link);
        if (conn != null) engine.closed(conn.session);
        ota.disconnected(link);
    }

    @Override
    public void close() {
        HostBluetooth.outOfRange(engine.bluetoothAddress);
    }
}
