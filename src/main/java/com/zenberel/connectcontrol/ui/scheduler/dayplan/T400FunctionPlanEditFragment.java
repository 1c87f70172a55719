/*
 * Edits one function-plan item of a day plan with two pickers, one for the start time and one for
 * the duration, both set up from the item and the gateway. The gateway, day plan, item, new-item
 * flag and saved callback must be supplied through newInstance before the view is created, because
 * onCreateView and the picker setup read them. save turns the pickers into a start-closed,
 * end-open range in seconds and rejects it if it conflicts with another item. Otherwise it writes
 * the start and duration into the item, appends the item to the day plan only if it is new,
 * navigates, then notifies the callback. delete removes the item from the day plan's list.
 */
package com.zenberel.connectcontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.FunctionPlanItem;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentT400FunctionPlanEditBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.utils.IconUtils;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.utils.Range;
import com.zenberel.connectcontrol.utils.T400TimeRanges;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class T400FunctionPlanEditFragment extends BasePageFragment {
    private FragmentT400FunctionPlanEditBinding binding;
    /**
     * The day plan whose functionPlanItems list is checked for overlaps and changed in place by
     * save and delete.
     */
    private Dayplan dayplan;
    /**
     * The item being edited; save writes into this same object, so an existing item already in the
     * day plan changes without being re-added.
     */
    private FunctionPlanItem functionPlanItem;
    /**
     * Decides whether the delete button is shown, whether the pickers start from the item's stored
     * values or from defaults, and whether save appends the item.
     */
    private boolean functionPlanIsNew;
    private FunctionPlanItemSaved functionPlanItemSavedCallback;

    public static T400FunctionPlanEditFragment newInstance(
            Gateway gateway, Dayplan dayplan, FunctionPlanItem functionPlanItem, boolean functionPlanIsNew, FunctionPlanItemSaved functionPlanItemsaved
    ) {
        T400FunctionPlanEditFragment fragment = new T400FunctionPlanEditFragment();
        // The gateway field is inherited from BasePageFragment; setupDurationPicker,
        // getStartTimeString and save pass it to T400TimeRanges and the label and icon helpers.
        fragment.gateway = gateway;
        fragment.setDayplan(dayplan);
        fragment.setFunctionPlanItem(functionPlanItem);
        fragment.setFunctionPlanIsNew(functionPlanIsNew);
        fragment.functionPlanItemSavedCallback = functionPlanItemsaved;
        return fragment;
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        // current gw changed, nothing to do here
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentT400FunctionPlanEditBinding.inflate(inflater, container, false);

        setHasOptionsMenu(true);

        // Reads the model's current gateway rather than the fragment's gateway field; if it is
        // null the picker keeps its own minute step.
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            if (gateway.getGatewayType() == Gateway.GatewayType.Wivar) {
                binding.functionplanStarttimePicker.setMinuteInterval(15);
            } else {
                binding.functionplanStarttimePicker.setMinuteInterval(1);
            }
        }

        // Both setups run after the minute step is set; the duration picker is only configured
        // when the gateway field is non-null.
        setupStartTimePicker();

        setupDurationPicker();

        // A new item is not in the day plan yet, so it has nothing to delete.
        if (this.functionPlanIsNew) {
            binding.functionplanDeleteButton.setVisibility(View.GONE);
        } else {
            binding.functionplanDeleteButton.setOnClickListener(v -> delete());
        }

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_functionplan, menu);

        updateSaveButtonMenuItems(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.save) {
            // save clicked
            save(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void save(Function0<Unit> callback) {
        // With no day plan there is nothing to check against or add to, so save returns without
        // navigating or calling either callback.
        if (this.dayplan == null) {
            return;
        }

        int durationIndex = binding.functionplanDurationPicker.getValue();
        // The picker holds an index, not minutes; T400TimeRanges maps it to a minute count that
        // depends on the function mode and the gateway.
        int duration = T400TimeRanges.valueForIndex(functionPlanItem.functionMode, durationIndex, gateway);
        // Start and end are seconds, with the end excluded; e.g. a start of 07:30 (27000 s) and 30
        // minutes gives [27000, 28800).
        com.zenberel.connectcontrol.utils.Range<Long> range = new com.zenberel.connectcontrol.utils.Range<>((long) binding.functionplanStarttimePicker.getTimeInSeconds(), com.zenberel.connectcontrol.utils.Range.BoundType.CLOSED, (long) (binding.functionplanStarttimePicker.getTimeInSeconds() + (60 * duration)), com.zenberel.connectcontrol.utils.Range.BoundType.OPEN);

        // check overlapping with other items of the same FunctionMode
        FunctionPlanItem functionPlanItemToCheck = null;
        // The loop variable shadows the field; reference inequality skips the item being edited,
        // so an existing item is never compared with its own stored time.
        for (FunctionPlanItem functionPlanItem : this.dayplan.functionPlanItems) {
            if (this.functionPlanItem.functionMode == functionPlanItem.functionMode && this.functionPlanItem != functionPlanItem) {
                // Stored items keep startTime in seconds and durationMin in minutes, so they get
                // the same seconds conversion as the edited range.
                com.zenberel.connectcontrol.utils.Range<Long> functionPlanItemTimeRange = new com.zenberel.connectcontrol.utils.Range<>(
                        functionPlanItem.startTime,
                        com.zenberel.connectcontrol.utils.Range.BoundType.CLOSED,
                        (functionPlanItem.startTime + (60 * functionPlanItem.durationMin)),
                        com.zenberel.connectcontrol.utils.Range.BoundType.OPEN
                );

                if (functionPlanItemTimeRange.isConnected(range)) {
                    // overlaps with another function of same mode. Show error message.
                    functionPlanItemToCheck = functionPlanItem;
                    break;
                }
            }
        }

        // The first conflicting item found is reported by mode name and by start and end time; the
        // edited item stays unchanged and the page stays open.
        if (functionPlanItemToCheck != null) {
            String startTimeString = LocaleUnitString.getLocalizedTimeString(getContext(), functionPlanItemToCheck.startTime);
            String endTimeString = LocaleUnitString.getLocalizedTimeString(getContext(), functionPlanItemToCheck.startTime + 60 * functionPlanItemToCheck.durationMin);

            AlertFactory.getInstance().showAlert(
                    getString(R.string._errorAlertTitle),
                    String.format(getString(R.string.T400FunctionEdit_SameFunctionOverlap), functionPlanItemToCheck.functionMode.name(), startTimeString, endTimeString)
                    , () -> {
                    }
                    , null
                    , null);

            return;
        }

        // check for towel preheat, towel dry & temperature boost overlapping
        boolean overlapping = false;
        // Preheat, dry and boost share one group, so each must also avoid the other two modes;
        // e.g. a towel dry from 08:00 to 08:30 is rejected if a temperature boost starts at 08:15,
        // if the range class reports the two as connected.
        if (functionPlanItem.functionMode == FunctionMode.TowelPreheat
                || functionPlanItem.functionMode == FunctionMode.TowelDry
                || functionPlanItem.functionMode == FunctionMode.TemperatureBoost
        ) {
            for (FunctionPlanItem otherFunctionPlanItem : this.dayplan.functionPlanItems) {
                if (functionPlanItem != otherFunctionPlanItem && (otherFunctionPlanItem.functionMode == FunctionMode.TowelPreheat || otherFunctionPlanItem.functionMode == FunctionMode.TowelDry || otherFunctionPlanItem.functionMode == FunctionMode.TemperatureBoost)) {
                    com.zenberel.connectcontrol.utils.Range<Long> otherPreheatFunctionPlanItemTimeRange = new com.zenberel.connectcontrol.utils.Range<>(
                            otherFunctionPlanItem.startTime,
                            com.zenberel.connectcontrol.utils.Range.BoundType.CLOSED,
                            (otherFunctionPlanItem.startTime + (60 * otherFunctionPlanItem.durationMin)),
                            com.zenberel.connectcontrol.utils.Range.BoundType.OPEN
                    );

                    if (otherPreheatFunctionPlanItemTimeRange.isConnected(range)) {
                        // overlaps with another function of similar mode. Show error message.
                        functionPlanItemToCheck = otherFunctionPlanItem;
                        overlapping = true;
                        break;
                    }
                }
            }
        }
        // The overlapping flag is only set together with functionPlanItemToCheck, so the item is
        // non-null here.
        if (overlapping) {
            String startTimeString = LocaleUnitString.getLocalizedTimeString(getContext(), functionPlanItemToCheck.startTime);
            String endTimeString = LocaleUnitString.getLocalizedTimeString(getContext(), functionPlanItemToCheck.startTime + 60 * functionPlanItemToCheck.durationMin);

            AlertFactory.getInstance().showAlert(
                    getString(R.string._errorAlertTitle),
                    String.format(getString(R.string.T400FunctionEdit_SimilarFunctionOverlap), functionPlanItemToCheck.functionMode.name(), startTimeString, endTimeString)
                    , () -> {
                    }
                    , null
                    , null);

            return;
        }

        // The item is written only after both checks have passed, so a rejected save leaves the
        // stored values as they were.
        this.functionPlanItem.startTime = binding.functionplanStarttimePicker.getTimeInSeconds();
        this.functionPlanItem.durationMin = duration;

        // An existing item is already in the list, and adding it again would duplicate it.
        if (this.functionPlanIsNew) {
            this.dayplan.functionPlanItems.add(functionPlanItem);
        }

        // Navigation, by the passed callback or by going back, happens before the saved callback
        // is notified.
        if (callback != null) {
            // Callback passed, use this one.
            callback.invoke();
        } else {
            this.baseFragmentGoBack();
        }

        if (functionPlanItemSavedCallback != null) {
            functionPlanItemSavedCallback.functionPlanItemSaved(functionPlanItem);
        }
    }

    //region implementation
    private void delete() {
        // Removal goes by List.remove(Object), which matches with equals; the saved callback is
        // not called on delete.
        this.dayplan.functionPlanItems.remove(this.functionPlanItem);

        this.baseFragmentGoBack();
    }

    private void setupStartTimePicker() {
        binding.functionplanStarttimeText.setText(getStartTimeString());
        binding.functionplanImageview.setImageDrawable(IconUtils.INSTANCE.functionModeIcon(getResources(), functionPlanItem.functionMode, FunctionMode.State.Normal, this.gateway));
        if (!this.functionPlanIsNew) {
            // Splits seconds since midnight into hours and minutes; e.g. 27900 s gives 465
            // minutes, so 7 hours and 45 minutes. A new item keeps the picker's initial time.
            long minutes = this.functionPlanItem.startTime / 60;
            int hour = (int) minutes / 60;
            int min = (int) (this.functionPlanItem.startTime / 60) % 60;
            binding.functionplanStarttimePicker.setHours(hour);
            binding.functionplanStarttimePicker.setMinutes(min);
        }
    }

    private void setupDurationPicker() {
        if (gateway != null) {
            // The picker offers indices 0 to n-1, each shown as that index's minute value put
            // through the timer format string.
            int numberOfValues = T400TimeRanges.numberOfItemsFor(this.functionPlanItem.functionMode, gateway);

            binding.functionplanDurationPicker.setMinValue(0);
            binding.functionplanDurationPicker.setMaxValue(numberOfValues - 1);

            List<String> timeRemainingValuesStringList = new ArrayList<>();
            for (int index = 0; index <= numberOfValues - 1; index++) {
                int value = T400TimeRanges.valueForIndex(this.functionPlanItem.functionMode, index, gateway);
                timeRemainingValuesStringList.add(String.format(getString(R.string.Format_timerRemaining), value));
            }

            String[] displayedValues = timeRemainingValuesStringList.toArray(new String[0]);

            binding.functionplanDurationPicker.setDisplayedValues(displayedValues);
            // Stops the wheel from wrapping from the longest duration back to the shortest.
            binding.functionplanDurationPicker.setWrapSelectorWheel(false);

            // A new item starts at the mode's default index; an existing one maps its stored
            // minutes back to an index.
            if (this.functionPlanIsNew) {
                binding.functionplanDurationPicker.setValue(
                        T400TimeRanges.defaultIndexFor(this.functionPlanItem.functionMode, gateway)
                );
            } else {
                binding.functionplanDurationPicker.setValue(
                        T400TimeRanges.indexForValue(this.functionPlanItem.functionMode, this.functionPlanItem.durationMin, gateway)
                );
            }
        }
    }
    //endregion

    //region BasePageFragment
    @Override
    public void clearBinding() {
        // After this the binding is gone, so save and the picker setup only work between
        // onCreateView and this call.
        binding = null;
    }

    @Override
    public String getTitle(Context context) {
        return "";
    }
    //endregion

    //region Setters
    public void setDayplan(Dayplan dayplan) {
        this.dayplan = dayplan;
    }

    public void setFunctionPlanItem(FunctionPlanItem functionPlanItem) {
        this.functionPlanItem = functionPlanItem;
    }

    public void setFunctionPlanIsNew(boolean functionPlanIsNew) {
        this.functionPlanIsNew = functionPlanIsNew;
    }

    /**
     * Wivar gateways use their own label format; without a gateway the label is "-".
     */
    private String getStartTimeString() {
        if (gateway != null) {
            if (gateway.getGatewayType() != Gateway.GatewayType.Wivar) {
                return String.format(getString(R.string.T400FunctionEdit_functionLabelFormat), functionPlanItem.functionMode.localizedString(gateway.platformDelegate));
            } else {
                return String.format(getString(R.string.T400FunctionEdit_functionLabelFormat_wivar), functionPlanItem.functionMode.localizedString(gateway.platformDelegate));
            }
        } else {
            return "-";
        }
    }
    //endregion

    interface FunctionPlanItemSaved {
        /**
         * Called after a save passes the overlap checks, with the item that was written.
         */
        void functionPlanItemSaved(FunctionPlanItem functionplanitem);
    }
}
