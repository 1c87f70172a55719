package com.zenberel.connectcontrol.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.minelix.connectcommon.FakePlatform;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.model.agent.AppPairing;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.enums.GatewayRegisterState;
import com.minelix.connectcommon.model.agent.enums.HomeAway;
import com.minelix.connectcommon.model.agent.enums.Language;
import com.minelix.connectcommon.model.agent.enums.Location;
import com.minelix.connectcommon.model.agent.enums.RoomFunction;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.network.GatewayMessage;
import com.minelix.connectcommon.network.ISocketConnection;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.DeviceOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.zehnder.connect.proto.Zehnder.*;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.GatewayResult;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.OperationType;

import org.junit.Assume;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The gateway stand-in against the app's own connectcommon code (Gateway, GatewayConnection, the
 * *Operations and their mappers), which the app's tests only feed with hand-written replies (and
 * with empty bodies as byte[0], where the app's socket delivers null); and its TLS port and UDP
 * discovery as the app frames them.
 */
public class GatewayStandInTest {
    private static final Path SITE = Paths.get("stubs/sites/connectbox.json");
    private static final UUID GW = UUID.fromString("6f1c2a40-5b7e-1000-8000-02000a1b2c3d");
    private static final UUID ANNA = UUID.fromString("3d2f6b1e-8a7c-4e5d-9f01-23456789abcd");

    private final ArrayDeque<GatewayMessage> toEngine = new ArrayDeque<>();
    private final ArrayDeque<GatewayMessage> toApp = new ArrayDeque<>();
    private GatewayEngine engine;
    private GatewayEngine.Session session;
    private boolean linkClosed;

    /** The app's platform, with a socket that carries frames to the engine as AsyncSocketConnection would. */
    private final class Bridge extends FakePlatform {
        @Override
        public ISocketConnection createSocketConnection(GatewayConnection c) {
            connection = c;
            return new ISocketConnection() {
                public InetAddress localAddress() { return null; }
                public void sendMessage(GatewayMessage m) { toEngine.add(m); }
                public void close() { }
                public void stopConnection() { engine.closed(session); }
                public void startConnection() {
                    session = engine.open(new GatewayEngine.Link() {
                        public void send(UUID src, UUID dst, byte[] op, byte[] body) {
                            GatewayMessage m = new GatewayMessage();
                            m.srcUUID = src;
                            m.dstUUID = dst;
                            m.operation = op;
                            m.body = body != null && body.length > 0 ? body : null;   // as the app's socket
                            toApp.add(m);
                        }
                        public void close() { linkClosed = true; }
                    });
                }
            };
        }
    }

    private void pump(Bridge p) {
        for (int i = 0; i < 10000 && (!toEngine.isEmpty() || !toApp.isEmpty() || linkClosed); i++) {
            if (linkClosed) {                                  // the gateway restarted
                linkClosed = false;
                toApp.clear();
                toEngine.clear();
                engine.closed(session);
                p.connection.onDisconnected();
            } else if (!toEngine.isEmpty()) {
                GatewayMessage m = toEngine.poll();
                engine.receive(session, m.srcUUID, m.dstUUID, m.operation, m.body);
            } else {
                p.connection.onMessageReceived(toApp.poll());
            }
        }
    }

    private static JsonObject site() throws Exception {
        return JsonParser.parseString(Files.readString(SITE)).getAsJsonObject().getAsJsonArray("gateways").get(0).getAsJsonObject();
    }

    private static byte[] op(OperationType t, int reference) {
        return GatewayOperation.newBuilder().setType(t).setReference(reference).build().toByteArray();
    }

    @Test
    public void appCodeAgainstTheEngine() throws Exception {
        JsonObject g0 = site();
        g0.addProperty("systemVersion", "R2.0.5");
        g0.addProperty("adminRequired", true);
        engine = new GatewayEngine(g0, InetAddress.getLoopbackAddress());
        Bridge p = new Bridge();
        Gateway g = new Gateway(GW, Gateway.GatewayType.ConnectBox);
        g.platformDelegate = p;
        g.nickName.call("Test phone");
        Path fw = Paths.get("src/main/assets/Gateway-2.1.0.fw");
        g.fwUpdateDelegate = new Gateway.IFwUpdateDelegate() {
            public InputStream getBundledFwStream() { try { return Files.newInputStream(fw); } catch (Exception e) { throw new RuntimeException(e); } }
            public long getBundledFwSize() { return fw.toFile().length(); }
            public CNVersion getBundledFwVersion() { return new CNVersion("2.1.0"); }
            public String getBundledFwNotes() { return ""; }
        };

        // connect: pairing, version check, the whole update model sequence
        g.connect();
        p.connection.onConnecting(true);
        p.connection.onConnect();
        pump(p);
        assertEquals(GatewayRegisterState.Registered, g.registerState.getValue());
        assertEquals(Integer.valueOf(2), g.getAppID());
        assertEquals("Home", g.getModel().getSiteName().getValue());
        assertEquals(2, g.getModel().getRooms().size());
        assertEquals(3, g.getModel().getDayplans().size());
        assertEquals(2, g.getModel().getWeekplans().size());
        assertEquals(7, g.getModel().getRunstate().getValue().todayWeekplan.dayplans.size());
        assertEquals(2, g.getModel().getPairedApps().size());
        assertEquals(4, g.getModel().getActionLogLines().size());

        // +0.5 as RoomOverviewFragment sends it: an empty SetRoomValueConfirm must still reach the app
        List<Object> results = new ArrayList<>();
        Room living = g.getModel().getRooms().get(0);
        List<RoomTemperature> temps = new ArrayList<>();
        for (RoomTemperature t : living.temperatures) {
            RoomTemperature n = new RoomTemperature();
            n.tempMode = t.tempMode;
            n.value = t.tempMode == TempMode.ModeHomeAwake ? t.value + 5 : t.value;
            temps.add(n);
        }
        DeviceOperations.setRoomValue(g, living, temps, null, null, null, null, null, null, null, results::add);
        pump(p);
        assertEquals(215, living.temperatures.stream().filter(t -> t.tempMode == TempMode.ModeHomeAwake).findFirst().get().value);
        SiteOperations.setRoomFunctionMode(g, living, RoomFunction.TemperatureBooster, true, null, results::add);
        pump(p);
        assertNotNull(living.temperatureBoosterFunctionEndDate.getValue());
        DeviceOperations.setRoomValue(g, living, null, null, null, true, null, null, null, null, results::add);   // cancel boost
        pump(p);
        assertNull(living.temperatureBoosterFunctionEndDate.getValue());
        AgentOperations.setRunstate(g, RunMode.Manual, HomeAway.Away, null, null, (ok, mode, where) -> results.add(ok));
        pump(p);
        assertEquals(TempMode.ModeAway, g.getModel().getRunstate().getValue().tempMode);
        assertEquals(Integer.valueOf(160), living.targetTemperature.getValue());

        // another app holds the room: LOCKED, and the app learns who
        GatewayEngine.Session anna = engine.open(new GatewayEngine.Link() {
            public void send(UUID src, UUID dst, byte[] operation, byte[] body) { }
            public void close() { }
        });
        engine.receive(anna, ANNA, GW, op(OperationType.LockRoomRequestType, 2), LockRoomRequest.newBuilder().setRoomId(1).build().toByteArray());
        List<AppPairing> holder = new ArrayList<>();
        DeviceOperations.lockRoom(g, living, (ok, room, app) -> {
            results.add(!ok);
            holder.add(app);
        });
        pump(p);
        assertEquals(1, holder.get(0).id);

        // adding a device: confirm, then the found device by indication
        Room bedroom = g.getModel().getRooms().get(1);
        AgentOperations.startDevicePairing(g, bedroom, results::add);
        pump(p);
        assertEquals(2, bedroom.devices.size());

        // administration mode: NOT_ADMIN, the app asks, opens it and sends the request again
        SiteOperations.setSiteInfo(g, "Cottage", Language.German, Location.Germany, TimeZone.getTimeZone("Europe/Berlin"), false,
                (ok, name, language, location, tz, coupled, heating) -> results.add(ok));
        pump(p);
        assertTrue(p.calls.contains("showAdminRequest"));
        assertEquals("Cottage", g.getModel().getSiteName().getValue());

        // firmware: blocks, then the gateway restarts without answering FINISH
        assertTrue(g.startFirmwareUpdate());
        for (int i = 0; i < 20 && g.firmwareUpdateState.getValue() == Gateway.UpdateState.UPDATING; i++) {
            p.runTimers();
            pump(p);
        }
        assertEquals(Gateway.UpdateState.FINISHING, g.firmwareUpdateState.getValue());
        assertTrue(engine.state(), engine.state().contains("fw R2.1.0"));
        assertFalse(results.toString(), results.contains(false));
    }

    @Test
    public void tlsPortAndDiscoveryAsTheAppFramesThem() throws Exception {
        GatewayStandIn standIn;
        try {
            standIn = GatewayStandIn.start(SITE);
        } catch (BindException e) {
            Assume.assumeNoException("port 36643 in use (a driver running?)", e);
            return;
        }
        try (DatagramSocket udp = new DatagramSocket()) {
            udp.setSoTimeout(5000);
            byte[] q = DiscoveryOperation.newBuilder().setSearchGatewayRequest(SearchGatewayRequest.getDefaultInstance()).build().toByteArray();
            udp.send(new DatagramPacket(q, q.length, InetAddress.getByName("127.0.0.1"), 36643));
            DatagramPacket a = new DatagramPacket(new byte[1024], 1024);
            udp.receive(a);
            SearchGatewayResponse r = DiscoveryOperation.parseFrom(Arrays.copyOf(a.getData(), a.getLength())).getSearchGatewayResponse();
            assertEquals(ByteString.copyFrom(ProtoJson.uuidBytes(GW)), r.getUuid());
            assertEquals("127.0.0.1", r.getIpaddress());
            assertEquals(eGatewayType.eValve, r.getGatewayType());
            assertEquals("Home", r.getSiteName());

            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, new TrustManager[]{new X509TrustManager() {        // as the app's first contact
                public void checkClientTrusted(X509Certificate[] c, String s) { }
                public void checkServerTrusted(X509Certificate[] c, String s) { }
                public X509Certificate[] getAcceptedIssuers() { return null; }
            }}, null);
            UUID me = UUID.randomUUID();
            try (SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(a.getAddress(), 36643)) {
                s.setSoTimeout(5000);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                DataInputStream in = new DataInputStream(s.getInputStream());
                AppPairingRequest pairing = AppPairingRequest.newBuilder().setRemoteuuid(ByteString.copyFrom(ProtoJson.uuidBytes(UUID.randomUUID())))
                        .setAppPairing(cAppPairing.newBuilder().setNickName("Wire phone").setUuid(ByteString.copyFrom(ProtoJson.uuidBytes(me)))).build();
                frame(out, me, op(OperationType.AppPairingRequestType, 2), pairing.toByteArray());
                frame(out, me, op(OperationType.GetRoomsRequestType, 3), GetRoomsRequest.getDefaultInstance().toByteArray());
                boolean paired = false;
                boolean rooms = false;
                while (!rooms) {
                    int len = in.readInt();
                    assertTrue(len < 8192);
                    UUID src = new UUID(in.readLong(), in.readLong());
                    UUID dst = new UUID(in.readLong(), in.readLong());
                    byte[] o = new byte[in.readUnsignedShort()];
                    in.readFully(o);
                    byte[] body = new byte[len - 34 - o.length];
                    in.readFully(body);
                    GatewayOperation env = GatewayOperation.parseFrom(o);
                    assertEquals(GW, src);
                    assertEquals(me, dst);
                    if (env.getType() == OperationType.AppPairingConfirmType) {
                        assertEquals(GatewayResult.OK, env.getResult());
                        assertEquals(2, AppPairingConfirm.parseFrom(body).getAppPairing().getId());
                        paired = true;
                    } else if (env.getType() == OperationType.GetRoomsConfirmType) {
                        assertEquals(3, env.getReference());
                        assertEquals(2, GetRoomsConfirm.parseFrom(body).getRoomCount());
                        rooms = true;
                    }
                }
                assertTrue(paired);
            }
        } finally {
            standIn.stop();
        }
        assertTrue(standIn.state().contains("\"Wire phone\""));
    }

    private static void frame(DataOutputStream out, UUID src, byte[] operation, byte[] body) throws Exception {
        out.writeInt(16 + 16 + 2 + operation.length + body.length);
        out.writeLong(src.getMostSignificantBits());
        out.writeLong(src.getLeastSignificantBits());
        out.writeLong(GW.getMostSignificantBits());
        out.writeLong(GW.getLeastSignificantBits());
        out.writeShort(operation.length);
        out.write(operation);
        out.write(body);
        out.flush();
    }
}
