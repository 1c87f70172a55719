// Stand-in for the gateway device the app talks to: the answer to the app's discovery broadcast
// (network/discovery/Discovery.java: a DiscoveryOperation with a searchGatewayRequest, sent to UDP
// port 36643 of the broadcast address the phone's DHCP info gives; the driver makes that
// 127.0.0.1). Every ConnectBox of the site answers with a searchGatewayResponse sent from its own
// loopback address, since the app connects to the address the answer came from.
package com.zenberel.connectcontrol.gateway;

import com.zehnder.connect.proto.Zehnder.DiscoveryOperation;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

final class UdpDiscovery implements Closeable {
    static final int PORT = 36643;

    private final List<GatewayEngine> gateways;
    private final DatagramSocket socket;
    private volatile boolean running = true;

    UdpDiscovery(List<GatewayEngine> gateways, InetAddress listen) throws IOException {
        this.gateways = gateways;
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(listen, PORT));
        Thread t = new Thread(this::loop, "gateway-udp");
        t.setDaemon(true);
        t.start();
    }

    private void loop() {
        byte[] buf = new byte[1024];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                DiscoveryOperation d = DiscoveryOperation.parseFrom(Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength()));
                if (!d.hasSearchGatewayRequest()) continue;
                for (GatewayEngine g : gateways) {
                    byte[] answer;
                    synchronized (g) {
                        answer = DiscoveryOperation.newBuilder().setSearchGatewayResponse(g.searchResponse()).build().toByteArray();
                    }
                    DatagramPacket a = new DatagramPacket(answer, answer.length, p.getSocketAddress());
                    if (g.address.equals(socket.getLocalAddress())) {
                        socket.send(a);
                    } else {
                        try (DatagramSocket from = new DatagramSocket(new InetSocketAddress(g.address, 0))) {
                            from.send(a);
                        }
                    }
                }
            } catch (IOException e) {
                if (running) System.out.println("[gateway] discovery: " + e);
            }
        }
    }

    @Override
    public void close() {
        running = false;
        socket.close();
    }
}
