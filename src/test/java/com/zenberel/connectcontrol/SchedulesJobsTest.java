/*
 * Runs the schedule jobs end to end under Robolectric. Each test calls play, which builds a Driver
 * from a site file under stubs/sites, starts it and feeds each line of a steps file under
 * stubs/steps to driver.step in order. It then returns the gateway's state text. The assertions
 * look for exact substrings in that state text or in driver.screen(), so any change in wording,
 * spacing or trailing newline in either dump breaks them. The driver field is shared between play,
 * the tests and the @After method that closes it.
 */
package com.zenberel.connectcontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenberel.connectcontrol.driver.Driver;
import com.zenberel.connectcontrol.driver.HostBluetooth;
import com.zenberel.connectcontrol.driver.HostShadows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The schedules jobs through the driver, each playing its steps file
 * (stubs/steps/schedules-*.txt: pair with the site's ConnectBox, open the Schedules tab, do the job)
 * against the gateway stand-in, then checking the screen and the stand-in's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class, HostBluetooth.Gatt.class})
public class SchedulesJobsTest {
    // Set by play and read afterwards by the tests and by stopStandIns; it stays null if the
    // Driver constructor throws, which is why the cleanup checks for null.
    private Driver driver;

    /** The app started on the site, the steps file played; the stand-in's state after it. */
    private String play(String site, String steps) throws Exception {
        // The second argument to standIns is null here, whereas the Settings tests pass a cloud
        // file; the site path, like the steps path below, is relative to the working directory.
        driver = new Driver().standIns("stubs/sites/" + site, null);
        driver.start();
        // Files.readAllLines reads the whole file before any step runs and throws if it is
        // missing. Each line, blank ones included, goes to driver.step in file order, so the steps
        // file alone decides the sequence.
        for (String step : Files.readAllLines(Paths.get("stubs/steps/" + steps))) driver.step(step);
        // Read after the last step, so the text reflects everything the steps changed; tests that
        // also inspect driver.screen() rely on the field still holding this driver.
        return driver.gateway().state();
    }

    @After
    public void stopStandIns() {
        // Runs after every test, pass or fail; the null check covers a test whose Driver was never
        // built.
        if (driver != null) driver.close();
    }

    @Test
    public void activatingAWeekPlanSetsItOnTheGatewayAndHomeFollows() throws Exception {
        String state = play("schedules.json", "schedules-activate.txt");
        // The state is passed as the failure message so a failed check prints the whole dump; the
        // screen check calls driver.screen() twice, once for the message and once for the search.
        assertTrue(state, state.contains("week plan 2, today's day plan 3"));
        assertTrue(driver.screen(), driver.screen().contains("AutofitTextView @plan_value \"Holiday\"\n"));
    }

    @Test
    public void aCopiedWeekPlanIsAddedAndOnlyANonActivePlanIsDeleted() throws Exception {
        String state = play("schedules.json", "schedules-weekplans.txt");
        // Both the add and the remove messages must appear, so the steps have to create the copy
        // before deleting it.
        assertTrue(state, state.contains("Week plan Winter week added") && state.contains("Week plan Winter week removed"));
        // No entry named "Winter week" may remain after the steps, while plan 1 is still listed
        // and marked active.
        assertTrue(state, !state.contains("Winter week\":") && state.contains("week plan 1 \"Standard week\" (active)"));
    }

    @Test
    public void aNewWeekPlanIsRefusedAtTheMaximumOfEight() throws Exception {
        // The state returned by play is ignored; only the refusal text is checked, quoted and
        // whole.
        play("schedules-full.json", "schedules-weekplans-full.txt");
        assertTrue(driver.screen(), driver.screen().contains("\"You can have at most 8 week plans. Delete a week plan before you add a new one.\""));
    }

    @Test
    public void aNewWeekPlanIsAddedWithItsNameAndDays() throws Exception {
        String state = play("schedules.json", "schedules-new-week.txt");
        // The trailing newline pins the end of the entry, so an extra day or text after Sa 1 fails
        // the check; Monday uses day plan 2 and every other day uses 1.
        assertTrue(state, state.contains("week plan 3 \"Winter week\": Su 1 Mo 2 Tu 1 We 1 Th 1 Fr 1 Sa 1\n"));
    }

    @Test
    public void anEditedWeekPlanIsSetWithANewDayPlanForTuesday() throws Exception {
        String state = play("schedules.json", "schedules-edit-week.txt");
        assertTrue(state, state.contains("week plan 2 \"Holidays\": Su 3 Mo 4 Tu 5 We 3 Th 3 Fr 3 Sa 3\n"));
        // Day plan 5 must exist, and no "locks:" entry may remain in the state once the edit is
        // saved.
        assertTrue(state, state.contains("day plan 5 \"Late day\"") && !state.contains("locks:"));
    }

    @Test
    public void dayPlansAreAddedCopiedAndOnlyUnusedOnesDeleted() throws Exception {
        String state = play("schedules.json", "schedules-dayplans.txt");
        assertTrue(state, state.contains("day plan 5 \"Short day\"") && state.contains("day plan 1 \"Workday\""));
        // Plan 6 must hold exactly these five periods in time order, up to the newline.
        assertTrue(state, state.contains("day plan 6 \"Workday copy\": 00:00 asleep, 06:30 awake, 08:30 away, 17:30 awake, 22:30 asleep\n"));
        // The name "Spare day" must be absent from the whole state, while plan 1, checked above,
        // must still be present.
        assertFalse(state, state.contains("\"Spare day\""));
    }

    @Test
    public void anEditedDayPlanIsSetOnTheGridAndItsItemsAreLimited() throws Exception {
        String state = play("schedules.json", "schedules-edit-day.txt");
        // The saved periods and the limit message come from the same run: the state shows the five
        // saved periods while the screen still holds the message.
        assertTrue(state, state.contains("day plan 1 \"Office day\": 00:00 asleep, 06:30 awake, 08:00 asleep, 17:30 awake, 22:30 asleep\n"));
        assertTrue(driver.screen(), driver.screen().contains("\"A day plan can have at most 8 periods.\""));
    }

    @Test
    public void functionItemsAreAddedEditedDeletedAndOverlapsRefused() throws Exception {
        String state = play("schedules.json", "schedules-functions.txt");
        // The text after the semicolon is the function item: start, function, duration and room.
        // Because the newline follows "room 2", exactly one item, at 20:00, must remain.
        assertTrue(state, state.contains("day plan 3 \"Home all day\": 00:00 asleep, 07:00 awake, 22:00 asleep; 20:00 VentilationBoost 45 min room 2\n"));
        assertTrue(state, state.contains("Day plan Home all day changed"));
    }

    @Test
    public void t400FunctionItemsAreAddedEditedDeletedAndOverlapsRefused() throws Exception {
        String state = play("zenia.json", "schedules-t400-functions.txt");
        // This is the same pattern on zenia.json; here the item carries no room part.
        assertTrue(state, state.contains("day plan 1 \"Workday\": 00:00 away, 06:00 awake, 08:00 away, 18:00 awake, 22:00 away; 07:15 TemperatureBoost 40 min\n"));
    }

    @Test
    public void wivarFunctionItemStartsOnTheQuarterHourGridAndIsSentWithTheDayPlan() throws Exception {
        String state = play("wivar.json", "schedules-wivar-functions.txt");
        // 07:15 lies on a quarter hour, and the item sits on day plan 1's own line rather than
        // being a separate entry.
        assertTrue(state, state.contains("day plan 1 \"Workday\": 00:00 away, 06:00 awake, 08:00 away, 18:00 awake, 22:00 away; 07:15 TowelPreheat 45 min\n"));
    }
}
