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
 * The schedules jobs (jobs.md D) through the driver, against the gateway stand-in: a paired
 * ConnectBox on the Schedules tab. Steps as in stubs/steps/schedules-*.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class})
public class SchedulesJobsTest {
    private Driver driver;

    /** The app paired with the site's gateway, synced, on the Schedules tab (week plans page). */
    private Driver schedulesWithSite(String site) throws Exception {
        driver = new Driver().standIns(site, null);
        driver.start();
        for (String step : new String[]{"wait 4", "tap Home", "type Test phone", "tap OK", "wait 4",
                "tap Not right now", "grant", "wait 3", "tap @main_schedule", "wait 1"}) {
            driver.step(step);
        }
        return driver;
    }

    @After
    public void stopStandIns() {
        if (driver != null) driver.close();
    }

    @Test
    public void activatingAWeekPlanSetsItOnTheGatewayAndHomeFollows() throws Exception {
        schedulesWithSite("stubs/sites/connectbox.json");
        driver.step("scroll @weekplan_overview_recyclerview 1");
        driver.step("wait 1");
        driver.step("tap @selectedIcon");
        driver.step("wait 2");
        String state = driver.gateway().state();
        assertTrue(state, state.contains("week plan 2, today's day plan 3"));
        assertTrue(driver.screen(), driver.screen().contains("@selectedIcon image ic_checkmark_checked\n"));
        driver.step("tap @main_home");
        driver.step("wait 1");
        assertTrue(driver.screen(), driver.screen().contains("AutofitTextView @plan_value \"Holiday\"\n"));
    }

    @Test
    public void aCopiedWeekPlanIsAddedAndOnlyANonActivePlanIsDeleted() throws Exception {
        schedulesWithSite("stubs/sites/connectbox.json");
        driver.step("longpress Standard week");
        driver.step("tap @menu_item_copy");
        driver.step("type @dialog_edittext Winter week");
        driver.step("tap Save");
        driver.step("wait 2");
        assertTrue(driver.gateway().state(), driver.gateway().state().contains("week plan 3 \"Winter week\": Su 2 Mo 1 Tu 1 We 1 Th 1 Fr 1 Sa 2\n"));

        driver.step("longpress Standard week");
        driver.step("tap @menu_item_delete");
        driver.step("wait 1");
        assertTrue(driver.screen(), driver.screen().contains("\"This week plan is active. Activate another week plan before you delete it.\""));
        driver.step("tap @button1");

        driver.step("scroll @weekplan_overview_recyclerview 2");
        driver.step("wait 1");
        driver.step("longpress Winter week");
        driver.step("tap @menu_item_delete");
        driver.step("wait 1");
        driver.step("tap @button1");
        driver.step("wait 2");
        String state = driver.gateway().state();
        assertTrue(state, !state.contains("Winter week\"") && state.contains("week plan 1 \"Standard week\" (active)"));
    }

    @Test
    public void aNewWeekPlanIsRefusedAtTheMaximumOfEight() throws Exception {
        schedulesWithSite("stubs/sites/schedules-full.json");
        driver.step("tap @weekplan_new_btn");
        assertTrue(driver.screen(), driver.screen().contains("\"You can have at most 8 week plans. Delete a week plan before you add a new one.\""));
    }
}
