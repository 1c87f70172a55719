/*
 * Drives the Settings tab of the connectbox.json site under Robolectric. Each test calls
 * startWithSite, which builds a Driver with the site file and stubs/sites/settings-cloud.json,
 * replays a fixed pairing sequence and opens the tab; the test then issues its own driver.step
 * commands. assertState searches driver.gateway().state() and assertScreen searches
 * driver.screen(). Both are plain substring tests whose failure message is the full dump. The
 * driver field is shared with the @After method, which closes it whatever the outcome.
 */
package com.zenberel.connectcontrol;

import static org.junit.Assert.assertTrue;

import com.zenberel.connectcontrol.driver.Driver;
import com.zenberel.connectcontrol.driver.HostShadows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Settings tab on a ConnectBox site through the driver, against the gateway
 * stand-in serving stubs/sites/connectbox.json. Steps as in stubs/steps/settings-*.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class})
public class SettingsJobsTest {
    // Assigned in startWithSite and null until then, which the cleanup checks.
    private Driver driver;

    /** A fresh install paired with the site's gateway, synced, on the Settings tab. No cloud: no What's new screen. */
    private Driver startWithSite(String site) throws Exception {
        // The site is taken as a full path, unlike the schedule tests, and a cloud file is passed
        // as the second argument.
        driver = new Driver().standIns(site, "stubs/sites/settings-cloud.json");
        driver.start();
        // The order matters. After waiting, the app picks the Home gateway, names this phone "Test
        // phone", confirms, waits for the pairing, grants, and then taps the settings tab. Later
        // checks such as 'by 2 "Test phone"' rely on the name typed here.
        for (String s : new String[]{"wait 4", "tap Home", "type Test phone", "tap OK", "wait 8", "grant", "wait 1", "tap @main_settings", "wait 1"}) {
            driver.step(s);
        }
        // The return value is not used by any test here; they read the field instead.
        return driver;
    }

    @After
    public void stopStandIns() {
        if (driver != null) driver.close();
    }

    // Reads afresh on each call, so a check made after a step sees that step's effect.
    private String state() {
        return driver.gateway().state();
    }

    private void assertScreen(String part) {
        // driver.screen() is called twice: once for the failure message and once for the search.
        assertTrue(driver.screen(), driver.screen().contains(part));
    }

    private void assertState(String part) {
        assertTrue(state(), state().contains(part));
    }

    @Test
    public void runModeSpinnerSetsTheRunStateAndTheTabsFollow() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("select @stateSpinner Manual");
        driver.step("wait 2");
        // The trailing space means "Manual" must be followed by more text on the same line, not
        // end it.
        assertState("run: Manual ");
        assertScreen("\"Climate\"");
        // In Manual the schedule tab must be gone from the screen while the Climate tab shows.
        assertTrue(driver.screen(), !driver.screen().contains("@main_schedule"));
        driver.step("select @stateSpinner Off");
        driver.step("wait 2");
        assertState("run: Off");
        // In Off both the rooms and the schedule tabs must be absent.
        assertTrue(driver.screen(), !driver.screen().contains("@main_rooms") && !driver.screen().contains("@main_schedule"));
        driver.step("select @stateSpinner Automatic");
        driver.step("wait 2");
        assertState("run: Automatic");
        // Back on Automatic the schedule tab returns, so the tabs follow each change rather than
        // only the first.
        assertScreen("@main_schedule");
    }

    @Test
    public void remoteAccessSwitchEnablesAndDisablesRemoteAccess() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("tap @connectToInternetSwitch");
        driver.step("wait 2");
        // The commas on both sides mean the flag must sit between other entries of the same line,
        // not at its start or end.
        assertState(", remote access on,");
        driver.step("tap @connectToInternetSwitch");
        driver.step("wait 2");
        // A second tap on the same switch must clear the flag again.
        assertTrue(state(), !state().contains("remote access on"));
    }

    @Test
    public void siteSettingsRefuseAnEmptyNameThenSendSiteInfo() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("tap Location");
        driver.step("type @siteNameEditText");
        driver.step("menu @save");
        // An empty name is refused with the 1 to 32 character message before anything is sent.
        assertScreen("@message \"The name must be between 1 and 32 characters long.\"");
        driver.step("tap OK");
        // After OK the state still shows the old name Home, proving the refused save reached no
        // gateway.
        assertState("\"Home\" serial");
        driver.step("type @siteNameEditText Holiday home");
        driver.step("tap Germany");
        driver.step("tap German");
        driver.step("menu @save");
        driver.step("wait 2");
        assertState("\"Holiday home\" serial");
        // The steps pick only Germany and German, yet the state must also show Europe/Berlin as
        // the zone.
        assertState("site: German Germany Europe/Berlin");
        // The run-mode spinner being visible again is the sign that the screen has left the
        // location form.
        assertScreen("@stateSpinner");
    }

    @Test
    public void roomsListAddsARoomAndDeletesIt() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("tap Rooms and devices");
        driver.step("tap @addRoomsAndDevicesSettingsButton");
        driver.step("type Kitchen");
        driver.step("tap Save");
        driver.step("wait 2");
        // The new room gets number 3 and type Other, and the screen moves to its detail page with
        // the name filled in.
        assertState("room 3 \"Kitchen\" Other");
        assertScreen("@roomNameDetailSettingsEditText \"Kitchen\"");
        driver.step("back");
        // Removal takes a long press, the delete menu item and an OK confirmation.
        driver.step("longpress Kitchen");
        driver.step("tap @menu_item_delete");
        driver.step("tap OK");
        driver.step("wait 2");
        assertTrue(state(), !state().contains("room 3 \"Kitchen\""));
        // The room entry must be gone and the "removed" message present.
        assertState("Room Kitchen removed");
    }

    @Test
    public void roomDetailsLockTheRoomAndSendItsSettings() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("tap Rooms and devices");
        driver.step("tap Living room");
        // Opening the room alone puts a lock on room 1 held by app 2, Test phone, before any edit.
        assertState("locks: room:1 by 2 \"Test phone\"");
        driver.step("type @roomNameDetailSettingsEditText Lounge");
        driver.step("swipe @room_type_viewpager right");   // Office is on the page before Living room's
        driver.step("tap Office");
        driver.step("select @boostHeatingNewValueSpinner 90 min");
        driver.step("tap @presenceDetectionSwitch");
        driver.step("tap @openWindowDetectionSwitch");
        driver.step("menu @save");
        driver.step("wait 2");
        // After saving, the room carries its new name and type, and the following line carries the
        // boost time and both flipped switches.
        assertState("room 1 \"Lounge\" Office:");
        assertState("| heat boost on 90 min, presence detection on, open-window detection off");
        // The lock taken when the room was opened must be released by the save.
        assertTrue(state(), !state().contains("locks:"));
    }

    @Test
    public void addDevicesOpensPairingThenTheTimeoutDialogStopsIt() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("tap Rooms and devices");
        driver.step("tap Living room");
        driver.step("tap @addDevicesButton");
        driver.step("wait 3");
        // Three seconds after the tap the state holds device 31 with serial RC0031 and shows
        // NetworkOpen.
        assertState("device 31 EVALVE_RAD_CONTROL serial RC0031");
        assertState("NetworkOpen");
        assertScreen("\"Serial number: RC0031\"");
        assertScreen("@addDevicesButton \"Stop adding devices\"");
        driver.step("wait 60");
        // Sixty seconds without a new device bring up the keep-searching dialog, which quotes the
        // minute count.
        assertScreen("@message \"No devices were added in the last 1 minute(s). Do you want to keep searching?\"");
        driver.step("tap Done");
        driver.step("wait 2");
        // Choosing Done must remove NetworkOpen from the state and restore the button label.
        assertTrue(state(), !state().contains("NetworkOpen"));
        assertScreen("@addDevicesButton \"Add devices\"");
    }

    @Test
    public void removeDeviceFromTheActionMode() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("tap Rooms and devices");
        driver.step("tap Living room");
        // The device row is found by its serial text. Delete here needs no OK step, unlike the
        // room removal above.
        driver.step("longpress Serial number: RP0012");
        driver.step("tap @menu_item_delete");
        driver.step("wait 2");
        assertTrue(state(), !state().contains("serial RP0012"));
        assertState("Living room: device RP0012 removed");
        // The device must be gone from both the state and the screen.
        assertTrue(driver.screen(), !driver.screen().contains("RP0012"));
    }

    /** A date the absence planner shows ("dd-MM-yyyy HH:mm", the phone's zone). */
    private java.util.Date shown(String id) throws Exception {
        // The id is placed in the pattern unescaped, so it must not contain regex metacharacters.
        // The capture takes the quoted text after "@id ".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("@" + id + " \"([^\"]+)\"").matcher(driver.screen());
        assertTrue(driver.screen(), m.find());
        // SimpleDateFormat with no zone set parses in the default zone; the test converts to the
        // site zone before comparing.
        return new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm").parse(m.group(1));
    }

    /** Dates relative to what the planner shows (its start is the phone's today): any run date does. */
    @Test
    public void absencePlannerRefusesAnEndBeforeTheStartThenSendsTheRange() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("tap @absencePlannerButton");
        // Opening the planner locks the whole site for app 2.
        assertState("locks: site by 2 \"Test phone\"");
        driver.step("tap @frostProtectionTimeEnabledSwitch");
        driver.step("tap @startDateLinearLayout");
        driver.step("select @startDateDayNumberPicker +1");   // the end, a day on, moves on with it
        driver.step("tap @endDateLinearLayout");
        // If the start is today+1 and the end, moved with it, is today+2, then two days back puts
        // the end at today, earlier than the start, so the save below is refused.
        driver.step("select @endDateDayNumberPicker -2");
        driver.step("menu @save");
        assertScreen("@message \"The end time must be later than the start time.\"");
        driver.step("tap OK");
        // The refused save sent nothing, so there is no frost protection entry in the state.
        assertTrue(state(), !state().contains("frost protection"));
        driver.step("select @endDateDayNumberPicker -1");
        driver.step("select @hourPicker 11");
        driver.step("select @ampmPicker PM");
        // Both dates are read back from the screen before saving, so the test never computes them
        // from the picker steps.
        java.util.Date from = shown("startDateTextView"), to = shown("endDateTextView");
        driver.step("menu @save");
        driver.step("wait 2");
        // The state shows times in Europe/Amsterdam, so the phone-zone dates read above are
        // converted first; the check then holds in any default zone.
        java.time.format.DateTimeFormatter site = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(java.time.ZoneId.of("Europe/Amsterdam"));
        assertState(", frost protection " + site.format(from.toInstant()));
        assertState(" .. " + site.format(to.toInstant()));
        // The save must also release the site lock taken when the planner opened.
        assertTrue(state(), !state().contains("locks:"));
        java.text.DateFormat f = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT);
        // The saved range appears in the default locale's medium date and short time form, joined
        // by " - ".
        assertScreen("\"" + f.format(from) + " - " + f.format(to) + "\"");
    }

    @Test
    public void summerVentilationSettingsSendHoursAndSwitch() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("tap Summer ventilation");
        driver.step("select @duration_picker 6 h");
        driver.step("tap @summerVentilationEnabled");
        driver.step("menu @save");
        driver.step("wait 2");
        // After picking 6 h and one tap on the switch, the state must show the switch off with 6
        // h.
        assertState("summer ventilation setting: off, 6 h");
    }

    @Test
    public void historyLogListsTheActionLogNewestFirst() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("tap History log");
        // Each expected text ends with a newline so it matches the whole field value. The pairing
        // entry comes from startWithSite itself.
        assertScreen("@performedByNickNameTextView \"Test phone\"\n");
        assertScreen("@actionTextView \"App Test phone paired\"\n");
        assertScreen("@actionTextView \"Living room: temperatures awake 21.0\"\n");
    }

    @Test
    public void usersDeletesAnotherAppThenThisOneGoesToSiteSelection() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        driver.step("tap Users");
        // refused: the unlock cancelled, the removal times out and the list stays as it was
        driver.step("gateway admin on");
        for (String s : new String[]{"longpress Anna's phone", "tap @menu_item_delete", "tap OK", "wait 1", "tap Cancel", "wait 15"}) {
            driver.step(s);
        }
        // Anna's phone must still be listed after the refused attempt.
        assertScreen("@titlePairedAppTextView \"Anna's phone\"");
        driver.step("gateway admin off");
        driver.step("longpress Anna's phone");
        driver.step("tap @menu_item_delete");
        driver.step("tap OK");
        driver.step("wait 2");
        // The change counter reads 2 once Anna's phone is removed.
        assertState("paired apps: 2 \"Test phone\" (change counter 2)");
        driver.step("longpress Test phone");
        driver.step("tap @menu_item_delete");
        driver.step("tap OK");
        driver.step("wait 3");
        // After this app removes itself the list is empty, leaving two spaces before the bracket,
        // and the counter moves to 3.
        assertState("paired apps:  (change counter 3)");
        // Removing the app's own pairing leaves site selection as the first screen in the dump.
        assertTrue(driver.screen(), driver.screen().startsWith("== DiscoveryActivity"));
    }
}
