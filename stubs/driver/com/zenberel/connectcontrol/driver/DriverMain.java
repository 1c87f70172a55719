// Host side of the app's run under Robolectric: the README's start command (exec:exec@driver in
// pom.xml). main() starts what the host gives the app from outside, then runs Run through JUnit:
// the app in a Robolectric sandbox, driven by the steps file named by -Dsteps, with the screen
// printed after the launch and after each step.
package com.zenberel.connectcontrol.driver;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class DriverMain {
    public static void main(String[] args) {
        // Stand-ins for what the app talks to (the gateway of -Dsite, the cloud of -Dcloud) start in
        // Run, before the app, inside its sandbox, where the steps reach them (Driver.standIns).
        // The names the app connects to resolve to 127.0.0.1 through stubs/hosts.

        Result result = JUnitCore.runClasses(Run.class);
        for (Failure f : result.getFailures()) {
            System.out.println("FAILED: " + f.getMessage());
            f.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A -D property, or null when unset (maven passes an unset ${x} through as is). */
    static String property(String name) {
        String v = System.getProperty(name, "");
        return v.isEmpty() || v.startsWith("$") ? null : v;
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
            HostShadows.Wifi.class, HostShadows.Connectivity.class, HostBluetooth.Gatt.class,
            HostMessaging.class})
    public static class Run {
        @Test
        public void run() throws Exception {
            String path = System.getProperty("steps", "");
            List<String> steps = Files.readAllLines(Paths.get(path.isEmpty() || path.startsWith("$") ? "stubs/steps/start.txt" : path));
            Driver driver = new Driver().standIns(property("site"), property("cloud"));
            System.out.println("> (launcher)");
            driver.start();
            System.out.print(driver.screen());
            for (String line : steps) {
                String step = line.trim();
                if (step.isEmpty() || step.startsWith("#")) continue;
                System.out.println("> " + step);
                try {
                    driver.step(step);
                } finally {
                    System.out.print(driver.screen());
                }
            }
        }
    }
}
