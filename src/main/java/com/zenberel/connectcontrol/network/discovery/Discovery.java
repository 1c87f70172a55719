/*
 * Runs a reference-counted UDP broadcast search for gateways on the local WiFi network and keeps
 * the results in visibleGateways. Starting schedules a one-second interval whose sendDiscovery
 * ticks lazily open a broadcast socket, launch a listener thread running receiveResponse, prune
 * stale entries and send the prebuilt request. The listener parses each reply into a
 * DiscoveredGateway and either adds it or refreshes lastSeen on the matching entry, locking the
 * list it shares with the lookup methods. Foreground changes and WiFi reachability restart or stop
 * the search while clients remain registered.
 */
package com.zenberel.connectcontrol.network.discovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.rx.ObservableList;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.sjl.foreground.Foreground;
import com.zehnder.connect.proto.Zehnder;
import com.zenberel.connectcontrol.Application;
import com.zenberel.connectcontrol.network.reachability.Reachability;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscription;

// The discovery is a Singleton sending and receiving discovery packets via UDP broadcast.
// If any other page wants to subscribe to the discovery it has to call startDiscovery() method.
// When finished, the stopDiscovery() method has to be called.
public class Discovery implements Foreground.Listener {
    private static final Logger Log = LoggerFactory.getLogger(Discovery.class);
    private static Discovery ourInstance;
    public static final boolean EMULATOR = Build.DEVICE.contains("emu64") && false;
    private static final Map<String, UUID> EMULATOR_GATEWAYS;

    static {
        Map<String, UUID> emulatorGateways = new HashMap<>();
        emulatorGateways.put("192.168.1.20", UUID.fromString("00000000-0038-1066-802C-02000B2C8DF8"));
        EMULATOR_GATEWAYS = Collections.unmodifiableMap(emulatorGateways);
    }

    /**
     * Count of startDiscovery calls not yet matched by stopDiscovery. It survives background and
     * WiFi-loss stops, so the search can resume for the same clients.
     */
    private int clientCounter = 0;
    /**
     * True between start() and stop(); the listener thread also reads it as its loop condition.
     */
    private boolean running = false;
    private DatagramSocket socket;
    private DatagramPacket discoveryPacket;
    private Application application;
    /**
     * Serialized once here and resent unchanged on every tick, since the request never varies.
     */
    private byte[] discoveryOperation;
    private Foreground.Binding foregroundBinding;
    private Thread responseListenerThread;
    private Subscription sendInterval;

    // Emits true once three discovery packets have been sent, or when WiFi is not reachable.
    public final BehaviorRelay<Boolean> completedDiscovery = BehaviorRelay.create(false);

    /**
     * Packets sent in the current run; reaching 3 marks discovery complete.
     */
    private int discoveryCounter = 0;

    /**
     * Shared by the interval thread, the listener thread and the lookup methods; every access in
     * this class locks on the list itself.
     */
    public ObservableList<DiscoveredGateway> visibleGateways = new ObservableList<>();

    public static Discovery getInstance(Application application) {
        ourInstance = new Discovery(application);
        return ourInstance;
    }

    /**
     * Returns null until getInstance(Application) has stored an instance.
     */
    public static Discovery getInstance() {
        return ourInstance;
    }

    private Discovery(Application application) {
        this.application = application;
        Zehnder.DiscoveryOperation.Builder discoveryOperation = Zehnder.DiscoveryOperation.newBuilder();
        discoveryOperation.setSearchGatewayRequest(Zehnder.SearchGatewayRequest.newBuilder().build());
        this.discoveryOperation = discoveryOperation.build().toByteArray();
        this.foregroundBinding = Foreground.get().addListener(this);

        // When WiFi is already down, discovery is marked complete at once so that waiters do not
        // block. The reachability subscription is always made so later WiFi changes are followed.
        if (!Reachability.getInstance().wifiReachable.getValue()) {
            completedDiscovery.call(true);
        }
        Reachability.getInstance().wifiReachable.subscribe(this::updateWifiReachability);
    }

    private InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (dhcp != null) {
            int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                // The lowest byte of the int goes into quads[0], so the first octet is read from
                // the low byte.
                quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
            }
            return InetAddress.getByAddress(quads);
        } else {
            return null;
        }
    }

    public void startDiscovery() {
        startDiscovery(false);
    }

    /**
     * force skips only the WiFi check. The count rises even when starting is refused, and only the
     * call that moves it from 0 to 1 tries to start. A refused first call is therefore picked up
     * later by a WiFi or foreground event, not by further calls here.
     */
    public void startDiscovery(boolean force) {
        boolean canStart = true;
        if (!Reachability.getInstance().isReachableViaWiFi() && !EMULATOR && !force) canStart = false;
        this.clientCounter ++;
        Log.debug("START DISCOVERY: " + this.clientCounter + "/" + canStart);
        if (this.clientCounter == 1 && canStart) {
            start();
        }
    }

    /**
     * Each startDiscovery needs exactly one matching call here; sending stops only when the count
     * lands on zero.
     */
    public void stopDiscovery() {
        this.clientCounter --;
        Log.debug("STOP DISCOVERY: " + this.clientCounter);
        if (this.clientCounter == 0) {
            stop();
        }
    }

    @Override
    public void onBecameForeground() {
        boolean canStart = true;
        if (!Reachability.getInstance().isReachableViaWiFi() && !EMULATOR) canStart = false;
        Log.debug("DISCOVERY FOREGROUND: " + this.clientCounter + "/" + canStart);
        if (this.clientCounter > 0) {
            if (canStart) {
                start();
            }
        }
    }

    @Override
    public void onBecameBackground() {
        Log.debug("DISCOVERY BACKGROUND: " + this.clientCounter);
        // Sending stops but clientCounter is kept, so onBecameForeground restarts for the same
        // clients.
        if (this.clientCounter > 0) {
            stop();
        }
    }

    private void updateWifiReachability(boolean reachable) {
        boolean canStart = true;
        if (!reachable && !EMULATOR) canStart = false;
        Log.debug("UPDATE WIFIREACHABILITY: " + this.clientCounter + "/" + canStart);
        if (canStart) {
            if (this.clientCounter > 0) {
                if (canStart) {
                    start();
                }
            }
        } else {
            // Runs even with no clients. Setting completedDiscovery to true after stop's false
            // releases anyone waiting for completion.
            stop();
            completedDiscovery.call(true);
        }
    }

    private void start() {
        Log.debug("START: " + this.running);
        if (!this.running) {
            this.running = true;
            // Results of an earlier run are dropped, and completion reads false until three new
            // packets have gone out.
            this.visibleGateways.clear();
            this.discoveryCounter = 0;
            completedDiscovery.call(false);
            // The first tick fires one second after start and then once per second.
            this.sendInterval = Observable.interval(1, TimeUnit.SECONDS).onBackpressureDrop().subscribe(aLong -> sendDiscovery());
        }
    }

    /**
     * Synchronized with sendDiscovery, so teardown cannot interleave with socket setup or a send.
     * Closing the socket makes the listener's blocked receive throw, after which its loop sees
     * running false and ends; an interrupt alone would not unblock it.
     */
    private synchronized void stop() {
        Log.debug("STOP: " + this.running);
        if (this.running) {
            this.running = false;
            if (this.sendInterval != null) {
                this.sendInterval.unsubscribe();
                this.sendInterval = null;
            }
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.responseListenerThread != null) {
                this.responseListenerThread.interrupt();
                this.responseListenerThread = null;
            }
            completedDiscovery.call(false);
            this.discoveryCounter = 0;
        }
    }

    private synchronized void sendDiscovery() {
        Log.debug("sendDiscovery: " + this.running);
        if (this.running) {

            // broadcast
            if (this.socket == null) {
                try {
                    Log.debug("New discovery socket");
                    // Setup happens lazily on a tick. If the broadcast address is missing, the
                    // socket is closed and the next tick tries again.
                    this.socket = new DatagramSocket();
                    this.socket.setBroadcast(true);

                    InetAddress broadcastAddress = getBroadcastAddress();
                    if (broadcastAddress == null && !EMULATOR) {
                        Log.error("Cannot getToolbarValues broadcast address");
                        this.socket.close();
                        this.socket = null;
                    } else {
                        this.discoveryPacket = new DatagramPacket(this.discoveryOperation, this.discoveryOperation.length, broadcastAddress, 36643 );

                        // An earlier listener is interrupted and dropped first, so the field only
                        // ever holds the thread for the current socket.
                        if (this.responseListenerThread != null) {
                            this.responseListenerThread.interrupt();
                            this.responseListenerThread = null;
                        }

                        this.responseListenerThread = new Thread(this::receiveResponse);
                        this.responseListenerThread.start();
                    }
                } catch (Exception e) {
                    this.socket = null;
                    Log.error("Cannot create UDP socket", e);
                }
            }

            // Sending needs both objects; after a failed setup this tick does nothing.
            if (this.socket != null && this.responseListenerThread != null) {
                Log.debug("socket available");

                try {
                    synchronized (this.visibleGateways) {
                        Long currentTime = new Date().getTime();

                        if (!this.visibleGateways.isEmpty()) {
                            // Remove old discoveries
                            List<DiscoveredGateway> outdatedGateways = Stream.of(this.visibleGateways)
                                    .filter(gw -> currentTime - gw.lastSeen.getTime() > 15000).collect(Collectors.toList());
                            if (!outdatedGateways.isEmpty()) {
                                this.visibleGateways.removeAll(outdatedGateways);
                            }
                        }
                    }

                    Log.debug("Send discovery packet");
                    if (!EMULATOR) this.socket.send(this.discoveryPacket);
                    this.discoveryCounter++;

                    // The counter keeps rising past 3, so true is emitted once per run, roughly
                    // three seconds after start.
                    if (this.discoveryCounter == 3) {
                        // Now we have tried three times to discover and can consider ourselves as complete
                        completedDiscovery.call(true);
                    }
                } catch (Exception e) {
                    // After a send failure, the socket and listener are torn down so the next tick
                    // builds them anew. discoveryCounter is not reset, so earlier sends still
                    // count toward three.
                    e.printStackTrace();

                    try {
                        this.responseListenerThread.interrupt();
                    } catch (Exception ignored) {
                    }
                    this.responseListenerThread = null;

                    try {
                        this.socket.close();
                    } catch (Exception ignored) {
                    }
                    this.socket = null;
                }
            }
        }
    }

    /**
     * Has no bounds check, so offset plus length must lie within the array.
     */
    private byte[] getSubByteArray(byte[] array, int offset, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = array[offset + i];
        }
        return result;
    }

    private void receiveResponse() {
        // One buffer is reused for every reply, and replies longer than 1024 bytes are cut to the
        // buffer size.
        byte[] responseData = new byte[1024];
        DatagramPacket packet;
        // The loop re-reads both fields on each pass. When stop or a send failure closes the
        // socket, the blocked receive throws, the outer catch swallows it, and the changed fields
        // end the loop.
        while (this.running && this.socket != null) {
            packet = new DatagramPacket(responseData, responseData.length);
            try {
                Log.debug("Listen for discovery packet");
                if (!EMULATOR) {
                    socket.receive(packet);
                    try {
                        // Parsing only the received slice keeps leftover bytes of an earlier,
                        // longer packet out of the parse.
                        Zehnder.DiscoveryOperation discoveryOperation = Zehnder.DiscoveryOperation.parseFrom(getSubByteArray(packet.getData(), packet.getOffset(), packet.getLength()));
                        Log.debug("Found gateway: "+ discoveryOperation.getSearchGatewayResponse().getIpaddress());
                        if (discoveryOperation.hasSearchGatewayResponse()) {
                            // The constructor throws IllegalArgumentException when uuid or
                            // ipaddress is missing; the inner catch logs that and listening
                            // continues.
                            DiscoveredGateway gw = new DiscoveredGateway(discoveryOperation.getSearchGatewayResponse(), packet.getAddress());
                            synchronized (this.visibleGateways) {
                                int existingIndex = this.visibleGateways.indexOf(gw);
                                if (existingIndex >= 0) {
                                    Log.debug("Existing DiscoveredGateway, updating the lastSeen status");
                                    // A match only gets its lastSeen updated; the site name,
                                    // serial number and connection fields keep the values from the
                                    // first reply.
                                    this.visibleGateways.get(existingIndex).lastSeen = gw.lastSeen;
                                } else {
                                    Log.debug("New DiscoveredGateway, adding it to the list of visible gateways");
                                    this.visibleGateways.add(gw);
                                }
                            }
                        } else {
                            Log.debug("DiscoveryOperation does not have a searchGatewayResponse");
                        }
                    } catch (Exception e) {
                        Log.error("Invalid protobuf received in discovery");
                        e.printStackTrace();
                    }
                } else {
                    Thread.sleep(1000);

                    for (Map.Entry<String, UUID> entry : EMULATOR_GATEWAYS.entrySet()) {
                        DiscoveredGateway gw = new DiscoveredGateway(Gateway.GatewayType.ConnectBox, "Site Emulator", entry.getValue(), entry.getKey(), "EMULATOR001", null, null);
                        synchronized (this.visibleGateways) {
                            int existingIndex = this.visibleGateways.indexOf(gw);
                            if (existingIndex >= 0) {
                                this.visibleGateways.get(existingIndex).lastSeen = gw.lastSeen;
                            } else {
                                this.visibleGateways.add(gw);
                            }
                        }
                    }

                }

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Linear search by uuid that returns the first match in list order. It returns null for a
     * gateway never seen or pruned after 15 seconds of silence.
     */
    public InetAddress addressForGateway(UUID uuid) {
        synchronized (this.visibleGateways) {
            for (DiscoveredGateway discoveredGateway : this.visibleGateways) {
                if (discoveredGateway.uuid.compareTo(uuid) == 0) {
                    return discoveredGateway.ip;
                }
            }
        }
        return null;
    }

    public Integer availableConnections(UUID uuid) {
        synchronized (this.visibleGateways) {
            for (DiscoveredGateway discoveredGateway : this.visibleGateways) {
                if (discoveredGateway.uuid.compareTo(uuid) == 0) {
                    // Null can also come from a reply that lacked the field, so null here does not
                    // prove the gateway is absent; cloudConnectable behaves the same way.
                    return discoveredGateway.availableConnections;
                }
            }
        }
        return null;
    }

    public Boolean cloudConnectable(UUID uuid) {
        synchronized (this.visibleGateways) {
            for (DiscoveredGateway discoveredGateway : this.visibleGateways) {
                if (discoveredGateway.uuid.compareTo(uuid) == 0) {
                    return discoveredGateway.cloudConnectable;
                }
            }
        }
        return null;
    }
}
