/*
 * Edits one weekplan with seven vertical looping pagers, one per weekday, each listing the
 * installation's dayplans; the dayplan a pager rests on becomes that weekday's assignment.
 * onCreateView binds the views, bindDayViews builds one adapter per pager, and refreshDayPagers
 * scrolls each pager to the weekday's current dayplan. The refresh runs again on resume and
 * whenever installation data changes. Pager positions are written back into the weekplan on pause
 * and before saving, so a later refresh returns to the same choices. Saving checks the assignments
 * and the name, then creates or updates the weekplan through TimerUpdater and merges the result
 * into the installation's schedule.
 */
package com.zenberel.evalvecontrol.ui.scheduler.weekplan;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.requests.DeviceLockChecker;
import com.minelix.evalvecommon.requests.TimerUpdater;
import com.minelix.evalvecommon.collections.DayplanList;
import com.minelix.evalvecommon.model.agent.DeviceInfo;
import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.Weekplan;
import com.minelix.evalvecommon.model.agent.enums.Weekday;
import com.google.android.gms.common.util.ArrayUtils;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.databinding.WeekplanDetailBinding;
import com.zenberel.evalvecontrol.util.DayplanUtils;
import com.zenberel.evalvecontrol.util.DrawableTinter;
import com.zenberel.evalvecontrol.util.WeekplanLimits;
import com.zenberel.evalvecontrol.ui.helpers.DayplanFinder;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.common.LockCheckTask;
import com.zenberel.evalvecontrol.ui.common.Listener;
import com.zenberel.evalvecontrol.ui.common.views.ClearableEditText;
import com.zenberel.evalvecontrol.ui.scheduler.NewDayplanFragment;
import com.zenberel.evalvecontrol.ui.scheduler.dayplan.DayplanDetailFragment;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;
import com.zenberel.evalvecontrol.ui.wizards.help.HelpSection;

import java.util.ArrayList;
import java.util.List;

public class WeekplanDetailFragment extends BaseFragment3 {

    /**
     * Built in onCreateView from the bound fields; index k of this array, dayPagers and
     * dayAdapters all belong to the same weekday slot.
     */
    private TextView[] dayTextViews;
    private CustomLoopRecyclerViewPager[] dayPagers;
    private DayAdapter[] dayAdapters;

    @BindView(R.id.weekplan_name)
    ClearableEditText weekplanNameEditText;

    @BindView(R.id.day0_daytext)
    TextView day0TextView;
    @BindView(R.id.day1_daytext)
    TextView day1TextView;
    @BindView(R.id.day2_daytext)
    TextView day2TextView;
    @BindView(R.id.day3_daytext)
    TextView day3TextView;
    @BindView(R.id.day4_daytext)
    TextView day4TextView;
    @BindView(R.id.day5_daytext)
    TextView day5TextView;
    @BindView(R.id.day6_daytext)
    TextView day6TextView;
    @BindView(R.id.day0_dayplan)
    CustomLoopRecyclerViewPager day0Dayplan;
    @BindView(R.id.day1_dayplan)
    CustomLoopRecyclerViewPager day1Dayplan;
    @BindView(R.id.day2_dayplan)
    CustomLoopRecyclerViewPager day2Dayplan;
    @BindView(R.id.day3_dayplan)
    CustomLoopRecyclerViewPager day3Dayplan;
    @BindView(R.id.day4_dayplan)
    CustomLoopRecyclerViewPager day4Dayplan;
    @BindView(R.id.day5_dayplan)
    CustomLoopRecyclerViewPager day5Dayplan;
    @BindView(R.id.day6_dayplan)
    CustomLoopRecyclerViewPager day6Dayplan;

    @BindView(R.id.customStateToolbar)
    CustomStatusToolbar customStateToolbar;

    /**
     * The weekplan being edited; its dayplanByWeekday is rewritten from the pagers and from result
     * bundles, and it is what gets sent on save.
     */
    private Weekplan weekplan;
    private int pagerCount = 0;
    /**
     * Blocks a second save while one is in flight; every early return in saveWeekplan and both
     * result callbacks reset it, and onResume clears it too.
     */
    private boolean isSaving = false;
    /**
     * The installation's dayplan list, reloaded on each refresh; pager slot k (k ≥ 1) maps to
     * dayplans[k-1], slot 0 being the indexer entry.
     */
    DayplanList<Dayplan> dayplans;

    /**
     * Set in onCreateView before bindDayViews so the adapters receive them; the weekday listener
     * opens NewDayplanFragment, the dayplan listener opens DayplanDetailFragment.
     */
    Listener<Pair<Dayplan, Weekday>> dayplanSelectListener;
    Listener<Weekday> weekdaySelectListener;

    /**
     * The fragment works on a new Weekplan built from the argument, not on the passed instance
     * itself.
     */
    public static WeekplanDetailFragment newInstance(Weekplan weekplan) {
        WeekplanDetailFragment f = new WeekplanDetailFragment();
        f.setWeekplan(new Weekplan(weekplan));
        return f;
    }

    // region activity lifecycle

    @Override
    public void onPause() {
        super.onPause();
        // Records where each pager rests into the weekplan, so the next refreshDayPagers scrolls
        // back to the same choices.
        saveDayplanSelections();
    }

    // endregion

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WeekplanDetailBinding b = WeekplanDetailBinding.inflate(inflater, container, false);
        View view = b.getRoot();
        // Fields must be bound before the arrays below are built from them.
        ButterKnife.bind(this, view);
        b.setWeekplan(weekplan);
        listener.setBottomBarVisible(false);

        ((AppCompatActivity) getActivity()).setSupportActionBar(customStateToolbar.getToolbar());
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The up arrow behaves like the back button.
            customStateToolbar.getToolbar().setNavigationOnClickListener(this::onNavigateUp);
        }
        customStateToolbar.getToolbar().setNavigationIcon(DrawableTinter.tint(getContext(),
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_black_24dp, null), DrawableTinter.getIconColor()));
        setHasOptionsMenu(true);

        dayTextViews = new TextView[] {day0TextView, day1TextView,
                day2TextView, day3TextView,
                day4TextView, day5TextView,
                day6TextView};
        dayPagers = new CustomLoopRecyclerViewPager[] {day0Dayplan, day1Dayplan,
                day2Dayplan, day3Dayplan,
                day4Dayplan, day5Dayplan,
                day6Dayplan};
        // Filled by bindDayViews, which must run before refreshDayPagers reads these adapters.
        dayAdapters = new DayAdapter[7];

        weekdaySelectListener = this::showNewDayplan;
        dayplanSelectListener = this::showDayplanDetail;

        // day views
        bindDayViews();
        refreshDayPagers();

        return view;
    }

    private void onNavigateUp(View view) {
        getActivity().onBackPressed();
    }

    private void showNewDayplan(Weekday weekday) {
        listener.showFragment(NewDayplanFragment.createForWeekday(weekday));
    }

    private void showDayplanDetail(Pair<Dayplan, Weekday> dayplanWeekday) {
        Dayplan dayplan = dayplanWeekday.first;
        Weekday day = dayplanWeekday.second;
        listener.showFragment(DayplanDetailFragment.newInstance(dayplan, day));
    }

    @Override
    public String getHelpTitle() {
        return getString(R.string.HelpScreen_WeekplanEdit_Title);
    }

    @Override
    public List<HelpSection> getHelpPages() {
        ArrayList<HelpSection> sections = new ArrayList<>();

        // Tips and images are parallel arrays; the save tip has no picture, hence the null entry.
        List<String> tips = ArrayUtils.toArrayList(new String[] {
                getString(R.string.HelpScreen_WeekplanEdit_Generic_Swipe),
                getString(R.string.HelpScreen_WeekplanEdit_Generic_Tap),
                getString(R.string.HelpScreen_WeekplanEdit_Generic_Save),
        });

        List<Integer> images = ArrayUtils.toArrayList(new Integer[] {
                R.drawable.help_weekplanedit_swipe,
                R.drawable.help_weekplanedit_tap,
                null,
        });

        HelpSection section = new HelpSection(getContext(), getString(R.string.HelpScreen_WeekplanEdit_Title), tips.toArray(new String[0]), images.toArray(new Integer[0]));
        sections.add(section);

        return sections;
    }

    // region entity lifecycle events

    @Override
    protected void onDataChanged(Installation installation) {
        // Installation data changed, so the pagers are rebuilt from the new dayplan list.
        refreshDayPagers();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshDayPagers();

        // an id of 255 marks a weekplan that has not been created yet
        if (weekplan.id == 255) {
            weekplanNameEditText.setSelectAllOnFocus(true);
            // Posted so the focus request and keyboard run later on the UI thread; the context
            // check covers the fragment being detached by then.
            weekplanNameEditText.post(new Runnable() {
                @Override
                public void run() {
                    weekplanNameEditText.requestFocus();
                    if (getContext() != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(weekplanNameEditText, 0);
                    }
                }
            });
        }
        // Clears any save flag left set while the fragment was away, so saving works again.
        isSaving = false;

        ImageView helpScreenButton = customStateToolbar.findViewById(R.id.helpScreenBarButton);
        setupHelpButton(helpScreenButton);
    }

    @Override
    public boolean isHomeEnabled() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Add menu item to toolbar
        inflater.inflate(R.menu.menu_edit_weekplan, menu);
        styleMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        if (id == R.id.saveWeekplan) {
            saveWeekplan();
        }
        else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Converts each pager's position into a dayplan. Positions are large loop offsets, so they are
     * wrapped by the adapter's item count, and 1 is subtracted for slot 0. Example with 4 items:
     * position 1073741822 gives 1073741822 % 4 = 2, minus 1 = index 1, so dayplans.get(1) is
     * stored. A pager on slot 0 yields -1 and leaves that weekday's entry unchanged.
     */
    private void saveDayplanSelections() {
        for(int i = 0; i < 7; i++) {
            Weekday weekday = dayAdapters[i].getWeekday();

            int position = dayPagers[i].getCurrentPosition();
            int modPosition = (position % dayAdapters[i].getItemCount()) - 1;
            if (modPosition >= 0 && modPosition < dayplans.size())
                weekplan.dayplanByWeekday.put(weekday, dayplans.get(modPosition));
        }
    }

    /**
     * Selections are captured first so the checks and the upload see the pagers' current state.
     * Each failing check shows an alert and clears isSaving before returning. The order is
     * assignments, installation, name length read from the edit text, then uniqueness and
     * emptiness read from weekplan.name.
     */
    private void saveWeekplan() {
        saveDayplanSelections();

        if(weekplan == null || isSaving) return;
        isSaving = true;

        if(!isEveryDayAssigned()) {
            AlertDialogs.getInstance().showAlert(
                    getString(R.string.WeekplanEdit_missingDayplanNameErrorTitle),
                    getString(R.string.WeekplanEdit_missingDayplanNameErrorBody),
                    WeekplanDetailFragment::onMissingDayplanDismissed, null, null);
            isSaving = false;
            return;
        }

        // Without an installation nothing can be sent, so the save stops without an alert.
        if (installation == null) {
            isSaving = false;
            return;
        }

        if (weekplanNameEditText.getText().toString().length() < WeekplanLimits.MIN_NAME_LENGTH) {
            AlertDialogs.getInstance().showAlert(getString(R.string._errorAlertTitle),
                    getString(R.string.alert_weekplan_text_too_small),
                    WeekplanDetailFragment::onTooSmallDismissed, null, null);

            isSaving = false;
            return;
        }

        if (weekplanNameEditText.getText().toString().length() > WeekplanLimits.MAX_NAME_LENGTH) {
            AlertDialogs.getInstance().showAlert(getString(R.string._errorAlertTitle),
                    getString(R.string.alert_weekplan_text_too_large),
                    WeekplanDetailFragment::onTooLargeDismissed, null, null);
            isSaving = false;
            return;
        }

        // Compares against every weekplan in the schedule; isDuplicateName skips the entry with
        // this id.
        boolean isUnique =
                Stream.of(installation.getSchedule().getWeekplans())
                        .filter(this::isDuplicateName)
                        .count() == 0;
        if(!isUnique) {
            AlertDialogs.getInstance().showAlert(getString(R.string.WeekplanEdit_notUniqueDayplanNameErrorTitle),
                    getString(R.string.WeekplanEdit_notUniqueDayplanNameErrorBody),
                    WeekplanDetailFragment::onNotUniqueDismissed, null, null);
            isSaving = false;
            return;
        }

        if (weekplan.name.length() == 0) {
            AlertDialogs.getInstance().showAlert(getString(R.string.WeekplanEdit_noNameErrorTitle),
                    getString(R.string.WeekplanEdit_noNameErrorBody),
                    WeekplanDetailFragment::onNoNameDismissed, null, null);
            isSaving = false;
            return;
        }

        // Id 255 goes through createWeekplan and any other id through updateWeekplan; each
        // callback merges the returned weekplan into the schedule.
        if (weekplan.id == 255) {
            TimerUpdater.createWeekplan(installation, weekplan, this::onWeekplanCreated);
        }
        else {
            TimerUpdater.updateWeekplan(installation, weekplan, this::onWeekplanUpdated);
        }
    }

    /**
     * Case-insensitive match on another id: "Home" against "home" with ids 3 and 4 is a duplicate,
     * while the same name with the same id is not.
     */
    private boolean isDuplicateName(Weekplan existingWeekplan) {
        return existingWeekplan.name.equalsIgnoreCase(weekplan.name) &&
                weekplan.id != existingWeekplan.id;
    }

    private static void onTooSmallDismissed() {
        // no-op currently
    }

    private static void onTooLargeDismissed() {
        // no-op currently
    }

    private static void onNoNameDismissed() {
        // no-op currently
    }

    private static void onMissingDayplanDismissed() {
        // no-op currently
    }

    private static void onNotUniqueDismissed() {
        // no-op currently
    }

    /**
     * On success the returned weekplan is copied into the schedule entry with the same id, or
     * appended when there is none, and the screen closes. On failure only isSaving is reset and
     * the user stays here.
     */
    private void onWeekplanCreated(boolean success, final @Nullable Weekplan createdWeekplan) {
        isSaving = false;
        if (success & createdWeekplan != null && installation != null) {
            Optional<Weekplan> existing =
                    Stream.of(installation.getSchedule().getWeekplans())
                            .filter(p -> isSameWeekplanId2(createdWeekplan, p)).findFirst();
            if (existing.isPresent()) {
                existing.get().copyFrom(createdWeekplan);
            }
            else {
                installation.getSchedule().getWeekplans().add(createdWeekplan);
            }
            listener.popFragment();
        }
    }

    private static boolean isSameWeekplanId2(Weekplan a, Weekplan b) {
        return a.id == b.id;
    }

    /**
     * Like onWeekplanCreated, but only copies into an existing entry and never appends. For a
     * Wivar agent with a connected device it also starts a DeviceLockChecker run whose result is
     * ignored, then closes the screen.
     */
    private void onWeekplanUpdated(boolean success, final @Nullable Weekplan updatedWeekplan) {
        isSaving = false;
        if (success & updatedWeekplan != null && installation != null) {
            Optional<Weekplan> existing =
                    Stream.of(installation.getSchedule().getWeekplans())
                            .filter(p -> isSameWeekplanId(updatedWeekplan, p)).findFirst();
            if (existing.isPresent()) existing.get().copyFrom(updatedWeekplan);

            if(installation != null &&
               installation.getAgentType() == Installation.AgentType.Wivar &&
               installation.getConnectedDevice() != null) {
                DeviceLockChecker.check(installation,
                        installation.getConnectedDevice().name,
                        new DeviceLockChecker.Callback() {
                            @Override
                            public void handleResult(boolean success, WriteResult result) {
                            }
                        });
            }

            listener.popFragment();
        }
    }

    // region Reuse Code

    private boolean isSameWeekplanId(Weekplan a, Weekplan b) {
        return a.id == b.id;
    }

    /**
     * A pager resting on slot 0, the indexer rather than a dayplan, counts as an unassigned
     * weekday.
     */
    private boolean isEveryDayAssigned() {
        for(CustomLoopRecyclerViewPager pager : dayPagers) {
            if (pager.getActualCurrentPosition() == 0) return false;
        }
        return true;
    }

    /**
     * Applies a weekday change handed back by another screen: CHANGE_WEEKDAY_ID holds a Weekday
     * constant name and CHANGE_WEEKDAY_TO a dayplan id. The id is looked up in dayplans, so this
     * must run after dayplans is loaded. An id with no match leaves the weekday unchanged, and the
     * bundle is cleared so the change is applied once.
     */
    private void restoreDayplanChange() {
        final Bundle bundle = listener.getResultBundle();
        if(bundle != null) {
            String weekDayId = bundle.getString("CHANGE_WEEKDAY_ID");
            if(weekDayId != null) {
                // valueOf throws IllegalArgumentException for a name that is not a Weekday
                // constant.
                Weekday weekday = Weekday.valueOf(weekDayId);
                // getInt returns 0 when the key is absent.
                int changeToDayplanId = bundle.getInt("CHANGE_WEEKDAY_TO");
                Optional<Dayplan> dayplanOptional =
                        Stream.of(dayplans)
                                .filter(p -> matchesDayplanId(changeToDayplanId, p))
                                .findFirst();
                if (dayplanOptional.isPresent()) {
                    weekplan.dayplanByWeekday.put(weekday, dayplanOptional.get());
                }
            }

            listener.setResultBundle(null);
        }
    }

    private static boolean matchesDayplanId(int changeToDayplanId, Dayplan p) {
        return p.id == changeToDayplanId;
    }

    /**
     * Which Weekday each of the seven slots shows comes from DayplanUtils.getWeekday with the
     * installation. Without a context the method returns early and the adapters stay null.
     */
    private void bindDayViews() {
        Context context = getContext();
        if(context == null) return;

        for (int weekdayId = 0; weekdayId < 7; weekdayId++) {
            dayTextViews[weekdayId].setText(DayplanUtils.getWeekdayName(context, DayplanUtils.getWeekday(installation, weekdayId)));
            dayAdapters[weekdayId] = createDayAdapter(dayPagers[weekdayId], DayplanUtils.getWeekday(installation, weekdayId));
        }
    }

    /**
     * Falls back to an empty title when no weekplan is set, and only touches the toolbar once it
     * is bound.
     */
    @Override
    public String updateTitle(Context context) {
        String title = "";
        if(weekplan != null) {
            title = weekplan.name;
        }

        if(customStateToolbar != null && customStateToolbar.getToolbar() != null) {
            customStateToolbar.getToolbar().setTitle(title);
        }

        return title;
    }

    /**
     * Reloads dayplans and applies any pending result-bundle change. Then, for every weekday, it
     * resets the adapter and scrolls the pager to that weekday's dayplan. Does nothing while no
     * installation is available.
     */
    private void refreshDayPagers() {
        pagerCount = 0;

        if(installation == null) return;
        // we get from the agent
        dayplans = installation.getSchedule().getDayplans();

        restoreDayplanChange();

        for(int weekdayId = 0; weekdayId < 7; weekdayId++) {
            LoopRecyclerViewPager pager = dayPagers[weekdayId];

            final DayAdapter adapter = dayAdapters[weekdayId];
            adapter.setDayplans(dayplans);
            adapter.notifyDataSetChanged();

            int toScroll;
            Dayplan dayplan = DayplanFinder.findDayplan(weekplan, DayplanUtils.getWeekday(installation, weekdayId));

            // A weekday without a dayplan lands on slot 1, the first dayplan; a dayplan whose id
            // is not in the list also keeps index 1.
            if (dayplan == null) toScroll = 1;
            else {
                int index = 1; // Jump over indexer
                final Dayplan finalDayplan = dayplan;
                Optional<Dayplan> dayplanOptional =
                        Stream.of(dayplans).filter(p -> isSameDayplan(finalDayplan, p)).findFirst();
                if (dayplanOptional.isPresent()) {
                    // Slot is list index + 1 because slot 0 is the indexer. Example: a dayplan at
                    // index 2 with 4 items scrolls to 1073741820 + 3.
                    index = dayplans.indexOf(dayplanOptional.get()) + 1;
                }

                toScroll = index;
            }
            // The start is a multiple of the item count, so position % count equals toScroll,
            // which saveDayplanSelections relies on.
            pager.scrollToPosition(getCenteredStartPosition(adapter) + toScroll);
        }
    }

    private static boolean isSameDayplan(Dayplan d2, Dayplan d1) {
        return d1.id == d2.id;
    }

    /**
     * Returns null when the fragment has no context or activity. Otherwise the pager gets a
     * vertical LinearLayoutManager and an adapter for its weekday holding the current dayplans
     * field.
     */
    private DayAdapter createDayAdapter(LoopRecyclerViewPager pager, Weekday day) {
        if (getContext() == null || getActivity() == null) return null;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        DayAdapter adapter = new DayAdapter(getContext(), day, dayplans, weekdaySelectListener, dayplanSelectListener);

        pager.setLayoutManager(linearLayoutManager);
        pager.setAdapter(adapter);
        return adapter;
    }

    public void setWeekplan(Weekplan weekplan) {
        this.weekplan = weekplan;
    }

    /**
     * Picks the middle of the loop range, rounded down to a multiple of the item count so that
     * slot 0 lines up with it. Example: Integer.MAX_VALUE / 2 = 1073741823; with 4 items
     * 1073741823 % 4 = 3, so the start is 1073741820. With 0 items the unrounded middle is
     * returned.
     */
    private int getCenteredStartPosition(DayAdapter adapter) {
        int count = adapter.getItemCount();
        int startPosition = Integer.MAX_VALUE / 2;
        if (count > 0) {
            int mod = startPosition % count;
            return (mod == 0) ? startPosition : (startPosition - mod);
        }
        return startPosition;
    }

    // region Toolbar Status

    @Override
    public LockCheckTask createToolbarState(Context context) {
        // The first callback locks the weekplan through uploadWeekplan and reports the outcome;
        // the second runs requestLock.
        return new LockCheckTask((b) -> uploadWeekplan(context, b),
                                 this::requestLock);
    }

    /**
     * Reads the installation from the session rather than the fragment field, and returns without
     * invoking the callback when none is available.
     */
    private void uploadWeekplan(Context context, LockCheckTask.LockCallback callback) {
        Installation installation = (Installation) AgentHolder.instance.getSession().getInstallation().getValue();
        if(installation == null) return;

        TimerUpdater.lockWeekplan(installation, weekplan, (c, d, e) -> {
            reportLockResult(callback, context, c, d, e);
        });
    }

    private static void reportLockResult(LockCheckTask.LockCallback callback, Context context,boolean success,
                                         Weekplan updatedWeekplan, DeviceInfo lockedDevice) {
        // The callback gets the result first; the alert names the holding device and appears only
        // when the lock failed and that device is known.
        callback.handleResult(success);

        if(!success && lockedDevice != null) {
            String deviceName = lockedDevice != null ? lockedDevice.name : context.getString(R.string.DeviceName_unknownConnectDevice);
            AlertDialogs.getInstance().showAlert(context.getString(R.string._errorAlertTitle),
                    String.format(context.getString(R.string.WeekplanEdit_weekplanAlreadyLocked), deviceName),
                    WeekplanDetailFragment::onLockedDismissed, null, null);
        }
    }

    private static void onLockedDismissed() {
        // no-op currently
    }

    // endregion

    private void requestLock() {
        Installation installation = (Installation) AgentHolder.instance.getSession().getInstallation().getValue();
        if(installation == null) return;

        // Sends a release for the weekplan; onLockResult ignores the outcome.
        TimerUpdater.releaseWeekplan(installation, weekplan, WeekplanDetailFragment::onLockResult);
    }

    private static void onLockResult(boolean locked, Weekplan updatedTimerSettings, DeviceInfo lockedDevice) {
        // no-op
    }

    // endregion

}
