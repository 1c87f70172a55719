/*
 * Drives the app under Robolectric through scripted step strings (tap, type, wait, browser, push,
 * cloud stop and start) against a fake gateway and a fake cloud built from the given site files,
 * then checks substrings of the rendered screen and of the fakes' printed state. Each test starts
 * with startPaired, which builds and starts a Driver and walks through pairing and the permission
 * prompt until Home is shown. The after-hook closes the driver and clears the license-agreed flag
 * held in CloudLevelFragment's companion object. That flag outlives a test, so without the reset
 * the next test would start with the agreement already accepted. Every assertion depends on the
 * exact wording that driver.screen(), cloud().printState() and gateway().state() produce.
 */
package com.zenberel.connectcontrol;

import static org.junit.Assert.assertTrue;

import com.zenberel.connectcontrol.driver.Driver;
import com.zenberel.connectcontrol.driver.HostMessaging;
import com.zenberel.connectcontrol.driver.HostShadows;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.settings.cloud.CloudLevelFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cloud jobs (support and remote support, what's new, cloud settings, device serials, push)
 * through the driver, against the gateway and cloud stand-ins. Steps as in
 * stubs/steps/cloud-*.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class, HostMessaging.class})
public class CloudJobsTest {
    // Set by startPaired in each test; it stays null when a test fails before that, which the
    // after-hook allows for.
    private Driver driver;

    /** A fresh install paired with the site's first gateway, synced, on the Home tab. */
    private void startPaired(String site, String cloud) throws Exception {
        // Leaves What's new unmarked, so these tests must not depend on which screen the cloud
        // check's answer opens over.
        startPaired(site, cloud, false);
    }

    /**
     * whatsNewSeen: What's new in the cloud was seen before (it opens by itself when the cloud check
     * answers, which races the pairing's screens); these tests open it from the cloud page.
     */
    private void startPaired(String site, String cloud, boolean whatsNewSeen) throws Exception {
        // The first path feeds the fake gateway and the second the fake cloud.
        driver = new Driver().standIns(site, cloud);
        driver.start();
        // Marked after start and before the pairing steps, so the flag is already set when the
        // cloud check answers during pairing.
        if (whatsNewSeen) Model.Static.getInstance().getCloud().cloudWhatsNewShown();
        // Taps the found site named Home, pairs under the nickname "Test phone", waits for the
        // pairing to finish and grants the permission prompt that follows.
        steps("wait 4", "tap Home", "type Test phone", "tap OK", "wait 4", "grant", "wait 1");
    }

    private void steps(String... steps) {
        // Steps run strictly in order, so each one's waits have elapsed before the next string is
        // played.
        for (String s : steps) driver.step(s);
    }

    @After
    public void stopStandIns() {
        if (driver != null) driver.close();
        // Static state: resetting it here means every test that enables the cloud goes through the
        // license page and its agree button.
        CloudLevelFragment.Companion.setLicenseAgreed(false);
    }

    private void assertIn(String part, String text) {
        // The whole text is the failure message, so a failed check prints the full screen or state
        // dump.
        assertTrue(text, text.contains(part));
    }

    @Test
    public void supportPageShowsDocumentsAndTogglesRemoteSupport() throws Exception {
        startPaired("stubs/sites/connectbox.json", "stubs/sites/settings-cloud.json");
        steps("tap @main_settings", "wait 1", "tap @supportButton", "wait 2");
        assertIn("@versionValue \"R2.1.0\"", driver.screen());
        steps("tap User manual");
        // Opening the manual leaves the app, and the driver shows the outgoing VIEW intent on its
        // screen dump.
        assertIn("outside the app: android.intent.action.VIEW https://portal.example/docs/evalve-user-nl.pdf", driver.screen());
        steps("tap @supportRemoteSupport", "wait 2");
        // The PIN comes from the fake cloud, so it is read from the state with a regex that keeps
        // the six digits after "pin=". For example, "... support=x pin=123456 ..." yields
        // "123456". With no match, replaceAll returns the whole state and the screen check below
        // fails.
        String pin = driver.cloud().printState().replaceAll("(?s).*support remote=\\S+ support=\\S+ pin=(\\d{6}).*", "$1");
        assertIn("@support_remoteSupport_pin \"" + pin + "\"", driver.screen());
        // Turning remote support on must also write a support id to the gateway, not only register
        // it in the cloud.
        assertIn("support id set", driver.gateway().state());
        // A second tap turns it off; both the gateway's support id and the cloud's remote entry
        // must be gone.
        steps("tap @supportRemoteSupport", "wait 2");
        assertTrue(driver.gateway().state(), !driver.gateway().state().contains("support id set"));
        assertTrue(driver.cloud().printState(), !driver.cloud().printState().contains("support remote="));
    }

    @Test
    public void installerLogsInAndSupportsACustomerByPin() throws Exception {
        startPaired("stubs/sites/cloud-remote-site.json", "stubs/sites/cloud-remote.json");
        steps("tap @main_settings", "wait 1", "tap @remoteSupportButton", "wait 1",
                "type @usernameEditText installer", "type @passwordEditText wrong", "tap @loginButton", "wait 2");
        // A wrong password is answered with the logged-out dialog, not a password error.
        assertIn("You have been logged out. Please log in again.", driver.screen());
        steps("tap OK", "type @passwordEditText install123", "tap @loginButton", "wait 2");
        assertIn("installer[\"INSTALLER\"] 1 session(s)", driver.cloud().printState());
        // The customer's PIN takes the app to that customer's gateway over remote access; the
        // six-second wait covers connecting and syncing.
        steps("tap @enter_pin_button", "type @dialog_edittext 482913", "tap Select", "wait 6");
        assertIn("\"Cottage\" serial CB2024000456 at 127.0.0.2 fw R2.1.0, remote access on, 1 session(s)", driver.gateway().state());
        assertIn("@main_home selected", driver.screen());
        assertIn("\"Manual\"", driver.screen());
    }

    @Test
    public void cloudSettingsEnableTheCloudThroughSignInAndDisableIt() throws Exception {
        startPaired("stubs/sites/connectbox.json", "stubs/sites/cloud-full.json", true);
        steps("tap @main_settings", "wait 1", "tap @cloudapi_switch_row", "wait 2");
        assertIn("@cloud_status \"Available\"", driver.screen());
        // With the cloud stopped, the page reports Unknown once 61 seconds have passed without an
        // answer.
        steps("cloud stop", "wait 61");
        assertIn("@cloud_status \"Unknown\"", driver.screen());
        steps("cloud start", "tap @cloudWhatsNewButton", "wait 1");
        assertIn("\"Control from anywhere\"", driver.screen());
        driver.top().recreate();   // e.g. the phone turned: the screen is built again, on its first page
        steps("wait 1");
        assertIn("\"Control from anywhere\"", driver.screen());
        // Enabling the full cloud goes through the license web view, which is scrolled down before
        // agreeing, and then through a simulated browser sign-in whose first attempt uses a wrong
        // password.
        steps("tap @buttonNotNow", "wait 1", "tap @cloud_full_switch", "wait 1", "scroll @webView 3000", "tap @agree_button", "wait 1",
                "browser email=owner@example.test password=wrong");
        assertIn("Your password is incorrect.", driver.screen());
        // The correct sign-in lists the account's buildings by address; picking one leads to the
        // device serial page.
        steps("browser email=owner@example.test password=owner123", "wait 3", "tap Main street12, Town, NLD", "wait 3");
        assertIn("\"Serial number: SV0021\"", driver.screen());
        // Saving writes three things: the site and building in the cloud, the device's serial and
        // the web id on the gateway.
        steps("tap @saveButton", "tap OK", "wait 4", "tap @cloudapi_switch_row", "wait 2");
        assertIn("@cloud_full_textview \"Full cloud\\nowner@example.test\"", driver.screen());
        assertIn("site 1 enabled remote=9a4e7c102d3b4f5a8c6d7e8f9a0b1c2d", driver.cloud().printState());
        assertIn("owner@example.test building=1 serials=[SV0021=471500021000000021/30]", driver.cloud().printState());
        assertIn("web id set", driver.gateway().state());
        steps("tap @dashboard_button");
        assertIn("outside the app: android.intent.action.VIEW https://portal.example", driver.screen());
        // Switching off asks for confirmation and undoes both the cloud site and the gateway's web
        // id.
        steps("tap @cloud_full_switch", "tap OK", "wait 3");
        assertIn("@cloud_full_switch unchecked", driver.screen());
        assertIn("site 1 disabled", driver.cloud().printState());
        assertTrue(driver.gateway().state(), !driver.gateway().state().contains("web id set"));
    }

    @Test
    public void enableTheCloudWithANewBuildingFromTheCountryPicker() throws Exception {
        startPaired("stubs/sites/connectbox.json", "stubs/sites/cloud-full.json", true);
        // Same path as above, but a new building is created. The first done button closes the
        // address form, and the second closes the country picker after Belgium is chosen.
        steps("tap @main_settings", "wait 1", "tap @cloudapi_switch_row", "wait 2", "tap @cloud_full_switch", "wait 1",
                "scroll @webView 3000", "tap @agree_button", "wait 1", "browser email=owner@example.test password=owner123", "wait 3",
                "tap @newBuilding", "wait 1", "type @nameTextField Cabin", "type @streetTextField Lake road", "type @houseNumberTextField 7",
                "type @zipCodeTextField 5678 CD", "type @cityTextField Lakeside", "tap @doneButton", "tap Belgium", "tap @doneButton", "wait 3");
        assertIn("\"Serial number: SV0021\"", driver.screen());
        steps("tap @saveButton", "tap OK", "wait 4");
        // The new building is numbered 2 and carries the three-letter country code of the chosen
        // country.
        assertIn("building 2 Cabin: Lake road 7, 5678 CD Lakeside BEL of owner@example.test", driver.cloud().printState());
        assertIn("owner@example.test building=2 serials=[SV0021=471500021000000021/30]", driver.cloud().printState());
    }

    @Test
    public void cloudRowFollowsTheSiteCountry() throws Exception {
        startPaired("stubs/sites/connectbox.json", "stubs/sites/cloud-full.json", true);
        steps("tap @main_settings", "wait 1");
        assertIn("@cloudapi_switch_row", driver.screen());
        // The cloud row depends on the saved site country: it is hidden after switching to France
        // and shown again after Germany.
        steps("tap Location", "wait 1", "tap France", "menu @save", "wait 3");
        assertTrue(driver.screen(), !driver.screen().contains("@cloudapi_switch_row"));
        steps("tap Location", "wait 1", "tap Germany", "menu @save", "wait 3");
        assertIn("@cloudapi_switch_row", driver.screen());
    }

    @Test
    public void launchCheckAsksForTheMissingSerialAndSavesAGeneratedOne() throws Exception {
        startPaired("stubs/sites/cloud-serials-site.json", "stubs/sites/cloud-serials.json", true);
        // Returning from the background runs the launch check, which opens the serial overview for
        // the device in this site file that has none.
        steps("background", "wait 2", "foreground", "wait 5");
        assertIn("== DeviceProductSerialOverviewActivity", driver.screen());
        // The nine-digit entry is refused without any wait step. The eighteen-digit one below
        // needs a wait and is refused as unknown.
        steps("tap Single-room ventilation unit", "wait 1", "type @serialNumberTextView 471500021", "tap @enterSerialNext");
        assertIn("The serial number is not valid.", driver.screen());
        steps("tap OK", "type @serialNumberTextView 471500021000000055", "tap @enterSerialNext", "wait 2");
        assertIn("This serial number does not exist.", driver.screen());
        // After confirming, the serial is generated by the cloud and shown in a dialog before it
        // can be saved.
        steps("tap OK", "tap @generateSerialButton", "tap OK", "wait 2");
        assertIn("The new serial number is SENR10000001.", driver.screen());
        steps("tap OK", "wait 1", "tap @saveButton", "wait 2");
        // The saved serial replaces the device's entry and is recorded against the signed-in
        // account.
        assertIn("serials=[SV0021=SENR10000001/30]", driver.cloud().printState());
        assertIn("SENR10000001[owner@example.test]", driver.cloud().printState());
    }

    @Test
    public void pushTokenIsRegisteredAndAMessageShowsItsAlert() throws Exception {
        startPaired("stubs/sites/connectbox.json", "stubs/sites/settings-cloud.json");
        // The token is registered with an empty link list until alarm notifications are switched
        // on.
        steps("push token fcm-token-0001", "wait 2");
        assertIn("ANDROID token=fcm-token-0001 bundle=com.zenberel.evalvecontrol links=[]", driver.cloud().printState());
        // Switching alarm notifications on links the site's remote id to the registered token.
        steps("tap @main_settings", "wait 1", "tap @alarmNotificationSwitch", "tap OK", "wait 3");
        assertIn("bundle=com.zenberel.evalvecontrol links=[9a4e7c102d3b4f5a8c6d7e8f9a0b1c2d]", driver.cloud().printState());
        // A notification message carrying only a localisation key: the app shows the text that key
        // stands for.
        steps("push {\"gcm.n.e\": \"1\", \"gcm.notification.body_loc_key\": \"Alarm_filterReplace_body\"}", "wait 1");
        assertIn("The filter of your ventilation unit needs to be replaced.", driver.screen());
    }
}
