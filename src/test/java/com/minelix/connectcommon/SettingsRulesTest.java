/*
 * Checks two rules of the settings code without a UI. The first is how DeviceSpecificValue turns
 * raw property bytes into numbers and switches, and back again. The second is how the gateway
 * decides to force a firmware update and how it streams a bundled file. The update tests let
 * playGateway answer each upgrade request as the gateway would, then read the block sequence from
 * FakePlatform.sent.
 */
package com.minelix.connectcommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.network.GatewayMessage;
import com.zehnder.connect.proto.Zehnder;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.GatewayResult;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.OperationType;
import com.zehnder.connect.proto.Zehnder.UpgradeRequest.UpgradeRequestCommand;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The rules the Settings jobs rest on: device property values on the wire, the gateway firmware update. */
public class SettingsRulesTest {

    /**
     * Builds a definition of class 32 with the given length and type and a default of 7. With no
     * raw bytes the data is null, so reads fall back to the default. Changes made through the
     * value are queued on the device passed in.
     */
    private static DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> value(Device device, int length, DevicePropertyType type, byte... raw) {
        DevicePropertyDefinition d = new DevicePropertyDefinition();
        d.propertyKey = new DevicePropertyKey();
        d.propertyKey.CRF_ClassId = 32;
        d.CRF_ValueLength = length;
        d.propertyType = type;
        d.valueDefault = 7;
        return new DeviceSpecificValue<>(device, d.propertyKey, d, raw.length == 0 ? null : raw);
    }

    @Test
    public void devicePropertyValuesAreSignedLittleEndianOfTheDefinedLengthAndQueueOneChangePerKey() {
        Device device = new Device();
        DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> v = value(device, 2, DevicePropertyType.intValue, (byte) 0xff, (byte) 0xff);
        // The bytes ff ff read as -1 when signed and as 65535 when unsigned.
        assertEquals(Long.valueOf(-1), v.intValue());
        assertEquals(Long.valueOf(65535), v.uintValue());
        // 300 is 0x012c, written low byte first as 2c 01; -20 becomes ec ff in two's complement.
        v.setIntValue(300L);
        assertArrayEquals(new byte[]{0x2c, 0x01}, v.data());
        v.setIntValue(-20L);
        assertArrayEquals(new byte[]{(byte) 0xec, (byte) 0xff}, v.data());
        // Both writes hit the same key, so the device's queue still holds a single entry.
        assertEquals("a second change of the same key replaces the first", 1, device.unsendChangedPropertyValues.size());
        assertEquals(Long.valueOf(7), value(device, 1, DevicePropertyType.intValue).intValue());   // no data: the default

        DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> four = value(device, 4, DevicePropertyType.intValue, (byte) 0x30, (byte) 0x11, (byte) 0, (byte) 0, (byte) 9);
        // Only the first four of the five bytes are read: 30 11 00 00 gives 0x1130 = 4400, and the
        // trailing 9 is ignored.
        assertEquals("only the defined length counts", Long.valueOf(4400), four.intValue());
        four.setIntValue(0L);
        // Writing zero still fills the defined length of four bytes.
        assertArrayEquals(new byte[4], four.data());

        // enabledOrNotUsed: 0 not used, 1 off, 2 on; plain switches: any non-zero is on
        DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> e = value(device, 1, DevicePropertyType.enabledOrNotUsed, (byte) 0);
        assertNull(e.boolValue());
        e.setRawData(new byte[]{1});
        assertFalse(e.boolValue());
        e.setBoolValue(true);
        assertArrayEquals(new byte[]{2}, e.data());
        DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> s = value(new Device(), 1, DevicePropertyType.enabled, (byte) 5);
        assertTrue(s.boolValue());
        s.setBoolValue(false);
        assertArrayEquals(new byte[]{0}, s.data());
    }

    /**
     * Serves an in-memory file as the bundled firmware. Each call returns a new stream, the size
     * comes from the array and the version is parsed from the string.
     */
    private static Gateway.IFwUpdateDelegate bundled(String version, byte[] file) {
        return new Gateway.IFwUpdateDelegate() {
            @Override public InputStream getBundledFwStream() { return new ByteArrayInputStream(file); }
            @Override public long getBundledFwSize() { return file.length; }
            @Override public CNVersion getBundledFwVersion() { return new CNVersion(version); }
            @Override public String getBundledFwNotes() { return ""; }
        };
    }

    @Test
    public void aConnectBoxUpdateIsForcedFor000OrAnOlderMajorOnly() {
        Gateway gateway = new FakePlatform().pairedGateway();
        gateway.fwUpdateDelegate = bundled("2.1.0", new byte[0]);
        for (String v : new String[]{"0.0.0", "R1.4.0", "R1.9.9", "R2.0.0", "R2.1.0", "R3.0.0"}) {
            // Each pass sets the reported system version, then compares the force decision with
            // the expected one.
            gateway.getModel().getSystemVersion().call(new CNVersion(v));
            // Against bundled 2.1.0, only 0.0.0 and the R1 versions force an update. R2.0.0 is
            // older but has the same major, and R2.1.0 and R3.0.0 are not older.
            assertEquals(v, v.equals("0.0.0") || v.startsWith("R1."), gateway.shouldForceUpdate());
        }
    }

    /** The requests of type Upgrade sent since index from, answered OK one by one as the gateway does. */
    private static List<Zehnder.UpgradeRequest> playGateway(FakePlatform platform, int from) throws Exception {
        // Walks sent while the list grows: each OK reply followed by runTimers lets the gateway
        // queue its next request, and the loop then reaches it.
        List<Zehnder.UpgradeRequest> got = new ArrayList<>();
        for (int i = from; i < platform.sent.size(); i++) {
            GatewayMessage m = platform.sent.get(i);
            if (m.gatewayOperationType != OperationType.UpgradeRequestType) continue;
            Zehnder.UpgradeRequest r = Zehnder.UpgradeRequest.parseFrom(m.body);
            got.add(r);
            // The finish request is collected but not answered, and it ends the walk.
            if (r.getCommand() == UpgradeRequestCommand.UPGRADE_FINISH) break;
            platform.reply(m, OperationType.UpgradeConfirmType, GatewayResult.OK, Zehnder.UpgradeConfirm.newBuilder().setCommand(r.getCommand()).build());
            platform.runTimers();
        }
        return got;
    }

    @Test
    public void theFirmwareFileGoesIn256ByteBlocksThenFinish() throws Exception {
        byte[] file = new byte[1000];
        // Each byte holds its own index, so a block sent out of order or twice would break the
        // joined comparison.
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        FakePlatform platform = new FakePlatform();
        Gateway gateway = platform.connectedGateway();
        gateway.fwUpdateDelegate = bundled("2.1.0", file);
        // Leaves out whatever the connect sent before the update.
        int from = platform.sent.size();
        assertTrue(gateway.startFirmwareUpdate());

        List<Zehnder.UpgradeRequest> got = playGateway(platform, from);
        List<String> shape = new ArrayList<>();
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (Zehnder.UpgradeRequest r : got) {
            shape.add(r.getCommand() + " " + r.getChunk().size());
            r.getChunk().writeTo(joined);
        }
        // 1000 bytes make three full 256-byte blocks plus 232 left over (3 * 256 + 232 = 1000);
        // finish carries no data.
        assertEquals(List.of("UPGRADE_START 256", "UPGRADE_CONTINUE 256", "UPGRADE_CONTINUE 256", "UPGRADE_CONTINUE 232", "UPGRADE_FINISH 0"), shape);
        assertArrayEquals(file, joined.toByteArray());
    }

    @Test
    public void anAbortEndsWithTheBlockInFlight() throws Exception {
        FakePlatform platform = new FakePlatform();
        Gateway gateway = platform.connectedGateway();
        gateway.fwUpdateDelegate = bundled("2.1.0", new byte[1000]);
        int from = platform.sent.size();
        gateway.startFirmwareUpdate();
        // The abort comes right after the start block is queued, before any reply.
        gateway.abortFirmwareUpgrade();
        assertEquals(Gateway.UpdateState.ABORTING, gateway.firmwareUpdateState.getValue());
        // Only the start block goes out: its OK reply completes the abort instead of sending the
        // next block, and the state moves from ABORTING to ABORTED.
        assertEquals(1, playGateway(platform, from).size());
        assertEquals(Gateway.UpdateState.ABORTED, gateway.firmwareUpdateState.getValue());
    }
}
