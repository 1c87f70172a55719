/*
 * Drives GatewayConnection through FakePlatform. The test plays both the transport and the
 * gateway: it calls the connection's callbacks by hand and answers the requests recorded in
 * platform.sent. It covers the status sequence SEARCHING, CONNECTING, CONNECTED for local and
 * remote links, request framing and reply matching by reference, the NOT_PAIRED, NOT_ADMIN, LOCKED
 * and FAILED results, timeouts, and reconnecting after the socket closes. Requests go through
 * SiteOperations, whose callback appends either the room list or Boolean.FALSE to results, so each
 * test reads outcomes from one list in arrival order.
 */
package com.minelix.connectcommon;

import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.network.GatewayConnection.GatewayOperationResult;
import com.minelix.connectcommon.network.GatewayConnection.Status;
import com.minelix.connectcommon.network.GatewayMessage;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.utils.Utils;
import com.zehnder.connect.proto.Zehnder;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.GatewayResult;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.OperationType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class GatewayConnectionTest {

    /**
     * JUnit builds a new test instance for each test method, so sent, calls, timers and results
     * start empty every time.
     */
    private final FakePlatform platform = new FakePlatform();
    private final List<Object> results = new ArrayList<>();

    private static Zehnder.GetRoomsConfirm oneRoom() {
        // The target temperature of 215 is in tenths of a degree, the unit MappersTest notes for
        // the same field.
        return Zehnder.GetRoomsConfirm.newBuilder().addRoom(Zehnder.cRoom.newBuilder()
                .setId(3).setRoomName("Bath").setType(Zehnder.eRoomType.Bathroom).setTargetTemperature(215)).build();
    }

    private void getRooms(Gateway gateway) {
        // Success records the room list and failure records Boolean.FALSE, so the tests can tell
        // the two apart by type.
        SiteOperations.getRoomsRequest(gateway, (ok, rooms) -> results.add(ok ? rooms : Boolean.FALSE));
    }

    @Test
    public void requestAndConfirmOverLocalLink() throws Exception {
        Gateway gateway = platform.pairedGateway();
        GatewayConnection connection = gateway.getConnection();
        gateway.connect();
        // connect alone only reaches SEARCHING and asks the transport to start.
        assertEquals(Status.SEARCHING, connection.getStatus().getValue());
        assertTrue(platform.calls.contains("startConnection"));
        connection.onConnecting(true);
        assertEquals(Status.CONNECTING, connection.getStatus().getValue());
        connection.onConnect();
        assertEquals(Status.CONNECTED, connection.getStatus().getValue());

        getRooms(gateway);
        GatewayMessage request = platform.lastSent(OperationType.GetRoomsRequestType);
        // The operation header is a serialized GatewayOperation, and its reference must equal the
        // message's reference field, because reply copies that field back.
        Zehnder.GatewayOperation op = Zehnder.GatewayOperation.parseFrom(request.operation);
        assertEquals(OperationType.GetRoomsRequestType, op.getType());
        assertTrue(op.hasReference());
        assertEquals(request.reference, op.getReference());
        // Over a local link, requests go to the gateway's own UUID.
        assertEquals(gateway.getGatewayUUID(), request.dstUUID);
        assertEquals(platform.appUUID, request.srcUUID);

        // The reply is delivered on this thread, so results is filled by the time reply returns.
        platform.reply(request, OperationType.GetRoomsConfirmType, GatewayResult.OK, oneRoom());
        assertEquals(1, results.size());
        // On success the single entry is the List<Room> handed to the callback.
        Room room = ((List<Room>) results.get(0)).get(0);
        assertEquals(3, room.id);
        assertEquals("Bath", room.roomName.getValue());
        assertEquals(Integer.valueOf(215), room.targetTemperature.getValue());
    }

    @Test
    public void remoteLinkRegistersSourceBeforeConnectedAndAddressesRemoteUUID() throws Exception {
        Gateway gateway = platform.pairedGateway();
        gateway.connect();
        // False reports a remote link. Here onConnect leaves the status at CONNECTING, because the
        // core first registers its address.
        platform.connection.onConnecting(false);
        platform.connection.onConnect();
        assertEquals(Status.CONNECTING, platform.connection.getStatus().getValue());

        // The SetAddress body carries the app UUID as bytes, decoded here with Utils.bytesToUUID.
        GatewayMessage setAddress = platform.lastSent(OperationType.SetAddressRequestType);
        assertEquals(platform.appUUID,
                Utils.bytesToUUID(Zehnder.SetAddressRequest.parseFrom(setAddress.body).getUuid().toByteArray()));
        platform.reply(setAddress, OperationType.SetAddressConfirmType, GatewayResult.OK, null);
        // Only the SetAddress confirm moves a remote link to CONNECTED.
        assertEquals(Status.CONNECTED, platform.connection.getStatus().getValue());

        getRooms(gateway);
        // Over a remote link, requests go to the remote UUID instead of the gateway UUID.
        assertEquals(platform.remoteUUID, platform.lastSent(OperationType.GetRoomsRequestType).dstUUID);
    }

    @Test
    public void notPairedOpensSiteSelectionAndDisconnects() {
        Gateway gateway = platform.connectedGateway();
        getRooms(gateway);
        // The reply carries a valid room list, yet NOT_PAIRED fails the operation, opens site
        // selection animated, stops the connection and marks the gateway as unpairing.
        platform.reply(platform.lastSent(OperationType.GetRoomsRequestType),
                OperationType.GetRoomsConfirmType, GatewayResult.NOT_PAIRED, oneRoom());

        assertTrue(platform.calls.contains("openSiteSelection(true)"));
        assertTrue(platform.calls.contains("stopConnection"));
        assertTrue(gateway.isUnpairingGateway());
        assertEquals(Status.DISCONNECTED, gateway.getConnection().getStatus().getValue());
        assertEquals(List.of(Boolean.FALSE), results);
    }

    @Test
    public void pendingOperationTimesOutOnTimerTick() throws Exception {
        Gateway gateway = platform.connectedGateway();
        List<GatewayOperationResult> seen = new ArrayList<>();
        gateway.getConnection().sendOperation(OperationType.GetRunStateRequestType,
                Zehnder.GetRunStateRequest.getDefaultInstance(), 1L, (result, op, body) -> seen.add(result));
        Thread.sleep(20);
        platform.runTimers();
        assertEquals(List.of(GatewayOperationResult.TIMEOUT), seen);

        // A reply arriving after the timeout is not delivered a second time.
        platform.reply(platform.lastSent(OperationType.GetRunStateRequestType), OperationType.GetRunStateConfirmType,
                GatewayResult.OK, Zehnder.GetRunStateConfirm.getDefaultInstance());
        assertEquals(1, seen.size());
    }

    @Test
    public void sendWhileNotConnectedIsRefused() {
        Gateway gateway = platform.pairedGateway();
        gateway.connect();  // SEARCHING: a socket exists but the handshake is not done
        List<GatewayOperationResult> seen = new ArrayList<>();
        GatewayOperationResult result = gateway.getConnection().sendOperation(OperationType.GetRoomsRequestType,
                Zehnder.GetRoomsRequest.getDefaultInstance(), null, (r, op, body) -> seen.add(r));
        assertEquals(GatewayOperationResult.NOT_CONNECTED, result);
        assertTrue(platform.sent.isEmpty());
        assertTrue(seen.isEmpty());

        // no app UUID yet: the support id and administration mode requests report failure
        gateway.appUUID = null;
        // Each request reports FALSE through its callback; results then holds both answers in call
        // order.
        AgentOperations.validateSupportId(gateway, results::add);
        AgentOperations.openAdministrationMode(gateway, results::add);
        assertEquals(List.of(Boolean.FALSE, Boolean.FALSE), results);
    }

    @Test
    public void notAdminOpensAdministrationModeThenResendsUnderNewReference() throws Exception {
        Gateway gateway = platform.connectedGateway();
        getRooms(gateway);
        GatewayMessage first = platform.lastSent(OperationType.GetRoomsRequestType);
        // NOT_ADMIN does not reach the callback yet. The core asks the platform, which answers
        // true at once, and then sends the administration-mode request.
        platform.reply(first, OperationType.GetRoomsConfirmType, GatewayResult.NOT_ADMIN, null);
        assertTrue(platform.calls.contains("showAdminRequest"));
        assertTrue(results.isEmpty());

        GatewayMessage admin = platform.lastSent(OperationType.AppOpenAdministrationModeRequestType);
        assertEquals(platform.appUUID, Utils.bytesToUUID(
                Zehnder.AppOpenAdministrationModeRequest.parseFrom(admin.body).getUuid().toByteArray()));
        // After the admin confirm, the original request goes out again as a new message with a new
        // reference.
        platform.reply(admin, OperationType.AppOpenAdministrationModeConfirmType, GatewayResult.OK, null);

        // lastSent returns the newest GetRooms message, which is the retry and not the first one.
        GatewayMessage retry = platform.lastSent(OperationType.GetRoomsRequestType);
        assertNotSame(first, retry);
        assertNotEquals(first.reference, retry.reference);
        platform.reply(retry, OperationType.GetRoomsConfirmType, GatewayResult.OK, oneRoom());
        assertEquals(1, results.size());
        assertEquals(3, ((List<Room>) results.get(0)).get(0).id);
    }

    @Test
    public void errorResultsFailTheOperationAndKeepTheLink() {
        Gateway gateway = platform.connectedGateway();
        // LOCKED and FAILED each fail their own operation, even with a valid body, and leave the
        // link CONNECTED with no site selection and no stop.
        for (GatewayResult error : new GatewayResult[]{GatewayResult.LOCKED, GatewayResult.FAILED}) {
            getRooms(gateway);
            platform.reply(platform.lastSent(OperationType.GetRoomsRequestType), OperationType.GetRoomsConfirmType, error, oneRoom());
        }
        assertEquals(List.of(Boolean.FALSE, Boolean.FALSE), results);
        assertEquals(Status.CONNECTED, gateway.getConnection().getStatus().getValue());
        // The message prints the whole call log if the check fails.
        assertFalse(platform.calls.toString(), platform.calls.stream().anyMatch(c -> c.startsWith("openSiteSelection") || c.equals("stopConnection")));

        // a reply whose reference nobody waits for changes nothing
        GatewayMessage stray = new GatewayMessage();
        // No operation waits on reference 999. reply builds the answer from this stray message's
        // destination and reference.
        stray.reference = 999;
        stray.dstUUID = gateway.getGatewayUUID();
        platform.reply(stray, OperationType.GetRoomsConfirmType, GatewayResult.OK, oneRoom());
        // The count stays at the two FALSE entries from the loop.
        assertEquals(2, results.size());
    }

    @Test
    public void socketClosedWhileConnectedReconnectsAndTheLinkWorksAgain() throws Exception {
        Gateway gateway = platform.connectedGateway();
        GatewayConnection connection = gateway.getConnection();
        getRooms(gateway);
        connection.onDisconnected();   // the transport saw the socket close

        // A close while connected shows the reconnecting notice, stops the transport, drops to
        // DISCONNECTED and fails the waiting operation.
        assertTrue(platform.calls.contains("showReconnecting"));
        assertTrue(platform.calls.contains("stopConnection"));
        assertEquals(Status.DISCONNECTED, connection.getStatus().getValue());
        assertEquals(List.of(Boolean.FALSE), results);   // the waiting operation failed NOT_CONNECTED

        // Cleared so that the startConnection check below sees only the retry's call.
        platform.calls.clear();
        platform.runTimers();   // the retry, one second later
        assertTrue(platform.calls.contains("startConnection"));
        // The retry starts over at SEARCHING, so the handshake has to be played again.
        assertEquals(Status.SEARCHING, connection.getStatus().getValue());
        connection.onConnecting(true);
        connection.onConnect();
        assertEquals(Status.CONNECTED, connection.getStatus().getValue());

        getRooms(gateway);
        platform.reply(platform.lastSent(OperationType.GetRoomsRequestType), OperationType.GetRoomsConfirmType, GatewayResult.OK, oneRoom());
        // Index 1, because the first entry is the FALSE from the operation that failed on
        // disconnect.
        assertEquals(3, ((List<Room>) results.get(1)).get(0).id);
    }
}
