/*
 * Stands in for the host platform so the gateway core runs with no sockets, threads or UI.
 * Gateway.connect asks it for a socket connection, and that call captures the GatewayConnection.
 * The test then drives the connection's callbacks by hand (onConnecting, onConnect,
 * onMessageReceived), and every outgoing message lands in sent. Delayed callbacks wait in timers
 * until runTimers. Transport and alert calls are logged as strings in calls, so tests can check
 * which ones happened. The connection field is only filled once the core has asked for a socket,
 * so reply and the connection callbacks need connect to have run first.
 */
package com.minelix.connectcommon;

import com.google.protobuf.GeneratedMessageV3;
import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateDefinition;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.network.GatewayMessage;
import com.minelix.connectcommon.network.IBluetoothLEConnectionFactory;
import com.minelix.connectcommon.network.ISocketConnection;
import com.minelix.connectcommon.network.ISocketConnectionFactory;
import com.minelix.connectcommon.platform.Alert;
import com.minelix.connectcommon.platform.IDateTimeFormatter;
import com.minelix.connectcommon.platform.IPlatformDelegate;
import com.minelix.connectcommon.platform.Timer;
import com.minelix.connectcommon.utils.LocalizedString;
import com.zehnder.connect.proto.Zehnder.GatewayOperation;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.GatewayResult;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.OperationType;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * A fake host platform: a TCP transport that records what the core sends and lets the test play
 * the gateway, a timer that queues its callbacks, and platform calls that are only recorded.
 */
public class FakePlatform implements IPlatformDelegate, ISocketConnectionFactory, Timer.ITimerFactory {

    /**
     * Every message the core pushes through the fake socket, in send order; lastSent searches it
     * from the end.
     */
    public final List<GatewayMessage> sent = new ArrayList<>();
    /**
     * Log of transport and UI calls as strings such as "startConnection" or
     * "openSiteSelection(true)"; tests match these exact strings.
     */
    public final List<String> calls = new ArrayList<>();
    /**
     * Queued delayed callbacks. Their delays are ignored, and they run only when runTimers is
     * called.
     */
    public final List<Runnable> timers = new ArrayList<>();
    /**
     * Set by createSocketConnection and null until the core opens a socket, so reply before
     * connect throws a NullPointerException.
     */
    public GatewayConnection connection;
    /**
     * What showAdminRequest answers at once. With true, the core goes on to send the
     * administration-mode request.
     */
    public boolean adminAnswer = true;
    /**
     * Returned by the platform's two-step add-dayplan query; false unless a test sets it.
     */
    public boolean twoStepAddDayplan = false;

    /**
     * Serves as both the app UUID and the source UUID of the paired gateway, and as the
     * destination of every reply.
     */
    public final UUID appUUID = UUID.fromString("00000000-0000-0000-0000-0000000000a1");
    public final UUID remoteUUID = UUID.fromString("00000000-0000-0000-0000-0000000000b2");

    /** A ConnectBox with the app and source UUIDs a finished pairing leaves behind. */
    public Gateway pairedGateway() {
        Gateway gateway = new Gateway(UUID.fromString("00000000-0000-0000-0000-0000000000c3"), Gateway.GatewayType.ConnectBox);
        gateway.appUUID = appUUID;
        // The source UUID equals the app UUID, which is why the tests expect requests to carry
        // appUUID as srcUUID.
        gateway.sourceUUID = appUUID;
        gateway.appID = 1;
        // Set through the observable's call; the remote-link test expects requests to be addressed
        // to this UUID.
        gateway.remoteUUID.call(remoteUUID);
        // Installing this object as delegate lets the gateway reach the socket, timer and alert
        // factories below.
        gateway.platformDelegate = this;
        return gateway;
    }

    /** Connects over a local link the way the transport reports it. */
    public Gateway connectedGateway() {
        Gateway gateway = pairedGateway();
        gateway.connect();
        // True reports a local link, for which onConnect goes straight to CONNECTED; a remote link
        // would still wait for the SetAddress confirm.
        connection.onConnecting(true);
        connection.onConnect();
        return gateway;
    }

    /**
     * The newest match wins, so after a resend this returns the retry and not the original
     * request.
     */
    public GatewayMessage lastSent(OperationType type) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).gatewayOperationType == type) return sent.get(i);
        }
        throw new AssertionError("nothing sent of type " + type);
    }

    /** Answers a recorded request the way the gateway does: same reference, addressed to the app. */
    public void reply(GatewayMessage request, OperationType type, GatewayResult result, GeneratedMessageV3 body) {
        GatewayMessage msg = new GatewayMessage();
        // Source and destination are swapped, so a request that went to the remote UUID is
        // answered from the remote UUID.
        msg.srcUUID = request.dstUUID;
        msg.dstUUID = appUUID;
        // The request's long reference is cast to the int field of the operation header; the
        // connection pairs a reply with its waiting operation by this value, so a reference nobody
        // waits for (such as 999) matches nothing.
        msg.operation = GatewayOperation.newBuilder().setType(type).setReference((int) request.reference)
                .setResult(result).build().toByteArray();
        // A null body sends no payload, as the SetAddress and administration-mode confirms do.
        msg.body = body == null ? null : body.toByteArray();
        // Delivered on the calling thread, so the operation's callback has run by the time reply
        // returns.
        connection.onMessageReceived(msg);
    }

    public void runTimers() {
        // Copying and then clearing means that a callback which schedules a new timer, such as the
        // reconnect retry, queues it for the next runTimers call instead of extending this loop.
        List<Runnable> due = new ArrayList<>(timers);
        timers.clear();
        for (Runnable r : due) r.run();
    }

    // transport
    @Override public ISocketConnection createSocketConnection(GatewayConnection gatewayConnection) {
        // Captures the connection the core creates, so the test can call its transport callbacks.
        connection = gatewayConnection;
        return new ISocketConnection() {
            @Override public InetAddress localAddress() { return null; }
            @Override public void sendMessage(GatewayMessage message) { sent.add(message); }
            @Override public void close() { calls.add("close"); }
            @Override public void startConnection() { calls.add("startConnection"); }
            @Override public void stopConnection() { calls.add("stopConnection"); }
        };
    }

    // timers
    @Override public void runAfterDelay(Runnable callback, long milliseconds) { timers.add(callback); }
    @Override public void runAfterDelay(Runnable callback, long milliseconds, boolean onMainThread) { timers.add(callback); }

    // platform
    @Override public ISocketConnectionFactory socketConnectionFactory() { return this; }
    /**
     * Throws, so any test that makes the core pick a Bluetooth LE link fails at once.
     */
    @Override public IBluetoothLEConnectionFactory bluetoothLEConnectionFactory() { throw new UnsupportedOperationException(); }
    @Override public Timer.ITimerFactory timerFactory() { return this; }
    @Override public Alert.IAlertFactory alertFactory() {
        return new Alert.IAlertFactory() {
            // Each alert logs its key or code and returns null; no button handler is ever invoked.
            @Override public Alert.IAlert show(LocalizedString t, LocalizedString d, Alert.IButtonClickHandler ok, Alert.IButtonClickHandler c, Alert.IDismissHandler x) { calls.add("show " + t.key); return null; }
            @Override public Alert.IAlert showConfirm(LocalizedString d, Alert.IButtonClickHandler ok, Alert.IButtonClickHandler c, Alert.IDismissHandler x) { calls.add("showConfirm " + d.key); return null; }
            @Override public Alert.IAlert showError(int code, Alert.IButtonClickHandler ok) { calls.add("showError " + code); return null; }
            @Override public Alert.IAlert showWarning(LocalizedString w, Alert.IButtonClickHandler c, Alert.IButtonClickHandler ok, Alert.IDismissHandler x) { calls.add("showWarning " + w.key); return null; }
            @Override public Alert.IAlert showError(LocalizedString e, Alert.IButtonClickHandler r, Alert.IButtonClickHandler ok, Alert.IDismissHandler x) { calls.add("showError " + e.key); return null; }
            @Override public Alert.IAlert showSuccess(int ok, Alert.IButtonClickHandler h) { calls.add("showSuccess " + ok); return null; }
        };
    }
    /**
     * Answers before returning, so the core continues on the same call stack.
     */
    @Override public void showAdminRequest(IShowAdminRequestResponse response) { calls.add("showAdminRequest"); response.response(adminAnswer); }
    /**
     * Only logged; the response is never invoked.
     */
    @Override public void showReconnecting(IShowReconnectingResponse response) { calls.add("showReconnecting"); }
    @Override public void hideReconnection() { }
    @Override public void openSiteSelection(boolean animated) { calls.add("openSiteSelection(" + animated + ")"); }
    @Override public void showConnectionFailed() { calls.add("showConnectionFailed"); }
    /**
     * Returns the key itself, so a localized name compares equal to its key string.
     */
    @Override public String getLocalizedString(LocalizedString key) { return key.key; }
    @Override public boolean wivarII027Fix_twoStepAddDayplan() { return twoStepAddDayplan; }
    @Override public HashMap<String, String> loadArticleIdStore() { return new HashMap<>(); }
    @Override public void saveArticleIdStore(HashMap<String, String> store) { }
    /**
     * Both formatters just call toString on the value.
     */
    @Override public IDateTimeFormatter shortDayTimeFormatter() { return Object::toString; }
    @Override public IDateTimeFormatter shortTimeFormatter() { return Object::toString; }
    @Override public Locale getLocale() { return Locale.ENGLISH; }
    @Override public void showUpdateModelProgress(int progress) { }
    @Override public void hideUpdateModelProgress(boolean animated) { }
    @Override public void showNoAvailableLocalConnection() { }
    @Override public void showRemoteSupportStillEnabled(boolean byOtherUser) { }
    @Override public String getConnectDeviceName(Gateway.GatewayType type) { return "device"; }
    @Override public String getSolutionName(Gateway.GatewayType type) { return "solution"; }
    /**
     * No zone state, property or method definitions, and a null definitions version.
     */
    @Override public List<ZoneStateDefinition> zoneStateDefinitions() { return Collections.emptyList(); }
    @Override public List<DevicePropertyDefinition> devicePropertyDefinitions() { return Collections.emptyList(); }
    @Override public List<DeviceMethodDefinition> deviceMethodDefinitions() { return Collections.emptyList(); }
    @Override public CNVersion devicePropertyDefinitionsVersion() { return null; }
}
