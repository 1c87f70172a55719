/*
 * Lists the current gateway's dayplans, with multi-select copy and delete through a contextual
 * action mode, and drag reordering switched by a shared reorder-mode relay. When the gateway
 * changes, its dayplan list is subscribed to and each emission is pushed into the adapter. A tap
 * opens a dayplan's detail page, a long press starts the action mode, and its menu either copies
 * the single selected dayplan or deletes every selected one. clearActionMode resets the selection
 * and shows the new-dayplan button again; it runs on resume, pause, view creation, when the page
 * is hidden and after each action. Help-screen content and the title come from the parent schedule
 * overview fragment.
 */
package com.zenberel.connectcontrol.ui.scheduler;

import android.content.Context;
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

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.requests.PlanOperations;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentDayplanOverviewBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.BaseTabFragment;
import com.zenberel.connectcontrol.ui.common.CustomItemTouchHelperCallback;
import com.zenberel.connectcontrol.ui.scheduler.dayplan.DayplanDetailFragment;
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenFragment;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class DayplanOverviewFragment extends BasePageFragment {

    private FragmentDayplanOverviewBinding binding;
    /**
     * Created in onViewCreated. Lifecycle methods check it for null where they may run before
     * that.
     */
    DayplanAdapter adapter;
    /**
     * Shared reorder-mode flag. It is set through newInstance and must be present before onResume
     * subscribes to it.
     */
    private BehaviorRelay<Boolean> inReorderModeObservable;
    private ItemTouchHelper touchHelper;

    /**
     * Non-null only while the contextual selection bar is showing. goToDayPlan and
     * clickedForActionMode use it to tell selection taps from navigation taps.
     */
    private ActionMode actionMode;

    ScheduleOverviewFragment parentOverViewFragment;

    public static DayplanOverviewFragment newInstance(BaseTabFragment parent, BehaviorRelay<Boolean> inReorderModeObservable, ScheduleOverviewFragment parentOverViewFragment) {
        DayplanOverviewFragment fragment = new DayplanOverviewFragment();
        fragment.parentOverViewFragment = parentOverViewFragment;
        fragment.setBaseTabFragment(parent);
        fragment.setInReorderModeObservable(inReorderModeObservable);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentDayplanOverviewBinding.inflate(inflater, container, false);
        binding.dayplanNewBtn.setOnClickListener(v -> newDayplan());
        return binding.getRoot();
    }

    @Override
    public boolean helpScreenVisible() {
        if(parentOverViewFragment!=null){
            return parentOverViewFragment.helpScreenVisible();
        }else {
            return false;
        }
    }

    @Override
    public String helpScreenTitle() {
        if(parentOverViewFragment!=null){
            return parentOverViewFragment.helpScreenTitle();
        }else {
            return null;
        }
    }

    @Override
    public List<HelpScreenFragment.HelpScreenSection> helpScreenSections() {
        if(parentOverViewFragment!=null){
            return parentOverViewFragment.helpScreenSections();
        }else {
            return new ArrayList<>();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribing to a BehaviorRelay delivers its latest value at once, so the adapter picks
        // up the current mode on every resume. A full refresh is needed because every row binds
        // the reorder flag.
        topSubscriptionBag.add(inReorderModeObservable.subscribe(inReorderMode -> {
            adapter.setInReorderMode(inReorderMode);
            adapter.notifyDataSetChanged();
        }));

        clearActionMode();
    }

    @Override
    public void onPause() {
        super.onPause();

        clearActionMode();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The drag callback reads touchHelper only when a drag actually starts, so it can be built
        // before touchHelper is assigned below.
        adapter = new DayplanAdapter(getContext(), d -> {
            goToDayPlan(d);
        }, (d, view1) -> {
            recyclerViewRowLongPressed(d, view1);
        }, viewHolder -> touchHelper.startDrag(viewHolder));

        binding.dayplanOverviewRecyclerview.setLayoutManager(layoutManager);
        binding.dayplanOverviewRecyclerview.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        binding.dayplanOverviewRecyclerview.setAdapter(adapter);

        // The callback is given the adapter as its ItemTouchHelperAdapter, so completed drags
        // reach DayplanAdapter.onItemMove and persist the new order.
        ItemTouchHelper.Callback callback = new CustomItemTouchHelperCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(binding.dayplanOverviewRecyclerview);

        clearActionMode();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            clearActionMode();
        }
    }

    private void copyDayplan(final Dayplan dayPlan) {
        // The dayplan limit is checked before any dialog is shown, so no copy dialog appears at
        // the limit.
        if (!checkNumberOfDayplans()) return;

        final Dayplan newDayPlan = new Dayplan(dayPlan);
        newDayPlan.id = 0xFF;
        Gateway gateway = model.getCurrentGateway().getValue();
        if (gateway != null && getContext() != null) {

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.DayplanSchedules_copyWeekplanTitle))
                    .setMessage(getString(R.string.DayplanSchedules_copyWeekplanNewPlanName));

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View dialogView = inflater.inflate(R.layout.dialog_edittext_layout, null);
            final EditText dialogEdittext = dialogView.findViewById(R.id.dialog_edittext);
            dialogEdittext.setMaxLines(1);
            dialogEdittext.setSingleLine(true);
            // The name field is prefilled from a format string with the source dayplan's name and
            // kept to one line.
            dialogEdittext.setText(String.format(getString(R.string.DayplanSchedules_copyDefaultNewWeekplanName), dayPlan.dayplanName));

            alertBuilder.setView(dialogView);

            alertBuilder.setPositiveButton(R.string.android_save, ((dialog, which) -> {
                // Uniqueness is checked case-insensitively against every dayplan of the gateway.
                // The length checks run first and return early, leaving the action mode open.
                String enteredName = dialogEdittext.getText().toString();
                boolean unique = true;
                for (Dayplan existingDayPlan : gateway.getModel().getDayplans()) {
                    if (enteredName.equalsIgnoreCase(existingDayPlan.dayplanName)) {
                        unique = false;
                        break;
                    }
                }
                if (enteredName.length() < Constants.textSizeMin) {
                    AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_dayplan_text_too_small), () -> {
                    }, null, null);
                    return;
                }
                if (enteredName.length() > Constants.textSizeMax) {
                    AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_dayplan_text_too_large), () -> {
                    }, null, null);
                    return;
                }

                if (!unique) {
                    AlertFactory.getInstance().showAlert(getString(R.string.WeekplanSchedules_copyWeekplanNameTakenTitle), getString(R.string.WeekplanSchedules_copyWeekplanNameTakenBody), () -> {
                    }, null, null);
                } else {

                    newDayPlan.dayplanName = enteredName;
                    // On success the returned dayplan is merged by id: an existing entry is
                    // updated in place, otherwise it is appended to the gateway's dayplan list.
                    PlanOperations.addDayplan(gateway, newDayPlan, (success, dayplanUpdated) -> {
                        if (success && dayplanUpdated != null) {
                            Optional<Dayplan> findDayplan = Stream.of(gateway.getModel().getDayplans()).filter(dayplan -> dayplan.id == dayplanUpdated.id).findFirst();
                            if (findDayplan.isPresent()) {
                                findDayplan.get().updateFromNew(dayplanUpdated);
                            } else {
                                gateway.getModel().getDayplans().add(dayplanUpdated);
                            }

                        }
                    });

                }

                // Reached after a successful request or a duplicate-name alert, but not after a
                // length error.
                clearActionMode();
            }));


            alertBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                clearActionMode();
            });

            AlertDialog alertDialog = alertBuilder.create();

            alertDialog.show();
        }
    }

    private void deleteDayplan(final Dayplan dayplan) {

        Gateway gateway = model.getCurrentGateway().getValue();

        if (gateway != null) {
            boolean currentlyInUse = false;
            boolean myDayplan = false;

            // A dayplan counts as in use when it is today's dayplan in the run state, or when any
            // weekplan's day map contains it. In that case deletion is refused with an alert.
            if (gateway.getModel().getRunstate().getValue() != null) {
                myDayplan = dayplan.id == gateway.getModel().getRunstate().getValue().todayDayplan.id;
            }

            for (Weekplan weekplan : gateway.getModel().getWeekplans()) {
                if (weekplan.dayplans.values().contains(dayplan)) {
                    currentlyInUse = true;
                    break;
                }
            }

            if (!myDayplan && !currentlyInUse) {

                AlertFactory.getInstance().showAlert(getString(R.string._confirmAlertTitle),
                        getString(R.string.DayplanSchedules_deleteDayplanConfirm),
                        () -> {
                            Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();

                            // When concurrent multi-user is on, the dayplan is locked first and
                            // removed only if the lock succeeds. It leaves the model list only
                            // after the removal request reports success.
                            if (currentGateway != null && currentGateway.getGatewayFeatures().getConcurrentMultiUser()) {
                                // multi user mode active
                                PlanOperations.lockDayplan(gateway, dayplan, (success, weekplan, activeAppPairing) ->
                                {
                                    if (success) {
                                        // Dayplan locked
                                        PlanOperations.removeDayplan(gateway, dayplan, success1 -> {
                                            if (success1)
                                                gateway.getModel().getDayplans().remove(dayplan);
                                        });
                                    } else {
                                        // Could not lock dayplan
                                        if (activeAppPairing != null) {
                                            // A lock failure is reported to the user only when the
                                            // active pairing holding it is known.
                                            String pairingName = (activeAppPairing != null) ? activeAppPairing.nickName : "Unknown";
                                            AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle),
                                                    String.format(getString(R.string.DayplanEdit_dayplanAlreadyLocked), pairingName), () -> {
                                                    }, null, null);
                                        }
                                    }
                                });

                            } else {
                                // legacy mode or no gateway selected
                                PlanOperations.removeDayplan(gateway, dayplan, success -> {
                                    if (success) {
                                        gateway.getModel().getDayplans().remove(dayplan);
                                    }
                                });
                            }
                        },
                        () -> {
                            // Both the cancel and the dismiss paths refresh all rows, so the view
                            // redraws anything changed while the alert was open.
                            adapter.notifyDataSetChanged();
                        }, () -> {
                    adapter.notifyDataSetChanged();
                });
            } else {
                AlertFactory.getInstance().showAlert(getString(R.string.DayplanSchedules_cantDeleteInUseTitle),
                        getString(R.string.DayplanSchedules_cantDeleteInUseBody),
                        () -> {
                            adapter.notifyDataSetChanged();
                        }, null, null);
            }
        }
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        if (gateway != null) {
            // Updates are observed on the main thread because they drive the adapter. The gateway
            // is set before the list because setDayplans sorts using that gateway's stored order.
            gatewaySubscriptionBag.add(
                    gateway.getModel().getDayplans().getObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(biggestObservableEvent -> {
                                adapter.setGateway(gateway);
                                adapter.setDayplans(biggestObservableEvent.list);
                                adapter.notifyDataSetChanged();
                            }));
        }
    }

    public void newDayplan() {
        if (checkNumberOfDayplans()) {
            getBaseTabFragment().goTo(NewDayplanFragment.newInstance());
        }
    }

    @Override
    public String getTitle(Context context) {
        return parentOverViewFragment.getTitle(context);
    }

    public void setInReorderModeObservable(BehaviorRelay<Boolean> inReorderModeObservable) {
        this.inReorderModeObservable = inReorderModeObservable;
    }

    public void goToDayPlan(Dayplan dayplan) {
        // While the action mode is open, a tap has already toggled the row's selection in the
        // adapter, so only the bar needs updating. Navigation happens only when no selection is
        // active.
        if (actionMode != null) {
            clickedForActionMode(getView());
        } else if (getBaseTabFragment() != null) {
            getBaseTabFragment().goTo(DayplanDetailFragment.newInstance(dayplan));
        }
    }

    public void recyclerViewRowLongPressed(Dayplan dayplan, View v) {
        clickedForActionMode(v);
    }


    /**
     * Starts the action mode on the first selection and hides the new-dayplan button. If the
     * toggle emptied the selection, the mode ends instead. Otherwise the title shows the count,
     * and invalidate reruns onPrepareActionMode so copy visibility follows the count.
     */
    public void clickedForActionMode(View v) {
        if (actionMode == null && getActivity() != null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
            binding.dayplanNewBtn.setVisibility(View.GONE);
        }

        if (adapter.getSelectedDayplans().isEmpty()) {
            clearActionMode();
            return;
        }

        actionMode.setTitle(getString(R.string.android_action_mode_selected, adapter.getSelectedDayplans().size()));

        if (v != null) v.setSelected(true);

        actionMode.invalidate();
    }
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.action_mode_schedule_menu, menu);

            ColorZehnder.getDrawableInColor(getContext(), menu.getItem(0).getIcon(),
                    R.color.colorAccent);

            ColorZehnder.getDrawableInColor(getContext(), menu.getItem(1).getIcon(),
                    R.color.colorAccent);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Copy is offered only when at most one dayplan is selected; with two or more it is
            // hidden.
            if (adapter.getSelectedDayplans().size() > 1) {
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
                case R.id.menu_item_copy:
                    // Copies only the first selected entry. The action mode is cleared later by
                    // the dialog's buttons.
                    Dayplan dayPlanToCopy = adapter.getSelectedDayplans().get(0);
                    copyDayplan(dayPlanToCopy);
                    return true;
                case R.id.menu_item_delete:
                    // Each selected dayplan gets its own in-use check and confirmation alert.
                    for (Dayplan dayplan : adapter.getSelectedDayplans()) {
                        deleteDayplan(dayplan);
                    }
                    clearActionMode();
                    return true;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the mode from the bar itself also resets the selection and shows the button
            // again.
            clearActionMode();
        }

    };

    public void clearActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }

        actionMode = null;
        if (adapter != null) {
            // A fresh empty list replaces the old one instead of clearing it, and every row is
            // rebound to drop its highlight.
            adapter.setSelectedDayplans(new ArrayList<>());
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
        // The button is touched only while a view exists, since this runs from lifecycle methods
        // that may come before or after it.
        if (getView() != null)
            binding.dayplanNewBtn.setVisibility(View.VISIBLE);
    }

    boolean checkNumberOfDayplans() {
        // Blocks creation once the count reaches the gateway's maximum. For example, with a
        // maximum of 10 and 10 dayplans it shows the alert and returns false. With no gateway it
        // always allows creation.
        if (gateway != null && gateway.getModel().getDayplans().size() >= gateway.getGatewayParameters().getMaximumDayplans()) {
            AlertFactory.getInstance().showAlert(getString(R.string.DayplanSchedules_maxDayplansTitle), String.format(getString(R.string.DayplanSchedules_maxDayplansBody), gateway.getGatewayParameters().getMaximumDayplans()), () -> {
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
