// Stand-in for the gateway device the app talks to: its local TCP port. A ConnectBox listens on
// port 36643 (AsyncSocketConnection.localPort) of its own loopback address, with TLS (the
// certificate of SelfSignedCert, which the app pins on first contact), and frames every message
// as AsyncSocketConnection does, both ways: 4-byte length of the rest, 16-byte source UUID,
// 16-byte destination UUID, 2-byte operation length, the GatewayOperation bytes, the body bytes.
// All integers big-endian (DataOutputStream / ByteBufferList.peekInt).
package com.zenberel.connectcontrol.gateway;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

final class TcpTransport implements Closeable {
    static final int PORT = 36643;
    /** AsyncSocketConnection drops the link on a frame length of 8192 or more. */
    private static final int APP_MAX_FRAME = 8192;

    private final GatewayEngine engine;
    private final SSLServerSocket server;
    private volatile boolean running = true;

    TcpTransport(GatewayEngine engine) throws Exception {
        this.engine = engine;
        server = (SSLServerSocket) SelfSignedCert.serverContext().getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(engine.address, PORT));
        Thread t = new Thread(this::accept, "gateway-tcp-" + engine.address.getHostAddress());
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (running) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve((SSLSocket) s), "gateway-link-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) System.out.println("[gateway] accept failed: " + e);
            }
        }
    }

    private void serve(SSLSocket socket) {
        GatewayEngine.Session session = null;
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            socket.startHandshake();
            session = engine.open(new GatewayEngine.Link() {
                @Override
                public void send(UUID src, UUID dst, byte[] operation, byte[] body) {
                    int len = 16 + 16 + 2 + operation.length + (body == null ? 0 : body.length);
                    if (len >= APP_MAX_FRAME) System.out.println("[gateway] frame of " + len + " bytes: the app will drop the link");
                    synchronized (out) {
                        try {
                            out.writeInt(len);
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
            });
            while (running) {
                int len = in.readInt();
                if (len < 34 || len > 1 << 20) break;
                UUID src = new UUID(in.readLong(), in.readLong());
                UUID dst = new UUID(in.readLong(), in.readLong());
                int opLen = in.readUnsignedShort();
                if (opLen > len - 34) break;
                byte[] op = new byte[opLen];
                in.readFully(op);
                byte[] body = len - 34 - opLen > 0 ? new byte[len - 34 - opLen] : null;
                if (body != null) in.readFully(body);
                engine.receive(session, src, dst, op, body);
            }
        } catch (IOException e) {
            // the app went away (or the handshake failed): the session ends
        } finally {
            if (session != null) engine.closed(session);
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
        engine.closeAll();
    }
}
