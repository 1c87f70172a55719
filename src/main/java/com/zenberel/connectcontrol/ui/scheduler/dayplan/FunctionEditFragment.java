/*
 * Edits one function entry of a day plan: its function mode, start time, duration and, for
 * existing entries, its target room or device. Each of the three factory methods fills the
 * fragment state before any view exists. One is for an existing item, one is for a new item with a
 * given mode, and one is for a new item for a room or device, where the mode is chosen from what
 * that target allows. When the view is created, init builds the list of offered modes and hands it
 * to a FunctionSelectAdapter, whose selection callback runs selectedFunctionMode to refresh icon,
 * label and duration picker. save rejects overlapping entries, writes the picker values into the
 * item, appends it if new and notifies the callback, while onClick handles target selection and
 * deletion.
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
import android.widget.NumberPicker;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.FunctionPlanItem;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentFunctioneditBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.utils.IconUtils;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.utils.DeviceNameUtil;
import com.zenberel.connectcontrol.utils.Range;
import com.zenberel.connectcontrol.utils.T400TimeRanges;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FunctionEditFragment extends BasePageFragment implements TypedClickHandler<Integer> {

    /**
     * Set in onCreateView and nulled by clearBinding; factory methods run before it exists, so
     * view-touching helpers check it first.
     */
    private FragmentFunctioneditBinding binding;

    private Room room;
    private Device device;
    private Dayplan dayplan;
    /**
     * The entry being edited; for new entries a fresh object that only joins
     * dayplan.functionPlanItems on save. save and delete find it by reference, not by value.
     */
    private FunctionPlanItem functionPlanItem;
    /**
     * The mode currently chosen in the UI; it is copied into functionPlanItem only by save.
     */
    private FunctionMode selectedFunctionMode;

    private FunctionSelectAdapter functionSelectAdapter;

    /**
     * Decides the duration picker default, the delete row visibility, whether save appends the
     * item and what delete reports to the callback.
     */
    private boolean isNew;

    private IFunctionEditFragmentCallback callback;

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {

        binding = FragmentFunctioneditBinding.inflate(inflater, container, false);
        // init sets this again; setting it here as well gives the layout the flag right after
        // inflation.
        binding.setIsNew(isNew);
        // Needed so onCreateOptionsMenu runs and the save action appears.
        setHasOptionsMenu(true);
        init();

        return binding.getRoot();
    }

    /**
     * Records the mode and, once a view exists, redraws icon, label and duration picker for it.
     * The adapter is only updated when its selection differs, because setSelection redraws every
     * row; a click from the adapter already has the new selection set, so it is not redrawn twice.
     * The adapter is created in init before this is called with a view present.
     */
    private void selectedFunctionMode(FunctionMode functionMode) {
        this.selectedFunctionMode = functionMode;

        if (binding != null) {
            binding.functionIconImageView.setImageDrawable(
                IconUtils.INSTANCE.functionModeIcon(getResources(), functionMode, FunctionMode.State.Active, gateway)
            );

            binding.functionStartTimeText.setText(getStartTimeString());

            if (functionSelectAdapter.getSelection() != this.selectedFunctionMode) {
                functionSelectAdapter.setSelection(this.selectedFunctionMode);
            }
            setupDurationPicker(binding.functionplanDurationPicker);
        }
    }

    /**
     * Rebuilds the picker so each index i shows the formatted T400TimeRanges.valueForIndex for the
     * mode. If numberOfItemsFor returns 4, the indices are 0..3 and maxMinutes is 3, which is an
     * index, not a number of minutes.
     */
    private void setupDurationPicker(NumberPicker timePicker) {
        if (gateway != null) {
            int numItems = T400TimeRanges.numberOfItemsFor(this.selectedFunctionMode, gateway);
            int maxMinutes = numItems - 1;
            String[] items = new String[numItems];
            int i = 0;
            List<String> displayedValues = new ArrayList<>();

            while (i <= maxMinutes) {
                displayedValues.add(
                    String.format(
                        getString(R.string.Format_timerRemaining),
                        T400TimeRanges.valueForIndex(this.selectedFunctionMode, i, this.gateway)
                    )
                );
                i++;
            }
            // Old labels are dropped and the value reset before the range changes, so a longer
            // range is never drawn against the previous, shorter label array.
            timePicker.setDisplayedValues(null);
            timePicker.setValue(0);
            timePicker.setMinValue(0);
            timePicker.setMaxValue(maxMinutes);
            timePicker.setDisplayedValues(displayedValues.toArray(items));
            timePicker.setWrapSelectorWheel(false);

            // New entries start at the mode's default index; existing ones map their stored
            // durationMin back to the matching index.
            if (this.isNew) {
                timePicker.setValue(T400TimeRanges.defaultIndexFor(this.selectedFunctionMode, gateway));
            } else {
                timePicker.setValue(T400TimeRanges.indexForValue(this.selectedFunctionMode, functionPlanItem.durationMin, this.gateway));
            }
        }
    }

    /**
     * Editing an existing entry: room and device come from the item. binding is still null here,
     * so selectedFunctionMode only stores the mode.
     */
    public static FunctionEditFragment newInstance(Dayplan dayPlan, FunctionPlanItem functionPlanItem, IFunctionEditFragmentCallback callback) {
        FunctionEditFragment instance = new FunctionEditFragment();

        instance.dayplan = dayPlan;
        instance.functionPlanItem = functionPlanItem;
        instance.room = functionPlanItem.room;
        instance.device = functionPlanItem.device;

        instance.isNew = false;
        instance.callback = callback;
        instance.selectedFunctionMode(functionPlanItem.functionMode);

        return instance;
    }

    /**
     * New entry with a fixed mode and no room or device; the start time is 25200 seconds (7 ×
     * 3600).
     */
    public static FunctionEditFragment newInstance(Dayplan dayplan, FunctionMode functionMode, IFunctionEditFragmentCallback callback) {
        FunctionEditFragment instance = new FunctionEditFragment();

        instance.dayplan = dayplan;
        instance.functionPlanItem = new FunctionPlanItem();
        instance.functionPlanItem.startTime = 7 * 60 * 60; // 7am by default
        instance.functionPlanItem.functionMode = functionMode;
        instance.isNew = true;
        instance.callback = callback;
        instance.selectedFunctionMode = functionMode;

        return instance;
    }

    /**
     * New entry for a room and optional device; the mode is picked to suit that target, and
     * gateway is read now because the choice needs it.
     */
    public static FunctionEditFragment newInstance(
            Dayplan dayplan,
            Room room,
            Device device,
            FunctionEditFragment.IFunctionEditFragmentCallback callback
    ) {
        FunctionEditFragment instance = new FunctionEditFragment();

        instance.device = device;
        instance.room = room;
        instance.dayplan = dayplan;
        instance.isNew = true;
        instance.functionPlanItem = new FunctionPlanItem();
        instance.functionPlanItem.startTime = 7 * 60 * 60; // 7am by default
        instance.callback = callback;
        instance.gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        // Without a device, room must be non-null because it is read here. The order of preference
        // is room ventilation booster, then gateway summer ventilation, then TemperatureBoost as
        // the fallback.
        if (device == null) {

            // No device means 'find a compatible function'
            if (room.ventilationBoosterFunctionEnabled.getValue() != null && room.ventilationBoosterFunctionEnabled.getValue()) {
                instance.functionPlanItem.functionMode = FunctionMode.VentilationBoost;
                instance.selectedFunctionMode = instance.functionPlanItem.functionMode;
            } else if (
                    gateway != null && gateway.getModel().getSummerVentilationFunctionEnabled().getValue() != null &&
                            gateway.getModel().getSummerVentilationFunctionEnabled().getValue()
            ) {
                instance.functionPlanItem.functionMode = FunctionMode.SummerVentilation;
                instance.selectedFunctionMode = instance.functionPlanItem.functionMode;
            } else {
                instance.functionPlanItem.functionMode = FunctionMode.TemperatureBoost;
                instance.selectedFunctionMode = instance.functionPlanItem.functionMode;
            }

        } else {
            // Uses the device's first runnable property, so the device must have at least one. A
            // property that mapPropertyItemToFunctionMode does not know yields a null mode.
            DevicePropertyItem defaultProperty = device.runnablePropertyDefinitions(gateway).get(0).propertyItem;
            FunctionMode defaultMode = FunctionEditFragment.mapPropertyItemToFunctionMode(defaultProperty);
            instance.functionPlanItem.functionMode = defaultMode;
            instance.selectedFunctionMode = defaultMode;
        }

        return instance;
    }

    /**
     * Returns the function label built from the localized mode name, using a separate format for
     * Wivar gateways, or "-" while no gateway is known.
     */
    private String getStartTimeString() {
        String startTimeString = "-";
        if (gateway != null) {
            if (gateway.getGatewayType() != Gateway.GatewayType.Wivar) {
                startTimeString = String.format(getString(R.string.T400FunctionEdit_functionLabelFormat), this.selectedFunctionMode.localizedString(gateway.platformDelegate));
            } else {
                startTimeString = String.format(getString(R.string.T400FunctionEdit_functionLabelFormat_wivar), this.selectedFunctionMode.localizedString(gateway.platformDelegate));
            }
        }
        return startTimeString;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_functionplan, menu);
        updateSaveButtonMenuItems(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // With a null callback, save navigates back itself.
            save(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the picker values and then commits them. There are two checks: an entry with the
     * same mode for the same room and device must not overlap, and when the mode is TowelPreheat,
     * TowelDry or TemperatureBoost it must not meet any of those three modes on the same target.
     * On any conflict it shows an alert and returns with nothing changed.
     */
    @Override
    public void save(Function0<Unit> callback) {
        if (dayplan == null) {
            return;
        }
        // don't save if overlapping another function with same mode for same device

        int duration = T400TimeRanges.valueForIndex(this.selectedFunctionMode, binding.functionplanDurationPicker.getValue(), gateway);

        // A half-open interval in seconds: a start of 25200 with 30 minutes gives [25200, 27000).
        Range<Long> newItemDateRange = new Range<>(
                // from function start time to function start time+duration
                (long) binding.functionplanStarttimePicker.getTimeInSeconds(),
                Range.BoundType.CLOSED,
                (long) (binding.functionplanStarttimePicker.getTimeInSeconds() + duration * 60),
                Range.BoundType.OPEN
        );

        FunctionPlanItem overlapItem = null;
        FunctionPlanItem functionItem = null;
        // check over lap sameFunction
        for (FunctionPlanItem it : dayplan.functionPlanItems) {
            if (selectedFunctionMode == it.functionMode) {
                if (functionPlanItem != it) {
                    if (this.device == it.device && this.room == it.room) {
                        // Example: existing [25200, 27000) and new [26000, 26600) overlap because
                        // 25200 < 26600 and 26000 < 27000. A new entry starting exactly at 27000
                        // does not overlap, since 27000 < 27000 fails.
                        Range<Long> sameFunctionModeDateRange = new Range<>(
                                it.startTime, Range.BoundType.CLOSED, it.startTime + it.durationMin * 60, Range.BoundType.OPEN
                        );

                        // An existing item counts as overlapping here when the two half-open
                        // ranges share at least one second.
                        if (sameFunctionModeDateRange.getLower() < newItemDateRange.getUpper() && newItemDateRange.getLower() < sameFunctionModeDateRange.getUpper()) {
                            overlapItem = it;
                            break;
                        }
                    }
                }
            }
        }
        if (overlapItem != null) {
            // show alert overlap
            String selectedFunctionStartTime = LocaleUnitString.getLocalizedTimeString(getContext(), overlapItem.startTime);
            String selectedFunctionEndTime = LocaleUnitString.getLocalizedTimeString(getContext(), overlapItem.startTime + overlapItem.durationMin * 60);
            AlertFactory.getInstance().showAlert(
                getString(R.string._errorAlertTitle),
                String.format(getString(R.string.T400FunctionEdit_SameFunctionOverlap), overlapItem.functionMode.name(), selectedFunctionStartTime, selectedFunctionEndTime),
                () -> {},
                null,
                null);
            return;
        } else if (selectedFunctionMode == FunctionMode.TowelPreheat || selectedFunctionMode == FunctionMode.TowelDry || selectedFunctionMode == FunctionMode.TemperatureBoost) {
            //check over lap similar function
            // TowelPreheat, TowelDry, TemperatureBoost
            boolean similarOverLap = false;
            // is same device same room
            for (FunctionPlanItem it : dayplan.functionPlanItems) {
                // Reached only when no same-mode overlap was found and the selected mode is one of
                // the three. Room and device are compared by reference, and the test uses
                // Range.isConnected rather than the strict comparison above.
                if (functionPlanItem != it) {
                    if (this.room == it.room && this.device == it.device) {
                        // check TowelPreheat, TowelDry, TemperatureBoost
                        if (it.functionMode == FunctionMode.TowelPreheat || it.functionMode == FunctionMode.TowelDry || it.functionMode == FunctionMode.TemperatureBoost) {
                            Range<Long> sameFunctionModeDateRange = new Range<>(
                                it.startTime, Range.BoundType.CLOSED, it.startTime + it.durationMin * 60, Range.BoundType.OPEN
                            );
                            if (sameFunctionModeDateRange.isConnected(newItemDateRange)) {
                                similarOverLap = true;
                                functionItem = it;
                                break;
                            }
                        }
                    }
                }
            }
            if (similarOverLap) {
                String selectedFunctionStartTime = LocaleUnitString.getLocalizedTimeString(getContext(), functionItem.startTime);
                String selectedFunctionEndTime = LocaleUnitString.getLocalizedTimeString(getContext(), functionItem.startTime + functionItem.durationMin * 60);
                AlertFactory.getInstance().showAlert(
                    getString(R.string._errorAlertTitle),
                    String.format(getString(R.string.T400FunctionEdit_SimilarFunctionOverlap), functionItem.functionMode.name(), selectedFunctionStartTime, selectedFunctionEndTime),
                    () -> {},
                    null,
                    null);
                return;
            }
        }

        // The item is changed in place, so an existing entry already held by the day plan takes
        // the new values without being added again.
        functionPlanItem.room = this.room;
        functionPlanItem.device = this.device;
        functionPlanItem.functionMode = this.selectedFunctionMode;
        functionPlanItem.startTime = binding.functionplanStarttimePicker.getTimeInSeconds(); // in seconds
        functionPlanItem.durationMin = duration; // in minutes

        // Only new entries are appended; an existing item is already in the list.
        if (isNew) {
            this.dayplan.functionPlanItems.add(functionPlanItem);
        }

        // A caller-supplied callback replaces the default back navigation. The fragment callback
        // is notified in both cases, after navigation.
        if (callback != null) {
            callback.invoke();
        } else {
            baseFragmentGoBack();
        }

        if (this.callback != null) {
            this.callback.functionPlanItemSaved(functionPlanItem);
        }
    }

    /**
     * Sets row visibility, builds the offered modes and the adapter, and loads the pickers from
     * functionPlanItem. It does nothing without a view. onClick runs it again after a new target
     * is chosen.
     */
    private void init() {
        if (binding == null) {
            return;
        }

        if (gateway == null) {
            gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        }

        // Delete shows for every existing entry. The target row is hidden when there is no room or
        // the room id is 0.
        if (this.room == null) {
            binding.setDeleteVisible(!this.isNew);
            binding.setSelectTargetVisible(false);
        } else {
            if (this.room != null && this.room.id == 0) {
                binding.setDeleteVisible(!this.isNew);
                binding.setSelectTargetVisible(false);
            } else {
                binding.setDeleteVisible(!this.isNew);
                binding.setSelectTargetVisible(true);
            }
        }

        // With no device, the mode selector shows only when both the temperature and the
        // ventilation booster are enabled on the room.
        if (this.device == null) {
            Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            int compatibleFunctionCount = 0;

            if (this.room != null && this.room.temperatureBoosterFunctionEnabled.getValue() != null && this.room.temperatureBoosterFunctionEnabled.getValue()) {
                compatibleFunctionCount++;
            }
            if (this.room != null && this.room.ventilationBoosterFunctionEnabled.getValue() != null && this.room.ventilationBoosterFunctionEnabled.getValue()) {
                compatibleFunctionCount++;
            }
            if (compatibleFunctionCount > 1) {
                binding.setSelectFunctionVisible(true);
            } else {
                binding.setSelectFunctionVisible(false);
            }
        } else {
            // show picker only if more than one function
            List<DevicePropertyDefinition> definitions = device.runnablePropertyDefinitions(gateway);
            // With a device, the selector shows only when it offers two or more runnable
            // properties.
            if (definitions.size() <= 1) {
                binding.setSelectFunctionVisible(false);
            } else {
                binding.setSelectFunctionVisible(true);
            }
        }
        // build up list of available functions
        List<FunctionMode> availableFunctions = new ArrayList<>();
        if (room != null || device != null) {
            if (device == null) {
                if (room != null && room.temperatureBoosterFunctionEnabled.getValue() != null && room.temperatureBoosterFunctionEnabled.getValue()) {
                    availableFunctions.add(FunctionMode.TemperatureBoost);
                }
                if (room != null && room.ventilationBoosterFunctionEnabled.getValue() != null && room.ventilationBoosterFunctionEnabled.getValue()) {
                    availableFunctions.add(FunctionMode.VentilationBoost);
                }
                // Needs a non-null gateway at this point.
                if (gateway.getModel().getSummerVentilationFunctionEnabled().getValue() != null && gateway.getModel().getSummerVentilationFunctionEnabled().getValue()) {
                    availableFunctions.add(FunctionMode.SummerVentilation);
                }
            } else {
                // One mode per runnable property, in definition order; unmapped properties add
                // null entries.
                List<DevicePropertyItem> runnableFunctions = Stream.of(device.runnablePropertyDefinitions(gateway)).map(definition -> definition.propertyItem).collect(Collectors.toList());

                for (DevicePropertyItem property : runnableFunctions) {
                    availableFunctions.add(FunctionEditFragment.mapPropertyItemToFunctionMode(property));
                }
            }
        } else { // no room & no device
            // Without room or device the list holds just the current mode, which may be null.
            availableFunctions.add(this.selectedFunctionMode);
        }

        // Replaces a missing or unavailable mode with the first non-null entry, or else the first
        // entry. For [null, TowelDry] this picks TowelDry.
        if ((this.selectedFunctionMode == null || !availableFunctions.contains(this.selectedFunctionMode)) && !availableFunctions.isEmpty()) {
            this.selectedFunctionMode = Stream.of(availableFunctions).filter(f -> f != null).findFirst().orElse(availableFunctions.get(0));
        }

        // The initial selection falls back to the first entry, so the list must not be empty while
        // the mode is null.
        functionSelectAdapter = new FunctionSelectAdapter(
            availableFunctions,
            this.selectedFunctionMode == null ? availableFunctions.get(0) : this.selectedFunctionMode,
            this.device,
            new FunctionSelectAdapter.IFunctionModeSelected() {
                @Override
                public void functionModeSelected(FunctionMode newFunctionMode) {
                    // Adapter clicks flow back here, which refreshes icon, label and duration
                    // picker.
                    selectedFunctionMode(newFunctionMode);
                }
            }
        );

        binding.functionsRecyclerView.setAdapter(functionSelectAdapter);
        binding.setDevice(this.device);
        binding.setRoom(this.room);
        // Row clicks arrive in onClick with the row's index.
        binding.setRowClicked(this);
        binding.setIsNew(isNew);
        setupDurationPicker(binding.functionplanDurationPicker);
        // Applies the final mode to icon, label, adapter selection and duration picker.
        selectedFunctionMode(this.selectedFunctionMode);
        // set up start time picker
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null) {
            if (currentGateway.getGatewayType() == Gateway.GatewayType.Wivar) {
                binding.functionplanStarttimePicker.setMinuteInterval(15); // 15 minutes steps on the wivar schedule
            } else {
                binding.functionplanStarttimePicker.setMinuteInterval(1); // 1 minute steps on the T400 schedule
            }
        }
        // The cast applies to startTime before the integer division: 27000 seconds gives 27000 /
        // 60 / 60 = 7 hours.
        binding.functionplanStarttimePicker.setHours((int) functionPlanItem.startTime / 60 / 60);
        // The cast applies to the double quotient, then % 60: 27000 / 60.0 = 450.0, giving 450 %
        // 60 = 30 minutes.
        binding.functionplanStarttimePicker.setMinutes((int) (functionPlanItem.startTime / 60.0) % 60);

    }

    /**
     * Maps the four device properties to their modes; any other property gives null.
     */
    private static FunctionMode mapPropertyItemToFunctionMode(DevicePropertyItem propertyIdentifier) {
        FunctionMode functionMode;
        switch (propertyIdentifier) {
            case temperatureBoost:
                functionMode = FunctionMode.TemperatureBoost;
                break;
            case electricRadiator:
                functionMode = FunctionMode.Radiator;
                break;
            case towelDry:
                functionMode = FunctionMode.TowelDry;
                break;
            case towelPreheat:
                functionMode = FunctionMode.TowelPreheat;
                break;
            default:
                functionMode = null;
                break;
        }
        return functionMode;
    }

    @Override
    public String getTitle(Context context) {
        if (room != null) {
            if (device != null) {
                return room.roomName.getValue() + " - " + DeviceNameUtil.getDeviceTypeName(context, device);
            } else {
                return room.roomName.getValue();
            }
        }

        if (Model.Static.getInstance().getCurrentGateway().getValue() != null) {
            return this.selectedFunctionMode.localizedString(Model.Static.getInstance().getCurrentGateway().getValue().platformDelegate);
        }

        return "";
    }

    @Override
    public void onClick(Integer i) {
        // The target can only be changed on existing entries. Rooms are offered when a booster is
        // enabled or a device has a runnable property.
        if (i == 0 && !this.isNew) { // target select row clicked and this is not a 'new' function
            List<Room> roomList = Stream.of(gateway.getModel().getRooms()).filter(r -> {
                if ((r.temperatureBoosterFunctionEnabled.getValue() != null &&
                        r.temperatureBoosterFunctionEnabled.getValue()) ||
                        (r.ventilationBoosterFunctionEnabled.getValue() != null &&
                                r.ventilationBoosterFunctionEnabled.getValue())) {
                    return true;
                } else {
                    return Stream.of(r.devices).filter(d -> !d.runnablePropertyDefinitions(gateway).isEmpty()).count() > 0;
                }
            }).collect(Collectors.toList());

            getBaseTabFragment().goTo(SelectFunctionTargetFragment.newInstance(roomList, new SelectFunctionTargetFragment.ISelectFunctionTargetCallback() {
                @Override
                public void roomDeviceSelected(Room room, Device device) {
                    // The new target replaces the old one, and init rebuilds the offered modes and
                    // may reset the selected mode to fit them.
                    FunctionEditFragment.this.room = room;
                    FunctionEditFragment.this.device = device;

                    FunctionEditFragment.this.init();
                    baseFragmentGoBack();
                }

                @Override
                public void cancelled() {
                }
            }));
        } else if (i == 4) { // delete button
            // itemPosition starts at size to mean "not found", so a new entry, which is not yet in
            // the list, removes nothing. The callback then receives null.
            if (this.dayplan != null) {
                int itemPosition = this.dayplan.functionPlanItems.size();
                for (int x = 0; x < this.dayplan.functionPlanItems.size(); x++) {
                    if (this.dayplan.functionPlanItems.get(x) == this.functionPlanItem) {
                        itemPosition = x;
                        break;
                    }
                }

                if (itemPosition < dayplan.functionPlanItems.size()) {
                    this.dayplan.functionPlanItems.remove(itemPosition);
                }
            }

            if (this.callback != null) {
                this.callback.functionPlanItemDeleted(this.isNew ? null : this.functionPlanItem);
            }

            baseFragmentGoBack();
        }
    }

    @Override
    public void clearBinding() {
        binding = null;
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
    }

    /**
     * Lets the opener react to saved and deleted entries; save and delete call it after updating
     * the day plan.
     */
    interface IFunctionEditFragmentCallback {
        void functionPlanItemSaved(FunctionPlanItem functionPlanItem);
        void functionPlanItemDeleted(FunctionPlanItem functionPlanItem);
        void functionPlanItemEditCancelled(FunctionPlanItem functionPlanItem);
    }
}
