/*
 * Robolectric tests that work the Rooms tab through a Driver, which runs the app against a gateway
 * loaded from a site file and replays text steps such as "tap", "scroll", "wait" or "gateway
 * runmode". Each check reads one of two texts: driver.screen(), a dump of the view tree with one
 * view per line, or driver.gateway().state(), the gateway's log of what it received and which
 * locks it holds. startWithSite (network sites) and startBle (Bluetooth sites) must run first
 * because they create the driver, pair the app as "Test phone" and open the Rooms tab. The @After
 * method then closes that driver. The final test skips the screen and calls
 * RoomTemperatureFragment.fixTemperatureRanges directly, with temperatures in tenths of a degree.
 */
package com.zenberel.connectcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.driver.Driver;
import com.zenberel.connectcontrol.driver.HostBluetooth;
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
 * The Rooms tab through the driver, against the gateway stand-in serving
 * stubs/sites/rooms.json (Manual: the current mode is Awake). Steps as in stubs/steps/rooms-*.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class})
public class RoomsJobsTest {
    // Set by startWithSite or startBle and closed after each test; it stays null if a test fails
    // before either one runs.
    private Driver driver;

    /** The app on a fresh install with the stand-ins of a site file: paired, synced, on the Rooms tab. */
    private Driver startWithSite(String site) throws Exception {
        // A new driver per test, so nothing the gateway logged in one test carries into the next.
        driver = new Driver().standIns(site, null);
        driver.start();
        // What's new in the cloud seen before: it opens when the cloud check answers, racing the pairing's screens
        com.zenberel.connectcontrol.model.Model.Static.getInstance().getCloud().cloudWhatsNewShown();
        // Pairs on a fresh install: the name typed here is the one the gateway's lock entries and
        // change log later show as "Test phone".
        for (String s : new String[]{"wait 4", "tap Home", "type Test phone", "tap OK", "wait 4",
                "grant", "wait 4", "tap @main_rooms", "wait 1"}) {
            driver.step(s);
        }
        return driver;
    }

    @After
    public void stopStandIns() {
        // The null check covers a test that failed before a driver was created.
        if (driver != null) driver.close();
    }

    private String state() {
        // Re-read on every call, so a check and its failure message both see the log as it is
        // after the last step.
        return driver.gateway().state();
    }

    @Test
    public void theGridShowsBothRoomsInOneColumn() throws Exception {
        String screen = startWithSite("stubs/sites/rooms.json").screen();
        // The trailing newline ends the match at the end of the dump line, so a longer text that
        // only starts the same way does not pass.
        assertTrue(screen, screen.contains("AutofitTextView @roomName \"Living room\"\n"));
        assertTrue(screen, screen.contains("MaterialTextView @actValue \"20.5 °C  45.0 %\"\n"));
        assertTrue(screen, screen.contains("MaterialTextView @targetTemp \"27.5 °C\"\n"));
        // The grid is looked up on the driver's top screen, because the dump text does not show
        // the layout manager's span count.
        RecyclerView grid = driver.top().findViewById(R.id.room_overview_recyclerview);
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Scrolling one tile on brings the second room, Bedroom, into the dump.
        driver.step("scroll @room_overview_recyclerview 1");
        screen = driver.screen();
        // The ventilation wrapper appears on the line right after the name, indented under the
        // same tile.
        assertTrue(screen, screen.contains("AutofitTextView @roomName \"Bedroom\"\n          RelativeLayout @ventilationWrapper\n"));
        assertTrue(screen, screen.contains("RecyclerViewSpinner @spinner_ventilation_recyclerview\n"));
    }

    @Test
    public void plusAndMinusSendAllTemperaturesAndStopAtTheRangesEnd() throws Exception {
        startWithSite("stubs/sites/rooms.json");
        // One + moves Awake from the site's 27.5 to 28.0, a step of 0.5.
        driver.step("tap +");
        driver.step("wait 1");
        assertTrue(driver.screen(), driver.screen().contains("@targetTemp \"28.0 °C\""));
        // all four temperatures go out (in the order of a HashMap)
        assertTrue(state(), state().matches("(?s).*Living room: temperatures (\\w+ [\\d.]+, ){3}\\w+ [\\d.]+\n.*"));
        // The bracketed list appears in a fixed order, so the values themselves are checked here
        // and not in the line sent with them.
        assertTrue(state(), state().contains("[awake 28.0, asleep 18.0, away 16.0, antifreeze 7.0]"));
        // A second + at 28.0 leaves the values as they were, because 28.0 is the top of the Awake
        // range (see the range test below).
        driver.step("tap +");
        driver.step("wait 1");
        assertTrue(state(), state().contains("[awake 28.0, asleep 18.0, away 16.0, antifreeze 7.0]"));
        assertTrue(driver.screen(), driver.screen().contains("@targetTemp \"28.0 °C\""));
        // Minus steps back down by the same 0.5 to 27.5.
        driver.step("tap −");
        driver.step("wait 1");
        assertTrue(state(), state().contains("[awake 27.5, asleep 18.0"));
    }

    @Test
    public void theTargetWheelSendsItsPickAfterTheDelay() throws Exception {
        startWithSite("stubs/sites/rooms.json");
        // Turning the wheel two positions changes nothing on the gateway at first.
        driver.step("scroll @spinner_temperature_recyclerview 2");
        driver.step("wait 2");
        // Two seconds in, the old 27.5 is still there, so the pick has not been sent yet.
        assertTrue(state(), state().contains("[awake 27.5,"));
        driver.step("wait 3");
        // Five seconds in, the new value has arrived, so the send delay ends somewhere between two
        // and five seconds.
        assertTrue(state(), state().contains("[awake 27.0,"));
        assertTrue(driver.screen(), driver.screen().contains("@targetTemp \"27.0 °C\""));
    }

    @Test
    public void roomBoostStartsStopsAndFirstSwitchesAwayToHome() throws Exception {
        startWithSite("stubs/sites/rooms.json");
        // The first boost in Manual runs for 60 minutes, and the running wrapper then replaces the
        // start wrapper on the tile.
        driver.step("tap @boosterStartWrapper");
        driver.step("wait 1");
        assertTrue(state(), state().contains("Living room: temperature booster on for 60 min"));
        assertTrue(driver.screen(), driver.screen().contains("MaterialTextView \"60 min left\""));
        // Stopping asks for confirmation first; the gateway is only told after OK.
        driver.step("tap @boosterRunningWrapper");
        assertTrue(driver.screen(), driver.screen().contains("\"Do you want to stop the boost?\""));
        driver.step("tap OK");
        driver.step("wait 1");
        assertTrue(state(), state().contains("Living room: temperatureBooster cancelled"));

        driver.step("tap @main_home");
        // Switches the whole site to Away from the Home tab, so the next boost starts from Away.
        driver.step("tap @homeAway_image_view");
        driver.step("wait 1");
        assertTrue(state(), state().contains("run: Manual Away"));
        driver.step("tap @main_rooms");
        driver.step("wait 1");
        driver.step("tap @boosterStartWrapper");
        driver.step("wait 1");
        String s = state();
        assertTrue(s, s.contains("run: Manual Home"));
        // The log lists the newest entries first, so indexOf finds the second boost, not the one
        // cancelled above.
        int boost = s.indexOf("Living room: temperature booster on"), home = s.indexOf("Switched to Home");
        assertTrue(s, boost >= 0 && home > boost);   // newest first: Home, then the boost
    }

    @Test
    public void theBadgesCancelOverrideOpenWindowAndAbsenceAfterConfirming() throws Exception {
        // This site file starts with the override, open-window and absence badges all shown on the
        // Living room tile.
        startWithSite("stubs/sites/rooms-badges.json");
        assertTrue(driver.screen(), driver.screen().contains("MaterialTextView @override \"Override\"\n"));
        // Each badge asks for confirmation, and once OK is tapped the matching value is sent and
        // the badge leaves the tile.
        driver.step("tap @override");
        assertTrue(driver.screen(), driver.screen().contains("\"Do you want to cancel the manual temperature and return to the schedule?\""));
        driver.step("tap OK");
        driver.step("wait 1");
        assertTrue(state(), state().contains("Living room: temperatureOverride cancelled"));
        assertTrue(driver.screen(), !driver.screen().contains("@override"));

        // The open-window badge is cancelled by sending openWindowDetected false.
        driver.step("tap @OpenWindow");
        driver.step("tap OK");
        driver.step("wait 1");
        assertTrue(state(), state().contains("Living room: openWindowDetected false"));
        assertTrue(driver.screen(), !driver.screen().contains("@OpenWindow"));

        // Cancelling absence sends presenceDetectionTriggered true for the room.
        driver.step("tap @absenceImageButton");
        assertTrue(driver.screen(), driver.screen().contains("\"Do you want to cancel away mode for this room?\""));
        driver.step("tap OK");
        driver.step("wait 1");
        assertTrue(state(), state().contains("Living room: presenceDetectionTriggered true"));
        assertTrue(driver.screen(), !driver.screen().contains("@absenceImageButton"));
    }

    // ------------------------------- stubs/sites/rooms-zones.json (steps: stubs/steps/rooms-{ventilation,zones,timers,error,detail}.txt)
    private static final String ZONES = "stubs/sites/rooms-zones.json";

    private String steps(String... steps) {
        // Runs the steps in order and returns only the last screen, so screens in between are not
        // checked.
        for (String s : steps) driver.step(s);
        return driver.screen();
    }

    /** A view of the tile of the named room. */
    private View onTile(String room, int id) {
        // Only tiles the grid has laid out are its children, so the room must be scrolled into
        // view first or the AssertionError below is thrown.
        RecyclerView grid = driver.top().findViewById(R.id.room_overview_recyclerview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // contentEquals compares the TextView's CharSequence by its characters, whatever its
            // type.
            if (room.contentEquals(((TextView) tile.findViewById(R.id.roomName)).getText())) return tile.findViewById(id);
        }
        throw new AssertionError("no tile " + room);
    }

    @Test
    public void ventilationStandbyLevelBoostAndOverride() throws Exception {
        startWithSite(ZONES);
        // Two tiles on is Bedroom, whose ventilation unit starts in standby with no level wheel.
        String s = steps("scroll @room_overview_recyclerview 2", "wait 1");
        assertTrue(s, s.contains("@ventilationWrapper\n            AppCompatImageView image ic_home_in\n"));   // zone state 3: Supply
        assertFalse(s, s.contains("@spinner_ventilation_recyclerview"));
        // Ending the standby asks for confirmation; after OK the tile shows Level 2 and the level
        // wheel.
        s = steps("tap @ventilationStandbyImageButton");
        assertTrue(s, s.contains("\"Do you want to end the standby of the ventilation unit?\""));
        s = steps("tap OK", "wait 1");
        assertTrue(state(), state().contains("zone 3=01 zone 4=0002"));
        assertTrue(s, s.contains("@ventilationModeTextView \"Level 2\""));
        // Two wheel positions set Awake to level 3 while the other modes keep their levels.
        s = steps("scroll @spinner_ventilation_recyclerview 2", "wait 1");
        assertTrue(state(), state().contains("ventilation 3 [awake 3, asleep 1, away 1, antifreeze 0]"));
        assertTrue(s, s.contains("@ventilationOverrideLevelLabel \"3\""));
        // The ventilation boost runs 30 minutes and shows its remaining time on the label.
        s = steps("tap @ventilationBoostButton", "wait 1");
        assertTrue(state(), state().contains("Bedroom: ventilation booster on for 30 min"));
        assertTrue(s, s.contains("@ventilationBoostLabel \"30 min left\""));
        // Tapping the override label and confirming cancels the ventilation override, and the
        // label goes away.
        s = steps("tap @ventilationOverrideLabel", "tap OK", "wait 1");
        assertTrue(state(), state().contains("Bedroom: ventilationOverride cancelled"));
        assertFalse(s, s.contains("@ventilationOverrideLabel"));
        // A second tap on the boost button turns the boost off, and the button shows its plain
        // icon again.
        s = steps("tap @ventilationBoostButton", "wait 1");
        assertTrue(state(), state().contains("Bedroom: ventilation booster off"));
        assertTrue(s, s.contains("@ventilationBoostButton image ic_func_ventilation_boost_nor"));
    }

    @Test
    public void pilotWireInformsAndZonePowerSwitchesTheZoneOn() throws Exception {
        startWithSite(ZONES);
        // The pilot-wire button only opens an information dialog; nothing is sent for it.
        String s = steps("scroll @room_overview_recyclerview 1", "wait 1", "tap @pilotWireImageButton");
        assertTrue(s, s.contains("DialogTitle @alertTitle \"Pilot wire\""));
        // A half-transparent button marks the Living room zone as powered off.
        assertEquals(0.5f, onTile("Living room", R.id.zonePowerStateImageButton).getAlpha(), 0);
        s = steps("tap OK", "tap @zonePowerStateImageButton #2");
        // Switching the zone on asks for confirmation and changes nothing before OK.
        assertTrue(s, s.contains("\"Do you want to switch the power of this zone on?\""));
        steps("tap OK", "wait 1");
        assertTrue(state(), state().contains("zone 1=0200 zone 2=0002") && state().contains("Zone state 2 set to 0002"));
        // Once the gateway has the zone on, the button is drawn fully opaque.
        assertEquals(1f, onTile("Living room", R.id.zonePowerStateImageButton).getAlpha(), 0);
    }

    @Test
    public void deviceTimersStartAndStopThroughDeviceMethods() throws Exception {
        startWithSite(ZONES);
        // Each tap on a function icon writes the device's values and calls a device method, both
        // of which the gateway log records.
        String s = steps("tap @functionImageView", "wait 1");
        assertTrue(state(), state().contains("29/1/49=3c00 29/1/18=01") && state().contains("last method 29/1/128(3c000100)"));
        assertTrue(s, s.contains("@functionImageView image ic_func_dry_towel_act"));
        // A tap on another function icon on the same device sets its own timer and switches the
        // first icon to another function's active image.
        s = steps("tap @functionImageView #3", "wait 1");
        assertTrue(state(), state().contains("29/1/48=7800") && state().contains("last method 29/1/128(78000000)"));
        assertTrue(s, s.contains("@functionImageView image ic_func_glass_panel_act"));
        // Tapping the active function again stops it with a different device method, and its icon
        // turns to the disabled image.
        s = steps("tap @functionImageView", "wait 1");
        assertTrue(state(), state().contains("29/1/49=0000") && state().contains("last method 29/1/129(01)"));
        assertTrue(s, s.contains("@functionImageView image ic_func_dry_towel_dis"));
    }

    @Test
    public void theErrorIconOpensTheRoomsDetailsInTheRoomsTab() throws Exception {
        startWithSite(ZONES);
        // The error icon opens the room's detail page while the Rooms tab stays selected.
        String s = steps("scroll @room_overview_recyclerview 1", "wait 1", "tap @roomErrorWarning", "wait 1");
        assertTrue(s, s.contains("@roomNameDetailSettingsEditText \"Living room\"") && s.contains("@main_rooms selected"));
        assertTrue(s, s.contains("@device_error_text \"Valve detached from the radiator\""));
        // Opening the detail takes a lock on the room on the gateway, recorded with the app's id 2
        // and the paired name.
        assertTrue(state(), state().contains("room:1 by 2 \"Test phone\""));
        // Going back releases the lock and shows the grid again.
        s = steps("back", "wait 1");
        assertFalse(state(), state().contains("room:1 by"));
        assertTrue(s, s.contains("@roomName \"Bathroom\""));
    }

    @Test
    public void roomDetailLocksSavesWithTheTickOrATabSwitchAndReleases() throws Exception {
        startWithSite(ZONES);
        // Tapping a room's name opens its detail and takes the lock on room 3.
        String s = steps("tap Bathroom", "wait 1");
        assertTrue(state(), state().contains("room:3 by 2 \"Test phone\""));
        assertTrue(s, s.contains("@textView5 \"Home\"") && s.contains("@textView5 \"Away\"") && s.contains("@linkedTemperaturesSwitch \"Linked temperatures\" unchecked"));
        // The save from the menu sends the new name, the wheel's target and the unlinked
        // temperatures in one room update.
        s = steps("type @room_name_edittext Spa", "scroll @spinner_temperature_recyclerview 13", "wait 1", "tap @linkedTemperaturesSwitch", "menu @save", "wait 1");
        assertTrue(state(), state().contains("room 3 \"Spa\" Bathroom: target 21.5 measured 21.5 humidity 60% [awake 21.5, asleep 18.0, away 18.0,"));
        // Saving also releases the lock.
        assertFalse(state(), state().contains("room:3 by"));
        assertTrue(s, s.contains("@roomName \"Spa\""));
        // Reopens the renamed room and goes into its device's page.
        s = steps("tap Spa", "wait 1", "tap @deviceNameTextView", "wait 1");
        assertTrue(s, s.contains("@textView4 \"Towel drying\"\n          SilentUpdateSwitch @enabledSwitch checked"));
        // a runstate from the gateway while the new name is typed leaves it in the field
        s = steps("back", "type @room_name_edittext Sauna", "gateway runmode Automatic", "wait 1");
        assertTrue(s, s.contains("@room_name_edittext \"Sauna\""));
        // Leaving for the Home tab saves the typed name and releases the lock, in place of the
        // tick.
        s = steps("tap @main_home", "wait 1");
        assertTrue(state(), state().contains("Test phone: Room Sauna changed") && !state().contains("room:3 by"));
        assertTrue(s, s.contains("@main_home selected"));
    }

    /** Asleep all day: the page opens on the third row; its wheel (18.0 turned up to 19.0) and the Bedroom's ventilation wheel are saved. */
    @Test
    public void roomDetailSavesTheWheelOfTheRowItOpensWith() throws Exception {
        startWithSite("stubs/sites/rooms-asleep.json");
        String s = steps("tap Living room", "wait 1", "scroll @spinner_temperature_recyclerview 16", "wait 2");
        assertTrue(s, s.contains("@textView5 \"Asleep\"\n          MaterialTextView \"19.0 °C\""));
        steps("menu @save", "wait 1", "tap Bedroom", "wait 1", "scroll @spinner_ventilation_recyclerview 2", "wait 2", "menu @save", "wait 1");
        assertTrue(state(), state().contains("[awake 21.0, asleep 19.0, away 16.0,") && state().contains("ventilation 3 [awake 2, asleep 3, away 1,"));
    }

    // ------------------------------- BLE types: stubs/sites/rooms-{rfkit,wivar,zenia}.json (steps: stubs/steps/rooms-{rfkit,wivar,zenia}.txt)

    /** A fresh install with the BLE site's gateway in range: found, paired as "Test phone", synced, on the Rooms tab. */
    private String startBle(String site, String siteName) throws Exception {
        // Unlike startWithSite there is no "tap Home": the gateway found over Bluetooth is picked
        // by its name in the list before pairing.
        driver = new Driver().standIns(site, null);
        driver.start();
        return steps("wait 4", "grant", "wait 2", "tap " + siteName, "type Test phone", "tap OK", "wait 4", "tap @main_rooms", "wait 1");
    }

    /** RF kit: the room boost from the tile, then its minutes wheel turned two on restarts it for 40 min after the wheel's delay. */
    @Test
    @Config(shadows = HostBluetooth.Gatt.class)
    public void rfKitBoostsTheRoomAndItsMinutesWheelSetsTheBoostsLength() throws Exception {
        startBle("stubs/sites/rooms-rfkit.json", "Living room heating");
        // On this site the first boost runs 30 minutes, and the boost's minutes picker shows on
        // the tile under its time.
        String s = steps("tap @boosterStartWrapper", "wait 1");
        assertTrue(state(), state().contains("Living room: temperature booster on for 30 min"));
        assertTrue(s, s.contains("MaterialTextView \"30 min left\"\n            RelativeLayout @rfKitBoostDurationPicker\n"));
        // Two positions on the wheel take the boost from 30 to 40 minutes, so each position is 5
        // minutes.
        s = steps("select @spinner_rfkit_boost_recyclerview +2", "wait 2");
        // Two seconds after the change nothing has gone out yet.
        assertFalse(state(), state().contains("for 40 min"));
        s = steps("wait 2");
        // After two more seconds the longer boost is sent, along with its new end time.
        assertTrue(state(), state().contains("Living room: temperature booster on for 40 min") && state().contains("temperatureBooster until 40 min"));
        assertTrue(s, s.contains("MaterialTextView \"40 min left\""));
    }

    /** Wivar: no boost on the tile; in Manual the room's detail does not open, in Automatic it does. */
    @Test
    @Config(shadows = HostBluetooth.Gatt.class)
    public void wivarHidesTheRoomBoostAndManualModeKeepsTheDetailClosed() throws Exception {
        String s = startBle("stubs/sites/rooms-wivar.json", "Guest bathroom");
        // This site starts in Manual mode with Awake at 27.5, and the tile has no boost controls.
        assertTrue(s, s.contains("@statusTextView \"Manual mode\"") && s.contains("@targetTemp \"27.5 °C\""));
        assertFalse(s, s.contains("@boosterStartWrapper") || s.contains("@boosterRunningWrapper"));
        // In Manual the tap shows only the title with the room's name and no edit field.
        s = steps("tap Guest bathroom", "wait 1");
        assertTrue(s, s.contains("\"Rooms - Guest bathroom\"") && !s.contains("@room_name_edittext"));
        // After the gateway switches to Automatic, the same tap opens the detail, whose rows
        // include Away.
        s = steps("gateway runmode Automatic", "wait 2", "tap Guest bathroom", "wait 1");
        assertTrue(s, s.contains("@room_name_edittext \"Guest bathroom\"") && s.contains("@textView5 \"Away\""));
    }

    /** Wivar + / −: its own Awake range (15.0..28.0) ends the step at 28.0; the tile shows the gateway's answer. */
    @Test
    @Config(shadows = HostBluetooth.Gatt.class)
    public void wivarPlusAndMinusStopAtTheEndOfItsAwakeRange() throws Exception {
        startBle("stubs/sites/rooms-wivar.json", "Guest bathroom");
        // all three temperatures go out (in the order of a HashMap), Awake at 28.0 both times
        java.util.regex.Pattern sent = java.util.regex.Pattern.compile("Guest bathroom: temperatures (?=.*awake 28\\.0)(?=.*away 17\\.0)(?=.*antifreeze 7\\.0).*\n");
        String s = steps("tap +", "wait 1");
        // One matching line after the first +.
        assertEquals(state(), 1, sent.matcher(state()).results().count());
        assertTrue(state(), state().contains("target 28.0 measured 21.5 humidity 55% [awake 28.0,"));
        assertTrue(s, s.contains("@targetTemp \"28.0 °C\""));
        s = steps("tap +", "wait 1");
        // A second line is sent even though Awake stays at 28.0, so the count must grow to two.
        assertEquals(state(), 2, sent.matcher(state()).results().count());
        assertTrue(s, s.contains("@targetTemp \"28.0 °C\""));
        // Minus sends 27.5 with Away and antifreeze unchanged.
        s = steps("tap −", "wait 1");
        assertTrue(state(), state().contains("target 27.5 measured 21.5 humidity 55% [awake 27.5, away 17.0, antifreeze 7.0]"));
        assertTrue(s, s.contains("@targetTemp \"27.5 °C\""));
    }

    /** Zenia: the running towel drying shows as the tile's boost; cancelling it also turns the towel functions off on the device. */
    @Test
    @Config(shadows = HostBluetooth.Gatt.class)
    public void zeniaCancellingTheBoostTurnsTheTowelFunctionsOff() throws Exception {
        String s = startBle("stubs/sites/rooms-zenia.json", "Bathroom radiator");
        // The towel drying already running on the device shows as a boost with 90 minutes left.
        assertTrue(s, s.contains("@boostIcon image ic_func_warm_towel_act\n              MaterialTextView \"90 min left\""));
        assertTrue(state(), state().contains("towel-dry until"));
        s = steps("tap @boosterRunningWrapper");
        assertTrue(s, s.contains("\"Do you want to stop the boost?\""));
        // Confirming the stop sends the device's values with both towel functions off, and the
        // drying end time leaves the log.
        s = steps("tap OK", "wait 1");
        assertTrue(state(), state().contains("Bathroom: values sent") && state().contains("towel drying off") && state().contains("towel preheat off"));
        assertFalse(state(), state().contains("towel-dry until"));
        assertFalse(s, s.contains("@boosterRunningWrapper"));
    }

    // ---------------------------------------------------------------- rules

    /** Living room, power off: the power button dimmed unless a boost runs; the absence badge only while Awake. */
    @Test
    public void theBadgesFollowTheRoomsValues() throws Exception {
        startWithSite(ZONES);
        // One tile on is the Living room, whose zone power is off.
        String s = steps("scroll @room_overview_recyclerview 1", "wait 1");
        assertTrue(s, s.contains("@absenceImageButton") && s.contains("@pilotWireImageButton"));
        assertEquals(0.5f, onTile("Living room", R.id.zonePowerStateImageButton).getAlpha(), 0);
        // Starting a boost turns the power button fully opaque even though the zone's power is
        // still off.
        s = steps("tap @boosterStartWrapper", "wait 1");
        assertTrue(s, s.contains("@boosterRunningWrapper") && !s.contains("@boosterStartWrapper"));
        assertEquals(1f, onTile("Living room", R.id.zonePowerStateImageButton).getAlpha(), 0);
        // After the site switches to Away, the absence badge leaves the tile and the pilot-wire
        // badge stays.
        s = steps("tap @main_home", "tap @homeAway_image_view", "wait 1", "tap @main_rooms", "wait 1", "scroll @room_overview_recyclerview 1", "wait 1");
        assertTrue(state(), state().contains("run: Manual Away"));
        assertTrue(s, s.contains("@pilotWireImageButton") && !s.contains("@absenceImageButton"));
    }

    /** A name in use is not saved (the tab stays, the lock held); back releases without SetRoom; another app's lock refuses the page. */
    @Test
    public void theLockIsKeptUntilASaveOrBackAndAnotherAppsLockRefuses() throws Exception {
        startWithSite(ZONES);
        // Another room already has the typed name, so leaving for Home does not save.
        String s = steps("tap Bathroom", "wait 1", "type @room_name_edittext Bedroom", "tap @main_home", "wait 1");
        assertTrue(s, s.contains("\"A room with this name already exists. Please choose a different name.\"") && s.contains("@main_rooms selected"));
        // The refused save keeps both the Rooms tab and the lock.
        assertTrue(state(), state().contains("room:3 by 2"));
        // Back without a save releases the lock and sends no room update.
        s = steps("tap OK", "back", "wait 1");
        assertFalse(state(), state().contains("room:3 by") || state().contains("Room Bedroom changed"));
        // Bedroom is locked by another app with id 1, so its page does not open.
        s = steps("scroll @room_overview_recyclerview 2", "wait 1", "tap Bedroom", "wait 1");
        assertTrue(s, s.contains("\"This room is being edited by Anna's phone. Please try again later.\""));
        assertTrue(s, s.contains("\"Rooms - Home\"") && state().contains("locks: room:2 by 1 \"Anna's phone\"\n"));
    }

    // ---------------------------------------------------------------- rules (temperatures)

    private static HashMap<TempMode, RoomTemperature> temps(Room room, int awake, int away) {
        // Adds an Awake and an Away entry to the room and returns the same objects keyed by mode,
        // so the test can read the values that fixTemperatureRanges changes in place.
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
        // The gateway comes from the model after the sync, so its ranges are the ones the site
        // file gave.
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        // Each case needs a new Room, because temps adds entries to the room's own list.
        Room room = new Room();
        HashMap<TempMode, RoomTemperature> t = temps(room, 210, 160);
        // 285 is above the Awake top of 280, so 280 comes back and is also written into the Awake
        // entry.
        assertEquals(280, RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeHomeAwake, 285));
        assertEquals(280, t.get(TempMode.ModeHomeAwake).value);
        // 65 is below the bottom of 70, so 70 comes back.
        assertEquals(70, RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeHomeAwake, 65));
        // Away may not come within 1.0 of Awake (21.0), nor above 19.0
        t = temps(room = new Room(), 210, 160);
        // The Away top is min(190, 210 − 10 = 200) = 190, so 205 comes back as 190.
        assertEquals(190, RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeAway, 205));

        // unlinked: lowering Awake to 20.0 pushes Away (19.5) down to 19.0
        t = temps(room = new Room(), 210, 195);
        room.linkedTemperaturesEnabled.call(false);
        // With Awake at 200 the Away top becomes min(190, 200 − 10 = 190) = 190, so Away's 195 is
        // lowered to 190.
        assertEquals(200, RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeHomeAwake, 200));
        assertEquals(190, t.get(TempMode.ModeAway).value);

        // linked with eRAD devices: Away follows Awake 3.5 below
        t = temps(room = new Room(), 210, 160);
        room.linkedTemperaturesEnabled.call(true);
        room.hasEradDevices.call(true);
        // With eRAD devices, Awake 220 sets Away to 220 − 35 = 185.
        RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeHomeAwake, 220);
        assertEquals(185, t.get(TempMode.ModeAway).value);
        // linked without eRAD devices: the 1.0 gap, and only when Away comes too close
        t = temps(room = new Room(), 210, 160);
        room.linkedTemperaturesEnabled.call(true);
        room.hasEradDevices.call(false);
        // Without eRAD devices, Away's 160 is already more than 10 below 220, so it keeps its
        // value.
        RoomTemperatureFragment.fixTemperatureRanges(gateway, room, t, TempMode.ModeHomeAwake, 220);
        assertEquals(160, t.get(TempMode.ModeAway).value);
    }
}
