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
 * The gateway jobs (jobs.md A) through the driver, against the gateway stand-in serving
 * stubs/sites/connectbox.json: discovery, pairing, connect and sync. Steps as in stubs/steps/gateway-*.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class})
public class GatewayJobsTest {
    private Driver driver;

    /** The app on a fresh install, with the stand-ins of a site file, at discovery. */
    private Driver startWithSite(String site) throws Exception {
        driver = new Driver().standIns(site, null);
        driver.start();
        driver.step("wait 4");
        return driver;
    }

    @After
    public void stopStandIns() {
        if (driver != null) driver.close();
    }

    private void pair(String nickname) {
        driver.step("tap Home");
        driver.step("type " + nickname);
        driver.step("tap OK");
    }

    @Test
    public void discoveryListsTheSiteGatewayAsFound() throws Exception {
        String screen = startWithSite("stubs/sites/connectbox.json").screen();
        assertTrue(screen, screen.startsWith("== DiscoveryActivity\n"));
        assertTrue(screen, screen.contains("\"Found systems\"\n"));
        assertTrue(screen, screen.contains("RelativeLayout @container\n        MaterialTextView @siteNameTextField \"Home\"\n"
                + "        MaterialTextView @siteSerialNumberTextField \"CB2024000123\"\n"));
    }

    @Test
    public void pairingRefusesAnEmptyNicknameThenRegisters() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        pair("");
        assertTrue(driver.screen(), driver.screen().contains("@message \"The name must be between 1 and 32 characters long.\""));
        driver.step("tap OK");
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("paired apps: 1 \"Anna's phone\" (change counter 0)"));

        pair("Test phone");
        assertTrue(driver.screen(), driver.screen().startsWith("== PairingActivity"));
        driver.step("wait 4");
        assertTrue(driver.screen(), !driver.screen().contains("PairingActivity"));
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("2 \"Test phone\""));
    }

    @Test
    public void aPairedGatewaySyncsAndHomeShowsItsSite() throws Exception {
        startWithSite("stubs/sites/connectbox.json");
        pair("Test phone");
        driver.step("wait 4");
        driver.step("tap Not right now");
        String screen = driver.screen();
        assertTrue(screen, screen.startsWith("== MainActivity\n"));
        assertTrue(screen, screen.contains("MaterialTextView @title \"Home\"\n"));
        assertTrue(screen, screen.contains("AutofitTextView @mode_value \"Automatic\"\n"));
        assertTrue(screen, screen.contains("AutofitTextView @plan_value \"Standard week\"\n"));
        assertTrue(screen, !screen.contains("Loading system data"));
    }

    /** Paired and synced: Home of the site's ConnectBox (the first-run prompts answered). */
    private Driver onHome(String site) throws Exception {
        startWithSite(site);
        pair("Test phone");
        driver.step("wait 4");
        driver.step("tap Not right now");
        driver.step("grant");
        driver.step("wait 1");
        return driver;
    }

    @Test
    public void homeAwaySummerVentilationAndALiveRunModeChange() throws Exception {
        onHome("stubs/sites/connectbox.json");
        boolean wasAway = driver.screen().contains("@homeAway_image_view image away_4");   // as the schedule says now
        driver.step("tap @homeAway_image_view");
        driver.step("wait 1");
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("run: Automatic " + (wasAway ? "Home" : "Away") + ","));
        assertTrue(driver.screen(), driver.screen().contains("@homeAway_image_view image away_4") != wasAway);
        driver.step("tap @summerVentilationImage");
        driver.step("wait 1");
        assertTrue(driver.gateway().state(), driver.gateway().state().contains(", summer ventilation until "));
        assertTrue(driver.screen(), driver.screen().contains("@summerVentilationImage image ic_ventilation_boost_on"));
        driver.step("gateway runmode Manual");
        driver.step("wait 1");
        assertTrue(driver.screen(), driver.screen().contains("@mode_value \"Manual\""));
    }
}
