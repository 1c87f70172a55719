/*
 * Checks the day plan editor's rules on plans built in code rather than on screen. Each Editor is
 * made from a gateway type and a plan, and its private methods are called by reflection. host()
 * attaches a fragment to an activity when a check needs it to have a lifecycle state. Some grid
 * settings are static fields on the editor class; the drag handler's result depends on which
 * Editor was built just before it, so tests that build Editors must run in order, and @After
 * restores the defaults.
 */
package com.zenberel.connectcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.Gateway.GatewayType;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.DayplanItem;
import com.minelix.connectcommon.model.agent.FunctionPlanItem;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BaseGatewayFragment;
import com.zenberel.connectcontrol.ui.scheduler.dayplan.DayplanDetailFragment;
import com.zenberel.connectcontrol.ui.scheduler.dayplan.DayplanDragHandlerFragment;
import com.zenberel.connectcontrol.ui.scheduler.dayplan.FunctionEditFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the schedules jobs rest on, through the day plan editor's own methods: the switch-time
 * grid, splitting and deleting blocks, the function overlap check and the item limit. The editor's
 * split/delete/limit methods are private (reached from the block popup's handlers), so they are
 * called by reflection; the split-room check (enoughTimeForSplit) lives only inside the block view's
 * touch listener and is not tested here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScheduleRulesTest {

    /** The real editor with its redraw switched off, so the plan rules run without the views. */
    public static class Editor extends DayplanDetailFragment {
        /**
         * A public no-argument constructor lets the FragmentManager create the fragment again.
         */
        public Editor() {}
        /**
         * Sets the inherited gateway and the plan, and only then runs configure so it sees both.
         */
        Editor(GatewayType type, Dayplan plan) { gateway = new Gateway(type); setDayplan(plan); configure(); }
        @Override public void invalidateViews() {}
        Object call(String name, Object... args) throws Exception {
            // Parameter types are taken from the arguments' runtime classes, so a null argument
            // fails here and only methods whose declared types match those classes exactly are
            // found.
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) types[i] = args[i].getClass();
            // The methods are private on DayplanDetailFragment, so they are looked up there and
            // not on this subclass.
            Method m = DayplanDetailFragment.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            // Anything the called method throws comes back wrapped in an
            // InvocationTargetException.
            return m.invoke(this, args);
        }
    }

    private static Dayplan plan(long... startsAndModes) {
        List<DayplanItem> items = new ArrayList<>();
        TempMode[] modes = {TempMode.ModeHomeAsleep, TempMode.ModeHomeAwake, TempMode.ModeAway};
        // Arguments come in pairs of start time in seconds and mode index: 0 asleep, 1 awake, 2
        // away.
        for (int i = 0; i < startsAndModes.length; i += 2) items.add(new DayplanItem(startsAndModes[i], modes[(int) startsAndModes[i + 1]]));
        return new Dayplan(1, "Workday", items, new ArrayList<>());
    }

    private static <F extends Fragment> F host(F fragment, Lifecycle.State state) {
        // Each call makes its own activity, so fragments hosted in one test never share a manager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .setMaxLifecycle(fragment, state).commitNow();
        return fragment;
    }

    @After
    public void restoreEditorDefaults() {
        // The statics outlive a test, so without this reset the grid left by one test's Editor
        // would reach the next.
        DayplanDetailFragment.MINUTE_INTERVAL = 15;
        DayplanDetailFragment.MINUTE_MINDURATION = 30;
        DayplanDetailFragment.PAGES_PER_DAY = 2;
    }

    @Test
    public void dragsSnapToA15MinuteGridOnTheConnectBoxAndA5MinuteGridOnZenia() throws Exception {
        DayplanDragHandlerFragment handler = DayplanDragHandlerFragment.newInstance(plan(0, 0));
        Field height = DayplanDragHandlerFragment.class.getDeclaredField("windowHeight");
        height.setAccessible(true);
        // 86400 s over 1440 px.
        height.setInt(handler, 1440);                        // 60 s a pixel: y 101 is 6060 s (01:41)

        // Built before the first drag check so that the handler uses the 15-minute grid.
        Editor connectBox = new Editor(GatewayType.ConnectBox, plan(0, 0));
        // Traced: 6060 lies 660 s past 5400 and 240 s short of 6300, so it snaps to 6300.
        assertEquals("nearest quarter hour, 01:45", 6300, handler.getTimeFromY(101f));
        // On the 900 s grid, 1000 rounds up to the next step, 1800.
        assertEquals("the hour label rounds up to the grid", 1800, connectBox.roundedStartTime(1000));

        // Building this Editor switches the shared grid to 5 minutes, so the same y now gives a
        // different time.
        Editor zenia = new Editor(GatewayType.Zenia, plan(0, 0));
        // On the 300 s grid, 6060 is 60 s past 6000, so it snaps down.
        assertEquals("nearest 5 minutes, 01:40", 6000, handler.getTimeFromY(101f));
        // On the 300 s grid, 1000 rounds up to 1200.
        assertEquals(1200, zenia.roundedStartTime(1000));
    }

    @Test
    public void aSplitBlockGetsANewSwitchAtItsMidpointRoundedDownToTheGrid() throws Exception {
        Dayplan dayplan = plan(0, 0, 25200, 1, 31500, 2);                    // awake 07:00-08:45
        Editor editor = new Editor(GatewayType.ConnectBox, dayplan);
        editor.call("splitDayplanItem", dayplan.dayplanItems.get(1));
        assertEquals(4, dayplan.dayplanItems.size());
        // Traced: (25200 + 31500) / 2 = 28350 s, and 28350 / 900 = 31.5, so rounding down gives 31
        // × 900 = 27900.
        assertEquals("midpoint 07:52:30 down to 07:45", 27900, dayplan.dayplanItems.get(2).startTime);
        // The new switch keeps the split block's mode.
        assertEquals(TempMode.ModeHomeAwake, dayplan.dayplanItems.get(2).tempMode);
    }

    @Test
    public void aDeletedBlockIsTakenOverByTheBlockBeforeItOrTheFirstStartsAtMidnight() throws Exception {
        Dayplan dayplan = plan(0, 0, 25200, 1, 30600, 2, 63000, 1);
        Editor editor = new Editor(GatewayType.ConnectBox, dayplan);
        editor.call("deleteDayplanItem", dayplan.dayplanItems.get(2));            // away 08:30-17:30
        // With the away block at 30600 removed, the awake block from 25200 runs until the next
        // switch at 63000.
        assertEquals("awake runs on from 07:00 to 17:30", List.of(0L, 25200L, 63000L), starts(dayplan));
        editor.call("deleteDayplanItem", dayplan.dayplanItems.get(0));
        // The asleep block at 0 is removed and the awake block after it moves to 0, so the day
        // still starts at midnight.
        assertEquals("the next block now starts the day", List.of(0L, 63000L), starts(dayplan));
        assertEquals(TempMode.ModeHomeAwake, dayplan.dayplanItems.get(0).tempMode);
    }

    @Test
    public void aNewItemIsRefusedOnceDayplanAndFunctionItemsReachTheGatewaysMaximum() throws Exception {
        // Five day plan items.
        Dayplan dayplan = plan(0, 0, 21600, 1, 30600, 2, 61200, 1, 79200, 0);
        dayplan.functionPlanItems.add(new FunctionPlanItem(25200, FunctionMode.Radiator, 20, null, null));
        // The two function items count toward the same limit, making seven.
        dayplan.functionPlanItems.add(new FunctionPlanItem(64800, FunctionMode.Radiator, 20, null, null));
        // Attached to an activity and held at CREATED before the limit check runs.
        Editor editor = host(new Editor(GatewayType.ConnectBox, dayplan), Lifecycle.State.CREATED);
        assertTrue("7 of 8 items: one more fits", (Boolean) editor.call("checkCanAddMoreDayplans"));
        // Splitting a block adds the eighth item.
        editor.call("splitDayplanItem", dayplan.dayplanItems.get(0));
        assertFalse("8 of 8 items: refused", (Boolean) editor.call("checkCanAddMoreDayplans"));
    }

    @Test
    public void aFunctionOverlappingOneOfTheSameModeIsRefusedAndOneEndingAtItsStartIsAccepted() throws Exception {
        // A new radiator item starts at 07:00 and runs the ConnectBox default of 20 minutes.
        assertFalse("an item 07:10-07:40 overlaps 07:00-07:20", saves(new FunctionPlanItem(25800, FunctionMode.Radiator, 30, null, null)));
        assertTrue("an item 06:40-07:00 only touches it", saves(new FunctionPlanItem(24000, FunctionMode.Radiator, 20, null, null)));
    }

    /** Whether a new radiator item at 07:00 is saved into a plan holding the given item. */
    private static boolean saves(FunctionPlanItem existing) throws Exception {
        // A plan with one block and the given function item, so two function items after a save
        // means the new one was added.
        Dayplan dayplan = plan(0, 0);
        dayplan.functionPlanItems.add(existing);
        FunctionEditFragment edit = FunctionEditFragment.newInstance(dayplan, FunctionMode.Radiator, null);
        // gateway is a private field of BaseGatewayFragment, so it is set by reflection before the
        // fragment is hosted.
        Field gateway = BaseGatewayFragment.class.getDeclaredField("gateway");
        gateway.setAccessible(true);
        Gateway connectBox = new Gateway(GatewayType.ConnectBox);
        connectBox.platformDelegate = Model.Static.getInstance();             // as the app's Model sets it
        gateway.set(edit, connectBox);
        // save takes a Kotlin callback with no arguments, so the lambda returns Unit.
        host(edit, Lifecycle.State.STARTED).save(() -> kotlin.Unit.INSTANCE);
        return dayplan.functionPlanItems.size() == 2;
    }

    private static List<Long> starts(Dayplan dayplan) {
        // Collects the switch times in the plan's list order so a whole plan can be compared with
        // one List.
        List<Long> starts = new ArrayList<>();
        for (DayplanItem item : dayplan.dayplanItems) starts.add(item.startTime);
        return starts;
    }
}
