// Stand-in for the gateway device the app talks to: the start API. start(siteFile) loads the
// gateways of a site file (stubs/sites/*.json: {"gateways": [ ... ]}, see connectbox.json), gives
// the n-th gateway the loopback address 127.0.0.n, and for each ConnectBox opens its TLS port
// (TcpTransport, 36643) and answers the app's UDP discovery on 127.0.0.1:36643 (UdpDiscovery).
// The other types (Zenia, Wivar, RF_KIT, RF_KIT_LITE_IHD) are reached over Bluetooth LE
// (BleTransport, at the site's "bluetoothAddress"), only inside the app's Robolectric sandbox.
//
// Remote access and remote support go through the relay (RelayTransport, 127.0.0.1:36644), which
// hands each frame to the ConnectBox whose remoteUuid it names while its remote access is on.
//
// Run alone: java -cp <test classpath> com.zenberel.connectcontrol.gateway.GatewayStandIn stubs/sites/connectbox.json
// (-Dgateway.trace=true prints every operation answered).
package com.zenberel.connectcontrol.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class GatewayStandIn implements Closeable {
    private final List<GatewayEngine> gateways = new ArrayList<>();
    private final List<Closeable> transports = new ArrayList<>();

    private GatewayStandIn() {
    }

    public static GatewayStandIn start(Path siteFile) throws Exception {
        JsonObject site = JsonParser.parseString(new String(Files.readAllBytes(siteFile), StandardCharsets.UTF_8)).getAsJsonObject();
        GatewayStandIn s = new GatewayStandIn();
        try {
            int n = 0;
            for (JsonElement g : site.getAsJsonArray("gateways")) {
                s.gateways.add(new GatewayEngine(g.getAsJsonObject(), InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) ++n})));
            }
            s.reopen();
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        return s;
    }

    /** Opens the ports again after stop(), with the state the gateways hold (as after a power cut). */
    public void reopen() throws Exception {
        stop();
        List<GatewayEngine> tcp = new ArrayList<>();
        for (GatewayEngine g : gateways) {
            if (!g.type.equals("ConnectBox")) {
                transports.add(new BleTransport(g));     // needs the app's sandbox (HostBluetooth)
                continue;
            }
            transports.add(new TcpTransport(g));
            tcp.add(g);
        }
        if (!tcp.isEmpty()) transports.add(new UdpDiscovery(tcp, InetAddress.getByAddress(new byte[]{127, 0, 0, 1})));
        if (!tcp.isEmpty()) transports.add(new RelayTransport(tcp));
    }

    /** Every gateway forgets the paired app of this id or nickname (as another app's AppUnpairing would). */
    public void unpair(String app) {
        for (GatewayEngine g : gateways) g.unpair(app);
    }

    /** Every gateway requires (or no longer requires) administration mode, closed until the app opens it. */
    public void adminRequired(boolean on) {
        for (GatewayEngine g : gateways) g.adminRequired(on);
    }

    /** Every gateway's run mode is set on the gateway itself; connected apps get the indications. */
    public void runMode(String mode) {
        for (GatewayEngine g : gateways) g.runMode(mode);
    }

    /** The devices of a room (id or name) in every gateway raise or clear an alarm, overheat or filter. */
    public void alarm(String type, boolean on, String room) {
        for (GatewayEngine g : gateways) g.alarm(type, on, room);
    }

    public List<GatewayEngine> gateways() {
        return Collections.unmodifiableList(gateways);
    }

    public GatewayEngine gateway(UUID uuid) {
        return gateways.stream().filter(g -> g.uuid.equals(uuid)).findFirst().orElse(null);
    }

    /** Every gateway's state, compactly, as text. */
    public String state() {
        StringBuilder b = new StringBuilder();
        for (GatewayEngine g : gateways) b.append(g.state());
        return b.toString();
    }

    /** Prints state() to System.out. */
    public void printState() {
        System.out.print(state());
    }

    public void stop() {
        for (Closeable c : transports) {
            try {
                c.close();
            } catch (IOException ignored) {
                // stopping anyway
            }
        }
        transports.clear();
    }

    @Override
    public void close() {
        stop();
    }

    public static void main(String[] args) throws Exception {
        GatewayStandIn s = start(Paths.get(args.length > 0 ? args[0] : "stubs/sites/connectbox.json"));
        s.printState();
        System.out.println("listening; Ctrl-C stops");
        Thread.currentThread().join();
    }
}
