/*
 * Hands the shared connection layer an AsyncSocketConnection that wraps the given gateway
 * connection, one new object per call.
 */
package com.zenberel.connectcontrol.network.socket;

import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.network.ISocketConnection;
import com.minelix.connectcommon.network.ISocketConnectionFactory;

public class AsyncSocketConnectionFactory implements ISocketConnectionFactory{

    @Override
    public ISocketConnection createSocketConnection(GatewayConnection gatewayConnection) {
        return new AsyncSocketConnection(gatewayConnection);
    }
}
