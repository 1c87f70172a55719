/*
 * Shows the installation's weekplans in a draggable list, where a tap makes a plan active, the
 * adapter's detail callback opens a plan, and a long-press enters a contextual action mode for
 * copying or deleting. The adapter is built in onViewCreated and fed by bindWeekplans, which
 * replaces its items whenever the agent's weekplan list emits and redraws rows whenever device
 * settings change. Selection state is split between the adapter and actionMode: startSelection
 * opens the mode, and clearSelection finishes it, empties the selection and restores the add
 * button. Changes go to the device through TimerUpdater callbacks, which then patch the agent's
 * local weekplan list.
 */
package com.zenberel.evalvecontrol.ui.scheduler;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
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
import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.DeviceInfo;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.minelix.evalvecommon.model.agent.Weekplan;
import com.minelix.evalvecommon.model.agent.enums.Weekday;
import com.minelix.evalvecommon.rx.events.ActionLogList;
import com.minelix.evalvecommon.updates.TimerUpdater;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.common.BaseTabFragment;
import com.zenberel.evalvecontrol.ui.common.DragItemCallback;
import com.zenberel.evalvecontrol.ui.scheduler.weekplan.WeekplanDetailFragment;
import com.zenberel.evalvecontrol.ui.views.ListDividerDecoration;
import com.zenberel.evalvecontrol.ui.wizards.help.HelpSection;
import com.zenberel.evalvecontrol.utils.DrawableTinter;
import com.zenberel.evalvecontrol.utils.PermissionUtils;
import com.zenberel.evalvecontrol.utils.WeekplanLimits;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class WeekplanOverviewFragment extends BaseFragment3 {
    /**
     * Non-null only while the contextual menu is open; onItemClicked and showDetail check it so
     * that taps update the selection instead of activating or opening a plan.
     */
    private ActionMode actionMode;
    @BindView(R.id.weekplan_new_btn)
    FloatingActionButton addWeekplanButton;
    @BindView(R.id.weekplan_overview_recyclerview)
    RecyclerView recyclerView;
    WeekplanAdapter adapter;
    /**
     * Kept as its own copy so that showDetail and newWeekplan can push detail screens onto the tab
     * stack.
     */
    private BaseTabFragment tabFragment;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Relay passed in from outside; each value it emits switches the adapter in or out of
     * selection mode.
     */
    private BehaviorRelay<Boolean> selectionRelay;
    /**
     * Source of the help content; when it is null, the help methods report help disabled, no title
     * and no steps.
     */
    private ScheduleOverviewFragment scheduleFragment;

    /**
     * Use this instead of the constructor, because the three collaborators are only set here;
     * without them tabFragment, selectionRelay and scheduleFragment stay null.
     */
    public static WeekplanOverviewFragment newInstance(BaseTabFragment tabFragment, BehaviorRelay<Boolean> selectionRelay, ScheduleOverviewFragment scheduleFragment) {
        WeekplanOverviewFragment weekplanOverviewFragment = new WeekplanOverviewFragment();
        weekplanOverviewFragment.scheduleFragment = scheduleFragment;
        weekplanOverviewFragment.setTabFragment(tabFragment);
        weekplanOverviewFragment.setSelectionRelay(selectionRelay);
        return weekplanOverviewFragment;
    }

    @Override
    public String getScreenName(Context context) {
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekplan_overview, container, false);
        // Binding fills addWeekplanButton and recyclerView and routes the add button's click to
        // newWeekplan; both fields are used from onViewCreated onward.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        // The callbacks, in order: a long-press opens selection, the detail callback opens the
        // detail screen, the drag-handle callback hands its holder to the ItemTouchHelper, and a
        // tap activates the plan.
        adapter = new WeekplanAdapter(getContext(), this::onItemLongClick, this::showDetail, h -> startDrag(h), weekplan -> onItemClicked(weekplan));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1));
        recyclerView.setAdapter(adapter);
        // DragItemCallback reorders through the adapter, and itemTouchHelper must exist before any
        // handle calls startDrag.
        final DragItemCallback dragItemCallback = new DragItemCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(dragItemCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(16453405));

        // Restricted users cannot create plans, so the button is hidden for them; clearSelection
        // applies the same rule again.
        addWeekplanButton.setVisibility(PermissionUtils.isRestrictedUser() ? View.GONE : View.VISIBLE);
    }

    private void startDrag(RecyclerView.ViewHolder h) {
        itemTouchHelper.startDrag(h);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the tab closes any open action mode, so a selection never carries over when the
        // user returns.
        if (!isVisibleToUser)
        {
            clearSelection();
        }
    }

    /**
     * While the action mode is open, a tap only refreshes the title and menu for the adapter's
     * current selection. Otherwise it asks the device to make this plan active and gets the result
     * through setActiveWeekplan.
     */
    private void onItemClicked(Weekplan weekplan) {
        if (actionMode != null) {
            // allow for multi-edit
            startSelection(getView());
        } else {
            // immediately set this weekplan active
            if (weekplan != null) {
                TimerUpdater.activateWeekplan(installation, weekplan, this::setActiveWeekplan);
            }
        }
    }

    /**
     * On success, stores the plan in the current device settings and pushes the settings back into
     * the relay; onActiveChanged then redraws the rows. Nothing happens if no settings have
     * arrived yet.
     */
    private void setActiveWeekplan(boolean success, Weekplan weekplan) {
        if (success) {
            // OK, select this weekplan as the active one.
            DeviceSettings deviceSettings = installation.agent().deviceSettings().getValue();
            if (null != deviceSettings && null != weekplan) {
                deviceSettings.activeWeekplan = weekplan;
                installation.agent().deviceSettings().call(deviceSettings);
            }
        }
    }

    /**
     * A copy is only offered below the plan limit, because canAddWeekplan shows its own alert
     * otherwise. The copy gets id 255, the same value newWeekplan uses, before the user names it
     * in the dialog.
     */
    private void copyWeekplan(Weekplan weekplan) {
        if (canAddWeekplan()) {
            Weekplan copiedWeekplan = new Weekplan(weekplan);
            copiedWeekplan.id = 255;

            // Captured here and passed through to saveCopy, so that the save and the later merge
            // act on the installation that was current when the dialog opened.
            Installation installationCopy = agentManager.installationRelay().getValue();
            if (installationCopy != null && getContext() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.WeekplanSchedules_copyWeekplanTitle))
                        .setMessage(getString(R.string.WeekplanSchedules_copyWeekplanBody))
                        ;
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edittext_layout, null);
                EditText mInput = (EditText) view.findViewById(R.id.dialog_edittext);
                mInput.setMaxLines(1);
                mInput.setInputType(InputType.TYPE_CLASS_TEXT);
                mInput.setSingleLine(true);
                // Fills the format template with the source plan's name to give an editable
                // default name.
                mInput.setText(String.format(getString(R.string.WeekplanSchedules_newCopyDefaultName), weekplan.name));
                builder.setView(view);
                builder.setPositiveButton(R.string.android_save, (dialog, which) -> saveCopy(mInput, installationCopy, copiedWeekplan, dialog, which));
                builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onCopyCancelled(dialog, which));

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Checks the entered name in three steps: no existing plan may have the same name ignoring
     * case, then the minimum length, then the maximum length. For example, "home" is rejected when
     * "Home" exists. The two length failures return before clearSelection and leave the selection
     * open, while a name clash still reaches clearSelection.
     */
    private void saveCopy(EditText mInput, Installation installationCopy, Weekplan copiedWeekplan, DialogInterface dialog, int which) {
        boolean nameUnique = true;
        String newName = mInput.getText().toString();
        for (Weekplan s : installationCopy.agent().weekplans()) {
            if (newName.equalsIgnoreCase(s.name)) {
                nameUnique = false;
                break;
            }
        }
        if (!nameUnique) {
            AlertDialogs.getInstance().show(getString(R.string.WeekplanSchedules_copyWeekplanNameTakenTitle),
                    getString(R.string.WeekplanSchedules_copyWeekplanNameTakenBody),
                    WeekplanOverviewFragment::onNameTakenDismissed, null, null);
        } else {
            if (newName.length() < WeekplanLimits.minNameLength) {
                AlertDialogs.getInstance().show(getString(R.string._errorAlertTitle),
                        getString(R.string.alert_weekplan_text_too_small),
                        WeekplanOverviewFragment::onTooSmallDismissed, null, null);
                return;
            }
            else if (newName.length() > WeekplanLimits.maxNameLength) {
                AlertDialogs.getInstance().show(getString(R.string._errorAlertTitle),
                        getString(R.string.alert_weekplan_text_too_large),
                        WeekplanOverviewFragment::onTooLargeDismissed, null, null);
                return;
            }

            copiedWeekplan.name = newName;
            // The device's reply is merged into the local list through mergeWeekplan instead of
            // reloading all plans.
            TimerUpdater.saveWeekplan(installationCopy, copiedWeekplan, (s, weekplan) -> mergeWeekplan(installationCopy, s, weekplan));
        }
        clearSelection();
    }

    /**
     * Dismiss handlers for alerts that need no follow-up action.
     */
    private static void onTooLargeDismissed() {
    }

    private static void onTooSmallDismissed() {
    }

    private static void onNameTakenDismissed() {
    }

    private static void onMaxReached() {
    }

    /**
     * Matches by id: a local plan with the returned id is updated in place, and otherwise the
     * returned plan is appended. A failed save or a null reply leaves the list unchanged.
     */
    private static void mergeWeekplan(Installation installation, boolean success, Weekplan weekplan) {
        if (success && weekplan != null) {
            Optional<Weekplan> match = Stream.of(installation.agent().weekplans()).filter(other -> isSameWeekplan(weekplan, other)).findFirst();
            if (match.isPresent()) {
                match.get().updateFrom(weekplan);
            } else {
                installation.agent().weekplans().add(weekplan);
            }
        }
    }

    private static boolean isSameWeekplan(Weekplan weekplan, Weekplan other) { return other.id == weekplan.id; }

    private void onCopyCancelled(DialogInterface dialog, int which) {
        clearSelection();
    }

    /**
     * Reads the installation from AgentHolder's current provider. A plan whose id equals the
     * active plan's id cannot be deleted, and that alert only redraws the list. Otherwise a
     * confirm alert leads to deleteWeekplan, and both the negative and the dismiss paths redraw
     * the list as well.
     */
    private void confirmDelete(Weekplan weekplan) {
        Installation installation = AgentHolder.agentProvider.current().installationRelay().getValue();
        if (installation != null) {
            // don't allow delete if deleting active one
            boolean isActiveWeekplan = null != installation.agent().deviceSettings().getValue() &&
                    weekplan.id == installation.agent().deviceSettings().getValue().activeWeekplan.id;
            if (isActiveWeekplan) {
                AlertDialogs.getInstance().show(getString(R.string.WeekplanSchedules_cantDeleteInUseWeekplanTitle),
                        getString(R.string.WeekplanSchedules_cantDeleteInUseWeekplanBody),
                        this::refreshAdapter, null, null);
            } else {
                AlertDialogs.getInstance().show(getString(R.string._confirmAlertTitle),
                        getString(R.string.WeekplanSchedules_areYouSureDelete),
                        () -> deleteWeekplan(installation, weekplan),
                        this::onDeleteNegative,
                        this::onDeleteDismissed);
            }
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletion takes two steps: the plan is first locked on the device, and only a successful lock
     * leads to the delete request in onDeleteResult.
     */
    private void deleteWeekplan(final Installation installation, Weekplan weekplan) {
        TimerUpdater.lockWeekplan(installation, weekplan, (success, timer, deviceInfo) ->
                onDeleteResult(installation, weekplan, success, timer, deviceInfo));
    }

    /**
     * When the lock fails and a DeviceInfo is returned, it is formatted into the already-locked
     * message. A failure without a DeviceInfo shows nothing.
     */
    private void onDeleteResult(Installation installation, Weekplan weekplan, boolean success, Weekplan timer, DeviceInfo deviceInfo) {
        if (success) {
            TimerUpdater.deleteWeekplan(installation, weekplan, (s) -> removeWeekplan(installation, weekplan, s));
        } else {
            if (deviceInfo != null) {
                AlertDialogs.getInstance().show(getString(R.string._errorAlertTitle),
                        String.format(getString(R.string.WeekplanEdit_weekplanAlreadyLocked), deviceInfo),
                        WeekplanOverviewFragment::onLockedDismissed, null, null);
            }
        }
    }

    /**
     * Removes the plan from the local list only after the device confirms the deletion.
     */
    private static void removeWeekplan(Installation installation, Weekplan weekplan, boolean success) {
        if (success) {
            installation.agent().weekplans().remove(weekplan);
        }
    }

    private static void onLockedDismissed() {
    }

    private void onDeleteNegative() {
        adapter.notifyDataSetChanged();
    }

    private void onDeleteDismissed() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes again on every resume. A BehaviorRelay replays its latest value to a new
        // subscriber, so the adapter's mode is set at once. clearSelection then drops any
        // selection left over from before the pause.
        subscriptions.add(selectionRelay.subscribe(this::onSelectionChanged));
        clearSelection();
    }

    private void onSelectionChanged(Boolean isInSelectionMode) {
        adapter.setSelectionMode(isInSelectionMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindWeekplans(final Installation installation) {
        if (installation != null) {
            dataSubscriptions.add(installation.agent().weekplans().asObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(actionLogEntries -> onWeekplansLoaded(installation, actionLogEntries)));

            dataSubscriptions.add(installation.agent().deviceSettings()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onActiveChanged));
        }
    }

    private void onWeekplansLoaded(Installation installation, ActionLogList actionLogEntries) {
        adapter.setInstallation(installation);
        adapter.setItems(actionLogEntries.items);
        adapter.notifyDataSetChanged();
    }

    private void onActiveChanged(DeviceSettings deviceSettings) {
        adapter.notifyDataSetChanged();
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates the menu and tints its first two icons, so the menu resource needs at least
            // two items.
            mode.getMenuInflater().inflate(R.menu.action_mode_schedule_menu, menu);
            if (getContext() != null) {
                DrawableTinter.tint(getContext(), menu.getItem(0).getIcon(), R.color.colorAccent);
                DrawableTinter.tint(getContext(), menu.getItem(1).getIcon(), R.color.colorAccent);
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Copy works on a single plan, so it is hidden as soon as more than one row is
            // selected.
            if (adapter.getSelectedItems().size() > 1) {
                menu.findItem(R.id.menu_item_copy).setVisible(false);
                return true;
            } else {
                menu.findItem(R.id.menu_item_copy).setVisible(true);
                return false;
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_item_copy: {
                    // Copy is only visible with one selected row or fewer, so the first selected
                    // item is the one copied.
                    Weekplan timer = adapter.getSelectedItems().get(0);
                    copyWeekplan(timer);
                    return true;
                }
                case R.id.menu_item_delete: {
                    // Raises one confirm dialog per selected plan. Each dialog keeps its own plan,
                    // so clearing the selection right afterwards does not change which plans they
                    // act on.
                    for (Weekplan w : adapter.getSelectedItems()) {
                        confirmDelete(w);
                    }
                    clearSelection();
                    return true;
                }
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closing the mode by any route, including the back button, clears the selection.
            clearSelection();
        }
    };

    @OnClick(R.id.weekplan_new_btn)
    public void newWeekplan() {
        if (canAddWeekplan()) {
            Weekplan weekplan = new Weekplan(0xff, getString(R.string.WeekplanEdit_newWeekplanName));
            if (installation.agent().dayplans().size() > 0) {
                Dayplan dayplan = installation.agent().dayplans().get(0);
                weekplan.days.put(Weekday.Sunday, dayplan);
                weekplan.days.put(Weekday.Monday, dayplan);
                weekplan.days.put(Weekday.Tuesday, dayplan);
                weekplan.days.put(Weekday.Wednesday, dayplan);
                weekplan.days.put(Weekday.Thursday, dayplan);
                weekplan.days.put(Weekday.Friday, dayplan);
                weekplan.days.put(Weekday.Saturday, dayplan);
                tabFragment.pushFragment(WeekplanDetailFragment.newInstance(weekplan));
            }
        }
    }

    @Override
    public void setTabFragment(BaseTabFragment ui) {
        tabFragment = ui;
        super.setTabFragment(ui);
    }

    @Override
    public boolean canProceed() {
        // The help content comes from the enclosing schedule fragment; getTitle and getSteps
        // follow the same null fallback.
        return null != scheduleFragment ? scheduleFragment.isHelpEnabled() : false;
    }

    @Override
    public String getTitle() {
        return null != scheduleFragment ? scheduleFragment.getHelpTitle() : null;
    }

    @Override
    public List<HelpSection> getSteps() {
        return null != scheduleFragment ? scheduleFragment.getHelpItems() : new ArrayList<>();
    }

    public void setSelectionRelay(BehaviorRelay<Boolean> selectionRelay) {
        this.selectionRelay = selectionRelay;
    }

    public void showDetail(Weekplan weekplan) {
        if (actionMode != null) {
            startSelection(getView());
        } else {
            if (weekplan != null) {
                tabFragment.pushFragment(WeekplanDetailFragment.newInstance(weekplan));
            }
        }
    }

    public void onItemLongClick(Weekplan weekplan, View view) {
        if (PermissionUtils.isRestrictedUser()) {
            return;
        }
        startSelection(view);
    }

    /**
     * Opens the action mode only once and hides the add button while it is open. The title shows
     * the selected count, so three selected rows put 3 into the string, while an empty selection
     * closes the mode instead. invalidate runs onPrepareActionMode again, so the copy item is
     * shown or hidden for the new count.
     */
    public void startSelection(View view) {
        if (actionMode == null && getActivity() != null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
            addWeekplanButton.setVisibility(View.GONE);
        }

        if (adapter.getSelectedItems().size() == 0) {
            clearSelection();
        } else {
            actionMode.setTitle(getString(R.string.android_action_mode_selected, adapter.getSelectedItems().size()));
            if (view != null)
                view.setSelected(true);
            actionMode.invalidate();
        }
    }

    /**
     * Can run before onViewCreated because of the adapter and view checks. It finishes the mode,
     * empties the adapter's selection and redraws every row, which returns the list to its normal
     * state.
     */
    public void clearSelection() {
        if (actionMode != null)
            actionMode.finish();
        actionMode = null;
        if (adapter != null) {
            adapter.setSelectedItems(new ArrayList<>());
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }

        if (getView() != null) {
            addWeekplanButton.setVisibility(PermissionUtils.isRestrictedUser() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Blocks only when an installation is known and its plan count has reached the limit. For
     * example, with a limit of 10 and 10 plans it shows the alert with 10 in the message and
     * returns false. With no installation it returns true.
     */
    boolean canAddWeekplan() {
        if (null != installation &&
                installation.agent().weekplans().size() >= WeekplanLimits.maxWeekplans(installation)) {
            AlertDialogs.getInstance().show(getString(R.string.WeekplanSchedules_maxWeekplansTitle),
                    String.format(getString(R.string.WeekplanSchedules_maxWeekplansBody), WeekplanLimits.maxWeekplans(installation)),
                    WeekplanOverviewFragment::onMaxReached, null, null);
            return false;
        }
        return true;
    }
}
