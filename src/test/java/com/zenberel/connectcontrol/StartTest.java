package com.zenberel.connectcontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.zenberel.connectcontrol.driver.Driver;
import com.zenberel.connectcontrol.driver.HostShadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Start job through the driver (stubs/driver): from the launcher on a fresh install, the splash
 * hands over to MainActivity, which, with no gateway known, hands over to discovery: an empty
 * gateway list with the installation wizard and support buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class})
public class StartTest {

    @Test
    public void freshInstallStartsAtDiscovery() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Driver driver = new Driver();

        driver.start();
        assertTrue(driver.screen(), driver.screen().startsWith("== SplashActivity\n"));

        // The splash waits 3 s without a known gateway.
        driver.step("wait 4");
        String screen = driver.screen();

        // Splash and MainActivity have finished: discovery is alone on the back stack.
        assertTrue(screen, screen.startsWith("== DiscoveryActivity\n"));

        String list = "RecyclerView @discovery_recycler_view\n";
        int at = screen.indexOf(list);
        assertTrue(screen, at >= 0);
        String indent = screen.substring(screen.lastIndexOf('\n', at) + 1, at);
        assertFalse("no gateway rows:\n" + screen, screen.startsWith(indent + "  ", at + list.length()));

        assertTrue(screen, screen.contains("@installationWizardButton \"" + context.getString(R.string.layout_installation_wizard) + "\"\n"));
        assertTrue(screen, screen.contains("@supportButton \"" + context.getString(R.string.lNd_hF_rdn_text) + "\"\n"));
    }
}
