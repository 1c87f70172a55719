/*
 * Creates a new day plan from a template built by the current gateway's parameters. The user names
 * it, retimes its rows and marks rows as ignored in a list, then it is sent with
 * PlanOperations.addDayplan. Retiming a row moves the function plan items that fall inside it and
 * keeps each item's offset from the row start. Saving checks the name and the row order, drops
 * ignored rows with their function items, applies gateway-specific start-time shifts and swaps in
 * the kept lists. On success the plan is merged into the gateway model and the screen navigates
 * on; on failure the lists and the shifts are undone.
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
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.DayplanItem;
import com.minelix.connectcommon.model.agent.FunctionPlanItem;
import com.minelix.connectcommon.model.agent.enums.Weekday;
import com.minelix.connectcommon.requests.PlanOperations;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentDayplanNewBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.scheduler.dayplan.DayplanDetailFragment;
import com.zenberel.connectcontrol.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.javatuples.Pair;

public class NewDayplanFragment extends BasePageFragment implements DayplanItemAdapterDelegate {

    /**
     * True only from the addDayplan call until its callback runs; save returns at once while it is
     * set, so a second tap cannot send the plan twice.
     */
    private boolean saveOperationRunning = false;

    private FragmentDayplanNewBinding binding;
    private Weekday day;
    /**
     * Indexes into dayplan.dayplanItems of rows to leave out; the same list object is handed to
     * the row adapter and read by save, which drops these rows and the function plan items inside
     * them.
     */
    private ArrayList<Integer> ignoredDayplanItemIndex = new ArrayList<>();
    /**
     * Template from newInstance, edited in place: row and function item start times change as rows
     * are retimed, and save replaces its lists before sending.
     */
    private Dayplan dayplan;

    /**
     * Requires a current gateway; its parameters supply the factory that builds the template,
     * which is called with that same gateway.
     */
    public static NewDayplanFragment newInstance() {
        NewDayplanFragment fragment = new NewDayplanFragment();
        fragment.dayplan = Model.Static.getInstance().getCurrentGateway().getValue().getGatewayParameters().getCreateDayplan().invoke(Model.Static.getInstance().getCurrentGateway().getValue());
        return fragment;
    }

    /**
     * Variant that also records the weekday, so a successful save passes that day and the new
     * plan's id back to the tab.
     */
    public static NewDayplanFragment newInstance(Weekday day) {
        NewDayplanFragment fragment = NewDayplanFragment.newInstance();
        fragment.setDay(day);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        // Stored in the inherited gateway field, whose parameters drive the function item windows
        // and the start-time shifts in save.
        this.gateway=gateway;
    }

    @Override
    public boolean saveDismissMode() { return true; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDayplanNewBinding.inflate(inflater, container, false);
        this.setHasOptionsMenu(true);

        binding.newDayplanName.setSelectAllOnFocus(true);
        binding.newDayplanName.requestFocus();
        // Posted to the view's message queue so focus and the soft keyboard are requested again
        // once the field is attached.
        binding.newDayplanName.post(() -> {
            binding.newDayplanName.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(binding.newDayplanName, 0);
        });

        // The adapter gets the live row list, the shared ignore list and this fragment as its
        // DayplanItemAdapterDelegate, which receives changedTimeForDayplanItem and
        // changedIgnoreDayplanItemIndex.
        binding.dayplanItemRecyclerView.setAdapter(new DayplanItemAdapter(dayplan.dayplanItems, this.getContext(), ignoredDayplanItemIndex, this));
        binding.dayplanItemRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL,false));

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_new_dayplan, menu);
        updateSaveButtonMenuItems(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // A null completion selects the navigation path after a successful save.
            this.save(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the function plan items that belong to row index and pairs each with its offset in
     * seconds from the row start. An item belongs when it starts before the next row (at any time
     * for the last row) and no earlier than the row start. For modes the gateway lists as ending
     * on the chosen time, the lower bound is the row start minus the item's duration. Example: row
     * at 28800, next row at 36000, listed item lasting 30 min: the lower bound is 28800 - 1800 =
     * 27000, so an item at 27600 belongs with offset -1200.
     */
    private List<Pair<FunctionPlanItem, Long>> functionPlanItemsInsideDayplanItem(int index) {
        return Stream
        .of(dayplan.functionPlanItems)
        .filter(functionPlanItem -> functionPlanItem.startTime >= dayplan.dayplanItems.get(index).startTime - (gateway.getGatewayParameters().getCreateDayplanFunctionShouldEndOnChoosenTime().contains(functionPlanItem.functionMode) ? 60*functionPlanItem.durationMin.intValue() : 0) && (index == dayplan.dayplanItems.size()-1 || functionPlanItem.startTime < dayplan.dayplanItems.get(index+1).startTime))
        .map(functionPlanItem -> new Pair<>(functionPlanItem, functionPlanItem.startTime - dayplan.dayplanItems.get(index).startTime))
        .collect(Collectors.toList());
    }

    @Override
    public void save(Function0<Unit> completion) {
        Gateway currentGateway = model.getCurrentGateway().getValue();
        if (saveOperationRunning) { return; }

        // The name length bounds come from Constants; a name outside them only shows an alert and
        // nothing is sent.
        if (binding.newDayplanName.getText().toString().length() < Constants.textSizeMin) {
            AlertFactory.getInstance().showAlert(
                    getString(R.string._errorAlertTitle),
                    getString(R.string.alert_daily_schedule_text_too_small),
                    () -> {}, null, null);
        }
        else if (binding.newDayplanName.getText().toString().length() > Constants.textSizeMax) {
            AlertFactory.getInstance().showAlert(
                    getString(R.string._errorAlertTitle),
                    getString(R.string.alert_daily_schedule_text_too_large),
                    () -> {}, null, null);
        }
        else {
            ArrayList<DayplanItem> dayplanItemsToKeep = new ArrayList<>();
            for (int i = 0; i < dayplan.dayplanItems.size(); i++) {
                if (!ignoredDayplanItemIndex.contains(i)) {
                    dayplanItemsToKeep.add(dayplan.dayplanItems.get(i));
                }
            }

            // Starts from every function item and removes those inside each ignored row; the
            // lookup still uses the full row list, so index i refers to the same row as in the
            // ignore list.
            ArrayList<FunctionPlanItem> functionPlanItemsToKeep = new ArrayList<>(dayplan.functionPlanItems);
            for (int i = 0; i < dayplan.dayplanItems.size(); i++) {
                if (ignoredDayplanItemIndex.contains(i)) {
                    List<Pair<FunctionPlanItem, Long>> pairs = functionPlanItemsInsideDayplanItem(i);
                    for (Pair<FunctionPlanItem, Long> pairItem : pairs) {
                        functionPlanItemsToKeep.remove(pairItem.getValue0());
                    }
                }
            }

            // Kept rows must not go backwards in time, while equal neighbouring start times pass.
            // Example: 21600, 28800, 25200 fails at the third row, so nothing is sent.
            if (dayplanItemsToKeep.size() > 1) {
                for (int i = 1; i < dayplanItemsToKeep.size(); i++) {
                    if (dayplanItemsToKeep.get(i - 1).startTime > dayplanItemsToKeep.get(i).startTime) {
                        AlertFactory.getInstance().showAlert(
                                getString(R.string.AddDayplanWizard_invalidTimeRangesTitle),
                                getString(R.string.AddDayplanWizard_invalidTimeRangesTitle),
                                () -> {},
                                null,
                                null);
                        this.saveOperationRunning = false;
                        return;
                    }
                }
            }

            // Assign a name
            dayplan.dayplanName = this.binding.newDayplanName.getText().toString();

            // Check if the name is already taken
            for (Dayplan d : currentGateway.getModel().getDayplans()) {
                // Compared ignoring case against every plan in the current gateway's model, so
                // "Morning" clashes with "morning".
                if (dayplan.dayplanName.equalsIgnoreCase(d.dayplanName)) {
                    AlertFactory.getInstance().showAlert(
                            getString(R.string.AddDayplanWizard_invaliDayplanNameTitle),
                            getString(R.string.AddDayplanWizard_invaliDayplanNameBody),
                            () -> {},
                            null,
                            null);
                    this.saveOperationRunning = false;
                    return;
                }
            }

            // Has to specify a name
            if (binding.newDayplanName.length() == 0) {
                AlertFactory.getInstance().showAlert(
                        getString(R.string.AddDayplanWizard_noDayplanNameTitle),
                        getString(R.string.AddDayplanWizard_noDayplanNameBody),
                        () -> {},
                        null,
                        null);
                this.saveOperationRunning = false;
                return;
            }

            // Gateway-specific (index, seconds) shifts, indexed into the full list. Indexes past
            // the end are skipped. The kept list holds the same objects, so the shifts carry over.
            if (gateway.getGatewayParameters().getCreateDayplanFunctionItemsIndexMinuteOffsets() != null) {
                for (kotlin.Pair<Integer, Integer> pair : gateway.getGatewayParameters().getCreateDayplanFunctionItemsIndexMinuteOffsets()) {
                    if (pair.component1() < dayplan.functionPlanItems.size()) {
                        dayplan.functionPlanItems.get(pair.component1()).startTime += pair.component2();
                    }
                }
            }

            // The same (index, seconds) shifts, applied to dayplan items. Out-of-range indexes are
            // skipped.
            if (gateway.getGatewayParameters().getCreateDayplanDayplanItemsIndexMinuteOffsets() != null) {
                for (kotlin.Pair<Integer, Integer> pair : gateway.getGatewayParameters().getCreateDayplanDayplanItemsIndexMinuteOffsets()) {
                    if (pair.component1() < dayplan.dayplanItems.size()) {
                        dayplan.dayplanItems.get(pair.component1()).startTime += pair.component2();
                    }
                }
            }

            // Everything is fine
            ArrayList<DayplanItem> allDayplanItems = new ArrayList<>(dayplan.dayplanItems);
            // The snapshots are taken after the shifts, so the failure branch must subtract them
            // again after restoring.
            ArrayList<FunctionPlanItem> allFunctionPlanItems = new ArrayList<>(dayplan.functionPlanItems);
            // From here the plan holds only the kept rows and items, which is what addDayplan
            // sends.
            dayplan.dayplanItems.replace(dayplanItemsToKeep);
            dayplan.functionPlanItems.replace(functionPlanItemsToKeep);

            // Set only now, after every validation, so each early return above leaves it false.
            saveOperationRunning = true;
            // The callback clears the flag whatever the outcome. On failure the full, unshifted
            // lists are restored.
            PlanOperations.addDayplan(gateway, dayplan, (success, newDayplan) -> {
                saveOperationRunning = false;
                if (success) {
                    // Update an already known dayplan with the same id, otherwise add the new one
                    List<Dayplan> updateDayplans = Stream.of(gateway.getModel().getDayplans()).filter(dayplan -> dayplan.id == newDayplan.id).collect(Collectors.toList());
                    if (!updateDayplans.isEmpty()) {
                        for(Dayplan updateDay : updateDayplans) {
                            updateDay.updateFromNew(newDayplan);
                        }
                    }
                    else {
                        currentGateway.getModel().getDayplans().add(newDayplan);
                    }

                    // Pass the weekday that should switch to the new daily schedule back to the tab
                    Bundle bundle = new Bundle();
                    // Without a weekday the bundle stays empty but is still passed back.
                    if (this.day != null) {
                        bundle.putString("CHANGE_WEEKDAY_ID", this.day.name());
                        bundle.putInt("CHANGE_WEEKDAY_TO", newDayplan.id);
                    }

                    // A caller-supplied completion replaces the navigation below.
                    if (completion != null) {
                        completion.invoke();
                    }
                    else {
                        // Returns to the tab with the weekday arguments, then opens the detail
                        // page of the plan the gateway returned.
                        getBaseTabFragment().goBackWithTabArguments(bundle);
                        getBaseTabFragment().goTo(DayplanDetailFragment.newInstance(newDayplan, this.day, true));
                    }
                }
                else {
                    dayplan.dayplanItems.replace(allDayplanItems);
                    dayplan.functionPlanItems.replace(allFunctionPlanItems);
                    // Uses the same index rules as the forward shifts, applied to the restored
                    // full lists, so each shifted start time goes back to its value before this
                    // save.
                    if (gateway.getGatewayParameters().getCreateDayplanFunctionItemsIndexMinuteOffsets() != null) {
                        for (kotlin.Pair<Integer, Integer> pair : gateway.getGatewayParameters().getCreateDayplanFunctionItemsIndexMinuteOffsets()) {
                            if (pair.component1() < dayplan.functionPlanItems.size()) {
                                dayplan.functionPlanItems.get(pair.component1()).startTime -= pair.component2();
                            }
                        }
                    }
                    if (gateway.getGatewayParameters().getCreateDayplanDayplanItemsIndexMinuteOffsets() != null) {
                        for (kotlin.Pair<Integer, Integer> pair : gateway.getGatewayParameters().getCreateDayplanDayplanItemsIndexMinuteOffsets()) {
                            if (pair.component1() < dayplan.dayplanItems.size()) {
                                dayplan.dayplanItems.get(pair.component1()).startTime -= pair.component2();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.AddDayplanWizard_title);
    }

    public void setDay(Weekday day) {
        this.day = day;
    }

    @Override
    public void changedIgnoreDayplanItemIndex(int index, boolean on) { }

    @Override
    public void changedTimeForDayplanItem(int index, int timestamp) {
        // Membership is computed before the row moves, since it depends on the old start time.
        // Example: a row moved from 28800 to 30600 carries an item at 29700 with offset 900 to
        // 31500.
        List<Pair<FunctionPlanItem, Long>> pairs = functionPlanItemsInsideDayplanItem(index);
        dayplan.dayplanItems.get(index).startTime = timestamp;
        for (Pair<FunctionPlanItem, Long> pairItem : pairs) {
            pairItem.getValue0().startTime = dayplan.dayplanItems.get(index).startTime + pairItem.getValue1();
        }
    }

    @Override
    public void clearBinding() {
        binding = null;
    }

}
