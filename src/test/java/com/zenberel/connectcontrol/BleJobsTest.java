package com.zenberel.connectcontrol;

import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.zenberel.connectcontrol.driver.Driver;
import com.zenberel.connectcontrol.driver.HostBluetooth;
import com.zenberel.connectcontrol.driver.HostShadows;
import com.zenberel.connectcontrol.network.btleUpdate.AwesomeZehnderByteCoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Bluetooth LE gateway jobs through the driver, against the gateway
 * stand-in serving a BLE site (stubs/sites/zenia.json, zenia-update.json, wivar.json, wivar-update.json, rfkit.json, rfkit-lite.json)
 * over the host's Bluetooth (HostBluetooth). Steps as in stubs/steps/ble-*.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class, HostBluetooth.Gatt.class})
public class BleJobsTest {
    // Stays null when a test fails before it builds a driver, which is why the cleanup checks for
    // null.
    private Driver driver;

    @After
    public void stopStandIns() {
        if (driver != null) driver.close();
    }

    /** A fresh install with the site's gateway in range: Bluetooth permitted, the scan has found it. */
    private String discover(String site) throws Exception {
        // The field is overwritten here, so each test runs discover only once; an earlier driver
        // would not be closed.
        driver = new Driver().standIns(site, null);
        driver.start();
        // The first wait lets the app reach the permission request that grant answers; the second
        // lets the scan report the gateway.
        driver.step("wait 4");
        driver.step("grant");
        driver.step("wait 2");
        return driver.screen();
    }

    /** The found gateway of this site name paired as "Test phone", connected and synced: Home. */
    private String pair(String siteName) {
        driver.step("tap " + siteName);
        driver.step("type Test phone");
        driver.step("tap OK");
        driver.step("wait 4");
        // After the fixed four seconds, waits up to six more one-second steps while the sync
        // dialog shows. If the dialog is still there, the screen is returned anyway and the
        // caller's assertions fail.
        for (int i = 0; i < 6 && driver.screen().contains("Loading system data"); i++) driver.step("wait 1");
        return driver.screen();
    }

    @Test
    public void zeniaIsFoundPairedAndSyncedToItsHome() throws Exception {
        String found = discover("stubs/sites/zenia.json");
        // The found list must show the site's name and serial in this nesting, since the dump
        // indents each child by two spaces.
        assertTrue(found, found.contains("\"Found systems\"\n      LinearLayout @container\n      RelativeLayout @container\n"
                + "        MaterialTextView @siteNameTextField \"Bathroom radiator\"\n        MaterialTextView @siteSerialNumberTextField \"ZN2024000041\"\n"));

        String home = pair("Bathroom radiator");
        assertTrue(home, home.startsWith("== MainActivity\n"));
        assertTrue(home, home.contains("MaterialTextView @title \"Bathroom radiator\"\n"));
        assertTrue(home, home.contains("MaterialTextView @currentTemperature \"21.5 °C\"\n"));
        assertTrue(home, home.contains("AppCompatImageView @warmtowel_function image ic_func_warm_towel_nor\n"));
        assertTrue(home, !home.contains("Loading system data"));
        String state = driver.gateway().state();
        // One pairing under the typed name and one open session show that pairing and connection
        // really happened, not just that Home appeared.
        assertTrue(state, state.contains("paired apps: 1 \"Test phone\""));
        assertTrue(state, state.contains(", 1 session(s)"));
    }

    @Test
    public void t400FunctionsLightAndTheTowelFunctionEndsTheBooster() throws Exception {
        discover("stubs/sites/zenia.json");
        pair("Bathroom radiator");
        // Glass panel and booster are switched on first; the towel function, tapped last, must
        // then end the booster.
        driver.step("tap @glasspanel_function");
        driver.step("tap @booster_function");
        driver.step("tap @warmtowel_function");
        driver.step("wait 1");
        String home = driver.screen();
        assertTrue(home, home.contains("@glasspanel_function image ic_func_glass_panel_act\n"));
        assertTrue(home, home.contains("@booster_function image ic_func_booster_nor\n"));
        assertTrue(home, home.contains("@warmtowel_function image ic_func_warm_towel_act\n"));
        String state = driver.gateway().state();
        assertTrue(state, state.contains("electricRadiator until") && !state.contains("temperatureBooster until"));
        assertTrue(state, state.contains("device 11 ZENIA serial ZN2024000041 errors [1] on towel-preheat until"));
    }

    @Test
    public void bluetoothOffDropsTheLinkAndLeadsToSiteSelection() throws Exception {
        discover("stubs/sites/zenia.json");
        pair("Bathroom radiator");
        driver.step("bluetooth off");
        // Losing Bluetooth first shows the reconnect dialog. After seven more seconds the app
        // gives up and returns to site selection.
        assertTrue(driver.screen(), driver.screen().contains("DialogTitle @alertTitle \"Reconnecting to Bathroom radiator\""));
        driver.step("wait 7");
        String screen = driver.screen();
        assertTrue(screen, screen.startsWith("== DiscoveryActivity\n"));
        assertTrue(screen, screen.contains("MaterialTextView @message \"Cannot connect to Bathroom radiator. Make sure your phone is near the T400 radiator and Bluetooth is switched on.\""));
        assertTrue(driver.gateway().state(), driver.gateway().state().contains(", 0 session(s)"));
    }

    @Test
    public void wivarTowelPreheatRunsForTwoHoursAndTheSameButtonCancels() throws Exception {
        discover("stubs/sites/wivar.json");
        pair("Guest bathroom");
        driver.step("tap @twoHourImageView");
        String home = driver.screen();
        // One tap starts the two-hour preheat: 120 minutes are shown and the preheat is recorded
        // on the device.
        assertTrue(home, home.contains("MaterialTextView @timeLeftLabel \"120 min left\"\n"));
        assertTrue(home, home.contains("@twoHourImageView image ic_func_warm_towel_act\n"));
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("WIVAR_ECO serial WV2024000042 errors [1] on towel-preheat until"));
        driver.step("tap @twoHourImageView");
        assertTrue(driver.screen(), driver.screen().contains("@twoHourImageView image ic_func_warm_towel_nor\n"));
        assertTrue(driver.gateway().state(), !driver.gateway().state().contains("towel-preheat until"));
        driver.step("tap @twoHourImageView");      // the cancelled duration is no longer selected: it starts again
        assertTrue(driver.screen(), driver.screen().contains("MaterialTextView @timeLeftLabel \"120 min left\"\n"));
    }

    @Test
    public void rfKitHomeBoostsTheRoomAndSettingsOfferTheKitsPage() throws Exception {
        discover("stubs/sites/rfkit.json");
        String home = pair("Living room heating");
        // The RF kit site gets the home/away spinner on Home.
        assertTrue(home, home.contains("AppCompatSpinner @homeAwaySpinner\n"));
        driver.step("tap @boost_heating_function");
        // The boost is recorded against the paired app's name and the room, with a length of 30
        // minutes.
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("Test phone: Living room: temperature booster on for 30 min"));
        driver.step("tap @main_settings");
        assertTrue(driver.screen(), driver.screen().contains("MaterialButton @rfkitSettingsButton \"RF kit settings\"\n"));
    }

    @Test
    public void rfKitSettingsSendTheOpenWindowSwitchAndBoostMinutesToTheRoom() throws Exception {
        discover("stubs/sites/rfkit.json");
        pair("Living room heating");
        driver.step("tap @main_settings");
        driver.step("tap @rfkitSettingsButton");
        driver.step("wait 1");
        // The RF kit page opens with open-window detection on and offers no LED brightness picker.
        assertTrue(driver.screen(), driver.screen().contains("@openWindowDetectionSwitch \"Open window detection\" checked\n") && !driver.screen().contains("@ledBrightnessPicker"));
        driver.step("tap @openWindowDetectionSwitch");
        // Picks the entry by the label the picker shows.
        driver.step("select @boost_duration_picker 45 min left");
        driver.step("menu @save");
        driver.step("wait 2");
        // Saving returns to the settings list, which still shows the RF kit button.
        assertTrue(driver.screen(), driver.screen().contains("@rfkitSettingsButton"));
        // Both the boost minutes and the switched-off open-window detection reach the room, and
        // presence detection shows off as well.
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("heat boost on 45 min, presence detection off, open-window detection off\n"));
    }

    @Test
    public void t400SettingsSendTheBoosterMinutesToTheRoom() throws Exception {
        discover("stubs/sites/zenia.json");
        pair("Bathroom radiator");
        driver.step("tap @main_settings");
        driver.step("tap @zeniaSettingsButton");
        driver.step("wait 1");
        driver.step("select @boost_duration_picker 45 min left");
        driver.step("menu @save");
        driver.step("wait 2");
        assertTrue(driver.screen(), driver.screen().contains("MaterialButton @zeniaSettingsButton \"Radiator settings\"\n"));
        // For the T400 room, only the boost minutes are checked.
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("| heat boost on 45 min, "));
    }

    @Test
    public void wivarSettingsSendTheOpenWindowSwitchAndFluidTemperatureToTheRoom() throws Exception {
        discover("stubs/sites/wivar.json");
        pair("Guest bathroom");
        driver.step("tap @main_settings");
        driver.step("tap @wivarSettingsButton");
        driver.step("wait 1");
        driver.step("tap @openWindowDetectionSwitch");
        // The value +1 moves the fluid temperature picker one step up.
        driver.step("select @fluidTemperaturePicker +1");
        driver.step("menu @save");
        driver.step("wait 2");
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("open-window detection off\n"));
        driver.step("tap @wivarSettingsButton");
        driver.step("wait 1");
        // Reopening the page reads back the saved values: the switch is unchecked and the picker
        // is at 1.
        assertTrue(driver.screen(), driver.screen().contains("@openWindowDetectionSwitch \"Open window detection\" unchecked\n        NumberPicker @fluidTemperaturePicker\n          CustomEditText @numberpicker_input \"1\"\n"));
    }

    @Test
    public void deniedBluetoothPermissionIsExplainedAndLeadsToTheAppSettings() throws Exception {
        driver = new Driver().standIns("stubs/sites/zenia.json", null);
        driver.start();
        driver.step("wait 4");
        // Denying shows an explanation dialog. Its OK leaves the app for the app details settings
        // screen, which the driver reports as being outside the app.
        driver.step("deny");
        assertTrue(driver.screen(), driver.screen().contains("DialogTitle @alertTitle \"Bluetooth permission\""));
        driver.step("tap OK");
        assertTrue(driver.screen(), driver.screen().contains("outside the app: android.settings.APPLICATION_DETAILS_SETTINGS"));
    }

    @Test
    public void bleFirmwareUpdateRunsFromTheAvailableAlertToItsEnd() throws Exception {
        discover("stubs/sites/zenia-update.json");
        String home = pair("Bathroom radiator");
        // The update site offers newer firmware, so Home opens with the update alert.
        assertTrue(home, home.contains("DialogTitle @alertTitle \"Software update available\""));
        driver.step("tap Update");
        driver.step("wait 2");
        String page = driver.screen();
        assertTrue(page, page.contains("MaterialButton @startUpdateButton \"Start update\"\n"));
        // The page lists the installed version first and the offered version second.
        assertTrue(page, page.contains("MaterialTextView \"1.1.0\"\n          MaterialTextView \"1.2.0\"\n"));
        driver.step("tap @startUpdateButton");
        driver.step("wait 1");
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("update BUSY"));   // erasing: the app asks again
        // Waits up to ten seconds for the update to end and Home to be selected again.
        for (int i = 0; i < 10 && !driver.screen().contains("@main_home selected"); i++) driver.step("wait 1");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("MaterialTextView @currentTemperature \"21.5 °C\"\n") && !screen.contains("Update failed"));
        String state = driver.gateway().state();
        // The device now runs 1.2.0 and reports all 1280 bytes received.
        assertTrue(state, state.contains("ota: product 10 variant 1, instances 0 fw 1.2.0 hw 1; update OK instance 0 fw 1.2.0, 1280 of 1280 bytes, next chunk 3"));
    }

    @Test
    public void forcedBleFirmwareUpdateEndsInTheDeviceRestartAndTheSyncedHome() throws Exception {
        discover("stubs/sites/wivar-update.json");
        // On this site the update is required, so pairing ends on the update page rather than on
        // Home; the pair result serves only as the failure message.
        assertTrue(pair("Guest bathroom"), driver.screen().contains("A software update is required"));
        driver.step("tap @startUpdateButton");
        // Home shows the temperature while the sync still loads the plans: until its dialog goes
        for (int i = 0; i < 15 && (!driver.screen().contains("@currentTemperature \"21.5 °C\"") || driver.screen().contains("Loading system data")); i++) driver.step("wait 1");
        String screen = driver.screen();
        // Mode and plan come back from the sync after the device restarts.
        assertTrue(screen, screen.contains("@mode_value \"Automatic\"\n") && screen.contains("@plan_value \"Standard week\"\n"));
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("instances 0 fw 1.2.0 hw 1; update OK"));
    }

    @Test
    public void bleFirmwareUpdateStoppedAfterAChunkResumesAtTheDevicesNextChunk() throws Exception {
        discover("stubs/sites/zenia-update.json");
        pair("Bathroom radiator");
        driver.step("tap Update");
        driver.step("tap @startUpdateButton");
        // Polls in steps of a tenth of a second, for up to ten seconds, until the device has taken
        // chunk 0.
        for (int i = 0; i < 100 && !driver.gateway().state().contains("next chunk 1"); i++) driver.step("wait 0.1");
        // While the update runs, the same button stops it.
        driver.step("tap @startUpdateButton");
        driver.step("wait 2");
        // Two seconds after the stop, the device still expects chunk 1.
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("of 1280 bytes, next chunk 1"));   // chunk 0 kept
        driver.step("tap @startUpdateButton");
        driver.step("wait 0.5");
        // When started again, the update continues at the device's next chunk instead of starting
        // over at chunk 0.
        assertTrue(driver.gateway().state(), !driver.gateway().state().contains("next chunk 0"));   // resumed, not started again
        for (int i = 0; i < 10 && !driver.screen().contains("@main_home selected"); i++) driver.step("wait 1");
        assertTrue(driver.screen(), !driver.screen().contains("Update failed"));
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("instances 0 fw 1.2.0 hw 1; update OK"));
    }

    @Test
    public void ihdDebugReadsTheDisplaysPropertiesAndSavesItsLedBrightness() throws Exception {
        discover("stubs/sites/rfkit-lite.json");
        pair("Apartment heating");
        // Opens the debug page directly; eight seconds give it time to read all of the display's
        // properties.
        driver.step("start IHDDebugActivity");
        driver.step("wait 8");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("@hmiLedBrightness \"50\"\n  AppCompatEditText @ascAdaptiveStartEnabled \"1\"\n  AppCompatEditText @ascAdaptiveStopEnabled \"0\"\n"
                + "  MaterialTextView @ascCalculatedStartTime \"45\"\n"));
        // The energy history is a single text with escaped line breaks: days 0 to 8, then months,
        // then years.
        assertTrue(screen, screen.contains("\"Day 0 = 1200Wh\\nDay 1 = 1350Wh\\n") && screen.contains("Day 7 = 1100Wh\\nDay 8 = 1250Wh\\nMonth")
                && screen.contains("Month  2 = 39800Wh\\nYear 0 = 452000Wh\\nYear 1 = 498000Wh\\n\""));
        driver.step("tap OK");
        // The new brightness is typed into the field read earlier and saved.
        driver.step("type @hmiLedBrightness 80");
        driver.step("tap @saveButton");
        assertTrue(driver.screen(), driver.screen().contains("@message \"Save returned OK\""));
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("props 32/1/5=50 "));
    }

    @Test
    public void energySavingSwitchesAdaptiveStopResetsTheTimesAndChartsTheDays() throws Exception {
        discover("stubs/sites/rfkit-lite.json");
        pair("Apartment heating");
        driver.step("tap @main_settings");
        driver.step("tap @adaptiveStartStopControlSettingsButton");
        driver.step("wait 4");
        // The page first shows a 45-minute start time and adaptive stop switched off.
        assertTrue(driver.screen(), driver.screen().contains("@startControlDescriptionTime \"45 min\"\n        SwitchCompat @stopControlSwitch \"Adaptive stop\" unchecked\n"));
        driver.step("tap @stopControlSwitch");
        driver.step("wait 1");
        driver.step("tap @resetAscValuesButton");
        driver.step("wait 1");
        String screen = driver.screen();
        // The reset shows a 20-minute stop time and a confirmation message.
        assertTrue(screen, screen.contains("@stopControlDescriptionTime \"20 min\"") && screen.contains("\"The calculated start and stop times have been reset.\""));
        String state = driver.gateway().state();
        assertTrue(state, state.contains(" 64/1/3=01 ") && state.contains("last method 64/1/1(00)"));
        driver.step("tap OK");
        driver.step("back");
        driver.step("tap @powerConsumptionInformationSettingsButton");
        driver.step("wait 2");
        // The chart data is read from the view itself, since the text dump does not hold it.
        BarData days = ((BarChart) driver.top().findViewById(R.id.chart)).getData();
        // Nine bars are expected, with 1.5 as the highest value.
        assertTrue(days.getEntryCount() + " " + days.getYMax(), days.getEntryCount() == 9 && days.getYMax() == 1.5f);
    }

    /** The firmware update's packets: the opcode, then the fields in order, little-endian (AwesomeZehnderByteCoder). */
    @Test
    public void updateStatusPacketDecodesLittleEndianFieldsInOrder() {
        // As the Javadoc above says, the first byte is the opcode and the fields follow in order,
        // little-endian; the decoded object's string form is what gets compared.
        byte[] packet = {0x06, 0x02, 0x00, 0x02, 0x01, 0x03, 0x02, 0x01, 0x00, 0x78, 0x56, 0x34, 0x12, 0x00, 0x10, 0x00, 0x00, 0x08, 0x00, 0x00};
        String status = String.valueOf(AwesomeZehnderByteCoder.INSTANCE.readCommand(packet));
        // Only a prefix is compared, so fields after errorCode are not fixed by this test.
        assertTrue(status, status.startsWith("UpdateStatusResponse(updateStatus=UpdateStatus(updateStateCode=2, chunkSize=512, instanceId=1, "
                + "fwVersion=1.2.3, fwCRC=305419896, bytesReceived=4096, chunkNumber=8, errorCode=0,"));
    }
}
