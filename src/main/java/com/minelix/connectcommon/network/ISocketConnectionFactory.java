/*
 * Factory creating a socket connection bound to a given gateway connection.
 */
package com.minelix.connectcommon.network;

public interface ISocketConnectionFactory {

    ISocketConnection createSocketConnection(GatewayConnection gatewayConnection);
}
