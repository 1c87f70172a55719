/*
 * Shows the current gateway's weekplans in a list where the user can open one, make one active,
 * create a new one, or long-press into a contextual action mode to select, copy or delete
 * weekplans. Data comes in through currentGatewayChanged, whose subscriptions push the gateway
 * model's weekplan list and run state into the adapter. Edits go out through PlanOperations, whose
 * callbacks update that same model list. The actionMode field is the shared selection state: row
 * taps check it, clickedForActionMode creates it, and clearActionMode tears it down, empties the
 * adapter selection and restores the new button.
 */
package com.zenberel.connectcontrol.ui.scheduler;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.model.agent.enums.Weekday;
import com.minelix.connectcommon.requests.PlanOperations;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentWeekplanOverviewBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.BaseTabFragment;
import com.zenberel.connectcontrol.ui.common.CustomItemTouchHelperCallback;
import com.zenberel.connectcontrol.ui.scheduler.weekplan.WeekplanDetailFragment;
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenFragment;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.Constants;
import com.zenberel.connectcontrol.utils.WivarII027Fixes;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class WeekplanOverviewFragment extends BasePageFragment {

    /**
     * Non-null only while the contextual selection mode is open; goToWeekplan and
     * changeCurrentWeekplan check it so that a row tap updates the selection instead of acting on
     * the weekplan.
     */
    private ActionMode actionMode;
    /**
     * Holds the weekplan rows, the current selection and the reorder flag, and calls back into
     * this fragment through the lambdas passed in onViewCreated.
     */
    WeekplanAdapter adapter;
    private BaseTabFragment baseTabFragment;

    /**
     * Relay shared with the parent; each value it emits switches the adapter in or out of reorder
     * mode, wired up in onResume.
     */
    private BehaviorRelay<Boolean> inReorderModeObservable;

    /**
     * Built in onViewCreated after the adapter, which is fine because the adapter's drag lambda
     * reads this field only when a drag actually starts.
     */
    private ItemTouchHelper touchHelper;

    private FragmentWeekplanOverviewBinding binding;

    /**
     * Receives the help screen queries; when it is null, the help methods below return empty
     * defaults.
     */
    private ScheduleOverviewFragment parentOverViewFragment;

    public WeekplanOverviewFragment() {
        // Required empty public constructor
    }

    /**
     * Sets the tab host, the shared reorder relay and the parent directly on the instance before
     * returning it.
     */
    public static WeekplanOverviewFragment newInstance(BaseTabFragment baseTabFragment, BehaviorRelay<Boolean> isReorderModeObservable, ScheduleOverviewFragment parentOverViewFragment) {
        WeekplanOverviewFragment fragment = new WeekplanOverviewFragment();
        fragment.parentOverViewFragment = parentOverViewFragment;
        fragment.setBaseTabFragment(baseTabFragment);
        fragment.setInReorderModeObservable(isReorderModeObservable);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWeekplanOverviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The callbacks map a row tap to goToWeekplan, a long press to recyclerViewRowLongPressed,
        // a drag handle to touchHelper.startDrag and the active-plan control to
        // changeCurrentWeekplan.
        adapter = new WeekplanAdapter(getContext(),
                this::goToWeekplan,
                this::recyclerViewRowLongPressed,
                holder -> touchHelper.startDrag(holder),
                this::changeCurrentWeekplan);
        binding.weekplanOverviewRecyclerview.setLayoutManager(layoutManager);
        binding.weekplanOverviewRecyclerview.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        binding.weekplanOverviewRecyclerview.setAdapter(adapter);

        // Wraps the adapter so that drag gestures handled by the ItemTouchHelper are reported to
        // it.
        ItemTouchHelper.Callback callback = new CustomItemTouchHelperCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(binding.weekplanOverviewRecyclerview);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(16453405));

        // The new button is hidden in one-weekplan mode; clearActionMode applies the same rule
        // again when selection ends.
        binding.weekplanNewBtn.setVisibility(WivarII027Fixes.oneWeekplanMode() ? View.GONE : View.VISIBLE);
        binding.weekplanNewBtn.setOnClickListener(v -> newWeekplan());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page stops being visible, any open selection mode is closed so its contextual
        // bar does not stay on screen.
        if (!isVisibleToUser) {
            clearActionMode();
        }
    }

    /**
     * While selecting, a tap here only refreshes the selection; otherwise it asks the gateway to
     * make this weekplan the active one.
     */
    private void changeCurrentWeekplan(Weekplan weekplan){
        if (actionMode != null){
            clickedForActionMode(getView());
        } else if (weekplan != null){
            PlanOperations.setActiveWeekplan(gateway, weekplan, (success, initializeRunStateResponse) -> {
                // Some gateways need the RunState updated locally after setting the active weekplan
                if (success && gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_RUN_STATE_AFTER_SETTING_ACTIVE_WEEK_PLAN)){
                    // Writes the reply into the cached RunState and re-emits it with call, so
                    // run-state subscribers, including the adapter refresh in
                    // currentGatewayChanged, redraw. Nothing happens if either value is null.
                    RunState runState = gateway.getModel().getRunstate().getValue();
                    if (runState != null && initializeRunStateResponse != null){
                        runState.todayWeekplan=initializeRunStateResponse;
                        gateway.getModel().getRunstate().call(runState);
                    }
                }
            });
        }

    }

    /**
     * Checks the weekplan limit, clones the source, asks for a name in a dialog, validates the
     * name and then sends the copy to the gateway.
     */
    private void copyWeekplan(Weekplan weekplanToCopy){
        if (!checkNumberOfWeekplans()) return;

        Weekplan newWeekplan = new Weekplan(weekplanToCopy);
        // Uses the same id 255 as newWeekplan; after the write, the model entry is matched by the
        // id in the gateway's reply, not by this one.
        newWeekplan.id = 255;
        // Reads the gateway from the model rather than the inherited field, and stops silently if
        // there is none or the fragment is detached.
        Gateway gateway = model.getCurrentGateway().getValue();
        if (gateway == null || getContext() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.WeekplanSchedules_copyWeekplanTitle))
                .setMessage(getString(R.string.WeekplanSchedules_copyWeekplanBody));
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edittext_layout, null);
        EditText editText = dialogView.findViewById(R.id.dialog_edittext);
        editText.setMaxLines(1);
        editText.setSingleLine(true);
        // The default name is the format string filled with the source weekplan's name.
        String copied = String.format(getString(R.string.WeekplanSchedules_newCopyDefaultName), weekplanToCopy.weekplanName);
        editText.setText(copied);
        builder.setView(dialogView)
                .setPositiveButton(R.string.android_save, (dialog, which) -> {
                    String copyName = editText.getText().toString();
                    // The name check ignores case, so "Home" is rejected if "home" exists. A taken
                    // name ends the selection mode, while the length errors below return with the
                    // mode still open.
                    for (Weekplan weekplan : gateway.getModel().getWeekplans()){
                        if (copyName.equalsIgnoreCase(weekplan.weekplanName)){
                            AlertFactory.getInstance().showAlert(getString(R.string.WeekplanSchedules_copyWeekplanNameTakenTitle),
                                    getString(R.string.WeekplanSchedules_copyWeekplanNameTakenBody),
                                    () -> {
                                        //Nothing to be done
                                    }, null, null);
                            clearActionMode();
                            return;
                        }
                    }

                    // Both bounds are inclusive: a name exactly textSizeMin or textSizeMax
                    // characters long passes.
                    if (copyName.length() < Constants.textSizeMin){
                        AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle),
                                getString(R.string.alert_weekplan_text_too_small),
                                () -> {
                                    //Nothing to be done
                                }, null, null);
                        return;
                    } else if (copyName.length() > Constants.textSizeMax){
                        AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle),
                                getString(R.string.alert_weekplan_text_too_large),
                                () -> {
                                    //Nothing to be done
                                }, null, null);
                        return;
                    }

                    newWeekplan.weekplanName = copyName;

                    // On a successful write, an entry with the returned id is updated in place, or
                    // the returned weekplan is appended, so the model keeps at most one entry per
                    // id.
                    PlanOperations.addWeekplan(gateway, newWeekplan, (success, writenWeekplan) -> {
                        if (success && writenWeekplan != null) {
                            Optional<Weekplan> existing = Stream.of(gateway.getModel().getWeekplans()).filter(e -> e.id == writenWeekplan.id).findFirst();
                            if (existing.isPresent()) {
                                existing.get().updateFromNew(writenWeekplan);
                            } else {
                                gateway.getModel().getWeekplans().add(writenWeekplan);
                            }
                        }
                    });

                    // Runs as soon as the request is sent, without waiting for the gateway's
                    // reply.
                    clearActionMode();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> clearActionMode());
        builder.create().show();
    }

    /**
     * Refuses to delete the weekplan that the run state reports as today's; otherwise asks for
     * confirmation before removing it.
     */
    private void deleteWeekplan(Weekplan weekplan){
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway == null) {
            return;
        }

        // Check if the Weekplan is in use
        if (gateway.getModel().getRunstate().getValue() != null && weekplan.id == gateway.getModel().getRunstate().getValue().todayWeekplan.id){
            AlertFactory.getInstance().showAlert(getString(R.string.WeekplanSchedules_cantDeleteInUseWeekplanTitle), getString(R.string.WeekplanSchedules_cantDeleteInUseWeekplanBody), () -> {
                // Redraws the list once the user dismisses the refusal.
                adapter.notifyDataSetChanged();
            }, null, null);

        } else {
            AlertFactory.getInstance().showAlert(getString(R.string._confirmAlertTitle),
                    getString(R.string.WeekplanSchedules_areYouSureDelete),
                    () -> {
                        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
                        // Lock the Weekplan first if possible
                        if (currentGateway != null &&  currentGateway.getGatewayFeatures().getConcurrentMultiUser()) {
                            PlanOperations.lockWeekplan(gateway, weekplan, (locked_Success, weekplan_from_locked_, pairing) -> {
                                if (locked_Success) {
                                    // If locking was successful then remove the Weekplan
                                    PlanOperations.removeWeekplan(gateway, weekplan, (removed_Success) -> {
                                        if (removed_Success) {
                                            // The local model entry is removed only after the
                                            // gateway confirms the removal.
                                            gateway.getModel().getWeekplans().remove(weekplan);
                                        }
                                    });
                                } else if (pairing != null) {
                                    // Weekplan is locked by another pairing, give error
                                    AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle),
                                            String.format(getString(R.string.WeekplanEdit_weekplanAlreadyLocked), pairing),
                                            () -> {
                                            }, null, null);
                                }
                        });
                        } else {
                            // Remove the Weekplan directly
                            PlanOperations.removeWeekplan(gateway, weekplan, (success) -> {
                                if (success) {
                                    gateway.getModel().getWeekplans().remove(weekplan);
                                }
                            });
                        }
                    },
                    () -> adapter.notifyDataSetChanged(),
                    () -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new subscription is added on every resume. BehaviorRelay replays its latest value to
        // new subscribers, so the adapter picks up the current reorder mode right away.
        topSubscriptionBag.add(inReorderModeObservable.subscribe((reorderMode) -> {
            adapter.setInReorderMode(reorderMode);
            adapter.notifyDataSetChanged();
        }));
        clearActionMode();
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        if (gateway != null) {

            gatewaySubscriptionBag.add(gateway.getModel().getWeekplans().getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
                adapter.setGateway(gateway);
                adapter.setWeekplans(event.list);
                adapter.notifyDataSetChanged();
            }));

            gatewaySubscriptionBag.add(gateway.getModel().getRunstate().observeOn(AndroidSchedulers.mainThread()).subscribe((e) -> adapter.notifyDataSetChanged()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        clearActionMode();
    }

    /**
     * Only runs when the limit allows and at least one dayplan exists; otherwise nothing happens.
     * All seven weekdays get the first dayplan, and the unsaved weekplan is handed to the detail
     * screen without writing anything to the gateway here.
     */
    public void newWeekplan() {
        if (checkNumberOfWeekplans()) {
            Weekplan weekplan = new Weekplan(255, getString(R.string.WeekplanEdit_newWeekplanName));

            if (!gateway.getModel().getDayplans().isEmpty()) {
                Dayplan dayplan = gateway.getModel().getDayplans().get(0);
                weekplan.dayplans.put(Weekday.Sunday, dayplan);
                weekplan.dayplans.put(Weekday.Monday, dayplan);
                weekplan.dayplans.put(Weekday.Tuesday, dayplan);
                weekplan.dayplans.put(Weekday.Wednesday, dayplan);
                weekplan.dayplans.put(Weekday.Thursday, dayplan);
                weekplan.dayplans.put(Weekday.Friday, dayplan);
                weekplan.dayplans.put(Weekday.Saturday, dayplan);
                getBaseTabFragment().goTo(WeekplanDetailFragment.newInstance(weekplan));
            }
        }
    }

    /**
     * The three help methods forward to the parent overview when it is set.
     */
    @Override
    public boolean helpScreenVisible() {
        if (parentOverViewFragment != null){
            return parentOverViewFragment.helpScreenVisible();
        }
        return false;
    }

    @Override
    public String helpScreenTitle() {
        if (parentOverViewFragment != null){
            return parentOverViewFragment.helpScreenTitle();
        }
        return null;
    }

    @Override
    public List<HelpScreenFragment.HelpScreenSection> helpScreenSections() {
        if (parentOverViewFragment != null){
            return parentOverViewFragment.helpScreenSections();
        }
        return new ArrayList<HelpScreenFragment.HelpScreenSection>();
    }

    @Override
    public String getTitle(Context context) {
        // Returns an empty title for this page.
        return "";
    }

    public void setInReorderModeObservable(BehaviorRelay<Boolean> inReorderModeObservable) {
        this.inReorderModeObservable = inReorderModeObservable;
    }

    /**
     * Same pattern as changeCurrentWeekplan: while selecting, a tap updates the selection;
     * otherwise it opens the detail screen.
     */
    public void goToWeekplan(Weekplan weekplan) {
        if (actionMode != null) {
            clickedForActionMode(getView());
        } else if (weekplan != null){
            getBaseTabFragment().goTo(WeekplanDetailFragment.newInstance(weekplan));
        }
    }

    /**
     * Long presses start or extend the selection, except in one-weekplan mode, where they do
     * nothing.
     */
    public void recyclerViewRowLongPressed(Weekplan weekplan, View view) {
        if (!WivarII027Fixes.oneWeekplanMode()){
            clickedForActionMode(view);
        }
    }

    /**
     * Expects the adapter to have updated its selection already. Opens the action mode and hides
     * the new button on first use, closes the mode when the selection is empty, and otherwise
     * shows the count in the title and invalidates the mode so onPrepareActionMode runs again.
     */
    public void clickedForActionMode(View rowView) {
        if (actionMode == null && getActivity() != null) {
            actionMode = (((AppCompatActivity)getActivity()).startSupportActionMode(mActionModeCallback));

            binding.weekplanNewBtn.setVisibility(View.GONE);
        }
        if (adapter.getSelectedWeekplans().isEmpty()){
            clearActionMode();
        } else {
            actionMode.setTitle(getString(R.string.android_action_mode_selected, adapter.getSelectedWeekplans().size()));
            if (rowView != null) {
                rowView.setSelected(true);
            }
            actionMode.invalidate();
        }
    }

    /**
     * Can be called repeatedly. After finishing, the mode reference is nulled, the adapter
     * selection is emptied and every row is redrawn to clear highlighting.
     */
    public void clearActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
        if (adapter != null) {

            adapter.setSelectedWeekplans(new ArrayList<>());

            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }

        // Guards against running without a view, since this is also reached from onPause and from
        // visibility changes.
        if(getView()!=null)
        binding.weekplanNewBtn.setVisibility(WivarII027Fixes.oneWeekplanMode() ? View.GONE : View.VISIBLE);
    }

    /**
     * Inflates the contextual menu, limits copy to a single selection, and routes delete and copy
     * to the methods above.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.action_mode_schedule_menu, menu);
            // Tints the icons of the first two menu items with the accent color, so the menu
            // resource must define at least two items.
            if (getContext() != null){
                ColorZehnder.getDrawableInColor(getContext(), menu.getItem(0).getIcon(), R.color.colorAccent);
                ColorZehnder.getDrawableInColor(getContext(), menu.getItem(1).getIcon(), R.color.colorAccent);
            }
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Copy is offered only for a single selection; with two weekplans selected it is
            // hidden and only delete remains.
            if (adapter.getSelectedWeekplans().size()>1){
                menu.findItem(R.id.menu_item_copy).setVisible(false);
                return true;
            }
            menu.findItem(R.id.menu_item_copy).setVisible(true);
            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_item_delete:
                    // Each selected weekplan goes through deleteWeekplan, which may show its own
                    // alert; the selection mode then closes at once, before any confirmation.
                    for (Weekplan weekplan : adapter.getSelectedWeekplans()) {
                        deleteWeekplan(weekplan);
                    }
                    clearActionMode();
                    return true;
                case R.id.menu_item_copy:
                    // Copies the first selected weekplan; onPrepareActionMode hides this item
                    // whenever more than one is selected.
                    Weekplan weekplan = adapter.getSelectedWeekplans().get(0);
                    copyWeekplan(weekplan);
                    return true;
                default:
                    return true;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            clearActionMode();
        }
    };

    /**
     * Returns false and shows an alert when the count has reached the gateway's maximum, for
     * example four weekplans with a maximum of four. With no gateway it returns true.
     */
    boolean checkNumberOfWeekplans() {
        if (gateway != null &&  gateway.getModel().getWeekplans().size() >= gateway.getGatewayParameters().getMaximumWeekplans()) {

            AlertFactory.getInstance().showAlert(getString(R.string.WeekplanSchedules_maxWeekplansTitle), String.format(getString(R.string.WeekplanSchedules_maxWeekplansBody), gateway.getGatewayParameters().getMaximumWeekplans()), () -> {
                //Nothing to be done
            }, null, null);

            return false;
        }
        return true;
    }

    @Override
    public void clearBinding() {
        binding = null;
    }
}
