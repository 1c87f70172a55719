/*
 * Edits one room: its name, type, boost durations, detection switches, devices, device pairing and
 * the single vent unit filter reset. The room must be set through newInstance or setRoom before
 * onCreateView reads it into the views. currentGatewayChanged then subscribes to the room's
 * observable fields, so the switches, device list and pairing button follow gateway updates.
 * Saving validates the name, writes the form into a Room mapped by SiteMappers, sends it and, on
 * success, updates the matching model room. Pairing shares the discovering flag and a one-second
 * timeout runnable, and device selection runs through an ActionMode that snapshots and restores
 * which controls are enabled.
 */
package com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.GatewayConfigurationFactory;
import com.minelix.connectcommon.gatewayconfiguration.IGatewayFeatures;
import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.connectcommon.model.agent.enums.ComfoRFNetworkState;
import com.minelix.connectcommon.model.agent.enums.DeviceError;
import com.minelix.connectcommon.model.agent.enums.DeviceType;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.minelix.connectcommon.model.agent.enums.RoomType;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.DeviceOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.requests.mappers.DeviceMappers;
import com.minelix.connectcommon.requests.mappers.SiteMappers;
import com.minelix.connectcommon.utils.LocalizedString;
import com.google.android.gms.common.util.ArrayUtils;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.zenberel.connectcontrol.HelpWizardActivity;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentRoomsAndDevicesDetailsSettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BaseActivity;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.LockableObject;
import com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.DynamicFunctionDeviceSettingsFragment;
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenFragment;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.Constants;
import com.zenberel.connectcontrol.utils.RoomTypeIcons;
import com.zenberel.connectcontrol.utils.T400TimeRanges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.javatuples.Pair;

/**
 * Plugs into BasePageFragment through overrides: save and onBackPressed send the room,
 * getLockableObject supplies a room lock when the gateway allows concurrent users, the help-screen
 * methods describe this page, and currentGatewayChanged rebuilds every subscription held in
 * gatewaySubscriptionBag.
 */
public class RoomsAndDevicesDetailsSettingsFragment extends BasePageFragment {
    /**
     * Shows the room's devices, limited to the gateway's listed device types when that list is
     * non-empty; it also holds the current selection read by the action mode.
     */
    private DevicesAdapter devicesAdapter;
    /**
     * True while the pairing instructions activity is open; onPause then keeps discovery and the
     * selection running, and onActivityResult sets it back to false.
     */
    private boolean showingInstructions;
    /**
     * Seconds counted by the discovery timeout runnable since pairing last started; -1 means the
     * timeout dialog is up and counting is suspended until a restart sets it back to 0.
     */
    private int numberOfDevicesDiscoveredSeconds = 0;
    /**
     * Whether pairing is taken to be running; set by the network state subscription and also set
     * early by addDevicesTapped before any state is reported, then read to choose between stopping
     * and starting and to decide whether new devices raise alerts.
     */
    private boolean discovering = false;
    /**
     * Handler and runnable are set and cleared together; a non-null handler is what onPause takes
     * as a sign that discovery must be stopped.
     */
    private Handler discoveryTimeoutHandler;
    private Runnable discoveryTimeoutRunnable;
    /**
     * Ids of PRID_CONNECT_BOX devices already known, so the device subscription alerts only for
     * repeaters that appear after currentGatewayChanged last ran.
     */
    private ArrayList<Integer> repeaterDeviceIds = new ArrayList<Integer>();
    /**
     * Ids of devices whose filter times were already requested; a newly seen id gets a filter time
     * request and a check against stored gateways, once each.
     */
    private ArrayList<Integer> processedDeviceIds = new ArrayList<>();
    /**
     * Room type picked in the pager; it only reaches the gateway when save writes it into the
     * mapped room.
     */
    private RoomType newRoomType;
    private RoomTypePagerAdapter roomTypePagerAdapter;
    private FragmentRoomsAndDevicesDetailsSettingsBinding binding;

    /**
     * Keys of valuesEnabled, one per control that disableViews turns off and resetViewsEnabled
     * turns back on.
     */
    private final String ROOM_NAME_EDIT_TEXT = "roomNameEditText";
    private final String ROOM_TYPE_PAGER_ADAPTER = "roomTypePagerAdapter";
    private final String BOOST_HEATING_NEW_VALUE_SPINNER = "boostHeatingNewValueSpinner";
    private final String BOOST_HEATING_SWITCH = "boostHeatingSwitch";
    private final String BOOST_VENTILATION_SWITCH = "boostVentilationSwitch";
    private final String BOOST_VENTILATION_NEW_VALUE_SPINNER = "boostVentilationNewValueSpinner";
    private final String PRESENCE_DETECTION_SWITCH = "presenceDetectionSwitch";
    private final String OPEN_WINDOW_DETECTION_SWITCH = "openWindowDetectionSwitch";
    private final String ADD_DEVICES_BUTTON = "addDevicesButton";
    /**
     * Snapshot of each control's enabled state taken before a long-press selection disables them;
     * null until the first long press.
     */
    private HashMap<String, Boolean> valuesEnabled;
    /**
     * Set by a long press so clickedForActionMode enters delete-selection mode instead of opening
     * device settings; cleared by clearActionMode.
     */
    private boolean hasLongPressedDevice = false;
    /**
     * Current contextual action mode, or null when no selection is active.
     */
    private ActionMode actionMode;

    /**
     * Room shown and edited here; onCreateView and currentGatewayChanged dereference it without a
     * null check, so it must be set before either runs.
     */
    private Room room;

    /**
     * Creates an instance of Room Settings view
     */
    public static RoomsAndDevicesDetailsSettingsFragment newInstance(Room room) {
        // Stores the current gateway at creation in the inherited gateway field, which most of the
        // room logic reads instead of asking the model again.
        RoomsAndDevicesDetailsSettingsFragment fragment = new RoomsAndDevicesDetailsSettingsFragment();
        fragment.gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        fragment.setRoom(room);
        return fragment;
    }

    /**
     * Sends a copy of the room with the filter alarm cleared on single vent units. When the
     * gateway requires the app to update its local model after a filter replace, the room's
     * single vent units get the alarm cleared and the running time set to 0 locally, are sent, and their
     * filter times are read back.
     */
    public void singleValveFilterResetClicked() {
        // Make uncomposite room model and clear alert
        Room uncompositeRoom = SiteMappers.mapCRooms(gateway,
                SiteMappers.mapRooms(Arrays.asList(room)), new ArrayList<>()).get(0);

        // The alarm is cleared on the mapped room only, and that mapped room is what gets sent
        // below.
        for (Device uncompositeDevice : uncompositeRoom.devices) {
            if (uncompositeDevice.type == DeviceType.PRID_SINGLE_VENT_UNIT) {
                uncompositeDevice.filterReplaceAlarm.call(false);
            }
        }

        // When the gateway refuses the room nothing further happens and no alert is shown; the
        // local update and the confirmation only run on success.
        SiteOperations.setRoomRequest(gateway, uncompositeRoom,
                (success, resultRoom) -> {
                    if (success) {
                        // Iterates the displayed room's devices, not the mapped ones, so the local
                        // model is what changes here.
                        for (Device composeDevice : room.devices) {
                            // Applied to single vent units in the local model only when the gateway lists
                            // UPDATE_AFTER_VENTILATION_FILTER_REPLACE. Otherwise the model is left
                            // as it was.
                            if (composeDevice.type == DeviceType.PRID_SINGLE_VENT_UNIT
                                    && gateway.getGatewayParameters().getUpdateLocalModelFunctions()
                                    .contains(LocalModelFunctions.UPDATE_AFTER_VENTILATION_FILTER_REPLACE)) {
                                composeDevice.filterReplaceAlarm.call(false);

                                // Running time is set to 0 so the filter counts again from the
                                // replacement; the Optional is read directly, so every single vent
                                // unit reaching this line must define that int property.
                                composeDevice.firstPropertyValue(DevicePropertyItem.ventilationFilterCurrentRunningTime, DevicePropertyType.intValue).get()
                                        .setIntValue(0L);

                                // Only the changed properties are sent; afterwards remaining days
                                // and running time are read back from the gateway for this device.
                                composeDevice.sendChangedPropertyValues(gateway, mappedUpdateSuccess -> {
                                    updateVentilationFilterTimes(gateway, composeDevice);
                                });
                            }
                        }


                        // Shown once per successful request, whether or not any single vent unit
                        // was updated locally.
                        AlertFactory.getInstance().showAlert(getString(R.string.Gateway_SingleVentUnitFilterReplaceCalledTitle), getString(R.string.Gateway_SingleVentUnitFilterReplaceCalledBody), () -> {
                            // Ok
                        }, null, null);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is set to null in clearBinding, which is why delayed callbacks in this class
        // check it before use.
        binding = FragmentRoomsAndDevicesDetailsSettingsBinding.inflate(inflater, container, false);
        setHasOptionsMenu(true);

        // Starts equal to the room's type, so saving without touching the pager keeps the type
        // unchanged.
        newRoomType = room.type.getValue();

        binding.roomNameDetailSettingsEditText.setText(room.roomName.getValue());

        // roomTypeClicked is the pager's click callback; the pager opens on the page holding the
        // room's current type icon.
        roomTypePagerAdapter = new RoomTypePagerAdapter(getContext(),
                room.type.getValue(), this::roomTypeClicked);
        binding.roomTypeViewpager.setAdapter(roomTypePagerAdapter);
        binding.roomTypeViewpager.setCurrentItem(getCurrentItemForRoomTypeViewPager(room.type.getValue()));
        binding.roomTypeViewpagerIndicator.setViewPager(binding.roomTypeViewpager);

        // The array is sized by the row count and then filled, and both use the same feature check
        // so every slot gets a label; with no current gateway there are 8 slots that stay null.
        String[] boostHeatingSpinnerArray = new String[getNumberOfRowsInBoostHeatingSpinner()];
        boostHeatingSpinnerArray = fillBoostHeatingSpinnerArray(boostHeatingSpinnerArray);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, boostHeatingSpinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.boostHeatingNewValueSpinner.setAdapter(spinnerArrayAdapter);

        // The ventilation boost row and its spinner are set up only when the room has at least one
        // single vent unit; otherwise the row is hidden and that spinner gets no adapter.
        if (Stream.of(room.devices).filter(listeningDevice -> listeningDevice.type == DeviceType.PRID_SINGLE_VENT_UNIT).count() > 0) {
            String[] boostVentilationSpinnerArray = new String[getNumberOfRowsInBoostVentilationSpinner()];
            boostVentilationSpinnerArray = fillBoostVentilationSpinnerArray(boostVentilationSpinnerArray);
            ArrayAdapter<String> boostVentilationSpinnerArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, boostVentilationSpinnerArray);
            boostVentilationSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.boostVentilationNewValueSpinner.setAdapter(boostVentilationSpinnerArrayAdapter);

            binding.llBoostVentilation.setVisibility(View.VISIBLE);
        } else {
            binding.llBoostVentilation.setVisibility(View.GONE);
        }

        RecyclerViewTouchActionGuardManager manager = new RecyclerViewTouchActionGuardManager();
        manager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        manager.setEnabled(true);

        ArrayList<Device> devices = new ArrayList<>(room.devices);

        // Show/hide not on the model, but within the view
        if (!gateway.getGatewayFeatures().getRoomShowSpecificDeviceTypesOnly().isEmpty()) {
            devices = new ArrayList<Device>(Stream.of(devices)
                    .filter(listedDevices ->
                            gateway.getGatewayFeatures().getRoomShowSpecificDeviceTypesOnly().contains(listedDevices.type))
                    .collect(Collectors.toList()));
        }

        // Row clicks go to deviceClicked and long presses to deviceRecyclerViewRowLongPressed, and
        // both end in clickedForActionMode.
        devicesAdapter = new DevicesAdapter(devices, getContext(),
                this::deviceClicked, this::deviceRecyclerViewRowLongPressed);
        binding.devicesRecyclerView.setNestedScrollingEnabled(false);
        binding.devicesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.devicesRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        binding.devicesRecyclerView.setAdapter(devicesAdapter);
        // Must run after the adapter is set, because it reads the adapter's item count.
        updateEmptyViewVisibility();
        binding.addDevicesProgressBar.setVisibility(View.GONE);

        // Each row is shown only when the room has a non-null value for its feature at the time
        // the view is created; a null value hides the row.
        binding.llPresenceDetection.setVisibility((room.presenceDetectionEnabled.getValue() != null) ? View.VISIBLE : View.GONE);
        binding.llOpenWindowDetection.setVisibility((room.openWindowFunctionEnabled.getValue() != null) ? View.VISIBLE : View.GONE);

        // Request filter times.
        for (Device singleDevice : room.devices) {
            // For each device that defines an int remaining-days property, that value is requested
            // from the gateway; the callback does nothing with the result.
            Optional<DevicePropertyDefinition> ventilationFilterDevicePropertyDefinition =
                    Stream.of(singleDevice.devicePropertyDefinitions(gateway))
                            .filter(devicePropDef ->
                                    devicePropDef.propertyItem == DevicePropertyItem.ventilationFilterRemainingDays &&
                                            devicePropDef.propertyType == DevicePropertyType.intValue)
                            .findFirst();

            if (ventilationFilterDevicePropertyDefinition.isPresent()) {
                SiteOperations.getDeviceSpecificProperty(gateway,
                        singleDevice,
                        Arrays.asList(ventilationFilterDevicePropertyDefinition.get().propertyKey),
                        sucess -> {

                        });
            }
        }

        // The ventilation switch listener also runs when the ventilation subscription in
        // currentGatewayChanged changes the checked state, not only on user taps.
        binding.llSingleValveFilterChange.setOnClickListener(v -> singleValveFilterResetClicked());

        binding.boostVentilationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> boostVentilationSwitchToggled());

        binding.addDevicesButton.setOnClickListener(v -> addDevicesTapped());

        return binding.getRoot();
    }

    @Override
    public String helpScreenTitle() {
        return getString(R.string.HelpScreen_RoomDetails_Title);
    }

    @Override
    public List<HelpScreenFragment.HelpScreenSection> helpScreenSections() {
        // Builds a single help section whose labels and images are matched by position.
        List<HelpScreenFragment.HelpScreenSection> sections = new ArrayList<>();

        // Section labels.
        List<String> labelsArrayList = ArrayUtils.toArrayList(new String[]{
                getString(R.string.HelpScreen_RoomDetails_Generic_DeviceSettings),
                getString(R.string.HelpScreen_RoomDetails_Generic_Android_Hold),
                getString(R.string.HelpScreen_RoomDetails_Generic_Save)
        });

        // Parallel to the labels: the third entry, for the save label, has no image.
        List<Integer> imagesArrayList = ArrayUtils.toArrayList(new Integer[]{
                R.drawable.help_roomdetails_devicesettings,
                R.drawable.help_roomdetails_hold,
                null
        });

        HelpScreenFragment.HelpScreenSection section = new HelpScreenFragment.HelpScreenSection(
                getContext(),
                getString(R.string.HelpScreen_RoomDetails_Section_Generic),
                labelsArrayList.toArray(new String[0]),
                imagesArrayList.toArray(new Integer[0]));

        sections.add(section);

        return sections;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gateway != null) {
            // A one-shot request from the model to open this screen for a room: it is consumed by
            // writing null, the given room then replaces the current one, and the page scrolls to
            // the bottom.
            Room autoOpenRoom = gateway.getModel().getAutoOpenRoomDetailsSettings().getValue();
            if (autoOpenRoom != null) {
                gateway.getModel().getAutoOpenRoomDetailsSettings().call(null);
                // Runs one second later; the binding check skips the scroll if the view was
                // cleared in the meantime.
                new Handler(Looper.myLooper()).postDelayed(() -> {
                    if (binding != null) {
                        binding.roomAndDeviceDetailsScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 1000);
                room = autoOpenRoom;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.rooms_and_devices_details_settings_menu, menu);
        // Lets the base class adjust the save item; the menu is inflated first so that the item
        // exists.
        updateSaveButtonMenuItems(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public String getTitle(Context context) {
        // Falls back to a fixed string when no room is set.
        if (room != null) {
            return room.roomName.getValue();
        } else {
            return context.getString(R.string._8nt_6K_Nxq_text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // A null callback makes save go back to the previous fragment once the gateway accepts
            // the room.
            save(null);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        // Subscriptions for a previous gateway are dropped before new ones are added, so calling
        // this again does not stack observers.
        gatewaySubscriptionBag.clear();
        if (gateway != null) {
            //region Room On Gateway
            gatewaySubscriptionBag.add(room.openWindowFunctionEnabled
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(openWindowFunctionEnabled -> {
                        // A null value unchecks and disables the switch; save writes this flag
                        // only when the mapped room has a non-null value.
                        if (openWindowFunctionEnabled != null) {
                            binding.openWindowDetectionSwitch.setChecked(openWindowFunctionEnabled);
                            binding.openWindowDetectionSwitch.setEnabled(true);
                        } else {
                            binding.openWindowDetectionSwitch.setChecked(false);
                            binding.openWindowDetectionSwitch.setEnabled(false);
                        }
                    }));

            gatewaySubscriptionBag.add(room.presenceDetectionEnabled
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(presenceDetectionEnabled -> {
                        if (presenceDetectionEnabled != null) {
                            binding.presenceDetectionSwitch.setChecked(presenceDetectionEnabled);
                            binding.presenceDetectionSwitch.setEnabled(true);
                        } else {
                            binding.presenceDetectionSwitch.setChecked(false);
                            binding.presenceDetectionSwitch.setEnabled(false);
                        }
                    }));

            gatewaySubscriptionBag.add(room.temperatureBoosterFunctionEnabled
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(boostEnabled -> {
                        // Unlike the other switches, the heating boost switch's checked state is
                        // not set here: only its enabled state and the duration controls follow
                        // the value, and save does not write the heating enabled flag.
                        if (boostEnabled != null) {
                            binding.boostHeatingSwitch.setEnabled(true);
                            binding.boostHeatingNewValueSpinner.setEnabled(boostEnabled);
                            binding.boostHeatingNewValueTextView.setEnabled(boostEnabled);
                        } else {
                            binding.boostHeatingSwitch.setEnabled(false);
                            binding.boostHeatingNewValueSpinner.setEnabled(false);
                            binding.boostHeatingNewValueTextView.setEnabled(false);
                        }
                    }));

            gatewaySubscriptionBag.add(room.ventilationBoosterFunctionEnabled
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(boostEnabled -> {
                        if (boostEnabled != null) {
                            binding.boostVentilationSwitch.setChecked(boostEnabled);
                            binding.boostVentilationSwitch.setEnabled(true);
                        } else {
                            binding.boostVentilationSwitch.setChecked(false);
                            binding.boostVentilationSwitch.setEnabled(false);
                        }
                        // The duration controls follow the switch's final checked state, so they
                        // are disabled both when boost is off and when the value is null.
                        binding.boostVentilationNewValueSpinner.setEnabled(binding.boostVentilationSwitch.isChecked());
                        binding.boostVentilationNewValueTextView.setEnabled(binding.boostVentilationSwitch.isChecked());
                    }));

            // Snapshot of PRID_CONNECT_BOX ids at subscription time; only ids missing from this
            // list count as new repeaters.
            repeaterDeviceIds.clear();
            repeaterDeviceIds.addAll(
                    Stream.of(room.devices)
                            .filter(filterdevice -> filterdevice.type == DeviceType.PRID_CONNECT_BOX)
                            .map(mapDevice -> mapDevice.id)
                            .collect(Collectors.toList()));

            // Every current device is marked processed, so only devices added later lead to filter
            // time requests.
            processedDeviceIds.clear();
            processedDeviceIds.addAll(
                    Stream.of(room.devices)
                            .map(mapDevice -> mapDevice.id)
                            .collect(Collectors.toList()));

            // Runs on each change of the room's device list; the shown list is rebuilt from
            // room.devices, while the repeater and new-device checks use the emitted list.
            gatewaySubscriptionBag.add(room.devices.getObservable()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(deviceList -> {
                        // Detect repeaters.
                        ArrayList<Integer> newRepeaterDeviceIds =
                                new ArrayList<>(Stream.of(deviceList.list)
                                        .filter(filterdevice -> filterdevice.type == DeviceType.PRID_CONNECT_BOX)
                                        .map(mapDevice -> mapDevice.id)
                                        .filter(checkDevice -> !repeaterDeviceIds.contains(checkDevice))
                                        .collect(Collectors.toList()));

                        // Stop selection.
                        if (actionMode != null) {
                            // An open selection is ended before the list is replaced, which also
                            // restores any controls a long press disabled.
                            clearActionMode();
                        }

                        // Read devices
                        ArrayList<Device> devices = new ArrayList<>(room.devices);

                        if (!gateway.getGatewayFeatures().getRoomShowSpecificDeviceTypesOnly().isEmpty()) {
                            devices = new ArrayList<>(Stream.of(devices)
                                    .filter(listedDevices -> listedDevices != null &&
                                            gateway.getGatewayFeatures().getRoomShowSpecificDeviceTypesOnly()
                                                    .contains(listedDevices.type))
                                    .collect(Collectors.toList()));
                        }

                        // The adapter gets its own copy of the filtered list and is then told the
                        // whole data set changed.
                        devicesAdapter.setDevices(new ArrayList<>(devices));
                        devicesAdapter.notifyDataSetChanged();
                        updateEmptyViewVisibility();

                        // Alert user.
                        if (discovering) {
                            // Alerts and filter requests for new devices happen only while pairing
                            // runs; new ids are not added to processedDeviceIds outside pairing,
                            // so they are handled in a later pairing.
                            if (!newRepeaterDeviceIds.isEmpty()) {
                                // One alert covers any number of new repeaters in a single
                                // emission.
                                AlertFactory.getInstance().showAlert(getString(R.string.RoomDetails_foundARepeaterTitle), getString(R.string.RoomDetails_foundARepeaterBody), () -> {
                                    // Ok
                                }, null, null);
                            }

                            // Scroll to show discovering message.
                            binding.roomAndDeviceDetailsScrollView.post(() -> {
                                if (binding != null) {
                                    binding.roomAndDeviceDetailsScrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            });

                            // Read filter times for newly added devices.
                            Stream.of(deviceList.list)
                                    .filter(streamedDevice -> !processedDeviceIds.contains(streamedDevice.id))
                                    .forEach(streamedDevice -> {
                                        // Marked before the requests, so a following emission does
                                        // not handle the same device again.
                                        this.processedDeviceIds.add(streamedDevice.id);

                                        updateVentilationFilterTimes(gateway, streamedDevice);

                                        // A new device whose serial equals a stored gateway's
                                        // serial number raises an alert per match; the alert's
                                        // first callback removes that stored gateway and saves the
                                        // gateway list.
                                        Stream.of(Model.Static.getInstance().getGateways())
                                                .filter(filterGateway ->
                                                        streamedDevice.serial != null &&
                                                                filterGateway.serialNumber.getValue() != null &&
                                                                filterGateway.serialNumber.getValue().equals(streamedDevice.serial))
                                                .forEach(matchingGateway ->
                                                        AlertFactory.getInstance().showAlert(getString(R.string.RoomDetails_removedBluetoothPairedDeviceTitle),
                                                                getString(R.string.RoomDetails_removedBluetoothPairedDeviceBody),
                                                                () -> {
                                                                    Model.Static.getInstance().removeGateway(matchingGateway);
                                                                    Model.Static.getInstance().saveGateways();
                                                                }, null, null));
                                    });
                        }

                        // Added after the alert check, so each repeater is reported at most once
                        // until currentGatewayChanged rebuilds the list.
                        for (Integer repeaterDeviceId : newRepeaterDeviceIds) {
                            repeaterDeviceIds.add(repeaterDeviceId);
                        }
                    }));
            //endregion

            //region RoomBoost
            if (room.temperatureBoosterFunctionDurationMin.getValue() != null) {
                Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();

                if (currentGateway != null) {
                    // Selects the spinner row for the stored heating boost. Without the
                    // minimum-steps feature, rows are 15-minute steps from 15, so 45 minutes
                    // selects index 45 / 15 - 1 = 2; with the feature, T400TimeRanges maps the
                    // value to its index.
                    if (currentGateway.getGatewayFeatures().getSupportsTemperatureBoostMinimumSteps()) {
                        binding.boostHeatingNewValueSpinner.setSelection(T400TimeRanges.indexForValue(FunctionMode.TemperatureBoost, room.temperatureBoosterFunctionDurationMin.getValue(), currentGateway));
                    } else {
                        binding.boostHeatingNewValueSpinner.setSelection((room.temperatureBoosterFunctionDurationMin.getValue() / 15) - 1);
                    }
                }
            }

            if (room.ventilationBoosterFunctionDurationMin.getValue() != null) {
                Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
                if (currentGateway != null) {
                    // Same mapping for ventilation: for example, 120 minutes gives index 120 / 15
                    // - 1 = 7, the last of the 8 default rows, unless the gateway type check hands
                    // the value to T400TimeRanges.
                    if (currentGateway.getGatewayType() == Gateway.GatewayType.Zenia) {
                        binding.boostVentilationNewValueSpinner.setSelection(T400TimeRanges.indexForValue(FunctionMode.VentilationBoost, room.ventilationBoosterFunctionDurationMin.getValue(), currentGateway));
                    } else {
                        binding.boostVentilationNewValueSpinner.setSelection((room.ventilationBoosterFunctionDurationMin.getValue() / 15) - 1);
                    }
                }
            }
            //endregion

            //region Device Discovery

            if (room != null) {
                gatewaySubscriptionBag.add(room.networkOpenForRoom
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(value -> {
                            if (value != null) {
                                // Maps the reported network state onto the pairing controls: only
                                // openState sets discovering and shows the progress bar with a
                                // stop label; creating disables the button; errorState keeps it
                                // enabled with a failure label; notCreated and closedState offer
                                // to start again.
                                switch (value) {
                                    case notCreated:
                                        discovering = false;
                                        binding.addDevicesProgressBar.setVisibility(View.INVISIBLE);
                                        binding.addDevicesButton.setEnabled(true);
                                        binding.addDevicesButton.setText(getContext().getString(R.string.RoomDetails_startDevicePairing));
                                        break;
                                    case creating:
                                        discovering = false;
                                        binding.addDevicesProgressBar.setVisibility(View.INVISIBLE);
                                        binding.addDevicesButton.setEnabled(false);
                                        binding.addDevicesButton.setText(getContext().getString(R.string.RoomDetails_creatingNetwork));
                                        break;
                                    case closedState:
                                        discovering = false;
                                        binding.addDevicesProgressBar.setVisibility(View.INVISIBLE);
                                        binding.addDevicesButton.setEnabled(true);
                                        binding.addDevicesButton.setText(getContext().getString(R.string.RoomDetails_startDevicePairing));
                                        break;
                                    case openState:
                                        discovering = true;
                                        binding.addDevicesProgressBar.setVisibility(View.VISIBLE);
                                        binding.addDevicesButton.setEnabled(true);
                                        binding.addDevicesButton.setText(getContext().getString(R.string.RoomDetails_stopDevicePairing));
                                        break;
                                    case errorState:
                                        discovering = false;
                                        binding.addDevicesProgressBar.setVisibility(View.INVISIBLE);
                                        binding.addDevicesButton.setEnabled(true);
                                        binding.addDevicesButton.setText(getContext().getString(R.string.RoomDetails_creatingNetworkFailed));
                                        break;
                                }
                            }
                        }));
            }

            binding.roomNameDetailSettingsEditText.requestFocus();

            // Hides the boost and detection functions for gateways that disable room
            // functionality.
            if (gateway.getGatewayFeatures().getDisableRoomFunctionality()) {
                binding.functionsLinearLayout.setVisibility(View.GONE);
            }

            // The filter change row appears only when the room has a single vent unit, as the
            // boost ventilation row does.
            binding.llSingleValveFilterChange.setVisibility((Stream.of(room.devices).filter(listeningDevice -> listeningDevice.type == DeviceType.PRID_SINGLE_VENT_UNIT).count() > 0) ? View.VISIBLE : View.GONE);
            Boolean autoOpenRoomDetailsSettingsShowSingleVentUnitFilterReplaceAlert = gateway.getModel().getAutoOpenRoomDetailsSettingsShowSingleVentUnitFilterReplaceAlert().getValue();

            // Shown once: the model flag is cleared before the devices are checked, so it is
            // consumed even when no single vent unit has an active alarm.
            if (room.hasFilterReplaceAlarms.getValue() && autoOpenRoomDetailsSettingsShowSingleVentUnitFilterReplaceAlert) {
                gateway.getModel().getAutoOpenRoomDetailsSettingsShowSingleVentUnitFilterReplaceAlert().call(false);
                boolean someDeviceNeedFilterChange = false;
                for (Device compositeDevice : room.devices) {
                    if (compositeDevice.type == DeviceType.PRID_SINGLE_VENT_UNIT) {
                        // A null alarm value counts as no alarm.
                        if (compositeDevice.filterReplaceAlarm.getValue() != null && compositeDevice.filterReplaceAlarm.getValue()) {
                            someDeviceNeedFilterChange = true;
                        }
                    }
                }

                if (someDeviceNeedFilterChange) {
                    AlertFactory.getInstance().showAlert(getString(R.string.Gateway_SingleVentUnitFilterReplaceTitle), getString(R.string.Gateway_SingleVentUnitFilterReplaceBody), () -> {
                        // Ok
                    }, null, null);
                }
            }

            binding.addDevicesButton.setVisibility(gateway.getGatewayFeatures().getCanAddRemoveDevicesFromRooms() ? View.VISIBLE : View.GONE);

            //endregion
        }
    }

    /**
     * Requests the remaining-days and running-time values for one device when it defines an int
     * remaining-days property. The running-time Optional is read directly, so any device with the
     * first property must also define the second. The callback ignores the result.
     */
    private void updateVentilationFilterTimes(Gateway gateway, Device singleDevice) {
        Optional<DevicePropertyDefinition> ventilationFilterRemainingDaysDeviceDef =
                Stream.of(singleDevice.devicePropertyDefinitions(gateway))
                        .filter(devicePropDef ->
                                devicePropDef.propertyItem == DevicePropertyItem.ventilationFilterRemainingDays &&
                                        devicePropDef.propertyType == DevicePropertyType.intValue)
                        .findFirst();
        Optional<DevicePropertyDefinition> ventilationFilterCurrentRunningTimeDeviceDef =
                Stream.of(singleDevice.devicePropertyDefinitions(gateway))
                        .filter(devicePropDef ->
                                devicePropDef.propertyItem == DevicePropertyItem.ventilationFilterCurrentRunningTime &&
                                        devicePropDef.propertyType == DevicePropertyType.intValue)
                        .findFirst();

        if (ventilationFilterRemainingDaysDeviceDef.isPresent()) {
            SiteOperations.getDeviceSpecificProperty(gateway,
                    singleDevice,
                    Arrays.asList(ventilationFilterRemainingDaysDeviceDef.get().propertyKey,
                            ventilationFilterCurrentRunningTimeDeviceDef.get().propertyKey),
                    sucess -> {
                        // Ok
                    });
        }
    }

    @Override
    protected LockableObject getLockableObject(Context context) {
        // Room locking applies only when the current gateway supports concurrent multiple users;
        // otherwise null is returned and no LockableObject is built.
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null && currentGateway.getGatewayFeatures().getConcurrentMultiUser()) {
            // The first lambda takes the lock and reports its status through the callback, and the
            // second releases it; both read the current gateway again when they run, not the one
            // checked here.
            LockableObject lockAction = new LockableObject(callback -> {
                Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                if (gateway != null) {
                    SiteOperations.lockRoom(gateway, room, (status, roomId, joinedPairing) -> {
                        callback.handleResult(status);
                        // A refused lock with a known holder names that holder's nickname in an
                        // alert; a refusal without one only reports the false status.
                        if (!status && joinedPairing != null) {
                            AlertFactory.getInstance().showAlert(context.getString(R.string._errorAlertTitle), String.format(context.getString(R.string.Rooms_roomAlreadyLocked), joinedPairing.nickName), () -> {

                            }, null, null);
                        }
                    });
                }
            }, () -> {
                Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                if (gateway != null && room != null) {
                    // The release result is ignored.
                    SiteOperations.releaseLockRoom(gateway, room, (status, roomId, appPairings) -> {

                    });
                }
            });
            return lockAction;
        } else {
            return null;
        }
    }

    /**
     * Returns whether no other room has heating boost on, paired with the dayplans holding
     * relevant temperature boost items. For example, if another room has boost on, the Boolean is
     * false and a dayplan whose only boost item is for that other room is left out. A dayplan is
     * added once per matching item, so it can be listed more than once.
     */
    Pair<Boolean, List<Dayplan>> dayplansWithMatchingBoost() {
        // Stays true only if every other room's flag is null or false; rooms are compared by id,
        // so this room's own flag is ignored.
        boolean boostOverrideAllOtherRooms = true;
        for (Room gatewayRoom : gateway.getModel().getRooms()) {
            if (gatewayRoom.id != room.id && (gatewayRoom.temperatureBoosterFunctionEnabled.getValue() != null &&
                    gatewayRoom.temperatureBoosterFunctionEnabled.getValue())) {
                boostOverrideAllOtherRooms = false;
            }
        }

        // Find all dayplans that have any room with a boost function mode, or this room with a boost
        // function mode if all other rooms have boost switched off.
        List<Dayplan> boostContainingDayplans = new ArrayList<>();
        for (int dayplanOffset = 0; dayplanOffset < gateway.getModel().getDayplans().size(); dayplanOffset++) {
            for (int boostItemDayplanOffset = 0; boostItemDayplanOffset < gateway.getModel().getDayplans().get(dayplanOffset).functionPlanItems.size(); boostItemDayplanOffset++) {
                if (gateway.getModel().getDayplans().get(dayplanOffset).functionPlanItems.get(boostItemDayplanOffset).functionMode == FunctionMode.TemperatureBoost) {
                    if (boostOverrideAllOtherRooms
                            ||
                            gateway.getModel().getDayplans().get(dayplanOffset).functionPlanItems.get(boostItemDayplanOffset).room.id == room.id) {
                        boostContainingDayplans.add(gateway.getModel().getDayplans().get(dayplanOffset));
                    }
                }
            }
        }

        return new Pair<>(boostOverrideAllOtherRooms, boostContainingDayplans);
    }

    /**
     * Same search over ventilation boost items and the other rooms' ventilation boost flags; used
     * when the ventilation switch is turned off.
     */
    Pair<Boolean, List<Dayplan>> dayplansWithMatchingVentilationBoost() {
        boolean boostOverrideAllOtherRooms = true;
        for (Room gatewayRoom : gateway.getModel().getRooms()) {
            if (gatewayRoom.id != room.id && (gatewayRoom.ventilationBoosterFunctionEnabled.getValue() != null &&
                    gatewayRoom.ventilationBoosterFunctionEnabled.getValue())) {
                boostOverrideAllOtherRooms = false;
            }
        }

        // Find all dayplans that have any room with a boost function mode, or this room with a boost
        // function mode if all other rooms have boost switched off.
        List<Dayplan> boostContainingDayplans = new ArrayList<>();
        for (int dayplanOffset = 0; dayplanOffset < gateway.getModel().getDayplans().size(); dayplanOffset++) {
            for (int boostItemDayplanOffset = 0; boostItemDayplanOffset < gateway.getModel().getDayplans().get(dayplanOffset).functionPlanItems.size(); boostItemDayplanOffset++) {
                if (gateway.getModel().getDayplans().get(dayplanOffset).functionPlanItems.get(boostItemDayplanOffset).functionMode == FunctionMode.VentilationBoost) {
                    if (boostOverrideAllOtherRooms
                            ||
                            gateway.getModel().getDayplans().get(dayplanOffset).functionPlanItems.get(boostItemDayplanOffset).room.id == room.id) {
                        boostContainingDayplans.add(gateway.getModel().getDayplans().get(dayplanOffset));
                    }
                }
            }
        }

        return new Pair<>(boostOverrideAllOtherRooms, boostContainingDayplans);
    }

    /**
     * Runs on every checked change of the ventilation switch, including changes made by code.
     * Turning it off while relevant dayplans hold ventilation boost asks for confirmation: one
     * callback does nothing and the other turns the switch back on, which re-enters this method
     * through the listener. In every other case the duration controls follow the switch.
     */
    public void boostVentilationSwitchToggled() {

        if (!binding.boostVentilationSwitch.isChecked()) {
            Pair<Boolean, List<Dayplan>> dayplansWithMatchingBoost = dayplansWithMatchingVentilationBoost();

            // getValue1 is the dayplan list; the Boolean in getValue0 is not read here.
            if (!dayplansWithMatchingBoost.getValue1().isEmpty()) {
                AlertFactory.getInstance().showConfirm(new LocalizedString("RoomsAndDevices.DisableBoost.RemoveBoostFromDayplans"), () -> {
                }, () -> {
                    binding.boostVentilationSwitch.setChecked(true);
                    binding.boostVentilationNewValueSpinner.setEnabled(binding.boostVentilationSwitch.isChecked());
                    binding.boostVentilationNewValueTextView.setEnabled(binding.boostVentilationSwitch.isChecked());
                }, null);
            } else {
                binding.boostVentilationNewValueSpinner.setEnabled(binding.boostVentilationSwitch.isChecked());
                binding.boostVentilationNewValueTextView.setEnabled(binding.boostVentilationSwitch.isChecked());
            }
        } else {
            binding.boostVentilationNewValueSpinner.setEnabled(binding.boostVentilationSwitch.isChecked());
            binding.boostVentilationNewValueTextView.setEnabled(binding.boostVentilationSwitch.isChecked());
        }
    }

    /**
     * Opens the pairing help wizard for a result so that onActivityResult can clear the
     * instruction flags; the request code is not checked there.
     */
    private void showPairingButtonInstructions() {
        Intent intent = new Intent(getContext(), HelpWizardActivity.class);
        intent.putExtra(HelpWizardActivity.WizardActivityMode, HelpWizardActivity.WizardMode.PairingDevicesInstruction.getRawValue());
        startActivityForResult(intent, 0);

        // Prevent the switch to home fragment on pause while this instructions is showing.
        showingInstructions = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel, lets the tab switch to its root on pause again.
        getBaseTabFragment().setPreventSwitchToRootFragmentOnPause(false);
        showingInstructions = false;
    }

    /**
     * Toggles pairing: it stops when discovering and the network state is neither closedState nor
     * notCreated, and starts otherwise. For example, discovering with openState or a null state
     * stops, while discovering with closedState starts again.
     */
    public void addDevicesTapped() {
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null) {
            if (room != null) {
                // A null state passes both state checks, so a tap while the first request is still
                // pending leads to a stop.
                if (discovering && (room.networkOpenForRoom.getValue() == null || room.networkOpenForRoom.getValue() != ComfoRFNetworkState.closedState)
                        && (room.networkOpenForRoom.getValue() != ComfoRFNetworkState.notCreated)) {
                    // Stop while discovering and the network is neither closed nor uncreated.
                    stopDiscovery();
                } else {
                    // Set before the request returns, so a second tap while waiting goes to
                    // stopDiscovery.
                    discovering = true;

                    // A null state means nothing was reported yet, so the progress bar and stop
                    // label are set by hand; once a state arrives, the network subscription takes
                    // over.
                    if (room.networkOpenForRoom.getValue() == null) {
                        binding.addDevicesProgressBar.setVisibility(View.VISIBLE);

                        // Show the pairing state until the network state is reported.
                        binding.addDevicesButton.setText(getString(R.string.RoomDetails_stopDevicePairing));
                    }

                    // Schedule discovery to start, but still show an indicator that we will be
                    // trying to discover.
                    // Note that the creating/opening result and hence state is not yet known at this point.
                    AgentOperations.startDevicePairing(currentGateway, room, (startNetworkSuccess) -> {
                        // The getActivity check skips all view work if the fragment has left its
                        // activity before the callback arrives.
                        if (startNetworkSuccess && getActivity() != null) {
                            discovering = true;

                            // In case the network state has not been reported yet.
                            if (room.networkOpenForRoom.getValue() == null) {
                                binding.addDevicesProgressBar.setVisibility(View.VISIBLE);

                                // Show the pairing state until the network state is reported.
                                binding.addDevicesButton.setText(getString(R.string.RoomDetails_stopDevicePairing));
                            }

                            // Set up timeout, ending one left from an earlier pairing.
                            clearDiscoveryHandler();
                            // Counting restarts from zero each time pairing starts.
                            numberOfDevicesDiscoveredSeconds = 0;

                            // The runnable ticks every 1000 ms by reposting itself;
                            // clearDiscoveryHandler removes the pending post and sets the handler
                            // to null, which also stops a tick that is already running from
                            // reposting.
                            discoveryTimeoutHandler = new Handler();
                            discoveryTimeoutRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    discoveryTimeout();

                                    if (discoveryTimeoutHandler != null) { //null check in case we've been paused/stopped
                                        discoveryTimeoutHandler.postDelayed(this, 1000);
                                    }
                                }
                            };
                            discoveryTimeoutHandler.postDelayed(discoveryTimeoutRunnable, 1000);
                        } else {
                            // Pairing could not be started.
                            if (getContext() != null && room.networkOpenForRoom.getValue() == null) {
                                // Reverts the early progress display only if no network state was
                                // reported in the meantime.
                                binding.addDevicesProgressBar.setVisibility(View.INVISIBLE);
                                binding.addDevicesButton.setText(getContext().getString(R.string.RoomDetails_startDevicePairing));
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen stops pairing if its timeout is active and ends any selection. While
        // the instructions activity is open, pairing continues instead and the tab is told not to
        // switch to its root.
        if (!showingInstructions) {
            if (discoveryTimeoutHandler != null) {
                stopDiscovery();
            }

            clearDiscoveryHandler();

            clearActionMode();
        }

        // Prevent the switch to home fragment on pause if this instructions are showing.
        if (showingInstructions) {
            getBaseTabFragment().setPreventSwitchToRootFragmentOnPause(showingInstructions);
        }

        super.onPause();
    }

    /**
     * Removes one device through the gateway; device types the gateway denies deleting are refused
     * with an alert before any request is made.
     */
    private void removeDevice(Device device) {
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null && room != null) {

            if (gateway.getGatewayFeatures().getDeleteDeniedDeviceTypes().contains(device.type)) {
                AlertFactory.getInstance().showAlert(getContext().getString(R.string.RoomDetails_cantDeleteRFKitTitle), getContext().getString(R.string.RoomDetails_cantDeleteRFKitBody), () -> {

                }, null, null);
                return;
            }

            DeviceOperations.removeDeviceReqest(currentGateway,
                    device,
                    (success) -> {
                        if (success) {
                            // The local room drops the device only after the gateway confirms.
                            room.devices.remove(device);

                            // The empty-view check runs a second later, and only if the view still
                            // exists.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                if (binding != null) {
                                    updateEmptyViewVisibility();
                                }
                            }, 1000);

                            // Collect the device types of gateways reachable over both Bluetooth LE and ComfoRF.
                            List<DeviceType> types = new ArrayList<>();
                            // Gathers the device types of every gateway type whose feature set
                            // lists both BluetoothLE and the second checked connection interface,
                            // building each type's features from the configuration factory.
                            for (Gateway.GatewayType gatewayType : Gateway.GatewayType.values()) {
                                IGatewayFeatures features = GatewayConfigurationFactory.Companion.gatewayConfigurationFactory(gatewayType).createGatewayFeatures();

                                if (features.getSupportedConnectionInterfaces().contains(ConnectionInterface.BluetoothLE) &&
                                        features.getSupportedConnectionInterfaces().contains(ConnectionInterface.ComfoRF)) {
                                    types.addAll(features.getCorrespondingDeviceTypes());
                                }
                            }

                            // The extra alert applies only to removed devices of those types.
                            if (types.contains(device.type)) {
                                AlertFactory.getInstance().showAlert(getContext().getString(R.string.RoomDetails_removedABluetoothLEDiscoverableDeviceTitle), getContext().getString(R.string.RoomDetails_removedABluetoothLEDiscoverableDeviceBody), () -> {

                                }, null, null);
                            }
                        }
                    });
        }
    }

    /**
     * Both must be set for anything to be cleared; addDevicesTapped assigns them together and this
     * method clears them together.
     */
    private void clearDiscoveryHandler() {
        if (discoveryTimeoutHandler != null && discoveryTimeoutRunnable != null) {
            discoveryTimeoutHandler.removeCallbacks(discoveryTimeoutRunnable);
            discoveryTimeoutHandler = null;
            discoveryTimeoutRunnable = null;
        }
    }

    /**
     * Stops the timeout first, so no dialog appears while the stop request is pending, then asks
     * the gateway to stop pairing when a gateway and a room exist.
     */
    private void stopDiscovery() {
        clearDiscoveryHandler();

        Gateway selectedGateway = Model.Static.getInstance().getCurrentGateway().getValue();

        if (selectedGateway != null && room != null) {
            AgentOperations.stopDevicePairing(selectedGateway, room, (success) -> {
                if (getActivity() != null) {
                    // discovering is reset only while the fragment is attached; with no gateway or
                    // room no request is made and the flag is left as it was.
                    discovering = false;

                    // Button state assigned in currentGatewayChanged().
                    if (room.networkOpenForRoom.getValue() == null) {
                        // With a null state, no subscription will update these controls, so they
                        // are reset here.
                        binding.addDevicesProgressBar.setVisibility(View.GONE);
                        binding.addDevicesButton.setText(getString(R.string.RoomDetails_startDevicePairing));
                    }
                }
            });
        }
    }

    /**
     * Called once a second while pairing runs, adding one to the counter each call. Once the count
     * exceeds Constants.discoveryTimeoutDevicesSec and the fragment is attached, a dialog offers
     * to finish or keep discovering.
     */
    private void discoveryTimeout() {
        // -1 marks the dialog as open, so ticks do nothing until a restart sets the counter to 0.
        if (numberOfDevicesDiscoveredSeconds == -1) {
            return;
        }

        numberOfDevicesDiscoveredSeconds++;
        if (getActivity() != null && numberOfDevicesDiscoveredSeconds > Constants.discoveryTimeoutDevicesSec) {
            if (getContext() != null) {
                // The body gets the limit in whole minutes; for example, a limit of 300 seconds
                // gives 5.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.RoomDetails_noDevicesAddedTimeoutTitle))
                        .setMessage(String.format(getString(R.string.RoomDetails_noDevicesAddedTimeoutBody, Constants.discoveryTimeoutDevicesSec / 60)));

                // Finishing stops pairing, which also cancels the timeout runnable.
                builder.setNegativeButton(R.string.RoomDetails_doneDiscoveringDevicesButton, (dialog, which) -> stopDiscovery());
                // Continuing shows help whose confirmation opens the pairing instructions, and
                // restarts pairing at the same time; a failed restart or a missing gateway or room
                // stops discovery. If the dialog is dismissed without either button, the counter
                // stays at -1.
                builder.setPositiveButton(R.string.RoomDetails_continueDiscoveringDevicesButton, (dialog, which) -> {
                    if (getContext() != null) {
                        AlertFactory.getInstance().showAlert(getContext().getString(R.string.RoomDetails_helpDiscoveringDevicesTitle), getContext().getString(R.string.RoomDetails_helpDiscoveringDevicesBody), () -> {
                            showPairingButtonInstructions();
                        }, null, null);

                        if (gateway != null && room != null) {
                            AgentOperations.startDevicePairing(gateway, room, (success) -> {
                                if (success && getActivity() != null) {
                                    // Only a successful restart resumes counting.
                                    this.numberOfDevicesDiscoveredSeconds = 0;
                                } else {
                                    stopDiscovery();
                                }
                            });
                        } else {
                            stopDiscovery();
                        }
                    }
                });

                // Suspend the timeout count while the dialog is showing.
                numberOfDevicesDiscoveredSeconds = -1;
                builder.create().show();
            }
        }
    }

    /**
     * Ignored while clicks are disabled during a long-press selection; otherwise the type is kept
     * for save, and the pager highlights it and pages to it.
     */
    private void roomTypeClicked(RoomType roomType) {
        if (roomTypePagerAdapter.isClickedAvailable()) {
            newRoomType = roomType;
            roomTypePagerAdapter.setRoomType(newRoomType);
            roomTypePagerAdapter.notifyDataSetChanged();

            binding.roomTypeViewpager.setCurrentItem(getCurrentItemForRoomTypeViewPager(newRoomType));
        }
    }

    @Override
    public void save(Function0<Unit> saveDoneCallback) {
        // Uses the model's current gateway, not the one stored at creation.
        Gateway gateway = model.getCurrentGateway().getValue();

        if (room != null && gateway != null) {
            // The name length must lie between Constants.textSizeMin and Constants.textSizeMax
            // inclusive; each failure shows its own alert and stops the save before anything is
            // sent.
            if (binding.roomNameDetailSettingsEditText.getText().toString().length() < Constants.textSizeMin) {
                AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_room_text_too_small), () -> {
                    // Ok.
                }, null, null);

                return;
            }

            if (binding.roomNameDetailSettingsEditText.getText().toString().length() > Constants.textSizeMax) {
                AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_room_text_too_large), () -> {
                    // Ok.
                }, null, null);

                return;
            }

            // Another room with the same name ignoring case, such as Kitchen against kitchen,
            // blocks the save; this room's own name is skipped by id.
            if (Stream.of(gateway.getModel().getRooms())
                    .filter(checkRoom -> binding.roomNameDetailSettingsEditText.getText().toString().equalsIgnoreCase(checkRoom.roomName.getValue()) &&
                            room.id != checkRoom.id)
                    .count() > 0) {
                AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_room_name_already_in_use), () -> {
                    // Ok.
                }, null, null);

                return;
            }

            // Edits are written into a Room mapped from the current one by SiteMappers, and that
            // mapped room is what gets sent.
            Room uncompositeRoom = SiteMappers.mapCRooms(gateway,
                    SiteMappers.mapRooms(new ArrayList<Room>() {{
                        add(room);
                    }}), new ArrayList<>()).get(0);

            uncompositeRoom.roomName.call(binding.roomNameDetailSettingsEditText.getText().toString());
            uncompositeRoom.type.call(newRoomType);

            // Converts the selected row back to minutes, the inverse of the selection in
            // currentGatewayChanged: without minimum steps, row 2 gives (2 + 1) * 15 = 45.
            if (gateway.getGatewayFeatures().getSupportsTemperatureBoostMinimumSteps()) {
                uncompositeRoom.temperatureBoosterFunctionDurationMin.call(T400TimeRanges.valueForIndex(FunctionMode.TemperatureBoost, binding.boostHeatingNewValueSpinner.getSelectedItemPosition(), gateway));
            } else {
                uncompositeRoom.temperatureBoosterFunctionDurationMin.call((binding.boostHeatingNewValueSpinner.getSelectedItemPosition() + 1) * 15);
            }


            // Same conversion for ventilation, chosen by the ventilation minimum-steps feature.
            if (gateway.getGatewayFeatures().getSupportsVentilationBoostMinimumSteps()) {
                uncompositeRoom.ventilationBoosterFunctionDurationMin.call(T400TimeRanges.valueForIndex(FunctionMode.VentilationBoost, binding.boostVentilationNewValueSpinner.getSelectedItemPosition(), gateway));
            } else {
                uncompositeRoom.ventilationBoosterFunctionDurationMin.call((binding.boostVentilationNewValueSpinner.getSelectedItemPosition() + 1) * 15);
            }

            // Each optional flag is overwritten from its switch only when the mapped room already
            // holds a value, so features reported as null stay null.
            if (uncompositeRoom.ventilationBoosterFunctionEnabled.getValue() != null) {
                uncompositeRoom.ventilationBoosterFunctionEnabled.call(binding.boostVentilationSwitch.isChecked());
            }

            if (uncompositeRoom.presenceDetectionEnabled.getValue() != null) {
                uncompositeRoom.presenceDetectionEnabled.call(binding.presenceDetectionSwitch.isChecked());
            }

            if (uncompositeRoom.openWindowFunctionEnabled.getValue() != null) {
                uncompositeRoom.openWindowFunctionEnabled.call(binding.openWindowDetectionSwitch.isChecked());
            }

            // Keep only the device types this gateway shows in rooms.
            if (!gateway.getGatewayFeatures().getRoomShowSpecificDeviceTypesOnly().isEmpty()) {
                // Devices outside the gateway's shown types are dropped from the sent room,
                // matching the filtered list the user saw.
                uncompositeRoom.devices.replace(new ArrayList<Device>(Stream.of(uncompositeRoom.devices)
                        .filter(listedDevices -> listedDevices != null && gateway.getGatewayFeatures().getRoomShowSpecificDeviceTypesOnly().contains(listedDevices.type))
                        .collect(Collectors.toList())));
            }

            SiteOperations.setRoomRequest(gateway, uncompositeRoom,
                    (success, returnRoom) -> {
                        if (success) {
                            // Update the existing room in the model.
                            Optional<Room> sameRoom = Stream.of(gateway.getModel().getRooms()).filter(filterRoom -> filterRoom.id == returnRoom.id).findFirst();
                            // The model room with the returned id is updated from the room that
                            // was sent, not from returnRoom.
                            if (sameRoom.isPresent()) {
                                sameRoom.get().updateFromNew(uncompositeRoom);
                            }

                            // A caller-supplied callback takes over navigation; the menu save
                            // passes null and goes back instead.
                            if (saveDoneCallback != null) {
                                saveDoneCallback.invoke();
                            } else {
                                if (getBaseTabFragment() != null) {
                                    baseFragmentGoBack();
                                }
                            }
                        } else {
                            // The failure alert is skipped once the fragment is detached.
                            if (getContext() != null) {
                                AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.RoomDetails_saveFailed), () -> {
                                    // Ok
                                }, null, null);
                            }
                        }
                    });
        }
    }


    @Override
    public void onBackPressed() {
        // When the gateway limits the shown device types, leaving still sends the room after
        // dropping the other devices from the local room; on success the model room with the same
        // id is updated from it.
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        // Reset devices, automatically on leave.
        if (room != null && gateway != null) {
            if (!gateway.getGatewayFeatures().getRoomShowSpecificDeviceTypesOnly().isEmpty()) {
                room.devices.replace(new ArrayList<Device>(Stream.of(room.devices)
                        .filter(listedDevices -> listedDevices != null && gateway.getGatewayFeatures().getRoomShowSpecificDeviceTypesOnly().contains(listedDevices.type))
                        .collect(Collectors.toList())));

                SiteOperations.setRoomRequest(gateway, room,
                        (success, returnRoom) -> {
                            if (success) {
                                // Update the existing room in the model.
                                Optional<Room> sameRoom = Stream.of(gateway.getModel().getRooms()).filter(filterRoom -> filterRoom.id == returnRoom.id).findFirst();
                                if (sameRoom.isPresent()) {
                                    sameRoom.get().updateFromNew(room);
                                }
                            }
                        });
            }
        }

        // Navigation goes ahead at once, without waiting for the request.
        super.onBackPressed();
    }

    /**
     * Fills every row with a minute label; without the minimum-steps feature the 8 default rows
     * read 15, 30, up to 120 min. With no current gateway the array comes back unfilled.
     */
    private String[] fillBoostHeatingSpinnerArray(String[] array) {
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();

        if (currentGateway != null) {
            if (currentGateway.getGatewayFeatures().getSupportsTemperatureBoostMinimumSteps()) {
                for (int heatingBoostNewValueRowsOffset = 0; heatingBoostNewValueRowsOffset < getNumberOfRowsInBoostHeatingSpinner(); heatingBoostNewValueRowsOffset++) {
                    array[heatingBoostNewValueRowsOffset] = T400TimeRanges.valueForIndex(FunctionMode.TemperatureBoost, heatingBoostNewValueRowsOffset, currentGateway) + " min";
                }
            } else {
                for (int heatingBoostNewValueRowsOffset = 0; heatingBoostNewValueRowsOffset < getNumberOfRowsInBoostHeatingSpinner(); heatingBoostNewValueRowsOffset++) {
                    array[heatingBoostNewValueRowsOffset] = 15 * (heatingBoostNewValueRowsOffset + 1) + " min";
                }
            }
        }

        return array;
    }

    /**
     * Fills as many rows as the array holds, which getNumberOfRowsInBoostVentilationSpinner sized,
     * choosing between T400TimeRanges and 15-minute steps by the ventilation minimum-steps
     * feature.
     */
    private String[] fillBoostVentilationSpinnerArray(String[] array) {
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();

        if (currentGateway != null) {
            if (currentGateway.getGatewayFeatures().getSupportsVentilationBoostMinimumSteps()) {
                for (int heatingBoostNewValueRowsOffset = 0; heatingBoostNewValueRowsOffset < array.length; heatingBoostNewValueRowsOffset++) {
                    array[heatingBoostNewValueRowsOffset] = T400TimeRanges.valueForIndex(FunctionMode.VentilationBoost, heatingBoostNewValueRowsOffset, currentGateway) + " min";
                }
            } else {
                for (int heatingBoostNewValueRowsOffset = 0; heatingBoostNewValueRowsOffset < array.length; heatingBoostNewValueRowsOffset++) {
                    array[heatingBoostNewValueRowsOffset] = 15 * (heatingBoostNewValueRowsOffset + 1) + " min";
                }
            }
        }

        return array;
    }

    /**
     * The list on one side and the empty text and view on the other swap visibility depending on
     * whether the adapter has items.
     */
    private void updateEmptyViewVisibility() {
        binding.devicesRecyclerView.setVisibility((devicesAdapter.getItemCount() == 0) ? View.GONE : View.VISIBLE);
        binding.devicesRecyclerViewEmptyTextView.setVisibility((devicesAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
        binding.devicesRecyclerViewEmptyView.setVisibility((devicesAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * With the minimum-steps feature, T400TimeRanges decides the count; otherwise the spinner has
     * 8 rows, 15 to 120 minutes.
     */
    private int getNumberOfRowsInBoostHeatingSpinner() {
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null && currentGateway.getGatewayFeatures().getSupportsTemperatureBoostMinimumSteps()) {
            return T400TimeRanges.numberOfItemsFor(FunctionMode.TemperatureBoost, currentGateway);
        } else {
            return 8;
        }
    }

    /**
     * The row count is chosen by gateway type; other types, and no gateway, give 8 rows.
     */
    private int getNumberOfRowsInBoostVentilationSpinner() {
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null && currentGateway.getGatewayType() == Gateway.GatewayType.Zenia) {
            return T400TimeRanges.numberOfItemsFor(FunctionMode.VentilationBoost, currentGateway);
        } else {
            return 8;
        }
    }

    /**
     * Maps the type's icon index to a pager page, three indices per page: 0 to 2 give page 0, 3 to
     * 5 give page 1, and anything else page 2, so index 4 opens page 1. Without a context, index 0
     * and page 0 are used.
     */
    private int getCurrentItemForRoomTypeViewPager(RoomType roomType) {
        int iconIndex;
        if(getContext() != null) {
            iconIndex = RoomTypeIcons.getInstance(getContext()).iconIndexForEnumValue(roomType);
        } else {
            iconIndex = 0;
        }

        switch (iconIndex) {
            case 3:
            case 4:
            case 5:
                return 1;
            case 0:
            case 1:
            case 2:
                return 0;
            default:
                return 2;
        }
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    /**
     * A long press marks delete-selection mode before handling the row like a click.
     */
    public void deviceRecyclerViewRowLongPressed(Device device, View view) {
        hasLongPressedDevice = true;
        clickedForActionMode(view, device);
    }

    /**
     * A plain click passes the fragment's root view, since no row view is given.
     */
    public void deviceClicked(Device device) {
        clickedForActionMode(getView(), device);
    }

    /**
     * With no action mode yet, one is started. A long press then disables the editing controls,
     * unless the gateway forbids adding and removing devices, in which case it returns with the
     * mode open. A plain click on a device with no SignalLost error and a configurable property
     * usable on this gateway's connection opens that device's settings instead. Afterwards, an
     * empty adapter selection ends the mode; otherwise its title shows the count.
     */
    private void clickedForActionMode(View view, Device device) {
        if (actionMode == null && getActivity() != null) {
            // mActionModeCallback handles the delete item and ends the mode through
            // clearActionMode.
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);

            if (hasLongPressedDevice) {
                //Prevent interaction if editing is disabled
                if (!gateway.getGatewayFeatures().getCanAddRemoveDevicesFromRooms())
                    return;

                // Snapshot first, so resetViewsEnabled can restore the states that disableViews
                // overwrites.
                initValuesEnabled();
                disableViews();
            } else if (!device.errors.contains(DeviceError.SignalLost)
                    && Stream.of(device.devicePropertyDefinitions(gateway)).filter(filterDevicePropertyDefinition ->
                        filterDevicePropertyDefinition.configurable &&
                                (gateway.getGatewayType() == Gateway.GatewayType.ConnectBox ||
                                        filterDevicePropertyDefinition.availableOnBluetoothLE == null ||
                                        filterDevicePropertyDefinition.availableOnBluetoothLE))
                        .count() > 0) {
                // Device can be configured
                DynamicFunctionDeviceSettingsFragment nextFragment = DynamicFunctionDeviceSettingsFragment.newInstance(device);
                // Settings are fetched before navigating; the new fragment then gets a device
                // mapped by DeviceMappers from the clicked one and is pushed on the main thread.
                // Outside a BaseActivity, the click falls through to the selection handling below.
                if (getActivity() instanceof BaseActivity) {
                    nextFragment.retrieveSettings((BaseActivity) getActivity(),
                            success -> new Handler(Looper.getMainLooper()).post(() -> {
                                nextFragment.setDevice(DeviceMappers.mapCDevices(
                                        gateway,
                                        DeviceMappers.mapDevices(Arrays.asList(device))).get(0));
                                getBaseTabFragment().goTo(nextFragment);
                            }));
                    return;
                }
            }
        }

        // The selection itself lives in the adapter; this only reacts to its size.
        if (devicesAdapter.getSelectedDevices().isEmpty()) {
            clearActionMode();
        } else {
            // The row is marked selected only when the gateway allows editing and the device's
            // type is not among the gateway's corresponding device types.
            actionMode.setTitle(getString(R.string.android_action_mode_selected, devicesAdapter.getSelectedDevices().size()));

            //Prevent interaction with correspondingDevices if editing is disabled
            if (view != null && gateway.getGatewayFeatures().getCanAddRemoveDevicesFromRooms())
                if (!gateway.getGatewayFeatures().getCorrespondingDeviceTypes().contains(device.type))
                    view.setSelected(true);
        }
    }

    /**
     * Contextual bar for deleting the selected devices.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.action_mode_delete_row_menu, menu);
            if (getContext() != null) {
                // Tints the icon of the first item in the inflated menu with the accent color.
                ColorZehnder.getDrawableInColor(getContext(), menu.getItem(0).getIcon(), R.color.colorAccent);
            }
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Deletion sends one request per selected device, then ends the selection without
            // waiting for the results.
            if (item.getItemId() == R.id.menu_item_delete) {
                for (Device removableDevice : devicesAdapter.getSelectedDevices()) {
                    removeDevice(removableDevice);
                }
                clearActionMode();
                return true;
            }
            // Other items are reported as handled too.
            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Also reached when the user closes the bar, so the selection and control states are
            // reset either way.
            clearActionMode();
        }
    };

    /**
     * Finishes the mode, empties the adapter selection and restores the controls saved by
     * initValuesEnabled if the view exists; it also works when no action mode is open.
     */
    private void clearActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;

        devicesAdapter.setSelectedDevices(new ArrayList<>());
        devicesAdapter.notifyDataSetChanged();

        if (getView() != null) {
            resetViewsEnabled();
        }
        hasLongPressedDevice = false;
    }

    /**
     * Records the enabled state of each control disableViews will change, including whether the
     * type pager accepts clicks.
     */
    private void initValuesEnabled() {
        valuesEnabled = new HashMap<>();
        valuesEnabled.put(ROOM_NAME_EDIT_TEXT, binding.roomNameDetailSettingsEditText.isEnabled());
        valuesEnabled.put(ROOM_TYPE_PAGER_ADAPTER, roomTypePagerAdapter.isClickedAvailable());
        valuesEnabled.put(BOOST_HEATING_NEW_VALUE_SPINNER, binding.boostHeatingNewValueSpinner.isEnabled());
        valuesEnabled.put(BOOST_HEATING_SWITCH, binding.boostHeatingSwitch.isEnabled());
        valuesEnabled.put(BOOST_VENTILATION_SWITCH, binding.boostVentilationSwitch.isEnabled());
        valuesEnabled.put(BOOST_VENTILATION_NEW_VALUE_SPINNER, binding.boostVentilationNewValueSpinner.isEnabled());
        valuesEnabled.put(PRESENCE_DETECTION_SWITCH, binding.presenceDetectionSwitch.isEnabled());
        valuesEnabled.put(OPEN_WINDOW_DETECTION_SWITCH, binding.openWindowDetectionSwitch.isEnabled());
        valuesEnabled.put(ADD_DEVICES_BUTTON, binding.addDevicesButton.isEnabled());
    }

    /**
     * Restores each recorded state and unlocks pager swiping; it does nothing before the first
     * snapshot. The snapshot is kept afterwards, so later calls restore the same states.
     */
    private void resetViewsEnabled() {
        if (valuesEnabled != null) {
            if (valuesEnabled.containsKey(ROOM_NAME_EDIT_TEXT)) {
                binding.roomNameDetailSettingsEditText.setEnabled(valuesEnabled.get(ROOM_NAME_EDIT_TEXT));
            }

            if (valuesEnabled.containsKey(ROOM_TYPE_PAGER_ADAPTER)) {
                roomTypePagerAdapter.setClickedAvailable(valuesEnabled.get(ROOM_TYPE_PAGER_ADAPTER));
                roomTypePagerAdapter.notifyDataSetChanged();
            }

            if (valuesEnabled.containsKey(BOOST_HEATING_NEW_VALUE_SPINNER)) {
                binding.boostHeatingNewValueSpinner.setEnabled(valuesEnabled.get(BOOST_HEATING_NEW_VALUE_SPINNER));
            }

            if (valuesEnabled.containsKey(BOOST_HEATING_SWITCH)) {
                binding.boostHeatingSwitch.setEnabled(valuesEnabled.get(BOOST_HEATING_SWITCH));
            }

            if (valuesEnabled.containsKey(BOOST_VENTILATION_SWITCH)) {
                binding.boostVentilationSwitch.setEnabled(valuesEnabled.get(BOOST_VENTILATION_SWITCH));
            }

            if (valuesEnabled.containsKey(BOOST_VENTILATION_NEW_VALUE_SPINNER)) {
                binding.boostVentilationNewValueSpinner.setEnabled(valuesEnabled.get(BOOST_VENTILATION_NEW_VALUE_SPINNER));
            }

            if (valuesEnabled.containsKey(PRESENCE_DETECTION_SWITCH)) {
                binding.presenceDetectionSwitch.setEnabled(valuesEnabled.get(PRESENCE_DETECTION_SWITCH));
            }

            if (valuesEnabled.containsKey(OPEN_WINDOW_DETECTION_SWITCH)) {
                binding.openWindowDetectionSwitch.setEnabled(valuesEnabled.get(OPEN_WINDOW_DETECTION_SWITCH));
            }

            if (valuesEnabled.containsKey(ADD_DEVICES_BUTTON)) {
                binding.addDevicesButton.setEnabled(valuesEnabled.get(ADD_DEVICES_BUTTON));
                binding.addDevicesButton.requestFocus();
            }

            binding.roomTypeViewpager.setSwipeLocked(false);
        }
    }

    /**
     * Pairing is stopped first, because the add button that controls it is disabled below.
     */
    private void disableViews() {
        if (discovering) {
            stopDiscovery();
        }

        binding.roomNameDetailSettingsEditText.clearFocus();
        binding.roomNameDetailSettingsEditText.setEnabled(false);

        roomTypePagerAdapter.setClickedAvailable(false);
        roomTypePagerAdapter.notifyDataSetChanged();
        // Locks swiping as well as clicks, so the page cannot change while a selection is active.
        binding.roomTypeViewpager.setSwipeLocked(true);

        binding.boostHeatingNewValueSpinner.setEnabled(false);
        binding.boostHeatingSwitch.setEnabled(false);
        binding.boostVentilationNewValueSpinner.setEnabled(false);
        binding.boostVentilationSwitch.setEnabled(false);
        binding.presenceDetectionSwitch.setEnabled(false);
        binding.openWindowDetectionSwitch.setEnabled(false);
        binding.addDevicesButton.setEnabled(false);
        binding.addDevicesButton.requestFocus();
    }

    @Override
    public void clearBinding() {
        // Detaching the adapter ends its device subscriptions. Callbacks posted earlier check for
        // null binding after this.
        binding.devicesRecyclerView.setAdapter(null);
        binding = null;
    }

    @Override
    public boolean helpScreenVisible() {
        return true;
    }

    @Override
    public boolean saveDismissMode() {
        return true;
    }
}
