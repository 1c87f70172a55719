/*
 * Socket-based connection that also reports its local network address.
 */
package com.minelix.connectcommon.network;

import java.net.InetAddress;

public interface ISocketConnection extends IConnection {

    public InetAddress localAddress();
}
