package com.zenberel.connectcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.driver.Driver;
import com.zenberel.connectcontrol.driver.HostShadows;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.room.RoomTemperatureFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The Rooms tab (jobs.md C) through the driver, against the gateway stand-in serving
 * stubs/sites/rooms.json (Manual: the current mode is Awake). Steps as in stubs/steps/rooms-*.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class})
public class RoomsJobsTest {
    private Driver driver;

    /** The app on a fresh install with the stand-ins of a site file: paired, synced, on the Rooms tab. */
    private Driver startWithSite(String site) throws Exception {
        driver = new Driver().standIns(site, null);
        driver.start();
        for (String s : new String[]{"wait 4", "tap Home", "type Test phone", "tap OK", "wait 4",
                "tap Not right now", "grant", "wait 4", "tap @main_rooms", "wait 1"}) {
            driver.step(s);
        }
        return driver;
    }

    @After
    public void stopStandIns() {
        if (driver != null) driver.close();
    }

    private String state() {
        return driver.gateway().state();
    }

    @Test
    public void theGridShowsBothRoomsInOneColumn() throws Exception {
        String screen = startWithSite("stubs/sites/rooms.json").screen();
        assertTrue(screen, screen.contains("AutofitTextView @roomName \"Living room\"\n"));
        assertTrue(screen, screen.contains("MaterialTextView @actValue \"20.5 °C  45.0 %\"\n"));
        assertTrue(screen, screen.contains("MaterialTextView @targetTemp \"27.5 °C\"\n"));
        RecyclerView grid = driver.top().findViewById(R.id.room_overview_recyclerview);
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        driver.step("scroll @room_overview_recyclerview 1");
        screen = driver.screen();
        assertTrue(screen, screen.contains("AutofitTextView @roomName \"Bedroom\"\n          RelativeLayout @ventilationWrapper\n"));
        assertTrue(screen, screen.contains("RecyclerViewSpinner @spinner_ventilation_recyclerview\n"));
    }

    @Test
    public void plusAndMinusSendAllTemperaturesAndStopAtTheRangesEnd() throws Exception {
        startWithSite("stubs/sites/rooms.json");
        driver.step("tap +");
        driver.step("wait 1");
        assertTrue(driver.screen(), driver.screen().contains("@targetTemp \"28.0 °C\""));
        // all four temperatures go out (in the order of a HashMap)
        assertTrue(state(), state().matches("(?s).*Living room: temperatures (\\w+ [\\d.]+, ){3}\\w+ [\\d.]+\n.*"));
        assertTrue(state(), state().contains("[awake 28.0, asleep 18.0, away 16.0, antifreeze 7.0]"));
        driver.step("tap +");
        driver.step("wait 1");
        assertTrue(state(), state().contains("[awake 28.0, asleep 18.0, away 16.0, antifreeze 7.0]"));
        assertTrue(driver.screen(), driver.screen().contains("@targetTemp \"28.0 °C\""));
        driver.step("tap −");
        driver.step("wait 1");
        assertTrue(state(), state().contains("[awake 27.5, asleep 18.0"));
    }

    @Test
    public void theTargetWheelSendsItsPickAfterTheDelay() throws Exception {
        startWithSite("stubs/sites/rooms.json");
        driver.step("scroll @spinner_temperature_recyclerview 2");
        driver.step("wait 2");
        assertTrue(state(), state().contains("[awake 27.5,"));
        driver.step("wait 3");
        assertTrue(state(), state().contains("[awake 27.0,"));
        assertTrue(driver.screen(), driver.screen().contains("@targetTemp \"27.0 °C\""));
    }

    @Test
    public void roomBoostStartsStopsAndFirstSwitchesAwayToHome() throws Exception {
        startWithSite("stubs/sites/rooms.json");
        driver.step("tap @boosterStartWrapper");
        driver.step("wait 1");
        assertTrue(state(), state().contains("Living room: temperature booster on for 60 min"));
        assertTrue(driver.screen(), driver.screen().contains("MaterialTextView \"60 min left\""));
        driver.step("tap @boosterRunningWrapper");
        assertTrue(driver.screen(), driver.screen().contains("\"Do you want to stop the boost?\""));
        driver.step("tap OK");
        driver.step("wait 1");
        assertTrue(state(), state().contains("Living room: temperatureBooster cancelled"));

        driver.step("tap @main_home");
        driver.step("tap @homeAway_image_view");
        driver.step("wait 1");
        assertTrue(state(), state().contains("run: Manual Away"));
        driver.step("tap @main_rooms");
        driver.step("wait 1");
        driver.step("tap @boosterStartWrapper");
        driver.step("wait 1");
        String s = state();
        assertTrue(s, s.contains("run: Manual Home"));
        int boost = s.indexOf("Living room: temperature booster on"), home = s.indexOf("Switched to Home");
        assertTrue(s, boost >= 0 && home > boost);   // newest first: Home, then the boost
    }

    @Test
    public void theBadgesCancelOverrideOpenWindowAndAbsenceAfterConfirming() throws Exception {
        startWithSite("stubs/sites/rooms-badges.json");
        assertTrue(driver.screen(), driver.screen().contains("MaterialTextView @override \"Override\"\n"));
        driver.step("tap @override");
        assertTrue(driver.screen(), driver.screen().contains("\"Do you want to cancel the manual temperature and return to the schedule?\""));
        driver.step("tap OK");
        driver.step("wait 1");
        assertTrue(state(), state().contains("Living room: temperatureOverride cancelled"));
        assertTrue(driver.screen(), !driver.screen().contains("@override"));

        driver.step("tap @OpenWindow");
        driver.step("tap OK");
        driver.step("wait 1");
        assertTrue(state(), state().contains("Living room: openWindowDetected false"));
        assertTrue(driver.screen(), !driver.screen().contains("@OpenWindow"));

        driver.step("tap @absenceImageButton");
        assertTrue(driver.screen(), driver.screen().contains("\"Do you want to cancel away mode for this room?\""));
        driver.step("tap OK");
        driver.step("wait 1");
        assertTrue(state(), state().contains("Living room: presenceDetectionTriggered true"));
        assertTrue(driver.screen(), !driver.screen().contains("@absenceImageButton"));
    }

    // ---------------------------------------------------------------- rules

    private static HashMap<TempMode, RoomTemperature> temps(Room room, int awake, int away) {
        HashMap<TempMode, RoomTemperature> map = new HashMap<>();
        for (TempMode m : new TempMode[]{TempMode.ModeHomeAwake, TempMode.ModeAway}) {
            RoomTemperature t = new RoomTemperature();
            t.tempMode = m;
            t.value = m == TempMode.ModeHomeAwake ? awake : away;
            room.temperatures.add(t);
            map.put(m, t);
        }
        return map;
    }

    /** fixTemperatureRanges with the synced ConnectBox's ranges: Awake 7.0..28.0, Away 7.0..min(19.0, Awake − gap). */
    @Test
    public void temperatureRangesClampAndKeepAwayBelowAwake() throws Exception {
        startWithSite("stubs/sites/rooms.json");
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        Room room = new Room();
        HashMap<TempMode, RoomTemperature> t = temps(room, 210, 160);
        assertEquals(280, RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeHomeAwake, 285));
        assertEquals(280, t.get(TempMode.ModeHomeAwake).value);
        assertEquals(70, RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeHomeAwake, 65));
        // Away may not come within 1.0 of Awake (21.0), nor above 19.0
        t = temps(room = new Room(), 210, 160);
        assertEquals(190, RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeAway, 205));

        // unlinked: lowering Awake to 20.0 pushes Away (19.5) down to 19.0
        t = temps(room = new Room(), 210, 195);
        room.linkedTemperaturesEnabled.call(false);
        assertEquals(200, RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeHomeAwake, 200));
        assertEquals(190, t.get(TempMode.ModeAway).value);

        // linked with eRAD devices: Away follows Awake 3.5 below
        t = temps(room = new Room(), 210, 160);
        room.linkedTemperaturesEnabled.call(true);
        room.hasEradDevices.call(true);
        RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeHomeAwake, 220);
        assertEquals(185, t.get(TempMode.ModeAway).value);
        // linked without eRAD devices: the 1.0 gap, and only when Away comes too close
        t = temps(room = new Room(), 210, 160);
        room.linkedTemperaturesEnabled.call(true);
        room.hasEradDevices.call(false);
        RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeHomeAwake, 220);
        assertEquals(160, t.get(TempMode.ModeAway).value);
    }
}
