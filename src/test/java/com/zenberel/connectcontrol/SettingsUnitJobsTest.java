/*
 * Covers settings flows beyond the tab's own rows: device pages, filter and firmware prompts,
 * set-up questions, Wi-Fi, run modes on Zenia and Wivar sites, cloud and alarm notifications.
 * start builds a Driver from stubs/sites/<site>.json plus settings-cloud.json, runs the shared
 * pairing steps and then any extra ones through steps. Some tests build the Driver themselves
 * because those sites pair with a different step order. Checks are substring searches on
 * driver.screen() and driver.gateway().state(). The @After method closes whichever driver the test
 * assigned.
 */
package com.zenberel.connectcontrol;

import static org.junit.Assert.assertTrue;

import com.zenberel.connectcontrol.driver.Driver;
import com.zenberel.connectcontrol.driver.HostBluetooth;
import com.zenberel.connectcontrol.driver.HostMessaging;
import com.zenberel.connectcontrol.driver.HostShadows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings jobs on a ConnectBox site beyond the tab's own rows: device settings,
 * the filter alarm and reset, the firmware update and its cancel, the start-up prompts, Wi-Fi and
 * alarm notifications, and on a Zenia bathroom heating and the antifreeze cleanup of the towel
 * functions, through the driver against the stand-ins. Steps as in stubs/steps/settings-*.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class, HostMessaging.class, HostBluetooth.Gatt.class})
public class SettingsUnitJobsTest {
    // Assigned by start, or directly by tests that build their own Driver, and closed after each
    // test.
    private Driver driver;

    /** A fresh install paired with the site's gateway and synced; then the steps given. No cloud. */
    private void start(String site, String... then) throws Exception {
        // The site is given without folder or extension; both are added here.
        driver = new Driver().standIns("stubs/sites/" + site + ".json", "stubs/sites/settings-cloud.json");
        driver.start();
        // Unlike startWithSite in the tab tests, this stops after pairing without opening a tab,
        // so callers name the tab among their own steps.
        for (String s : new String[]{"wait 4", "tap Home", "type Test phone", "tap OK", "wait 8", "grant", "wait 1"}) driver.step(s);
        // With no extra steps the varargs array is empty and nothing more runs.
        steps(then);
    }

    private void steps(String... steps) {
        // Used both by start and by tests to go on after a check, each step in the given order.
        for (String s : steps) driver.step(s);
    }

    @After
    public void stopStandIns() {
        // The null check covers a test that failed before any driver was built.
        if (driver != null) driver.close();
    }

    private String state() {
        return driver.gateway().state();
    }

    private void assertScreen(String part) {
        assertTrue(driver.screen(), driver.screen().contains(part));
    }

    private void assertState(String part) {
        assertTrue(state(), state().contains(part));
    }

    @Test
    public void deviceSettingsIdentifyTheDeviceAndSendTheChangedValues() throws Exception {
        start("connectbox", "tap @main_settings", "wait 1", "tap Rooms and devices", "tap Living room", "tap Serial number: RC0011", "wait 2");
        // The expected text spans two dump rows, the label and then the switch indented below it,
        // so the layout nesting is part of the check.
        assertScreen("@textView4 \"Open window detection\"\n          SilentUpdateSwitch @enabledSwitch checked");
        // The whole device line is matched up to its newline, so an extra property would fail. It
        // serves as the baseline for the comparison after saving.
        assertState("serial RC0011 errors [1] props 32/1/1=01 32/1/3=00 1/1/2=0b00\n");
        // the offset wheel turned twice (+1.5, then +1.0 °C): its second value replaces the first among the unsent changes
        steps("tap @enabledSwitch", "scroll @spinner_recyclerview 10", "wait 1", "scroll @spinner_recyclerview 8", "wait 1", "menu @save", "wait 2");
        // Against the line above, 32/1/1 goes from 01 to 00 after the switch tap and 32/1/3 from
        // 00 to 0a after the wheel turns; 1/1/2 is unchanged.
        assertState("serial RC0011 errors [1] props 32/1/1=00 32/1/3=0a 1/1/2=0b00\n");
        // one save goes back one page, to the room
        assertScreen("@roomNameDetailSettingsEditText");
        // the ventilation unit's page ends with its error log: the last three error codes and their hours
        steps("back", "tap Bedroom", "tap Serial number: SV0021", "wait 3", "scroll @deviceFunctionsRecyclerView 20");
        // Each error is matched as its label row followed by its date row, and two of the entries
        // are checked.
        assertScreen("@errorTextLabel \"Error 5\"\n          MaterialTextView @errorDateLabel \"1234 hours\"");
        assertScreen("@errorTextLabel \"Error 3\"\n          MaterialTextView @errorDateLabel \"100 hours\"");
    }

    @Test
    public void filterAlarmOpensTheRoomDetailsWhereTheResetClearsIt() throws Exception {
        start("settings-filter");
        // The filter alarm comes up straight after pairing, with no extra steps.
        assertScreen("@message \"The filter of the ventilation unit needs to be replaced.\"");
        steps("tap Replace", "wait 3");
        assertScreen("@roomNameDetailSettingsEditText \"Bedroom\"");
        assertScreen("@message \"The filter of a ventilation unit in this room needs to be replaced. Replace the filter and then reset the filter alarm.\"");
        steps("tap OK", "tap @llSingleValveFilterChange", "wait 2");
        // A tap on the single-valve filter row resets the alarm.
        assertScreen("@message \"The filter alarm has been reset.\"");
        // The device line must then match in full, trailing "on" included.
        assertState("serial SV0021 errors [1] props 48/1/1=01 48/1/3=2d00 48/1/32=01 48/1/4=00000000 on\n");
    }

    @Test
    public void anOlderGatewayFirmwareIsOfferedAndOpensTheSoftwareUpdate() throws Exception {
        start("settings-firmware");
        // The message quotes the gateway's version with its R prefix and the offered version
        // without it.
        assertScreen("@message \"A software update is available for your eValve connect box. Current version: R2.0.0. New version: 2.1.0. Do you want to update now?\"");
        steps("tap Update", "wait 3");
        assertScreen("\"Software update\"");
        assertScreen("@startUpdateButton \"Start update\"");
        // The offered update keeps the bottom navigation on screen, unlike the forced case below.
        assertScreen("@bottom_navigation");
    }

    @Test
    public void aForcedUpdateSendsTheBundledFileThenTheAppStartsAgain() throws Exception {
        start("settings-firmware-forced", "wait 2");
        assertScreen("\"A software update is required before you can continue using the app. Start the update below.\"");
        // In the forced case the bottom navigation is absent from the screen.
        assertTrue(driver.screen(), !driver.screen().contains("@bottom_navigation"));
        steps("tap @startUpdateButton", "wait 12");
        // Twelve seconds cover the upload and the restart: the gateway then reports R2.1.0 with
        // one session.
        assertState("fw R2.1.0, 1 session(s)");
        // The log records 1000 bytes sent.
        assertState("Firmware updated to R2.1.0 (1000 bytes)");
        // MainActivity must head the dump again.
        assertTrue(driver.screen(), driver.screen().startsWith("== MainActivity\n"));
        assertScreen("@bottom_navigation");
    }

    @Test
    public void cancellingTheFirmwareUpdateAbortsItAndOpensTheSiteSelection() throws Exception {
        start("settings-firmware", "tap Update", "wait 3", "tap @startUpdateButton", "wait 3");
        // Three seconds into the upload the same button reads "Cancel update" and the state shows
        // an upload under way.
        assertScreen("@startUpdateButton \"Cancel update\"");
        assertState("  firmware upload: ");
        steps("tap @startUpdateButton", "wait 2");
        // Cancelling shows a toast at once.
        assertScreen("toast \"The software update was stopped.\"");
        steps("wait 7");
        assertTrue(driver.screen(), driver.screen().startsWith("== DiscoveryActivity"));
        // Seven more seconds lead to site selection; the state logs the abort for this app, and
        // the version stays R2.0.0.
        assertState("Test phone: Firmware upgrade aborted after ");
        assertState(" fw R2.0.0,");
        // The upload entry must be gone once the upload is aborted.
        assertTrue(state(), !state().contains("firmware upload:"));
    }

    @Test
    public void notConfiguredPromptOpensTheRoomsList() throws Exception {
        start("settings-not-configured");
        assertScreen("@message \"Your eValve connect box has not been set up yet. Set up your eValve now?\"");
        steps("tap OK", "wait 3");
        assertScreen("\"Rooms and devices\"");
        assertScreen("@addRoomsAndDevicesSettingsButton");
        // Answering OK opens the rooms list and sets the site to AlreadyConfigured in the state.
        assertState("Europe/Amsterdam AlreadyConfigured");
    }

    @Test
    public void notConfiguredPromptCancelledIsNotShownAgain() throws Exception {
        start("settings-not-configured", "tap Cancel", "background", "wait 2", "foreground", "wait 6");
        // After Cancel, a trip to the background and back must not bring the prompt again.
        assertTrue(driver.screen(), !driver.screen().contains("has not been set up yet"));
        // The site must stay NotConfigured.
        assertState("Europe/Amsterdam NotConfigured");
    }

    @Test
    public void newPairedAppsAlertOpensTheUsers() throws Exception {
        // The gateway step runs while the app is in front; the alert is checked after the app
        // returns from the background and 8 s pass.
        start("connectbox", "gateway unpair Anna's phone", "background", "wait 2", "foreground", "wait 8");
        assertScreen("@message \"Another app has been paired with your eValve connect box. If this was not you, remove it in the users list of eValve.\"");
        steps("tap OK", "wait 2");
        assertScreen("\"Users\"");
        // OK leads to the Users page with this app listed.
        assertScreen("@titlePairedAppTextView \"Test phone\"");
    }

    @Test
    public void wifiHubScansThenSendsTheChosenNetwork() throws Exception {
        start("connectbox", "tap @main_settings", "wait 1", "tap Wi-Fi settings", "wait 2");
        assertScreen("@wifiNetworkNameTextView \"Home-WiFi\"");
        assertScreen("@wifiNetworkNameTextView \"Neighbours\"");
        // The Wi-Fi page lists both scanned networks and locks the site for app 2.
        assertState("locks: site by 2 \"Test phone\"");
        steps("tap @wifiDiscoveryButton");
        assertScreen("@wifiDiscoveryButton \"Search for networks\"");
        steps("tap Neighbours", "type @dialog_edittext secret123", "tap Connect", "wait 2");
        // The typed password is not checked; only the network mode and the chosen name are.
        assertState("network WifiClient, wifi client \"Neighbours\"");
        assertScreen("@alertTitle \"Connecting to Wi-Fi\"");
    }

    @Test
    public void zeniaBathroomHeatingOffSendsTheSiteInfoAndHidesTheTemperatureTab() throws Exception {
        driver = new Driver().standIns("stubs/sites/zenia.json", "stubs/sites/settings-cloud.json");
        driver.start();
        // On this site grant comes before the gateway is chosen by name, so start's fixed order
        // does not fit and the Driver is built here.
        steps("wait 4", "grant", "wait 2", "tap Bathroom radiator", "type Test phone", "tap OK", "wait 8", "tap @main_settings", "wait 1");
        assertScreen("@bathroomHeatingSwitch \"Bathroom heating\" checked");
        assertScreen("@main_rooms");
        steps("tap @bathroomHeatingSwitch", "wait 2");
        assertTrue(state(), !state().contains(", bathroom heating"));
        // Switching off must remove ", bathroom heating" from the state and the rooms tab from the
        // screen.
        assertTrue(driver.screen(), !driver.screen().contains("@main_rooms"));
    }

    @Test
    public void zeniaNotConfiguredAsksForBathroomHeatingAtStart() throws Exception {
        driver = new Driver().standIns("stubs/sites/zenia-not-configured.json", "stubs/sites/settings-cloud.json");
        driver.start();
        steps("wait 4", "grant", "wait 2", "tap Bathroom radiator", "type Test phone", "tap OK", "wait 8");
        assertScreen("@message \"Do you want to switch on bathroom heating?\"");
        // The question is shown while the rooms tab is still absent.
        assertTrue(driver.screen(), !driver.screen().contains("@main_rooms"));
        steps("tap OK", "wait 2");
        // OK must send the configured flag, the network type and bathroom heating, contiguous in
        // one state line.
        assertState("Europe/Amsterdam AlreadyConfigured, network Lan, bathroom heating");
        assertScreen("@main_rooms");
    }

    @Test
    public void zeniaPowerButtonToAntifreezeClearsTheTowelFunctions() throws Exception {
        driver = new Driver().standIns("stubs/sites/zenia.json", "stubs/sites/settings-cloud.json");
        driver.start();
        steps("wait 4", "grant", "wait 2", "tap Bathroom radiator", "type Test phone", "tap OK", "wait 8", "tap @warmtowel_function", "wait 1");
        // Tapping the towel function starts a towel preheat with an end time in the state.
        assertState(" towel-preheat until ");
        steps("tap @powerToggle", "wait 2");
        assertState("run: Antifreeze ");
        // The power toggle moves to Antifreeze, and the preheat entry must leave the state.
        assertTrue(state(), !state().contains("towel-preheat"));
        steps("tap @powerToggle", "wait 2");
        assertState("run: Automatic ");
        // A second tap returns to Automatic, with the function icon back in its normal image.
        assertScreen("@warmtowel_function image ic_func_warm_towel_nor");
    }

    @Test
    public void remoteAccessOffWithTheCloudOnAsksThenDisablesTheCloudFirst() throws Exception {
        driver = new Driver().standIns("stubs/sites/cloud-serials-site.json", "stubs/sites/cloud-serials.json");
        driver.start();
        // It runs after driver.start() and before any step, so the flag is already set when the
        // steps reach the cloud screens.
        com.zenberel.connectcontrol.model.Model.Static.getInstance().getCloud().cloudWhatsNewShown();   // seen before: no race with the serials page
        steps("wait 4", "tap Home", "type Test phone", "tap OK", "wait 4", "grant", "wait 2", "background", "wait 2", "foreground", "wait 4",
                "back", "wait 2", "tap @main_settings", "wait 1", "tap @connectToInternetSwitch");
        // The question comes first, while remote access is still on.
        assertScreen("@message \"Do you want to disable the cloud connection?\"");
        assertState(", remote access on,");
        steps("tap OK", "wait 3");
        // After OK both remote access and the web id must be cleared on the gateway.
        assertTrue(state(), !state().contains("remote access on") && !state().contains("web id set"));
        // The cloud's own dump must show site 1 disabled.
        assertTrue(driver.cloud().printState(), driver.cloud().printState().contains("site 1 disabled"));
        assertScreen("@connectToInternetSwitch \"Remote access\" unchecked");
    }

    @Test
    public void wivarRunModeToFrostProtectionEndsTheTowelPreheat() throws Exception {
        driver = new Driver().standIns("stubs/sites/wivar.json", "stubs/sites/settings-cloud.json");
        driver.start();
        // On Wivar the preheat starts from @twoHourImageView.
        steps("wait 4", "grant", "wait 2", "tap Guest bathroom", "type Test phone", "tap OK", "wait 8", "tap @twoHourImageView", "wait 1");
        assertState(" towel-preheat until ");
        steps("tap @main_settings", "wait 1", "select @stateSpinner Frost protection", "wait 2");
        assertState("run: Antifreeze ");
        // Choosing Frost protection shows in the state as Antifreeze and ends the preheat.
        assertTrue(state(), !state().contains("towel-preheat"));
        steps("select @stateSpinner Automatic", "wait 2", "tap @main_home", "wait 2");
        assertState("run: Automatic ");
        // Back on Automatic, the home tab shows the towel icon in its normal image.
        assertScreen("@twoHourImageView image ic_func_warm_towel_nor");
    }

    @Test
    public void alarmNotificationsAskForRemoteAccessThenSetThePushId() throws Exception {
        // The token step runs before the switch is tapped.
        start("connectbox", "push token fcm-token-0001", "wait 2", "tap @main_settings", "wait 1", "tap @alarmNotificationSwitch");
        // The dialog asks for remote access before alarm notifications are switched on.
        assertScreen("@message \"Alarm notifications need remote access. Do you want to switch on remote access?\"");
        steps("tap OK", "wait 3");
        assertState(", remote access on,");
        // "(push)" after the app entry must appear once remote access is on.
        assertState("2 \"Test phone\" (push)");
        assertScreen("@alarmNotificationSwitch \"Alarm notifications\" checked");
        steps("tap @alarmNotificationSwitch", "wait 2");
        // Switching off must remove "(push)" from the state again.
        assertTrue(state(), !state().contains("(push)"));
        assertScreen("@alarmNotificationSwitch \"Alarm notifications\" unchecked");
    }
}
