package com.zenberel.connectcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.minelix.connectcommon.Gateway;
import com.zenberel.connectcontrol.driver.Driver;
import com.zenberel.connectcontrol.driver.HostBluetooth;
import com.zenberel.connectcontrol.driver.HostShadows;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.network.discovery.DiscoveredGateway;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Wizards and help: the installation wizard and the support page from discovery (no
 * gateway), the help screens of the toolbar's "?" (the site's ConnectBox paired); then the rules
 * under them: the pages each gateway type and each wizard mode gets, with the skip/next buttons
 * per page (the alarm wizards and the pairing instructions open straight from their intent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class, HostBluetooth.Gatt.class})
public class WizardsTest {

    /**
     * The discovery screen's installation wizard: eValve connected to a router, the Wi-Fi settings
     * button, "Go to the app": no gateway yet, so discovery with ACTION_AUTOCONNECT.
     */
    @Test
    public void installationWizardFromDiscovery() throws Exception {
        Driver driver = new Driver();
        driver.start();
        tap(driver, "@installationWizardButton");
        settle(driver.top());
        assertEquals("Installation wizard | Which system do you want to install? | eValve | T400 | Wivar | RF kit | RF kit lite || skip",
                page(driver.top()));
        step(driver, "tap eValve");
        assertEquals("Installation wizard | [agent_router] | How is your eValve connected? Choose the option that matches your installation."
                + " | Connected to my router | [agent_no_rt] | Not connected to a router || skip", page(driver.top()));
        step(driver, "tap Connected to my router");
        assertEquals("Installation wizard | [agent_wlan] | Connect your phone to the same Wi-Fi network as your router."
                + " | My phone is connected | Open Wi-Fi settings || skip", page(driver.top()));
        step(driver, "tap Open Wi-Fi settings");
        assertTrue(driver.screen(), driver.screen().endsWith("outside the app: " + Settings.ACTION_WIFI_SETTINGS + "\n"));
        assertEquals("Installation wizard | [rt_lan_cable] | Your eValve is connected to your router with a network cable."
                + " The app can now find it. | Go to the app ||", page(driver.top()));

        // Two systems found, one with ConnectBox's interfaces (TCP), one with Zenia's (BLE and
        // ComfoRF): the check that ACTION_AUTOCONNECT asks for on arrival shows the hint to pair
        // them one at a time. Both in the Bluetooth list: arrival restarts discovery, which clears
        // the network list, while the Bluetooth scan (no permission on this host) keeps its own.
        List<DiscoveredGateway> found = Model.Static.requireInstance().getBtDiscovery().visibleGateways;
        found.add(new DiscoveredGateway(Gateway.GatewayType.ConnectBox, "Home", "00:11:22:33:44:01", "CB1", UUID.randomUUID(), 1, false));
        found.add(new DiscoveredGateway(Gateway.GatewayType.Zenia, "Bath", "00:11:22:33:44:02", "Z1", UUID.randomUUID(), 1, false));
        driver.step("tap Go to the app");
        String screen = driver.screen();
        assertTrue(screen, screen.startsWith("== DiscoveryActivity\n"));
        assertEquals(DiscoveryActivity.ACTION_AUTOCONNECT, driver.top().getIntent().getAction());
        assertTrue(screen, screen.contains("dialog\n") && screen.contains("\"Choose your system\""));
    }

    /**
     * The discovery screen's Support button: the support page in its discovery variant, the app
     * version and the log e-mail row, no gateway versions, documents or remote support; the row
     * opens a mail chooser, the up arrow returns.
     */
    @Test
    public void supportFromDiscovery() throws Exception {
        Driver driver = new Driver();
        driver.start();
        tap(driver, "@supportButton");
        String screen = driver.screen();
        assertTrue(screen, screen.startsWith("== SupportActivity  (back: DiscoveryActivity)\n  Toolbar @toolbar\n    AppCompatTextView \"Support\"\n"));
        assertTrue(screen, screen.contains("@appVersionValue \"1.9.4 (2025012301)\"\n") && screen.contains("@support_sendLogs\n"));
        for (String hidden : new String[]{"@versionValue", "@connectSystemVersionValue", "@serialNumberValue", "@document", "@supportRemoteSupport"}) {
            assertFalse(screen, screen.contains(hidden));
        }
        driver.step("tap @support_sendLogs");
        assertTrue(driver.screen(), driver.screen().endsWith("outside the app: " + Intent.ACTION_CHOOSER + "\n"));
        driver.step("menu @android:home");
        assertTrue(driver.screen(), driver.screen().startsWith("== DiscoveryActivity\n"));
    }

    /**
     * The help screens of the toolbar's "?", with the site's ConnectBox paired: title, then each
     * section with its items and how many of them have an image. "Done" returns.
     */
    @Test
    public void helpScreensFromToolbar() throws Exception {
        try (Driver driver = new Driver().standIns("stubs/sites/connectbox.json", null)) {
            driver.start();
            com.zenberel.connectcontrol.model.Model.Static.getInstance().getCloud().cloudWhatsNewShown();   // no race with the pairing's screens
            // Pairing: the found row, a nickname, OK; the app syncs and opens Home.
            tap(driver, "Home");
            driver.step("type Test phone");
            driver.step("tap OK");
            driver.step("wait 4");
            driver.step("grant");
            assertEquals("Home: Navigation 4/4, General 5/2, Home and away 1/1", help(driver));
            assertTrue(rows.toString(), rows.contains("The timeline shows today's day plan from the active week plan."));
            tap(driver, "@main_rooms");
            assertEquals("Rooms: General 2/2, Rooms 2/2", help(driver));
            tap(driver, "@main_rooms");
            tap(driver, "Living room");
            assertEquals("Room temperature: General 1/0, Temperatures 3/1", help(driver));
            tap(driver, "@main_schedule");
            assertEquals("Schedules: General 6/4", help(driver));
            tap(driver, "@main_schedule");
            tap(driver, "Standard week");
            assertEquals("Edit week plan: Edit week plan 3/2", help(driver));
            driver.step("back");
            tap(driver, "@main_schedule");
            tap(driver, "Day plans");
            tap(driver, "Workday");
            assertEquals("Edit day plan: General 3/1, Functions 1/1", help(driver));
            tap(driver, "@main_settings");
            tap(driver, "Rooms and devices");
            tap(driver, "Living room");
            assertEquals("Room details: General 3/2", help(driver));
        }
    }

    /** The rows of the last help screen: section names and item texts. */
    private final List<String> rows = new ArrayList<>();

    /**
     * Opens the help screen of the page on screen, reads it (every row of its list, bound as the
     * list binds it) and leaves it with Done: "title: section items/with image, ...".
     */
    private String help(Driver driver) {
        tap(driver, "@helpScreenBarButton");
        Activity help = driver.top();
        assertTrue(driver.screen(), help instanceof HelpScreenActivity);
        StringBuilder b = new StringBuilder(String.valueOf(((Toolbar) help.findViewById(R.id.toolbar)).getTitle())).append(":");
        RecyclerView list = help.findViewById(R.id.helpScreenRecyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        rows.clear();
        int items = 0, images = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView item = row.itemView.findViewById(R.id.helpScreenItemDescription);
            if (item == null) {
                if (i > 0) b.append(" ").append(items).append("/").append(images).append(",");
                items = images = 0;
                String name = ((TextView) ((ViewGroup) ((ViewGroup) row.itemView).getChildAt(0)).getChildAt(0)).getText().toString();
                rows.add(name);
                b.append(" ").append(name);
            } else {
                rows.add(item.getText().toString());
                items++;
                if (((ImageView) row.itemView.findViewById(R.id.helpScreenItemImage)).getDrawable() != null) images++;
            }
        }
        b.append(" ").append(items).append("/").append(images);
        tap(driver, "Done");
        assertTrue(driver.screen(), driver.top() instanceof MainActivity);
        return b.toString();
    }

    /**
     * The pairing instructions: a room's "Add devices", 60 s without a new device,
     * "Keep searching": the help on adding devices, whose OK opens the instructions while the
     * search goes on; back from the first page returns to the room, still searching.
     */
    @Test
    public void pairingInstructionsWhileAddingDevices() throws Exception {
        try (Driver driver = new Driver().standIns("stubs/sites/connectbox.json", "stubs/sites/settings-cloud.json")) {
            driver.start();
            tap(driver, "Home");
            driver.step("type Test phone");
            driver.step("tap OK");
            driver.step("wait 4");
            driver.step("grant");
            tap(driver, "@main_settings");
            tap(driver, "Rooms and devices");
            tap(driver, "Living room");
            driver.step("tap @addDevicesButton");
            driver.step("wait 62");
            driver.step("tap Keep searching");
            driver.step("tap OK");
            String screen = driver.screen();
            assertTrue(screen, screen.startsWith("== HelpWizardActivity  (back: MainActivity)\n  ViewPager @viewPager\n"
                    + "    MaterialTextView @titleTextView \"Pair an immersion heater\"\n    AppCompatImageView @imageView image device_pairing_immersionheater\n"));
            assertTrue(screen, screen.endsWith("@skipButton \"Skip\"\n  MaterialButton @nextButton \"Next\"\n"));
            driver.step("tap @nextButton");
            assertTrue(driver.screen(), driver.screen().contains("\"Pair a Taiga radiator\"") && !driver.screen().contains("immersion"));
            driver.step("back");
            driver.step("back");
            screen = driver.screen();
            assertTrue(screen, screen.startsWith("== MainActivity\n") && screen.contains("@addDevicesButton \"Stop adding devices\""));
            assertTrue(driver.gateway().state(), driver.gateway().state().contains("NetworkOpen"));
        }
    }

    /**
     * The Zenia's overheat alarm, raised on the device: the app opens the overheat
     * wizard by itself, no Skip, Next up to the last page, which has none; the alarm cleared, the
     * wizard gives way to the main screen. Likewise the filter alarm and its wizard.
     */
    @Test
    public void alarmWizardsOpenAndCloseWithTheAlarm() throws Exception {
        try (Driver driver = new Driver().standIns("stubs/sites/zenia.json", null)) {
            driver.start();
            driver.step("wait 4");
            driver.step("grant");
            tap(driver, "Bathroom radiator");
            driver.step("type Test phone");
            driver.step("tap OK");
            tap(driver, "@main_home");
            driver.step("gateway alarm overheat on Bathroom");
            String screen = driver.screen();
            assertTrue(screen, screen.startsWith("== HelpWizardActivity\n") && screen.contains("\n  ViewPager @viewPager\n    MaterialTextView @titleTextView \"T400 overheated\"\n"
                    + "    AppCompatImageView @imageView image overheat01\n") && !screen.contains("@skipButton"));
            for (int i = 0; i < 6; i++) driver.step("tap @nextButton");
            screen = driver.screen();
            assertTrue(screen, screen.contains("\"Finish and reset\"") && !screen.contains("@nextButton") && !screen.contains("\"T400 overheated\""));
            driver.step("gateway alarm overheat off Bathroom");
            driver.step("wait 2");
            assertTrue(driver.screen(), driver.screen().startsWith("== MainActivity\n"));
            driver.step("gateway alarm filter on Bathroom");
            assertTrue(driver.screen(), driver.screen().startsWith("== HelpWizardActivity\n") && driver.screen().contains("\"Replace the filter\""));
            driver.step("gateway alarm filter off Bathroom");
            driver.step("wait 2");
            assertTrue(driver.screen(), driver.screen().startsWith("== MainActivity\n"));
        }
    }

    /**
     * A tap once the target ("@id" or text) shows with no dialog over it: time runs a second at a
     * time, at most 30, for the sync of a new or returning connection.
     */
    private static void tap(Driver driver, String target) {
        String shown = target.startsWith("@") ? ".* " + Pattern.quote(target) + "( .*)?" : ".* \"" + Pattern.quote(target) + "\".*";
        for (int i = 0; i < 30 && !(driver.screen().lines().anyMatch(l -> l.matches(shown)) && !driver.screen().contains("\ndialog\n")); i++) {
            driver.step("wait 1");
        }
        try {
            driver.step("tap " + target);
        } catch (IllegalArgumentException e) {
            throw new AssertionError(e.getMessage(), e);   // the message holds the screen
        }
    }

    /**
     * The pages each system of the first page adds. ConnectBox without a router: two pages at once,
     * the first of them dropped again with the rest when the user goes back past it; the Bluetooth
     * systems: one page whose button opens the Bluetooth settings, and coming back from them leaves
     * the wizard for discovery.
     */
    @Test
    public void installationPagesPerType() throws Exception {
        freshApp();
        HelpWizardActivity a = wizard(HelpWizardActivity.WizardMode.InstallationWizard);
        // restored from its saved state (the process was ended): the first page again, filled in
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, saved);
        HelpWizardActivity restored = Robolectric.buildActivity(HelpWizardActivity.class, a.getIntent()).setup(saved).get();
        settle(restored);
        assertEquals(page(a), page(restored));
        tap(a, "eValve");
        tap(a, "Not connected to a router");
        assertEquals("Installation wizard | [agent_power] | Make sure your eValve is switched on. | [switch_ap]"
                + " | Set the mode switch to access point (AP). || skip next:Next", page(a));
        tap(a, "Next");
        assertEquals("Installation wizard | [iw_wifi] | Open the Wi-Fi settings of your phone and connect to the Wi-Fi network"
                + " of the eValve connect box. | Open Wi-Fi settings || next:Start", page(a));
        back(a);
        back(a);
        assertEquals(2, pager(a).getAdapter().getCount());

        String bluetooth = "Installation wizard | [iw_bluetooth] | Switch on Bluetooth on your phone so the app can find your system."
                + " | Open Bluetooth settings || next:Start";
        for (String system : new String[]{"T400", "Wivar", "RF kit", "RF kit lite"}) {
            a = wizard(HelpWizardActivity.WizardMode.InstallationWizard);
            tap(a, system);
            assertEquals(system, bluetooth, page(a));
            tap(a, "Open Bluetooth settings");
            Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
            shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
            assertEquals(DiscoveryActivity.ACTION_AUTOCONNECT, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
            assertTrue(a.isFinishing());
        }
    }

    /**
     * The other modes: the Zenia alarm wizards (overheat, filter replace), whose last page has
     * neither skip nor next, and the pairing instructions, with both on every page; with a gateway
     * current, Finish opens the main screen with a model update.
     */
    @Test
    public void alarmAndPairingPages() throws Exception {
        freshApp();
        Model model = Model.Static.requireInstance();
        model.getCurrentGateway().call(new Gateway(UUID.randomUUID(), Gateway.GatewayType.Zenia));
        try {
            assertEquals(List.of("T400 overheated [overheat01] || next:Next", "Towel crumpled [overheat02_1] || next:Next",
                    "Airflow blocked [overheat02_2] || next:Next", "Glass panel covered [overheat02_3] || next:Next",
                    "Towel placement [overheat03] || next:Next", "Wait for the radiator to cool down [overheat04] || next:Next",
                    "Finish and reset [overheat05] ||"), pages(wizard(HelpWizardActivity.WizardMode.OverheatAlarm)));
            assertEquals(List.of("Replace the filter [filter01] || next:Next", "Open the cover [filter02] || next:Next",
                    "Take out the filter [filter03] || next:Next", "Clean the filter compartment [filter04] || next:Next",
                    "Put in the new filter [filter05] || next:Next", "Filter replaced [filter06] ||"),
                    pages(wizard(HelpWizardActivity.WizardMode.FilterReplaceAlarm)));

            HelpWizardActivity a = wizard(HelpWizardActivity.WizardMode.PairingDevicesInstruction);
            assertEquals(List.of("Pair an immersion heater [device_pairing_immersionheater] || skip next:Next",
                    "Pair a Taiga radiator [device_pairing_taiga] || skip next:Next",
                    "Pair a Zenia radiator [device_pairing_zenia] || skip next:Start"), pages(a));
            tap(a, "Start");
            Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(main.getBooleanExtra("FORCE_MODEL_UPDATE", false));
        } finally {
            model.getCurrentGateway().call(null);
        }
    }

    /**
     * The app launched afresh, at discovery, with no gateway (tests of a class share the Model;
     * the driver's launch replaces it). The wizards below open straight from their intent.
     */
    private static void freshApp() throws Exception {
        Driver driver = new Driver();
        driver.start();
        for (int i = 0; i < 30 && !driver.screen().startsWith("== DiscoveryActivity\n"); i++) {
            driver.step("wait 1");
        }
    }

    private static HelpWizardActivity wizard(HelpWizardActivity.WizardMode mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpWizardActivity.class)
                .putExtra(HelpWizardActivity.WizardActivityMode, mode.getRawValue());
        HelpWizardActivity a = Robolectric.buildActivity(HelpWizardActivity.class, intent).setup().get();
        settle(a);
        return a;
    }

    /** Each page from the first, moved on with Next: its title, [images] and bottom buttons. */
    private static List<String> pages(HelpWizardActivity a) {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager(a).getAdapter().getCount(); i++) {
            String page = page(a);
            pages.add(page.substring(0, page.indexOf(" | ")) + page.replaceAll("^[^\\[]*( \\[[^]]*\\])[^\\[]*( \\|\\|.*)$", "$1$2"));
            if (i < pager(a).getAdapter().getCount() - 1) tap(a, "Next");
        }
        return pages;
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.viewPager);
    }

    /** A tap on the visible view with this text (pages beside the shown one included). */
    private static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("not on the screen: " + text);
        v.performClick();
        settle(a);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void back(Activity a) {
        a.onBackPressed();
        settle(a);
    }

    /** Steps of the pager, then frames drawn until its smooth scroll settles (ViewPager moves in computeScroll). */
    private static void step(Driver driver, String line) {
        driver.step(line);
        settle(driver.top());
    }

    private static void settle(Activity activity) {
        shadowMainLooper().idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowMainLooper().idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The page on screen (the pager's resumed fragment): its texts and [images] in layout order,
     * then after "||" the bottom buttons shown: skip, next with its text.
     */
    private static String page(Activity activity) {
        List<String> parts = new ArrayList<>();
        for (Fragment f : ((HelpWizardActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) parts(f.requireView(), parts);
        }
        StringBuilder b = new StringBuilder(String.join(" | ", parts)).append(" ||");
        if (activity.findViewById(R.id.skipButton).getVisibility() == View.VISIBLE) b.append(" skip");
        TextView next = activity.findViewById(R.id.nextButton);
        if (next.getVisibility() == View.VISIBLE) b.append(" next:").append(next.getText());
        return b.toString();
    }

    private static void parts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            int id = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            out.add("[" + (id > 0 ? v.getResources().getResourceEntryName(id) : "?") + "]");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) parts(((ViewGroup) v).getChildAt(i), out);
    }
}
