package com.zenberel.connectcontrol.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.network.GatewayMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the gateway transports (TCP socket, Bluetooth LE). A transport reports to its
 * GatewayConnection by sending one of the MSG_* codes to myHandler, from whatever thread its
 * network callbacks run on:
 * <ul>
 *     <li>0: connected, calls gatewayConnection.onConnect()</li>
 *     <li>1: connection failed, calls onConnectionFailed()</li>
 *     <li>2: message received, obj is the GatewayMessage, calls onMessageReceived(msg)</li>
 *     <li>4: disconnected, calls onDisconnected()</li>
 * </ul>
 * myHandler runs on its own HandlerThread, started by startHandler() and ended by stopHandler().
 * Subclasses may use other codes for their own state machine; they handle those in their
 * handleMessage override and pass everything else to super.handleMessage.
 * The GatewayConnection calls are made on the main thread, because GatewayConnection schedules
 * its timers there and shows dialogs through the platform delegate.
 */
public abstract class BaseConnection implements Handler.Callback {
    private static final Logger Log = LoggerFactory.getLogger(BaseConnection.class);

    protected static final int MSG_CONNECTED = 0;
    protected static final int MSG_CONNECTION_FAILED = 1;
    protected static final int MSG_MESSAGE_RECEIVED = 2;
    protected static final int MSG_DISCONNECTED = 4;

    /**
     * Set by the subclass constructor; close() sets it to null, after which reports are dropped.
     */
    protected GatewayConnection gatewayConnection;

    /**
     * Null while no handler thread runs.
     */
    protected volatile Handler myHandler;

    private HandlerThread handlerThread;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts the handler thread and myHandler. Does nothing while one is already running.
     */
    protected synchronized void startHandler() {
        if (handlerThread != null && handlerThread.isAlive() && myHandler != null) {
            return;
        }
        handlerThread = new HandlerThread(getClass().getSimpleName());
        handlerThread.start();
        myHandler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * Ends the handler thread once the messages already queued are handled; later sends are
     * refused. myHandler is null afterwards, so senders need a null check.
     */
    protected synchronized void stopHandler() {
        myHandler = null;
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECTED:
                runOnGatewayConnection(GatewayConnection::onConnect);
                return true;
            case MSG_CONNECTION_FAILED:
                runOnGatewayConnection(GatewayConnection::onConnectionFailed);
                return true;
            case MSG_MESSAGE_RECEIVED:
                if (msg.obj instanceof GatewayMessage) {
                    final GatewayMessage gatewayMessage = (GatewayMessage) msg.obj;
                    runOnGatewayConnection(connection -> connection.onMessageReceived(gatewayMessage));
                } else {
                    Log.error("Message without GatewayMessage: " + msg.obj);
                }
                return true;
            case MSG_DISCONNECTED:
                runOnGatewayConnection(GatewayConnection::onDisconnected);
                return true;
            default:
                return false;
        }
    }

    private interface GatewayConnectionCall {
        void call(GatewayConnection connection);
    }

    /**
     * Posts the call to the main thread, in order. It reads gatewayConnection when it runs, so a
     * report arriving after close() is dropped.
     */
    private void runOnGatewayConnection(final GatewayConnectionCall call) {
        mainHandler.post(() -> {
            GatewayConnection connection = gatewayConnection;
            if (connection != null) {
                call.call(connection);
            } else {
                Log.debug("No gatewayConnection, report dropped");
            }
        });
    }
}
