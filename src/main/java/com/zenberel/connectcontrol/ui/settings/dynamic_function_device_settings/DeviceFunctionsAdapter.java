/*
 * Shows a device's configurable properties as a sectioned list and writes the user's edits back
 * into the device's property values. The five filter methods each rebuild their list from the
 * current gateway's definitions, so every section is recomputed on each call. The counting,
 * view-type and binding methods all map an adapter position to a (section, row) pair through the
 * same header-plus-rows layout, where row -1 is a section header. Picker rows fill a spinner,
 * select the stored or default value on a later main-thread message, and store changed values into
 * the device, adding new ones to its unsent-changes list. Error rows show the last three
 * ventilation error codes and hours for single vent units.
 */
package com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinitionSelectionValue;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.enums.DeviceType;
import com.minelix.connectcommon.utils.LocalizedString;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.RowDynamicdevicesettingPickerBinding;
import com.zenberel.connectcontrol.databinding.RowDynamicdevicesettingToggleBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner;
import com.zenberel.connectcontrol.ui.room.SelectionRecyclerViewAdapter;
import com.zenberel.connectcontrol.ui.room.TemperatureRecyclerViewAdapter;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.utils.StringResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.javatuples.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.subscriptions.CompositeSubscription;

/**
 * Positions are laid out in this order: settings, timing, temperature, selection, energy saving,
 * then errors. Each section has one header row followed by one row per matching definition. An
 * empty section still gets its header, which is then marked collapsed. The error section's header
 * and three rows are counted only for single vent units.
 */
class DeviceFunctionsAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    /**
     * The per-row binding writes its diagnostics through this logger at error level.
     */
    Logger LOG = LoggerFactory.getLogger("DeviceFunctionsAdapter");
    /**
     * Used to resolve strings, build spinner layout managers and create the row adapters.
     */
    private Context context;
    /**
     * The device whose property values are read for display and changed by the row listeners, both
     * in propertyValues and in unsendChangedPropertyValues.
     */
    private Device device;
    /**
     * Maps an adapter position to the composite subscription created at its last bind. Each rebind
     * clears the old one before replacing it.
     */
    private HashMap<Integer, CompositeSubscription> subscriptions = new HashMap<Integer, CompositeSubscription>();

    public DeviceFunctionsAdapter(Context context, Device d) {
        this.context = context;
        this.device = d;
    }

    /**
     * Holds toggle rows: configurable definitions of type enabled, plus every enabledOrNotUsed
     * definition whether or not it is configurable. With no current gateway the list is empty, so
     * the section shows only its header.
     */
    private List<DevicePropertyDefinition> togglePropertyValues() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            return Stream.of(device.devicePropertyDefinitions(gateway))
                    .filter(p -> (p.configurable && p.propertyType == DevicePropertyType.enabled)
                            || p.propertyType == DevicePropertyType.enabledOrNotUsed)
                    .collect(Collectors.toList());
        } else {
            // Without a gateway there are no definitions to read, so the section counts as empty.
            return new ArrayList<>();
        }
    }

    /**
     * Holds configurable duration definitions, which are shown as number pickers scaled by their
     * valueMultiply.
     */
    private List<DevicePropertyDefinition> timingFunctions() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            return Stream.of(device.devicePropertyDefinitions(gateway))
                    .filter(p -> p.configurable && p.propertyType == DevicePropertyType.defaultDurationMin)
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Holds configurable temperature definitions. A definition with selection values is shown as
     * an option picker instead of a numeric one.
     */
    private List<DevicePropertyDefinition> temperatureFunctions() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            return Stream.of(device.devicePropertyDefinitions(gateway))
                    .filter(p -> p.configurable && p.propertyType == DevicePropertyType.temperature)
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Holds configurable integer definitions that carry a selectionValues list. Integer
     * definitions without such a list never appear in any section.
     */
    private List<DevicePropertyDefinition> selectionFunctions() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            return Stream.of(device.devicePropertyDefinitions(gateway))
                    .filter(p -> (p.configurable && p.propertyType == DevicePropertyType.intValue && p.selectionValues != null))
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Holds configurable link definitions, shown as tappable rows that report to
     * onLinkClickListener.
     */
    private List<DevicePropertyDefinition> energySavingFunctions() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            return Stream.of(device.devicePropertyDefinitions(gateway))
                    .filter(p -> p.configurable && p.propertyType == DevicePropertyType.link)
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 1 is a section header, 2 to 6 come from Section, 7 is an error-log row. Any
        // other type, such as the 0 returned for an unmatched position, inflates nothing and the
        // holder gets a null view.
        Integer layoutID = null;
        if (viewType == 1) {
            layoutID = R.layout.row_dynamicdevicesetting_section;
        } else if (viewType == Section.setting.getItemViewType()) {
            layoutID = R.layout.row_dynamicdevicesetting_toggle;
        } else if (viewType == Section.timing.getItemViewType()) {
            layoutID = R.layout.row_dynamicdevicesetting_picker;
        } else if (viewType == Section.temperature.getItemViewType()) {
            layoutID = R.layout.row_dynamicdevicesetting_picker;
        } else if (viewType == Section.selection.getItemViewType()) {
            layoutID = R.layout.row_dynamicdevicesetting_picker;
        } else if (viewType == Section.energySaving.getItemViewType()) {
            layoutID = R.layout.row_dynamicdevicesetting_link;
        } else if (viewType == 7) {
            layoutID = R.layout.row_dynamicdevicesetting_errorlog;
        }

        View v = null;
        if (layoutID != null) {
            v = LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false);
        }

        return new DatabindViewHolder(v);
    }


    /**
     * rawValue is the section's index in matchSectionRowForPosition's length list, and
     * itemViewType is the row view type for that section. Types 2 to 6 stay clear of 1 (headers)
     * and 7 (error rows). Index 5, the error section, has no constant, so fromRaw returns null for
     * it.
     */
    enum Section {
        setting(0, 2),
        timing(1, 3),
        temperature(2, 4),
        selection(3, 5),
        energySaving(4, 6);

        private int rawValue;
        private int itemViewType;

        public int getRawValue() {
            return rawValue;
        }

        public int getItemViewType() {
            return itemViewType;
        }

        Section(int rawValue, int itemViewType) {
            this.rawValue = rawValue;
            this.itemViewType = itemViewType;
        }

        /**
         * Does a linear search over the constants. Any raw value outside 0 to 4 gives null, which
         * callers read as the error section.
         */
        public static @Nullable
        Section fromRaw(int val) {
            for (Section section : Section.values()) {
                if (section.getRawValue() == val) {
                    return section;
                }
            }
            return null;
        }
    }

    private @Nullable
    Pair<Section, Integer> matchSectionRowForPosition(int position) {
        // Section lengths in display order. The final fixed 3 is the error section's rows,
        // included whatever the device type; getItemCount is what keeps those positions out of
        // range for other devices.
        List<Integer> itemLengthList = new ArrayList<>();
        itemLengthList.add(togglePropertyValues().size());
        itemLengthList.add(timingFunctions().size());
        itemLengthList.add(temperatureFunctions().size());
        itemLengthList.add(selectionFunctions().size());
        itemLengthList.add(energySavingFunctions().size());
        itemLengthList.add(3);

        //determine what section and row the user is viewing
        boolean found = false;
        int sectionIndex = 0;
        int positionIndex = 0;
        int rowInSection = 0;
        int totalItems = 0;
        // Walks the sections while keeping totalItems, the number of rows before the current
        // section. Example with lengths 2,0,1,0,0,3: position 0 gives (setting,-1) and 2 gives
        // (setting,1). Position 3 skips to timing, where the empty section gives (timing,-1).
        // Position 5 gives (temperature,0) and 6 gives (selection,-1).
        while (positionIndex < itemLengthList.size() && !found) {
            if (itemLengthList.get(positionIndex) > 0) {
                // A section with n rows covers n+1 positions, its header at offset 0 and rows at
                // 1..n. Subtracting 1 turns the offset into a zero-based row, so the header
                // becomes -1.
                if ((position - totalItems) < itemLengthList.get(positionIndex) + 1) {
                    rowInSection = (position - totalItems) - 1;
                    found = true;
                } else {
                    totalItems += itemLengthList.get(positionIndex) + 1;//+1 for header row
                    sectionIndex++;
                }
            } else if (position - totalItems == 0) {
                rowInSection = -1;
                found = true;
            } else {
                totalItems += 1;
                sectionIndex++;
            }
            positionIndex++;
        }

        // A position past every section, and so past all 14 possible rows, returns null.
        if (found) {
            return new Pair<>(Section.fromRaw(sectionIndex), rowInSection);
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers map to type 1 in every section, error header included. Rows in the error section
        // have a null section and map to 7.
        Pair<Section, Integer> match = matchSectionRowForPosition(position);
        if (match != null) {
            if (match.getValue1() < 0) {
                return 1;
            } else {
                return match.getValue0() == null ? 7 : match.getValue0().getItemViewType();
            }
        }
        // Reached only for positions outside every section; onCreateViewHolder has no layout for
        // 0.
        return 0;
    }

    /**
     * Fills the picker with values from valueMin to valueMax inclusive, stepping by valueStep. The
     * defaults are 1, 100 and 1 when a bound is null. Example: min 5, max 30, step 5 gives
     * 5,10,...,30, six entries.
     */
    private void updateSpinnerValues(DevicePropertyDefinition property, DatabindViewHolder holder, IRecyclerViewAdapterValues<Double> adapter) {
        ArrayList<Double> values = new ArrayList<>();
        for (Integer value = valueOrDefault(property.valueMin, 1); value <= valueOrDefault(property.valueMax, 100); value += valueOrDefault(property.valueStep, 1)) {
            values.add((double) value);
        }
        // After reversal the largest value comes first, so the selected index has to be mirrored
        // further down.
        if (property.valuesReversed != null && property.valuesReversed) {
            Collections.reverse(values);
        }
        adapter.setValues(values);

        // The value to select is the device's stored value. If there is none, the definition's
        // default for this device is used, and failing that the minimum. This lookup happens only while a
        // gateway is present.
        Double value = null;
        if (Model.Static.getInstance().getCurrentGateway().getValue() != null) {
            Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> deviceValue = device.propertyValue(property.propertyKey);
            if (deviceValue.isPresent() && deviceValue.get().intValue() != null) {
                value = (double) deviceValue.get().intValue();
            } else {
                value = property.defaultValue(device).isPresent() && property.defaultValue(device).get() != null && property.defaultValue(device).get().intValue() != null ? (double) property.defaultValue(device).get().intValue() : (double) valueOrDefault(property.valueMin, 1);
            }
        }
        // With no gateway the gateway branch above is skipped and valueDefault from the definition
        // is used.
        if (value == null) {
            value = (double) property.valueDefault;
        }
        if (value == null) {
            value = (double) valueOrDefault(property.valueMin, 1);
        }
        if (value != null) {
            // Converts the chosen value back to an index in the unreversed list. Example: value
            // 20, min 5, step 5 gives (20-5)/5 = 3. With six reversed entries this becomes 5-3 =
            // 2, which again points at 20.
            int position = (int) ((value - valueOrDefault(property.valueMin, 1)) / valueOrDefault(property.valueStep, 1));
            int finalPosition = (property.valuesReversed != null && property.valuesReversed) ? (values.size() - 1) - position : position;
            // Selection is posted to the main looper, so it runs after the current binding pass
            // finishes and after the adapter set on the spinner has taken the new values.
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview.setCurrentlySelected(finalPosition);
                }
            }, 0);
        }
    }

    /**
     * Treats a null bound or step from a definition as the given fallback.
     */
    private Integer valueOrDefault(Integer value, Integer defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * The picker scrolls vertically inside the scrolling list. Asking the parent not to intercept
     * keeps the list from taking the drag, and returning false lets the spinner still handle the
     * touch.
     */
    private void configureSpinner(RecyclerViewSpinner spinner) {
        spinner.setLayoutManager(new LinearLayoutManager(context));
        spinner.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
    }

    @Override
    public void onBindViewHolder(DatabindViewHolder holder, int position) {
        // A null match, or no current gateway, leaves the row unbound apart from resetting its
        // subscription entry.
        Pair<Section, Integer> match = matchSectionRowForPosition(position);

        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();


        // Holders are recycled across positions, so the previous subscriptions for this position
        // are cleared before a fresh container is stored.
        if (subscriptions.get(position) != null) {
            subscriptions.get(position).clear();
        }
        subscriptions.put(position, new CompositeSubscription());
        if (match != null && gateway != null) {
            Section section = match.getValue0();
            int rowInSection = match.getValue1();

            // Header rows set a title and a collapsed flag. Collapsed is true when the section has
            // no rows, or for the error header when the device is not a single vent unit.
            if (rowInSection < 0) {
                if (section == Section.setting) {
                    holder.getBinding().setVariable(BR.title, context.getString(R.string.DynamicFunctionDeviceSettings_SettingsHeader));
                    holder.getBinding().setVariable(BR.collapsed, togglePropertyValues().isEmpty());
                } else if (section == Section.timing) {
                    holder.getBinding().setVariable(BR.title, context.getString(R.string.DynamicFunctionDeviceSettings_TimingsHeader));
                    holder.getBinding().setVariable(BR.collapsed, timingFunctions().isEmpty());
                } else if (section == Section.temperature) {
                    holder.getBinding().setVariable(BR.title, context.getString(R.string.DynamicFunctionDeviceSettings_TemperaturesHeader));
                    holder.getBinding().setVariable(BR.collapsed, temperatureFunctions().isEmpty());
                } else if (section == Section.selection) {
                    holder.getBinding().setVariable(BR.title, context.getString(R.string.DynamicFunctionDeviceSettings_SelectionHeader));
                    holder.getBinding().setVariable(BR.collapsed, selectionFunctions().isEmpty());
                } else if (section == Section.energySaving) {
                    holder.getBinding().setVariable(BR.title, context.getString(R.string.DynamicFunctionDeviceSettings_EnergySavingHeader));
                    holder.getBinding().setVariable(BR.collapsed, energySavingFunctions().isEmpty());
                } else {
                    holder.getBinding().setVariable(BR.title, context.getString(R.string.DynamicFunctionDeviceSettings_ErrorsHeader));
                    holder.getBinding().setVariable(BR.collapsed, device.type != DeviceType.PRID_SINGLE_VENT_UNIT);
                }
            } else {
                if (section == Section.setting) {
                    // Toggle rows pick the switch state from the device's stored value first, then
                    // from the definition's default for this device, and otherwise leave it off
                    // and disabled.
                    holder.getBinding().setVariable(BR.name, StringResolver.getString(togglePropertyValues().get(rowInSection).propertyItem.description(), context));
                    //We now need to show the toggle according to the following quest.
                    // a. If device already has a value for the property, then we load THAT
                    // b. Else we check if the device definitions have a defaultValue for this property.
                    // c. Else we just assume "Off"
                    Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> toggleValue = device.propertyValue(togglePropertyValues().get(rowInSection).propertyKey);
                    LOG.error("Checking is value if present for " + StringResolver.getString(togglePropertyValues().get(rowInSection).propertyItem.description(), context) + " = " + toggleValue.isPresent());
                    // For an enabledOrNotUsed property the stored tri-state decides the switch:
                    // NotAvailable disables it, and only On shows it checked. A plain enabled
                    // property is always enabled and shows its boolean, where null means off.
                    if (toggleValue.isPresent()) {
                        LOG.error("Checking is value if present for " + StringResolver.getString(togglePropertyValues().get(rowInSection).propertyItem.description(), context) + " = " + toggleValue.isPresent());
                        if (togglePropertyValues().get(rowInSection).propertyType == DevicePropertyType.enabledOrNotUsed) {

                            LOG.error("Starting observing enabledOrNotUsed on " + StringResolver.getString(togglePropertyValues().get(rowInSection).propertyItem.description(), context));
                            //Load from previous saved value
                            ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).setEnabled(toggleValue.get().enabledAvailable() != DeviceSpecificValue.EnabledAvailable.NotAvailable);
                            ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).setToggled(toggleValue.get().enabledAvailable() == DeviceSpecificValue.EnabledAvailable.On);
                            // Bindings are pushed immediately so the switch shows the right state
                            // before the holder is displayed.
                            holder.getBinding().executePendingBindings();
                        } else {//not an enabledOrNotUsed toggle

                            LOG.error("Starting observing enabled on " + StringResolver.getString(togglePropertyValues().get(rowInSection).propertyItem.description(), context));

                            //Load from previous saved value
                            ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).setEnabled(true);
                            if (toggleValue.get().boolValue() != null) {
                                ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).setToggled(toggleValue.get().boolValue());
                            } else {
                                ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).setToggled(false);
                            }
                            holder.getBinding().executePendingBindings();
                        }
                    } else if (togglePropertyValues().get(rowInSection).defaultValue(device).isPresent()) {
                        //fill the switch using device defaultValue (setCheckedSilent doesn't trigger the setOnCheckedChangeListener)
                        ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).enabledSwitch.setEnabled(true);
                        ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).enabledSwitch.setCheckedSilent(togglePropertyValues().get(rowInSection).defaultValue(device).get().boolValue());
                        ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).setToggled(togglePropertyValues().get(rowInSection).defaultValue(device).get().boolValue());
                    } else {
                        //property doesn't exist on device, turn it off
                        ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).enabledSwitch.setEnabled(false);
                        ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).enabledSwitch.setCheckedSilent(false);
                        ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).setToggled(false);
                    }

                    ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).enabledSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // Changes are written only into a value the device already holds. When the
                        // row came from a default or had no value, toggling changes the switch but
                        // stores nothing. enabledOrNotUsed maps checked to On and unchecked to
                        // Off.
                        if (toggleValue != null && toggleValue.isPresent() && toggleValue.orElse(null) != null) {
                            if (togglePropertyValues().get(rowInSection).propertyType == DevicePropertyType.enabledOrNotUsed) {
                                toggleValue.get().setEnabledAvailable(isChecked ? DeviceSpecificValue.EnabledAvailable.On : DeviceSpecificValue.EnabledAvailable.Off);
                            } else {
                                toggleValue.get().setBoolValue(isChecked);
                            }
                        }
                    });

                    //Disable interaction if value is read-only
                    ((RowDynamicdevicesettingToggleBinding) holder.getBinding()).setReadonly(togglePropertyValues().get(rowInSection).readonly);
                } else if (section == Section.timing) {
                    holder.getBinding().setVariable(BR.name, StringResolver.getString(timingFunctions().get(rowInSection).propertyItem.description(), context));

                    // valueMultiply scales stored units to displayed units. A null multiplier
                    // means 1, which also keeps the division in the read-only label from dividing
                    // by zero.
                    int multiplier = 1;
                    if (timingFunctions().get(rowInSection).valueMultiply != null) {
                        multiplier = timingFunctions().get(rowInSection).valueMultiply;
                    }

                    // The adapter is set before updateSpinnerValues, because the posted selection
                    // indexes into the values that call loads.
                    NumberRecyclerViewAdapter adapter = new NumberRecyclerViewAdapter(context, multiplier);
                    ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview.setAdapter(adapter);
                    configureSpinner(((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview);

                    updateSpinnerValues(timingFunctions().get(rowInSection), holder, adapter);

                    ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview.setOnItemSelectedListener(selectedPosition -> {
                        Double value = adapter.values().get(selectedPosition);
                        Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> deviceValue = device.propertyValue(timingFunctions().get(rowInSection).propertyKey);

                        if (deviceValue.isPresent()) {
                            deviceValue.get().setIntValue(value.longValue());
                        } else {
                            DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> newValue = new DeviceSpecificValue<>(device, timingFunctions().get(rowInSection).propertyKey, timingFunctions().get(rowInSection), new byte[0]);
                            newValue.setRawIntValue(value.longValue());
                            device.propertyValues.add(newValue);
                            device.unsendChangedPropertyValues.add(newValue);
                        }
                    });

                    ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).setReadonly(timingFunctions().get(rowInSection).readonly);
                    // Read-only timers also show a text label of the stored value divided by the
                    // multiplier. Example: 600 with multiplier 60 shows 10 through
                    // Format_timerRemaining.
                    if (timingFunctions().get(rowInSection).readonly) {
                        Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> deviceValue = device.propertyValue(timingFunctions().get(rowInSection).propertyKey);
                        if (deviceValue.isPresent()) {
                            ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).setSelectedValueString(String.format(context.getString(R.string.Format_timerRemaining), (int) (deviceValue.get().intValue() / multiplier)));
                        }
                    }
                } else if (section == Section.temperature) {

                    DevicePropertyDefinition devicePropertyDefinition = temperatureFunctions().get(rowInSection);

                    // A temperature definition without selection values becomes a numeric picker.
                    // One with selection values is handled by the same option-picker path as the
                    // selection section.
                    if (devicePropertyDefinition.selectionValues == null || devicePropertyDefinition.selectionValues.isEmpty()) {

                        holder.getBinding().setVariable(BR.name, StringResolver.getString(devicePropertyDefinition.propertyItem.description(), context));

                        int multiplier = 1;
                        if (devicePropertyDefinition.valueMultiply != null) {
                            multiplier = devicePropertyDefinition.valueMultiply;
                        }

                        // Starts with an empty list; updateSpinnerValues fills it from the
                        // definition's range.
                        TemperatureRecyclerViewAdapter adapter = new TemperatureRecyclerViewAdapter(context, new ArrayList<>(), multiplier, false);
                        ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview.setAdapter(adapter);
                        configureSpinner(((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview);

                        updateSpinnerValues(devicePropertyDefinition, holder, adapter);

                        ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview.setOnItemSelectedListener(selectedPosition -> {
                            Double value = adapter.values().get(selectedPosition);

                            Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> deviceValue = device.propertyValue(devicePropertyDefinition.propertyKey);
                            if (deviceValue.isPresent()) {
                                deviceValue.get().setIntValue(value.longValue());
                            } else {
                                DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> newValue = new DeviceSpecificValue<>(device, devicePropertyDefinition.propertyKey, devicePropertyDefinition, new byte[0]);
                                newValue.setRawIntValue(value.longValue());
                                device.propertyValues.add(newValue);
                                device.unsendChangedPropertyValues.add(newValue);
                            }
                        });

                        ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).setReadonly(devicePropertyDefinition.readonly);
                        // The read-only label divides as a double, so 215 with multiplier 10 is
                        // shown as 21.5 in the locale's temperature format.
                        if (devicePropertyDefinition.readonly) {
                            Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> deviceValue = device.propertyValue(devicePropertyDefinition.propertyKey);
                            if (deviceValue.isPresent()) {
                                ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).setSelectedValueString(LocaleUnitString.getLocalizedTemperature(context, (double) deviceValue.get().intValue() / multiplier));
                            }
                        }
                    } else {
                        //there are selection values for the temperature so display as a selector
                        createSelectionRecyclerViewAdapter(holder, gateway, devicePropertyDefinition);
                    }
                } else if (section == Section.selection) {
                    createSelectionRecyclerViewAdapter(holder, gateway, selectionFunctions().get(rowInSection));
                } else if (section == Section.energySaving) {
                    // Link rows show only the description. A click hands the definition to the
                    // listener.
                    DevicePropertyDefinition softwareUpdateLink = energySavingFunctions().get(rowInSection);
                    holder.getBinding().setVariable(BR.name, StringResolver.getString(softwareUpdateLink.propertyItem.description(), context));

                    // The click handler is attached only if a listener was set before this row was
                    // bound. Setting it later doesn't affect rows already bound.
                    if (onLinkClickListener != null) {
                        holder.getBinding().getRoot().setOnClickListener(v -> {
                            onLinkClickListener.onLinkClicked(softwareUpdateLink);
                        });
                    }
                } else {//pick one of the three last error codes and hours by row
                    // Rows 0, 1 and 2 of the error section read error slot 1, 2 and 3. Any other
                    // row number falls back to slot 1.
                    DevicePropertyItem errorCodeCurrentItem = DevicePropertyItem.ventilationErrorCode1;
                    DevicePropertyItem hoursCurrentItem = DevicePropertyItem.ventilationErrorHours1;
                    if (rowInSection == 1) {
                        errorCodeCurrentItem = DevicePropertyItem.ventilationErrorCode2;
                        hoursCurrentItem = DevicePropertyItem.ventilationErrorHours2;
                    } else if (rowInSection == 2) {
                        errorCodeCurrentItem = DevicePropertyItem.ventilationErrorCode3;
                        hoursCurrentItem = DevicePropertyItem.ventilationErrorHours3;
                    }
                    Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> deviceValueErrorCode = device.firstPropertyValue(errorCodeCurrentItem, DevicePropertyType.intValue);
                    Long errorCode = null;
                    if (deviceValueErrorCode.isPresent()) {
                        errorCode = deviceValueErrorCode.get().uintValue();
                    }
                    Long hours = null;
                    Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> deviceValueHours = device.firstPropertyValue(hoursCurrentItem, DevicePropertyType.intValue);
                    // Hours are computed only when the hours value and its definition's multiplier
                    // are both present. The integer division truncates: 7200 with multiplier 60
                    // gives 120.
                    if (deviceValueHours.isPresent()
                            && deviceValueHours.get() != null
                            && deviceValueHours.get().uintValue() != null
                            && deviceValueHours.get() != null
                            && deviceValueHours.get().getDefinition() != null

                            && deviceValueHours.get().getDefinition().valueMultiply != null) {
                        hours = deviceValueHours.get().uintValue() / deviceValueHours.get().getDefinition().valueMultiply;
                    }

                    // The error text key is built from the numeric code, for example code 12 gives
                    // "PRID_SINGLE_VENT_UNIT.Error.12". The hours string is formatted with the
                    // computed hours.
                    if (errorCode != null
                            && hours != null
                    ) {
                        holder.getBinding().setVariable(BR.errorText, StringResolver.getString(new LocalizedString("PRID_SINGLE_VENT_UNIT.Error." + errorCode), context));
                        holder.getBinding().setVariable(BR.errorDate, String.format(StringResolver.getString(new LocalizedString("PRID_SINGLE_VENT_UNIT.hours"), context), hours));
                    } else {
                        // Both texts are reset to empty when either part is missing, so a recycled
                        // holder doesn't keep another row's error.
                        holder.getBinding().setVariable(BR.errorText, "");
                        holder.getBinding().setVariable(BR.errorDate, "");
                    }

                }
            }
        }
    }

    /**
     * Builds an option picker for a definition with selection values. It filters the options,
     * selects the device's stored value, attaches the write-back listener and handles read-only
     * display.
     */
    private void createSelectionRecyclerViewAdapter(DatabindViewHolder holder, Gateway gateway, DevicePropertyDefinition devicePropertyDefinition) {
        holder.getBinding().setVariable(BR.name, StringResolver.getString(devicePropertyDefinition.propertyItem.description(), context));

        List<DevicePropertyDefinitionSelectionValue> availableValues = new ArrayList<>();
        // An option with an optionAvailable rule is offered only when the device holds a value
        // with the same class, property and instance ids whose integer equals the rule's
        // propertyValue. Options without a rule are always offered.
        for (DevicePropertyDefinitionSelectionValue selectionVal : devicePropertyDefinition.selectionValues) {
            if (selectionVal.optionAvailable != null) {
                Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> selection = Stream.of(device.propertyValues)
                        .filter(value -> {
                            return value.getKey().CRF_ClassId == selectionVal.optionAvailable.propertyKey.CRF_ClassId
                                    && value.getKey().CRF_PropertyId == selectionVal.optionAvailable.propertyKey.CRF_PropertyId
                                    && value.getKey().CRF_InstanceId == selectionVal.optionAvailable.propertyKey.CRF_InstanceId;
                        })
                        .findFirst();

                // A missing or null-valued matching property hides the option as surely as a
                // different value does.
                if (selection.isPresent() && selection.get() != null && selection.get().intValue() != null
                        && selection.get().intValue().longValue() == selectionVal.optionAvailable.propertyValue.longValue()) {
                    availableValues.add(selectionVal);
                }
            } else {
                availableValues.add(selectionVal);
            }
        }//for selectionVal

        SelectionRecyclerViewAdapter adapter = new SelectionRecyclerViewAdapter(context, availableValues);
        ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview.setAdapter(adapter);
        configureSpinner(((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview);

        // The stored value for this property decides both the initial position and whether a
        // change listener is attached at all. With no stored value the picker gets no listener.
        Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> selection = device.propertyValue(devicePropertyDefinition.propertyKey);
        if (selection.isPresent()) {
            int position = 0;
            // Scans the filtered options for the first one whose value equals the stored integer.
            // If nothing matches, position ends at the list size and the other branch is taken.
            while (position < availableValues.size() && (availableValues.get(position) == null || selection == null || selection.get() == null || selection.get().intValue() == null || availableValues.get(position).value != selection.get().intValue())) {
                position++;
            }
            if (position < availableValues.size()) {
                final int finalpos = position;
                Handler h = new Handler(Looper.getMainLooper());
                // The listener is registered inside the posted task, after setCurrentlySelected,
                // so it isn't yet in place while the initial position is applied.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview.setCurrentlySelected(finalpos);
                        ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview.setOnItemSelectedListener(selectedPosition -> {
                            // An option carrying an alert with both title and body shows it as
                            // localized strings. The selected value is written either way.
                            if (adapter.values().get(selectedPosition).alert != null && adapter.values().get(selectedPosition).alert.title != null && adapter.values().get(selectedPosition).alert.body != null && context != null) {
                                AlertFactory.getInstance().showAlert(StringResolver.getString(new LocalizedString(adapter.values().get(selectedPosition).alert.title), context), StringResolver.getString(new LocalizedString(adapter.values().get(selectedPosition).alert.body), context), () -> {
                                }, null, null);
                            }
                            //This is true for when a Dropdown item is selected
                            DevicePropertyDefinitionSelectionValue value = adapter.values().get(selectedPosition);
                            if (selection.isPresent()) {
                                selection.get().setIntValue((long) value.value);
                                selection.get().setIntValue((long) value.value);
                            } else {
                                DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> newValue = new DeviceSpecificValue<>(device, devicePropertyDefinition.propertyKey, devicePropertyDefinition, new byte[0]);
                                newValue.setRawIntValue((long) value.value);
                                device.propertyValues.add(newValue);
                                device.unsendChangedPropertyValues.add(newValue);
                            }
                        });
                    }
                }, 0);
            } else {
                ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).spinnerRecyclerview.setOnItemSelectedListener(selectedPosition -> {
                    if (adapter.values().get(selectedPosition).alert != null && adapter.values().get(selectedPosition).alert.title != null && adapter.values().get(selectedPosition).alert.body != null) {
                        AlertFactory.getInstance().showAlert(StringResolver.getString(new LocalizedString(adapter.values().get(selectedPosition).alert.title), context), StringResolver.getString(new LocalizedString(adapter.values().get(selectedPosition).alert.body), context), () -> {
                        }, null, null);
                    }
                    //This is true for when a Dropdown item is selected
                    DevicePropertyDefinitionSelectionValue value = adapter.values().get(selectedPosition);
                    if (selection.isPresent()) {
                        selection.get().setIntValue((long) value.value);
                        selection.get().setIntValue((long) value.value);
                    } else {
                        DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> newValue = new DeviceSpecificValue<>(device, devicePropertyDefinition.propertyKey, devicePropertyDefinition, new byte[0]);
                        newValue.setRawIntValue((long) value.value);
                        device.propertyValues.add(newValue);
                        device.unsendChangedPropertyValues.add(newValue);
                    }
                });
            }
        }

        ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).setReadonly(devicePropertyDefinition.readonly);
        // The read-only label is looked up in the full selectionValues list rather than the
        // filtered one, so the current option is named even when its availability rule hides it
        // from the picker.
        if (devicePropertyDefinition.readonly) {
            if (selection.isPresent()) {
                // The stored value is matched against the option values in the full
                // selectionValues list.
                Optional<DevicePropertyDefinitionSelectionValue> selectionValue = Stream.of(devicePropertyDefinition.selectionValues)
                        .filter(v -> v != null && (long) v.value == selection.get().intValue().longValue())
                        .findFirst();
                if (selectionValue.isPresent()) {
                    ((RowDynamicdevicesettingPickerBinding) holder.getBinding()).setSelectedValueString(StringResolver.getString(new LocalizedString(selectionValue.get().key), context));
                }
            }
        }
    }

    /**
     * Has to agree with matchSectionRowForPosition. Each section adds one header plus its rows, or
     * just the header when empty. The summing order differs, which doesn't change the total.
     * Example: 2 toggles and 1 temperature give 3+1+2+1+1 = 8, and 12 for a single vent unit.
     */
    @Override
    public int getItemCount() {
        int count = 0;

        if (togglePropertyValues().isEmpty()) {
            count += 1;
        } else {
            count += 1 + togglePropertyValues().size();
        }

        if (timingFunctions().isEmpty()) {
            count += 1;
        } else {
            count += 1 + timingFunctions().size();
        }

        if (selectionFunctions().isEmpty()) {
            count += 1;
        } else {
            count += 1 + selectionFunctions().size();
        }

        if (temperatureFunctions().isEmpty()) {
            count += 1;
        } else {
            count += 1 + temperatureFunctions().size();
        }

        if (energySavingFunctions().isEmpty()) {
            count += 1;
        } else {
            count += 1 + energySavingFunctions().size();
        }

        // The error section counts a header and three rows only for single vent units. For other
        // devices those positions lie beyond the count and are never bound.
        if (device.type == DeviceType.PRID_SINGLE_VENT_UNIT) {
            count += 3 + 1;
        }

        return count;
    }

    /**
     * Optional receiver for link-row taps, read at bind time. Null means link rows are not
     * clickable.
     */
    private OnLinkClickListener onLinkClickListener;

    public void setOnLinkClickListener(OnLinkClickListener l) {
        onLinkClickListener = l;
    }

    /**
     * Receives the link definition of the tapped energy-saving row.
     */
    public interface OnLinkClickListener {
        void onLinkClicked(DevicePropertyDefinition link);
    }


}
