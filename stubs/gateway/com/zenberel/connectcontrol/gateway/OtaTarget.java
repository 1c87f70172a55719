// Stand-in for the gateway device the app talks to: the Bluetooth LE firmware update side of the
// BLE types (network/btleUpdate in the app), served next to BleTransport's service to each GATT
// client of the phone when the site's gateway has "ota":
//   "ota": {"productId": 10, "variant": 1, "batteryState": 100, "version": 1, "chunkSize": 512,
//           "flashEraseSeconds": 2, "instances": [{"instanceId": 0, "fwVersion": "1.1.0", "hwVersion": 1}]}
// - config service ...D706: the app writes a command to ...D707 (opcode, then the fields in order,
//   little-endian); the answer (the next opcode) is indicated on ...D708 (when the app enabled
//   that in its client configuration descriptor) and a read of ...D708 gives it again;
// - data service ...D704: the app writes the image to ...D705 without response, chunk by chunk.
// Commands: 0x01 device information (product id, variant, battery, version); 0x03 firmware
// information from an instance offset (count, then id, version patch/minor/major/build, hardware
// version each, three at most an answer); 0x05 update status; 0x07 start update (instance, version,
// CRC, image size): the first start erases the flash, BUSY until "flashEraseSeconds" passed;
// 0x09 resume (same instance, version and CRC) at the last whole chunk; 0x0D end of chunk n: the
// chunk is kept when it is the one expected and whole; 0x0B finish: the last chunk is kept, the
// image (256-byte header, then the image) must have the announced size and CRC-32, and the
// instance then runs that version (the device restarts into it after answering: its links drop).
// Status answers (0x06, 0x08, 0x0A, 0x0C): state, chunk size, instance, version, CRC, bytes
// received, next chunk number, error code. A link lost during an update leaves it INTERRUPTED
// with the whole chunks kept.
package com.zenberel.connectcontrol.gateway;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenberel.connectcontrol.driver.HostBluetooth;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

final class OtaTarget {
    static final UUID CONFIG_SERVICE = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D706");
    static final UUID CONFIG_WRITE = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D707");
    static final UUID CONFIG_READ = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D708");
    static final UUID DATA_SERVICE = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D704");
    static final UUID DATA_WRITE = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D705");
    private static final int HEADER = 256;
    private static final int IDLE = 1, BUSY = 2, ERROR = 3, READY = 4, INTERRUPTED = 5, OK = 6;
    private static final String[] STATES = {"?", "IDLE", "BUSY", "ERROR", "READY", "INTERRUPTED", "OK"};
    private static final int CRC_ERROR = 1, INSTANCE_NOT_VALID = 4, BUFFER_OVERFLOW = 5, BUFFER_UNDERFLOW = 6,
            IMAGE_SIZE_OVERFLOW = 7, UNEXPECTED_CHUNK_RECEIVED = 8, FIRMWARE_UPDATE_MISMATCH = 9;

    private static final class Instance {
        int id, hw;
        int[] fw;   // major, minor, patch, build
    }

    private final boolean served;
    private final Runnable restart;     // the device starting its new firmware
    private final int productId, variant, battery, version, chunkSize;
    private final long eraseMs;
    private final List<Instance> instances = new ArrayList<>();
    // the update
    private int state = IDLE, error, instance, chunk;
    private int[] fw = {0, 0, 0, 0};
    private long crc, size;
    private long erasedAt = -1;     // when the flash erase ends (-1: not erased)
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();    // whole chunks
    private final ByteArrayOutputStream part = new ByteArrayOutputStream();     // the chunk coming in
    private byte[] last = new byte[0];
    private final Map<HostBluetooth.Gatt, BluetoothGattCharacteristic[]> links = new ConcurrentHashMap<>();
    private final Map<HostBluetooth.Gatt, Boolean> indicating = new ConcurrentHashMap<>();

    OtaTarget(JsonObject o, Runnable restart) {
        served = o != null;
        this.restart = restart;
        if (o == null) o = new JsonObject();
        productId = num(o, "productId", 0);
        variant = num(o, "variant", 1);
        battery = num(o, "batteryState", 100);
        version = num(o, "version", 1);
        chunkSize = num(o, "chunkSize", 512);
        eraseMs = (long) (o.has("flashEraseSeconds") ? o.get("flashEraseSeconds").getAsDouble() * 1000 : 0);
        if (o.has("instances")) {
            for (JsonElement e : o.getAsJsonArray("instances")) {
                JsonObject i = e.getAsJsonObject();
                Instance n = new Instance();
                n.id = num(i, "instanceId", 0);
                n.hw = num(i, "hwVersion", 1);
                n.fw = version(i.has("fwVersion") ? i.get("fwVersion").getAsString() : "0.0.0");
                instances.add(n);
            }
        }
    }

    private static int num(JsonObject o, String k, int d) {
        return o.has(k) ? o.get(k).getAsInt() : d;
    }

    private static int[] version(String v) {
        String[] p = v.split("\\.");
        int[] r = new int[4];
        for (int i = 0; i < p.length && i < 4; i++) r[i] = Integer.parseInt(p[i]);
        return r;
    }

    synchronized List<BluetoothGattService> services(HostBluetooth.Gatt link) {
        if (!served) return List.of();
        BluetoothGattService config = new BluetoothGattService(CONFIG_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        config.addCharacteristic(new BluetoothGattCharacteristic(CONFIG_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(CONFIG_READ,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(BleTransport.CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        config.addCharacteristic(read);
        BluetoothGattService data = new BluetoothGattService(DATA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data.addCharacteristic(new BluetoothGattCharacteristic(DATA_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        links.put(link, new BluetoothGattCharacteristic[]{read});
        return List.of(config, data);
    }

    void written(HostBluetooth.Gatt link, BluetoothGattCharacteristic c, byte[] value) {
        if (!served || value == null) return;
        if (c.getUuid().equals(DATA_WRITE)) {
            synchronized (this) {
                part.write(value, 0, value.length);
            }
            return;
        }
        if (!c.getUuid().equals(CONFIG_WRITE) || value.length == 0) return;
        byte[] answer;
        synchronized (this) {
            answer = command(ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN));
            if (answer == null) return;
            last = answer;
        }
        BluetoothGattCharacteristic[] chars = links.get(link);
        if (chars != null && Boolean.TRUE.equals(indicating.get(link))) {
            // the device answers after the write is confirmed
            new Handler(Looper.getMainLooper()).postDelayed(() -> link.changed(chars[0], answer), 10);
        }
        if (answer[0] == 0x0C && answer[1] == OK) new Handler(Looper.getMainLooper()).postDelayed(restart, 500);
    }

    /** A command from the app: its answer, or null for an unknown opcode. */
    private byte[] command(ByteBuffer in) {
        int op = in.get() & 0xff;
        ByteBuffer out = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        switch (op) {
            case 0x01:
                out.put((byte) 0x02).put((byte) productId).put((byte) variant).put((byte) battery).put((byte) version);
                break;
            case 0x03: {
                int from = in.hasRemaining() ? in.get() & 0xff : 0;
                out.put((byte) 0x04).put((byte) instances.size());
                for (int i = from; i < instances.size() && i < from + 3; i++) {
                    Instance n = instances.get(i);
                    out.put((byte) n.id).put((byte) n.fw[2]).put((byte) n.fw[1]).put((byte) n.fw[0]).put((byte) n.fw[3]).put((byte) n.hw);
                }
                break;
            }
            case 0x05:
                status(out.put((byte) 0x06));
                break;
            case 0x07:
            case 0x09: {
                int id = in.get() & 0xff;
                int[] v = {0, 0, 0, 0};
                v[2] = in.get() & 0xff;
                v[1] = in.get() & 0xff;
                v[0] = in.get() & 0xff;
                v[3] = in.get() & 0xff;
                long c = in.getInt() & 0xffffffffL;
                long s = in.getInt() & 0xffffffffL;
                if (op == 0x07) start(id, v, c, s);
                else resume(id, v, c, s);
                status(out.put((byte) (op + 1)));
                break;
            }
            case 0x0D:
                endOfChunk(in.getShort() & 0xffff, false);
                status(out.put((byte) 0x06));
                break;
            case 0x0B:
                finish();
                status(out.put((byte) 0x0C));
                break;
            default:
                System.out.println("[gateway] OTA: unknown command " + op);
                return null;
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    private void status(ByteBuffer out) {
        out.put((byte) state).putShort((short) chunkSize).put((byte) instance)
                .put((byte) fw[2]).put((byte) fw[1]).put((byte) fw[0]).put((byte) fw[3])
                .putInt((int) crc).putInt(image.size() + part.size()).putShort((short) chunk).put((byte) error);
    }

    private Instance instance(int id) {
        return instances.stream().filter(i -> i.id == id).findFirst().orElse(null);
    }

    private void start(int id, int[] v, long c, long s) {
        error = 0;
        if (instance(id) == null) {
            state = ERROR;
            error = INSTANCE_NOT_VALID;
            return;
        }
        long now = System.currentTimeMillis();
        if (erasedAt < 0) erasedAt = now + eraseMs;      // erasing the update's flash area
        if (now < erasedAt) {
            state = BUSY;
            return;
        }
        instance = id;
        fw = v;
        crc = c;
        size = s;
        chunk = 0;
        image.reset();
        part.reset();
        state = READY;
    }

    private void resume(int id, int[] v, long c, long s) {
        error = 0;
        if (id != instance || !Arrays.equals(v, fw) || c != crc || s != size || (state != INTERRUPTED && state != READY && state != ERROR)) {
            state = ERROR;
            error = FIRMWARE_UPDATE_MISMATCH;
            return;
        }
        part.reset();           // the chunk that came in part is sent again
        state = READY;
    }

    /** The chunk coming in is kept when it is the one expected and whole (or the image's end). */
    private boolean endOfChunk(int n, boolean lastOne) {
        if (state != READY) return false;
        error = 0;
        long total = size + HEADER;
        if (n != chunk) {
            error = UNEXPECTED_CHUNK_RECEIVED;
        } else if (part.size() > chunkSize || image.size() + part.size() > total) {
            error = image.size() + part.size() > total ? IMAGE_SIZE_OVERFLOW : BUFFER_OVERFLOW;
        } else if (part.size() < chunkSize && !(lastOne && image.size() + part.size() == total)) {
            error = BUFFER_UNDERFLOW;
        }
        if (error != 0) {
            part.reset();
            state = ERROR;
            return false;
        }
        image.write(part.toByteArray(), 0, part.size());
        part.reset();
        chunk++;
        return true;
    }

    private void finish() {
        if (part.size() > 0 && !endOfChunk(chunk, true)) return;
        byte[] all = image.toByteArray();
        CRC32 check = new CRC32();
        if (all.length == size + HEADER) check.update(all, HEADER, all.length - HEADER);
        if (state != READY || all.length != size + HEADER || check.getValue() != crc) {
            state = ERROR;
            if (error == 0) error = all.length != size + HEADER ? BUFFER_UNDERFLOW : CRC_ERROR;
            return;
        }
        instance(instance).fw = fw;
        state = OK;
        erasedAt = -1;
    }

    byte[] read(HostBluetooth.Gatt link, BluetoothGattCharacteristic c) {
        synchronized (this) {
            return c.getUuid().equals(CONFIG_READ) ? last : new byte[0];
        }
    }

    void descriptorWritten(HostBluetooth.Gatt link, BluetoothGattDescriptor d, boolean on) {
        if (d.getCharacteristic().getUuid().equals(CONFIG_READ)) indicating.put(link, on);
    }

    void disconnected(HostBluetooth.Gatt link) {
        links.remove(link);
        indicating.remove(link);
        synchronized (this) {
            if (state == READY || state == BUSY) {
                part.reset();
                state = INTERRUPTED;
            }
        }
    }

    /** The OTA side's state, as a line of the gateway's state. */
    synchronized String state() {
        if (!served) return "";
        StringBuilder s = new StringBuilder(String.format("  ota: product %d variant %d, instances", productId, variant));
        for (Instance i : instances) s.append(String.format(" %d fw %d.%d.%d hw %d", i.id, i.fw[0], i.fw[1], i.fw[2], i.hw));
        s.append(String.format("; update %s", STATES[state]));
        if (size > 0) s.append(String.format(" instance %d fw %d.%d.%d, %d of %d bytes, next chunk %d", instance, fw[0], fw[1], fw[2],
                image.size() + part.size(), size + HEADER, chunk));
        if (error != 0) s.append(", error ").append(error);
        return s.append(System.lineSeparator()).toString();
    }
}
