/*
 * Shows the day plans of the current installation in a list and reloads them whenever the
 * installation's day plan list emits. A tap opens a plan's detail screen, or changes the selection
 * while the contextual action bar is open. A long press opens that bar, which offers copy and
 * delete for the selected plans. Copy asks for a new name, checks its length and uniqueness, saves
 * through TimerUpdater and merges the result back by id. Delete refuses plans used by the device
 * settings or a week plan; otherwise it confirms, locks the plan, deletes it on the device and
 * then removes it locally. A relay from the parent switches the adapter between editable and
 * read-only, and ItemTouchHelper handles drag reordering.
 */
package com.zenberel.evalvecontrol.ui.scheduler;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.updater.TimerUpdater;
import com.minelix.evalvecommon.observable.list.ActionLogList;
import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.DeviceInfo;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.minelix.evalvecommon.model.agent.Weekplan;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.alert.AlertDialogs;
import com.zenberel.evalvecontrol.util.DrawableTinter;
import com.zenberel.evalvecontrol.util.WeekplanLimits;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.common.BaseTabFragment;
import com.zenberel.evalvecontrol.ui.common.DragItemCallback;
import com.zenberel.evalvecontrol.ui.scheduler.dayplan.DayplanDetailFragment;
import com.zenberel.evalvecontrol.ui.views.DividerItemDecoration;
import com.zenberel.evalvecontrol.ui.wizards.help.HelpSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Ui fragment that lists the day plans and lets the user create, copy and
 * delete them. The fragment is embedded in {@link ScheduleOverviewFragment}.
 */
public class DayplanOverviewFragment extends BaseFragment3 {

    /**
     * Help title, items and enabled state are taken from this parent; when it is null, help is off
     * and the list of items is empty.
     */
    ScheduleOverviewFragment scheduleOverview;

    @BindView(R.id.dayplan_overview_recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.dayplan_new_btn)
    FloatingActionButton addDayplanButton;

    /**
     * Carries the parent's edit flag; it must be set through create or setRelay before onResume,
     * which subscribes to it without a null check.
     */
    private BehaviorRelay<Boolean> relay;
    /**
     * Created in onViewCreated and null before that, which is why clearSelection checks it.
     */
    DayplanAdapter adapter;
    /**
     * Non-null while the contextual action bar is shown; onDayplanClicked uses this to decide
     * between changing the selection and opening the plan.
     */
    private ActionMode actionMode;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Wires the parent tab, relay and overview through fields and setters instead of fragment
     * arguments.
     */
    public static DayplanOverviewFragment create(BaseTabFragment parent, BehaviorRelay<Boolean> relay, ScheduleOverviewFragment overviewFragment) {

        DayplanOverviewFragment dayplanOverviewFragment = new DayplanOverviewFragment();

        dayplanOverviewFragment.scheduleOverview = overviewFragment;
        dayplanOverviewFragment.setTabFragment(parent);
        dayplanOverviewFragment.setRelay(relay);

        return dayplanOverviewFragment;
    }

    @Override
    public String getEmptyMessage(Context ctx) {
        return null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dayplan_overview, container, false);

        // Binds recyclerView and addDayplanButton, and routes clicks on the new button to
        // newDayplan.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public boolean isHelpEnabled() {
        return scheduleOverview != null && scheduleOverview.isHelpEnabled();
    }

    @Override
    public String getHelpTitle() {
        return scheduleOverview != null ? scheduleOverview.getHelpTitle() : null;
    }

    @Override
    public List<HelpSection> getHelpItems() {
        return scheduleOverview != null ? scheduleOverview.getHelpItems() : new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();

        // BehaviorRelay replays its latest value on subscribe, so the adapter takes the current
        // edit state at once; the subscription is stored in resumeSubscriptions.
        resumeSubscriptions.add(relay.subscribe(this::setAdapterEditable));

        clearSelection();
    }

    /**
     * A full data-set refresh redraws every row in the new editable or read-only state.
     */
    private void setAdapterEditable(Boolean isEditable) {
        adapter.setEditable(isEditable);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();

        clearSelection();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);

        // The third callback lets a row's drag handle start a drag through itemTouchHelper.
        adapter = new DayplanAdapter(getContext(),
                this::onDayplanClicked,
                this::onDayplanLongClicked,
                    (vh) -> this.startDrag(vh));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(adapter);

        // DragItemCallback is given the adapter, so drag moves are reported to it.
        DragItemCallback dragItemCallback = new DragItemCallback(adapter);
        itemTouchHelper = new android.support.v7.widget.helper.ItemTouchHelper(dragItemCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);


        // A fresh view starts with no selection and with the add button visible.
        clearSelection();
    }

    private void startDrag(RecyclerView.ViewHolder viewHolder){
        itemTouchHelper.startDrag(viewHolder);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Closes the action bar when this tab is swiped out of view.
        if (!isVisibleToUser) {
            clearSelection();
        }
    }

    /**
     * Builds the copy/delete bar, hides copy for multi-selection and runs the chosen action on the
     * adapter's selection.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_schedule_menu, menu);
            // Tints the first two items of the inflated menu, so the menu must contain at least
            // two items.
            DrawableTinter.tint(getContext(), menu.getItem(0).getIcon(), R.color.colorAccent);
            DrawableTinter.tint(getContext(), menu.getItem(1).getIcon(), R.color.colorAccent);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Copy works on one plan, so with three selected the copy item is hidden and true is
            // returned to redraw the menu.
            if (adapter.getSelectedDayplans().size() > 1) {
                menu.findItem(R.id.menu_item_copy).setVisible(false);
                return true;
            } else {
                menu.findItem(R.id.menu_item_copy).setVisible(true);
            }

            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_item_copy:
                    // Copy is visible only with at most one selection, so the first selected plan
                    // is the one copied.
                    Dayplan dayplan = adapter.getSelectedDayplans().get(0);
                    copyDayplan(dayplan);
                    return true;
                case R.id.menu_item_delete:
                    // deleteDayplan shows its own dialog for each selected plan.
                    for (Dayplan d : adapter.getSelectedDayplans()) {
                        deleteDayplan(d);
                    }
                    // Ends the bar as soon as the dialogs are shown, without waiting for their
                    // answers.
                    clearSelection();
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closing the bar with back or its done button also clears the selection.
            clearSelection();
        }
    };

    /**
     * Checks the plan limit, clones the plan and opens a naming dialog; the entered name is
     * handled by saveCopiedDayplan.
     */
    private void copyDayplan(Dayplan dayplan) {
        if (!canAddDayplan()) {
            return;
        }

        // The clone gets a fixed id before saving; mergeDayplan later matches the saved result by
        // the id it comes back with.
        final Dayplan copy = new Dayplan(dayplan);
        copy.id = 0xFF;

        Installation installation = (Installation) appState.getInstallation().getValue();
        if (installation == null) {
            return;
        }

        if(getContext()== null){
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.DayplanSchedules_copyWeekplanTitle))
                .setMessage(getString(R.string.DayplanSchedules_copyWeekplanNewPlanName));


        View viewInflated = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edittext_layout, null);

        final EditText copyScheduleEditText = (EditText) viewInflated.findViewById(R.id.dialog_edittext);
        copyScheduleEditText.setMaxLines(1);
        copyScheduleEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        copyScheduleEditText.setSingleLine(true);
        // The suggested name is built from a format resource filled with the source plan's name.
        String text = String.format(getString(R.string.DayplanSchedules_copyDefaultNewWeekplanName), dayplan.name);
        copyScheduleEditText.setText(text);

        alertDialog.setView(viewInflated);

        // AlertDialog buttons dismiss the dialog on click, so it closes even when validation then
        // fails.
        alertDialog.setPositiveButton(R.string.android_save, (dialog, which) -> saveCopiedDayplan(copyScheduleEditText, installation, copy, dialog, which));

        alertDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));

        alertDialog.create().show();

    }

    /**
     * Validates the name, saves the copy if it passes and clears the selection except when a
     * length check fails.
     */
    private void saveCopiedDayplan(EditText copyScheduleEditText, Installation installation, Dayplan copy, DialogInterface dialog, int which) {
        String newName = copyScheduleEditText.getText().toString();

        boolean canSave = true;

        // Compares names ignoring case, so "Workday" is taken when a plan named "workday" exists.
        for (Dayplan d : installation.getData().getDayplans()) {
            if (newName.equalsIgnoreCase(d.name)) {
                canSave = false;
                break;
            }
        }

        // Both length checks return before clearSelection, so the action bar stays open after a
        // length error.
        if(newName.length() < WeekplanLimits.MIN_NAME_LENGTH) {
            // name is too short
            AlertDialogs.getInstance().show(getString(R.string._errorAlertTitle),
                    getString(R.string.alert_dayplan_text_too_small),
                    this::onTextTooSmall, null, null);
            return;
        }

        if(newName.length() > WeekplanLimits.MAX_NAME_LENGTH) {
            // name is too big
            AlertDialogs.getInstance().show(getString(R.string._errorAlertTitle),
                    getString(R.string.alert_dayplan_text_too_large),
                    this::onTextTooLarge, null, null);
            return;
        }

        // Reached only when the length is within limits; a taken name shows an alert and nothing
        // is saved.
        if (!canSave) {
            AlertDialogs.getInstance().show(getString(R.string.WeekplanSchedules_copyWeekplanNameTakenTitle),
                    getString(R.string.WeekplanSchedules_copyWeekplanNameTakenBody),
                    this::onCopyNameTaken, null, null);
        } else {
            copy.name = newName;
            // The save completes in a callback, which passes a validity flag and the saved plan to
            // mergeDayplan.
            TimerUpdater.saveDayplan(installation,
                    copy,
                    (v, s) -> mergeDayplan(
                            installation, v, s));
        }

        clearSelection();
    }

    /**
     * No-op callbacks used as the dismiss action of informational alerts.
     */
    private static void onTextTooSmall() {};

    private static void onTextTooLarge() {};

    private static void onCopyNameTaken() {
    }

    /**
     * On a valid, non-null result, updates the local plan with the same id in place, or appends
     * the result when no plan has that id.
     */
    private static void mergeDayplan(Installation installation,
                                     boolean valid,
                                     Dayplan d) {

        if (valid && d != null) {
            Optional<Dayplan> any = Stream.of(installation.getData().getDayplans())
                    .filter(d1 -> DayplanOverviewFragment.hasSameId(d,  d1))
                    .findFirst();

            if (any.isPresent()) {
                Dayplan sameId = any.get();
                sameId.update(d);
            } else {
                installation.getData().getDayplans().add(d);
            }
        }
    }

    /**
     * Plans are matched by their numeric id alone.
     */
    private static boolean hasSameId(Dayplan d, Dayplan d1) {
        return d1.id == d.id;
    }

    /**
     * Cancel only resets the selection; the dialog dismisses itself.
     */
    private void dismissDialog(DialogInterface dialog, int which) {
        clearSelection();
    }

    private void deleteDayplan(Dayplan dayplan) {
        final Installation installation = (Installation) appState.getInstallation().getValue();

        if(installation == null) {
            return;
        }

        // The plan is current when its id equals the id of the device settings' current day plan;
        // without settings it is not current.
        boolean isCurrent = installation.getData().getDeviceSettings().getValue() != null
                && dayplan.id == ((DeviceSettings) installation.getData().getDeviceSettings().getValue()).currentDayplan.id;

        boolean isInPlan = false;

        // Search in plans
        Iterator<Weekplan> weekplanIt = installation.getData().getWeekplans().iterator();
        while (weekplanIt.hasNext()) {
            Weekplan plan = weekplanIt.next();
            // Membership uses contains on the week plan's day map values, so it relies on Dayplan
            // equality; the loop stops at the first week plan that uses the plan.
            isInPlan = plan.dayplansByDay.values().contains(dayplan);

            if (isInPlan) {
                break;
            }
        }

        // An in-use plan only gets an alert whose action redraws the list; any other plan gets a
        // confirmation whose first action starts the lock-and-delete and whose other two actions
        // redraw the list.
        if (isCurrent || isInPlan) {
            AlertDialogs.getInstance().show(getString(R.string.DayplanSchedules_cantDeleteInUseTitle),
                    getString(R.string.DayplanSchedules_cantDeleteInUseBody),
                    this::refreshAdapter, null, null);
        } else {
            AlertDialogs.getInstance().show(getString(R.string._confirmAlertTitle), getString(R.string.DayplanSchedules_deleteDayplanConfirm),
                    () -> validateAndSave(installation, dayplan), this::refreshAfterDelete, this::refreshAfterLock);
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Locks the plan before deleting it; the outcome goes to onSaveResult.
     */
    private void validateAndSave(Installation installation, Dayplan dayplan) {
        TimerUpdater.lockDayplan(installation,
                dayplan,
                (v, s, o) -> onSaveResult(installation, dayplan, v, s, o));
    }

    /**
     * If the lock succeeded, deletes the plan on the device. If it failed and device info was
     * returned, shows that device's name in an "already locked" error. If it failed with no device
     * info, nothing is shown.
     */
    private void onSaveResult(Installation installation, Dayplan dayplan, boolean v, Dayplan s, DeviceInfo o) {
        if (v) {
            TimerUpdater.deleteDayplan(
                    installation,
                    dayplan,
                    v1 -> removeDayplan(installation, dayplan, v1));
        } else if (o != null) {
            String name = o != null ? o.name : "Unknown";

            AlertDialogs.getInstance().
                    show(getString(R.string._errorAlertTitle),
                            String.format(getString(R.string.DayplanEdit_dayplanAlreadyLocked),
                                    name),
                            this::onDeleteCancelled, null, null);
        }
    }

    private static void onDeleteCancelled() {
    }

    /**
     * The plan leaves the local list only when the device-side delete reports success.
     */
    private static void removeDayplan(Installation installation, Dayplan dayplan, boolean v1) {
        if (v1) {
            installation.getData().getDayplans().remove(dayplan);
        }
    }

    private void refreshAfterDelete() {
        adapter.notifyDataSetChanged();
    }

    private void refreshAfterLock() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Results are moved to the main thread because they update the adapter; the subscription is
     * kept in installationSubscriptions.
     */
    @Override
    protected void subscribeToDayplans(Installation installation) {

        if (installation != null) {
            installationSubscriptions.add(installation.getData().getDayplans().asObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(actionLogList -> onDayplanLoaded(installation, actionLogList))
            );
        }
    }

    /**
     * Replaces the adapter's installation and plans with the latest emitted items, then redraws
     * all rows.
     */
    private void onDayplanLoaded(Installation installation, ActionLogList<Dayplan> actionLogList) {
        adapter.setInstallation(installation);
        adapter.setDayplans(actionLogList.items);
        adapter.notifyDataSetChanged();

    }

    /**
     * Also wired by the generated view binding, whose listener ignores rapid repeat clicks.
     */
    @OnClick(R.id.dayplan_new_btn)
    public void newDayplan() {

        if (!canAddDayplan()) {
            return;
        }

        // Opens the create screen in the parent tab, so tabFragment must be set.
        tabFragment.pushFragment(new NewDayplanFragment());
    }

    public void setRelay(BehaviorRelay<Boolean> relay) {
        this.relay = relay;
    }

    /**
     * While the bar is open, the fragment's root view is passed instead of the tapped row, so only
     * the title and menu are refreshed.
     */
    public void onDayplanClicked(final Dayplan dayplan) {
        if (actionMode != null) {
            onItemSelected(getView());
        } else if (tabFragment != null) {
            tabFragment.pushFragment(DayplanDetailFragment.newInstance(dayplan));
        }
    }

    /**
     * The long-pressed row is passed so it is marked selected.
     */
    public void onDayplanLongClicked(Dayplan dayplan, View v) {


        onItemSelected(v);
    }

    /**
     * Opens the bar and hides the add button if it is not open yet. With no plans selected it
     * closes everything again; otherwise it updates the title and calls invalidate so
     * onPrepareActionMode re-checks the copy item.
     */
    public void onItemSelected(View v) {
        if (actionMode == null && getActivity() != null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
            addDayplanButton.setVisibility(View.GONE);
        }

        if (adapter.getSelectedDayplans().size() == 0) {
            clearSelection();
        } else {
            // The title is formatted with the selection count, for example 2 for two selected
            // plans.
            actionMode.setTitle(getString(R.string.android_action_mode_selected, adapter.getSelectedDayplans().size()));
            if (v != null) {
                v.setSelected(true);
            }
            actionMode.invalidate();
        }

    }

    /**
     * Called before the view and adapter exist (from onResume and setUserVisibleHint), so each
     * step checks for null first.
     */
    public void clearSelection() {
        if (actionMode != null) {
            actionMode.finish();
        }

        actionMode = null;

        if (adapter != null) {
            // Replaces the selection with an empty list and redraws every row so none stays
            // highlighted.
            adapter.setSelectedDayplans(new ArrayList<>());
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }

        // The button field is set only after the view is bound, so it is changed only when a view
        // exists.
        if (getView() != null) {
            addDayplanButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Checks the plan count of currentInstallation against MAX_DAYPLANS and shows that limit in an
     * alert when it is reached; with no installation the check passes.
     */
    boolean canAddDayplan() {
        if (currentInstallation != null && currentInstallation.getData().getDayplans().size() >= WeekplanLimits.MAX_DAYPLANS) {
            AlertDialogs.getInstance().show(getString(R.string.DayplanSchedules_maxDayplansTitle),
                    String.format(getString(R.string.DayplanSchedules_maxDayplansBody), WeekplanLimits.MAX_DAYPLANS),
                    this::onAlertDismissed, null, null);
            return false;
        }
        return true;
    }

    private static void onAlertDismissed() {
    }

}
