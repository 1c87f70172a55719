/*
 * Runs the app under Robolectric through a Driver against a fake gateway serving a site file,
 * covering discovery, pairing, switching and forgetting gateways, link loss, admin unlock,
 * background and Wi-Fi changes, and the one-minute no-devices prompt. The helpers waitFor and
 * waitUntil advance driver time in quarter-second steps until a screen text or condition holds,
 * then assert once more. The no-devices test swaps RxJava's computation scheduler for a
 * TestScheduler, which the after-hook resets. The last test bypasses the driver altogether. It
 * fetches a TLS server context by reflection, opens a server socket on a loopback address,
 * connects an AsyncSocketConnection to it through private methods and writes hand-built frames to
 * check how the socket splits and joins frames and how it reconnects.
 */
package com.zenberel.connectcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import com.minelix.connectcommon.FakePlatform;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.requests.SiteOperations;
import com.zehnder.connect.proto.Zehnder;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.GatewayResult;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.OperationType;
import com.zenberel.connectcontrol.driver.Driver;
import com.zenberel.connectcontrol.driver.HostShadows;
import com.zenberel.connectcontrol.network.BaseConnection;
import com.zenberel.connectcontrol.network.socket.AsyncSocketConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The gateway jobs through the driver, against the gateway stand-in serving a
 * site file, as stubs/steps/gateway-*.txt play them; and the socket rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class})
public class GatewayJobsTest {
    // Null until startWithSite runs; the after-hook checks for that.
    private Driver driver;

    /**
     * The app on a fresh install, with the stand-ins of a site file, at discovery: once the site's
     * gateways answer (the splash takes 3 s, discovery's first packet goes out a second later).
     */
    private Driver startWithSite(String site) throws Exception {
        // These tests pass no cloud file.
        driver = new Driver().standIns(site, null);
        driver.start();
        // With no site, no serial will ever appear, so the test just waits past the splash and the
        // first discovery packet. Otherwise it polls up to 8 s for the found site's serial field.
        if (site == null) driver.step("wait 4");
        else waitFor("@siteSerialNumberTextField", true, 8);
        return driver;
    }

    @After
    public void stopStandIns() {
        if (driver != null) driver.close();
        // Undoes the computation-scheduler hook set by the no-devices test, so later tests in the
        // same run are not left on a frozen TestScheduler.
        RxJavaHooks.reset();
    }

    // Taps the found site named Home and answers the nickname dialog; an empty nickname is passed
    // on unchanged so validation can be tested.
    private void pair(String nickname) {
        driver.step("tap Home");
        driver.step("type " + nickname);
        driver.step("tap OK");
    }

    /** Lets time run until the screen shows the text (or no longer shows it), at most seconds. */
    private String waitFor(String text, boolean shown, double seconds) {
        // Each round advances 0.25 s of driver time, so 3 seconds allow up to 12 rounds. The loop
        // stops early once the text's presence matches shown.
        for (double t = 0; t < seconds && driver.screen().contains(text) != shown; t += 0.25) driver.step("wait 0.25");
        String screen = driver.screen();
        // Checked again after the loop, so a timeout fails with the full screen as the message;
        // the screen is returned for further checks.
        assertEquals(screen, shown, screen.contains(text));
        return screen;
    }

    /** Lets time run until the condition holds, at most seconds. */
    private void waitUntil(BooleanSupplier condition, double seconds) {
        for (double t = 0; t < seconds && !condition.getAsBoolean(); t += 0.25) driver.step("wait 0.25");
        // The failure message joins the screen with the gateway state, since most conditions are
        // about the gateway's sessions.
        assertTrue(driver.screen() + gateway(), condition.getAsBoolean());
    }

    /** The stand-in's links: "Home" and "Cottage" (gateway-two.json) with this many sessions each. */
    private boolean sessions(int home, int cottage) {
        // (?s) lets .* span lines. Home's count must appear after "Home" and Cottage's after
        // "Cottage", in that order. For example, sessions(0, 1) needs " 0 session(s)" between the
        // two names and " 1 session(s)" after Cottage.
        return gateway().matches("(?s).*\"Home\".* " + home + " session\\(s\\).*\"Cottage\".* " + cottage + " session\\(s\\).*");
    }

    private String gateway() {
        return driver.gateway().state();
    }

    @Test
    public void discoveryListsTheSiteGatewayAsFound() throws Exception {
        String screen = startWithSite("stubs/sites/connectbox.json").screen();
        assertTrue(screen, screen.startsWith("== DiscoveryActivity\n"));
        assertTrue(screen, screen.contains("\"Found systems\"\n"));
        // The expected tree is matched with its exact indentation and line breaks.
        assertTrue(screen, screen.contains("RelativeLayout @container\n        MaterialTextView @siteNameTextField \"Home\"\n"
                + "        MaterialTextView @siteSerialNumberTextField \"CB2024000123\"\n"));
    }

    @Test
    public void pairingRefusesAnEmptyNicknameThenRegisters() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        pair("");
        assertTrue(driver.screen(), driver.screen().contains("@message \"The name must be between 1 and 32 characters long.\""));
        driver.step("tap OK");
        // A refused nickname must leave the gateway's list as before, with only the app paired
        // earlier.
        assertTrue(gateway(), gateway().contains("paired apps: 1 \"Anna's phone\" (change counter 0)"));

        pair("Test phone");
        // Pairing shows its own screen first; after four seconds the app has moved on and the
        // gateway lists the phone as the second paired app.
        assertTrue(driver.screen(), driver.screen().startsWith("== PairingActivity"));
        driver.step("wait 4");
        assertTrue(driver.screen(), !driver.screen().contains("PairingActivity"));
        assertTrue(gateway(), gateway().contains("2 \"Test phone\""));
    }

    /** Paired and synced: Home of the site's first ConnectBox (the first-run prompts answered). */
    private Driver onHome(String site) throws Exception {
        startWithSite(site);
        // What's new in the cloud seen before: it opens when the cloud check answers, racing the pairing's screens
        com.zenberel.connectcontrol.model.Model.Static.getInstance().getCloud().cloudWhatsNewShown();
        pair("Test phone");
        driver.step("wait 4");
        driver.step("grant");
        driver.step("wait 2");
        // Home is only checked once the sync's loading text has gone.
        waitFor("Loading system data", false, 5);
        return driver;
    }

    @Test
    public void aPairedGatewaySyncsAndHomeShowsItsSite() throws Exception {
        String screen = onHome("stubs/sites/connectbox.json").screen();
        assertTrue(screen, screen.startsWith("== MainActivity\n"));
        assertTrue(screen, screen.contains("MaterialTextView @title \"Home\"\n"));
        assertTrue(screen, screen.contains("AutofitTextView @mode_value \"Automatic\"\n"));
        assertTrue(screen, screen.contains("AutofitTextView @plan_value \"Standard week\"\n"));
        // a ConnectBox has no power toggle on Home (only Zenia, Wivar and the RF kits have)
        assertFalse(screen, screen.contains("@powerToggle"));
    }

    @Test
    public void homeAwaySummerVentilationAndALiveRunModeChange() throws Exception {
        onHome("stubs/sites/connectbox.json");
        // Whether the schedule says Away depends on when the test runs, so the gateway is read
        // first and the tap is expected to flip it.
        boolean wasAway = gateway().contains("run: Automatic Away,");   // as the schedule says now
        // The away icon must match the gateway before the tap, and the opposite state after it.
        waitFor("@homeAway_image_view image away_4", wasAway, 3);
        driver.step("tap @homeAway_image_view");
        driver.step("wait 1");
        assertTrue(gateway(), gateway().contains("run: Automatic " + (wasAway ? "Home" : "Away") + ","));
        waitFor("@homeAway_image_view image away_4", !wasAway, 3);
        driver.step("tap @summerVentilationImage");
        driver.step("wait 1");
        assertTrue(gateway(), gateway().contains(", summer ventilation until "));
        assertTrue(driver.screen(), driver.screen().contains("@summerVentilationImage image ic_ventilation_boost_on"));
        // A run mode changed on the gateway side must reach the open Home screen without any
        // action in the app.
        driver.step("gateway runmode Manual");
        driver.step("wait 1");
        assertTrue(driver.screen(), driver.screen().contains("@mode_value \"Manual\""));
    }

    /** stubs/steps/gateway-switch.txt */
    @Test
    public void switchGatewayConnectsAndSyncsTheOtherOne() throws Exception {
        onHome("stubs/sites/gateway-two.json");
        // The title opens the system picker, from which a new search is started.
        driver.step("tap @title");
        driver.step("tap Search for systems");
        waitFor("\"Cottage\"", true, 4);
        driver.step("tap Cottage");
        driver.step("type Test phone");
        driver.step("tap OK");
        waitFor("@title \"Cottage\"", true, 10);
        // Zero sessions on Home confirms the app dropped the old link when it took Cottage's.
        waitUntil(() -> sessions(0, 1), 5);
        waitFor("@mode_value \"Manual\"", true, 5);
        waitFor("Loading system data", false, 5);

        // the picker lists both as paired, Cottage current; Home's row switches back
        driver.step("tap @title");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("\"Paired systems\""));
        assertTrue(screen, screen.contains("@selectionIcon image ic_checkmark_checked\n          MaterialTextView @siteNameTextField \"Cottage\""));
        assertTrue(screen, screen.contains("@selectionIcon image ic_checkmark_unchecked\n          MaterialTextView @siteNameTextField \"Home\""));
        // Home's row is found by its serial; tapping it switches back without pairing again.
        driver.step("tap CB2024000123");
        waitFor("@title \"Home\"", true, 4);
        waitUntil(() -> sessions(1, 0), 5);
        waitFor("@mode_value \"Automatic\"", true, 5);
        waitFor("Loading system data", false, 5);
    }

    /** stubs/steps/gateway-forget.txt */
    @Test
    public void forgetTheOnlyGatewayUnpairsAndOpensSiteSelection() throws Exception {
        onHome("stubs/sites/connectbox.json");
        driver.step("tap @title");
        assertTrue(driver.screen(), driver.screen().contains("\"Paired systems\""));
        // A long press opens the row's menu, which holds the delete item.
        driver.step("longpress CB2024000123");
        driver.step("tap @menu_item_delete");
        String screen = waitFor("\"Found systems\"", true, 4);
        assertTrue(screen, screen.startsWith("== DiscoveryActivity\n"));
        assertFalse(screen, screen.contains("Paired systems"));
        // Forgetting must also unpair on the gateway, leaving only the other app in its list.
        assertTrue(gateway(), gateway().contains("paired apps: 1 \"Anna's phone\" (change counter 2)"));
    }

    /** stubs/steps/gateway-link.txt */
    @Test
    public void linkDialogsReconnectingCancelAndCannotConnect() throws Exception {
        onHome("stubs/sites/connectbox.json");
        // The reconnecting dialog must appear at once, with no wait step after the stop.
        driver.step("gateway stop");
        assertTrue(driver.screen(), driver.screen().contains("@alertTitle \"Reconnecting to Home\""));
        driver.step("wait 1");
        driver.step("gateway start");
        waitFor("Reconnecting to Home", false, 5);
        // After the restart, exactly one session is expected, not one left over plus a new one.
        waitUntil(() -> gateway().contains(" 1 session(s)"), 3);

        driver.step("gateway stop");
        // Cancelling the reconnect gives up on the gateway and goes back to discovery.
        driver.step("tap Cancel");
        assertTrue(driver.screen(), driver.screen().startsWith("== DiscoveryActivity\n"));

        driver.step("gateway start");
        waitFor("CB2024000123", true, 3);
        driver.step("tap CB2024000123");
        // the tap shows the connecting dialog 100 ms later; when the app's own retry has already
        // synced by then, the dialog goes at the next reply, the keep-alive within 10 s
        waitFor("Reconnecting to Home", false, 15);
        assertTrue(driver.screen(), driver.screen().startsWith("== MainActivity\n"));

        driver.step("gateway stop");
        // Stopping the gateway this time ends on discovery with the No connection alert within 8
        // s.
        String screen = waitFor("@alertTitle \"No connection\"", true, 8);
        assertTrue(screen, screen.startsWith("== DiscoveryActivity\n"));
        assertTrue(screen, screen.contains("\"Cannot connect to Home."));
    }

    /** stubs/steps/gateway-admin.txt */
    @Test
    public void notAdminAsksForTheUnlockButtonThenTheOperationGoesThrough() throws Exception {
        onHome("stubs/sites/connectbox.json");
        driver.step("tap @main_settings");
        // From here the gateway requires the unlock button for operations.
        driver.step("gateway admin on");
        // refused: the unlock cancelled, the operation times out and the switch turns back
        driver.step("tap @connectToInternetSwitch");
        waitFor("@alertTitle \"Unlock required\"", true, 2);
        driver.step("tap Cancel");
        // The 15 s allow the refused operation to time out before the switch turns back.
        waitFor("@connectToInternetSwitch \"Remote access\" unchecked", true, 15);
        driver.step("tap @connectToInternetSwitch");
        String screen = waitFor("@alertTitle \"Unlock required\"", true, 2);
        assertTrue(screen, screen.contains("press the unlock button"));
        assertFalse(gateway(), gateway().contains("remote access on"));
        // OK on the second dialog lets the operation through, so the gateway then reports admin
        // open and remote access on.
        driver.step("tap OK");
        driver.step("wait 1");
        assertTrue(gateway(), gateway().contains("admin open, remote access on"));
    }

    /** stubs/steps/gateway-unpaired.txt */
    @Test
    public void pairingLostOnNotPairedDropsTheGatewayAndOpensSiteSelection() throws Exception {
        onHome("stubs/sites/connectbox.json");
        // The gateway drops the phone's pairing; the home/away tap is the next operation and gets
        // the not-paired reply.
        driver.step("gateway unpair Test phone");
        driver.step("tap @homeAway_image_view");
        String screen = waitFor("@alertTitle \"Pairing with eValve connect box lost\"", true, 2);
        assertTrue(screen, screen.contains("no longer paired with Home"));
        driver.step("tap OK");
        screen = waitFor("\"Found systems\"", true, 3);
        assertTrue(screen, screen.startsWith("== DiscoveryActivity\n"));
        // The gateway keeps only the other app paired; the change counter is left unchecked.
        assertTrue(gateway(), gateway().contains("paired apps: 1 \"Anna's phone\" ("));
    }

    /** stubs/steps/gateway-background.txt */
    @Test
    public void backgroundDisconnectsAndForegroundReconnects() throws Exception {
        onHome("stubs/sites/connectbox.json");
        driver.step("background");
        // Going to the background must close the session within 3 s; coming back must open one
        // within 5 s and resync.
        waitUntil(() -> gateway().contains(" 0 session(s)"), 3);
        driver.step("foreground");
        waitUntil(() -> gateway().contains(" 1 session(s)"), 5);
        driver.step("wait 1");
        String screen = waitFor("Loading system data", false, 5);
        assertTrue(screen, screen.startsWith("== MainActivity\n"));
        assertTrue(screen, screen.contains("@title \"Home\""));
    }

    /** stubs/steps/gateway-wifi.txt */
    @Test
    public void wifiOffDropsTheLinkAndWifiOnFindsTheGatewayAgain() throws Exception {
        onHome("stubs/sites/connectbox.json");
        // The first two seconds without Wi-Fi must show the reconnecting dialog and drop the
        // gateway session.
        driver.step("wifi off");
        driver.step("wait 2");
        assertTrue(driver.screen(), driver.screen().contains("@alertTitle \"Reconnecting to Home\""));
        assertTrue(gateway(), gateway().contains(" 0 session(s)"));
        driver.step("wifi on");
        waitFor("Reconnecting to Home", false, 5);
        waitUntil(() -> gateway().contains(" 1 session(s)"), 3);
        driver.step("wait 1");
        waitFor("Loading system data", false, 5);
    }

    /** stubs/steps/gateway-nodevices.txt, on a scheduler the test moves instead of a real minute. */
    @Test
    public void nothingFoundForAMinuteAsksToKeepSearching() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Installed before the app starts, so the app's work on the computation scheduler runs on
        // this clock and moves only when advanceTimeBy is called.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        startWithSite(null);
        driver.step("wait 1");
        assertFalse(driver.screen(), driver.screen().contains("No devices found"));
        // Sixty seconds of scheduler time pass at once; the dialog must then show within one
        // second of driver time.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        String screen = waitFor("@alertTitle \"No devices found\"", true, 1);
        assertTrue(screen, screen.contains("\"Keep searching\""));
        driver.step("tap Keep searching");
        // Keep searching restarts the wait, so a second minute brings the dialog back.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        waitFor("@alertTitle \"No devices found\"", true, 1);
        // Stop closes the dialog and leaves the search button on the discovery screen.
        driver.step("tap Stop");
        screen = driver.screen();
        assertFalse(screen, screen.contains("No devices found"));
        assertTrue(screen, screen.contains("@addLocationButton \"Search for systems\""));
    }

    // ---------------------------------------------------------------- the socket's rules

    /** Until the condition holds (main looper run as it goes), at most 3 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 150 rounds of 20 ms give at most 3 s of real time. The main looper is idled each round
        // so callbacks posted from the socket's threads run.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowMainLooper().idle();
            Thread.sleep(20);
        }
        // A last idle before the check, so work posted in the final round is seen.
        shadowMainLooper().idle();
        assertTrue(condition.getAsBoolean());
    }

    private static Object call(Object target, Class<?> cls, String name, Object... args) throws Exception {
        // Searches only the given class's own declared methods and matches by name and parameter
        // count. The first declared method with that name and count is the one invoked, private or
        // not.
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A confirm frame as a gateway writes it: length, source, destination, operation length, operation, body. */
    private static byte[] frame(UUID src, UUID dst, int reference, Zehnder.GetRoomsConfirm body) throws Exception {
        // The operation carries the request's reference, which is how the app pairs this reply
        // with its waiting callback.
        byte[] op = Zehnder.GatewayOperation.newBuilder().setType(OperationType.GetRoomsConfirmType)
                .setReference(reference).setResult(GatewayResult.OK).build().toByteArray();
        byte[] b = body.toByteArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The length counts everything after the 4-byte length field. For example, a 6-byte
        // operation and a 20-byte body give 16+16+2+6+20 = 60.
        out.writeInt(16 + 16 + 2 + op.length + b.length);
        // Each UUID is written as two big-endian longs, most significant first, source before
        // destination.
        out.writeLong(src.getMostSignificantBits());
        out.writeLong(src.getLeastSignificantBits());
        out.writeLong(dst.getMostSignificantBits());
        out.writeLong(dst.getLeastSignificantBits());
        out.writeShort(op.length);
        out.write(op);
        out.write(b);
        return bytes.toByteArray();
    }

    /** Reads the app's frames up to its next GetRoomsRequest (on connect it asks other things first); its reference. */
    private static int nextGetRooms(DataInputStream in) throws Exception {
        while (true) {
            // Each frame is a 4-byte length followed by that many bytes, read in full before
            // parsing.
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            // Bytes 0 to 31 of the frame hold the two UUIDs, so bytes 32 and 33 are the big-endian
            // operation length written by writeShort in frame; the operation starts at byte 34.
            int opLen = ((frame[32] & 0xff) << 8) | (frame[33] & 0xff);
            Zehnder.GatewayOperation op = Zehnder.GatewayOperation.parseFrom(java.util.Arrays.copyOfRange(frame, 34, 34 + opLen));
            // Frames of any other type are skipped; the loop returns the reference of the first
            // GetRooms request it reads.
            if (op.getType() == OperationType.GetRoomsRequestType) return op.getReference();
        }
    }

    private static Zehnder.GetRoomsConfirm room(int id) {
        // Replies are told apart by this id alone.
        return Zehnder.GetRoomsConfirm.newBuilder().addRoom(Zehnder.cRoom.newBuilder().setId(id).setRoomName("Room " + id)
                .setType(Zehnder.eRoomType.LivingRoom).setTargetTemperature(200)).build();
    }

    /**
     * AsyncSocketConnection over a real TLS link (the gateway end on 127.0.0.9, port 36643, with the
     * stand-in's certificate): a frame that arrives in three reads, then two frames in one read,
     * each reach their waiting operation; the gateway closing the socket starts the reconnect.
     */
    @Test
    public void socketFramesSplitAcrossReadsOrJoinedInOneAreDeliveredAndACloseReconnects() throws Exception {
        // serverContext is a private static method on a class found by name, hence setAccessible
        // and invoke with a null target.
        Method cert = Class.forName("com.zenberel.connectcontrol.gateway.SelfSignedCert").getDeclaredMethod("serverContext");
        cert.setAccessible(true);
        InetAddress address = InetAddress.getByName("127.0.0.9");
        // Backlog 1 is enough for the single connection; try-with-resources closes the server
        // socket even when an assertion fails.
        try (SSLServerSocket server = (SSLServerSocket) ((SSLContext) cert.invoke(null)).getServerSocketFactory()
                .createServerSocket(36643, 1, address)) {
            FakePlatform platform = new FakePlatform();
            Gateway gateway = platform.pairedGateway();
            GatewayConnection connection = gateway.getConnection();
            AsyncSocketConnection socket = new AsyncSocketConnection(connection);
            // The connection and the socket refer to each other, so the status changes the socket
            // makes reach this connection.
            connection.setConnection(socket);
            connection.getStatus().call(GatewayConnection.Status.SEARCHING);   // as startConnection leaves it
            // The handler is started before connecting, in the same order startConnection would
            // leave things.
            call(socket, BaseConnection.class, "startHandler");
            call(socket, AsyncSocketConnection.class, "connectLocally", address);
            // accept blocks until the app's connect arrives, and the server side completes the TLS
            // handshake before the status is checked.
            SSLSocket end = (SSLSocket) server.accept();
            end.startHandshake();
            await(() -> connection.getStatus().getValue() == GatewayConnection.Status.CONNECTED);

            List<Object> rooms = new ArrayList<>();
            // Each callback records the first room's id, or "failed" when the reply is not OK, so
            // both order and count can be checked.
            SiteOperations.IGetRoomsResponse collect = (ok, list) -> rooms.add(ok ? ((List<Room>) list).get(0).id : "failed");
            DataInputStream in = new DataInputStream(end.getInputStream());
            OutputStream out = end.getOutputStream();
            UUID gw = gateway.getGatewayUUID();

            // The request is read off the socket first, so the reply can carry its reference.
            SiteOperations.getRoomsRequest(gateway, collect);
            byte[] split = frame(gw, platform.appUUID, nextGetRooms(in), room(1));
            // The first piece holds 3 of the 4 length bytes, the second runs through byte 19 and
            // the third is the rest, with a 100 ms pause after each write.
            for (int[] piece : new int[][]{{0, 3}, {3, 20}, {20, split.length}}) {   // inside the length, inside a UUID, the rest
                out.write(split, piece[0], piece[1] - piece[0]);
                out.flush();
                Thread.sleep(100);
                shadowMainLooper().idle();
                // No callback may fire before the frame's last byte has arrived.
                if (piece[1] < split.length) assertTrue(rooms.toString(), rooms.isEmpty());
            }
            await(() -> rooms.size() == 1);

            // Two requests in a row: nextGetRooms reads their references in send order, and both
            // replies go out in a single write.
            SiteOperations.getRoomsRequest(gateway, collect);
            SiteOperations.getRoomsRequest(gateway, collect);
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            joined.write(frame(gw, platform.appUUID, nextGetRooms(in), room(2)));
            joined.write(frame(gw, platform.appUUID, nextGetRooms(in), room(3)));
            out.write(joined.toByteArray());
            out.flush();
            await(() -> rooms.size() == 3);
            // Both joined frames must be split and delivered, in order, to their own callbacks.
            assertEquals(List.of(1, 2, 3), rooms);

            // Closing the server end must be noticed by the app, which reports reconnecting with
            // the status DISCONNECTED.
            end.close();
            await(() -> platform.calls.contains("showReconnecting"));
            assertEquals(GatewayConnection.Status.DISCONNECTED, connection.getStatus().getValue());
            platform.runTimers();   // the retry a second later starts a new connection
            assertTrue(platform.calls.toString(), platform.calls.contains("startConnection"));
            // The retry leaves the status at SEARCHING, the same as the starting point set above.
            assertEquals(GatewayConnection.Status.SEARCHING, connection.getStatus().getValue());
        }
    }
}
