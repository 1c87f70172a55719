/*
 * Common connection contract: send a message, start, stop and close the link.
 */
package com.minelix.connectcommon.network;

public interface IConnection {

    public void sendMessage(final GatewayMessage message);
    public void close();
    public void startConnection();
    public void stopConnection();
}
