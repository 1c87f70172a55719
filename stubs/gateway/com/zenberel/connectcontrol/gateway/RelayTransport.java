// Stand-in for the relay server the app reaches gateways through when away from home or for remote
// support (AsyncSocketConnection.connectRemotely: TLS to relay-server.example, which stubs/hosts
// maps to 127.0.0.1, at BuildConfig.CONNECTORPORT). The app pins the relay's certificate from its
// resource zehnder-connector-test.52dn.nl.der: the relay presents stubs/cloud/keystore.p12's.
// Frames as TcpTransport's. The relay itself answers SetAddressRequest (the app's address on the
// relay); a frame addressed to a gateway's remoteUuid goes to that gateway while its remote access
// is on (GatewayEngine.receive, as over the local port), else the app gets NOT_REACHABLE.
package com.zenberel.connectcontrol.gateway;

import com.zehnder.connect.proto.Zehnder.GatewayOperation;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.GatewayResult;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.OperationType;
import com.zehnder.connect.proto.Zehnder.SetAddressConfirm;
import com.zehnder.connect.proto.Zehnder.SetAddressRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

final class RelayTransport implements Closeable {
    /** BuildConfig.CONNECTORPORT. */
    static final int PORT = 36644;
    private static final String KEYSTORE = "stubs/cloud/keystore.p12", PASSWORD = "cloudstandin";

    private final List<GatewayEngine> gateways;
    private final SSLServerSocket server;
    private volatile boolean running = true;

    RelayTransport(List<GatewayEngine> gateways) throws Exception {
        this.gateways = gateways;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        Thread t = new Thread(this::accept, "gateway-relay");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (running) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve((SSLSocket) s), "gateway-relay-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) System.out.println("[relay] accept failed: " + e);
            }
        }
    }

    /** One app on the relay: its own session with each gateway it addresses. */
    private void serve(SSLSocket socket) {
        Map<GatewayEngine, GatewayEngine.Session> sessions = new HashMap<>();
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            GatewayEngine.Link link = new GatewayEngine.Link() {
                @Override
                public void send(UUID src, UUID dst, byte[] operation, byte[] body) {
                    synchronized (out) {
                        try {
                            out.writeInt(16 + 16 + 2 + operation.length + (body == null ? 0 : body.length));
                            uuid(out, src);
                            uuid(out, dst);
                            out.writeShort(operation.length);
                            out.write(operation);
                            if (body != null) out.write(body);
                            out.flush();
                        } catch (IOException e) {
                            close();
                        }
                    }
                }

                @Override
                public void close() {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                        // already closed
                    }
                }
            };
            UUID address = GatewayEngine.ZERO;
            while (running) {
                int len = in.readInt();
                if (len < 34 || len > 1 << 20) break;
                UUID src = new UUID(in.readLong(), in.readLong());
                UUID dst = new UUID(in.readLong(), in.readLong());
                byte[] op = new byte[in.readUnsignedShort()];
                if (op.length > len - 34) break;
                in.readFully(op);
                byte[] body = new byte[len - 34 - op.length];
                in.readFully(body);
                GatewayOperation o = GatewayOperation.parseFrom(op);
                GatewayEngine g = GatewayEngine.ZERO.equals(dst) ? null
                        : gateways.stream().filter(x -> x.reachableAs(dst)).findFirst().orElse(null);
                if (o.getType() == OperationType.SetAddressRequestType && GatewayEngine.ZERO.equals(dst)) {
                    SetAddressRequest r = SetAddressRequest.parseFrom(body);
                    java.nio.ByteBuffer b = r.getUuid().asReadOnlyByteBuffer();
                    if (b.remaining() == 16) address = new UUID(b.getLong(), b.getLong());
                    GatewayOperation.Builder reply = GatewayOperation.newBuilder().setType(OperationType.SetAddressConfirmType).setResult(GatewayResult.OK);
                    if (o.hasReference()) reply.setReference(o.getReference());
                    link.send(GatewayEngine.ZERO, address, reply.build().toByteArray(), SetAddressConfirm.newBuilder().setUuid(r.getUuid()).build().toByteArray());
                } else if (g == null) {
                    link.send(GatewayEngine.ZERO, address, GatewayOperation.newBuilder().setType(o.getType()).setResult(GatewayResult.NOT_REACHABLE).build().toByteArray(), null);
                } else {
                    GatewayEngine.Session s = sessions.computeIfAbsent(g, x -> x.open(link));
                    if (s.peer == null && !GatewayEngine.ZERO.equals(address)) s.peer = address;
                    g.receive(s, src, dst, op, body.length == 0 ? null : body);
                }
            }
        } catch (IOException e) {
            // the app went away (or the handshake failed): its sessions end
        } finally {
            sessions.forEach(GatewayEngine::closed);
        }
    }

    private static void uuid(DataOutputStream out, UUID u) throws IOException {
        out.writeLong(u.getMostSignificantBits());
        out.writeLong(u.getLeastSignificantBits());
    }

    @Override
    public void close() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
