/*
 * Edits one room's settings: its name, its type, boost heating and boost ventilation durations and
 * switches, presence and open-window detection, and the devices in the room. newInstance stores
 * the current installation and the room; onCreateView builds the views from that room, and
 * onInstallationChanged subscribes the switches, the device list and the pairing state to the
 * room's observable values. Saving copies the room through RoomQuery, writes the edited values
 * into the copy, saves it with DeviceLockChecker and, on success, updates the matching room in the
 * installation state and closes. Adding devices opens pairing with a once-per-second timeout
 * counter, and devices learnt while pairing is open are processed once each in onDevicesChanged. A
 * long press starts an action mode for deleting devices, which snapshots and disables the editing
 * controls until the mode ends.
 */
package com.zenberel.evalvecontrol.ui.settings.rooms_and_devices_settings_details;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.commands.DeviceLockChecker;
import com.minelix.evalvecommon.commands.DeviceRemover;
import com.minelix.evalvecommon.commands.SettingsWriter;
import com.minelix.evalvecommon.commands.query.DeviceResolver;
import com.minelix.evalvecommon.commands.query.RoomQuery;
import com.minelix.evalvecommon.localization.LocalizedMessage;
import com.minelix.evalvecommon.model.agent.types.DeviceFlag;
import com.minelix.evalvecommon.model.agent.types.BoostType;
import com.minelix.evalvecommon.model.agent.types.DeviceType;
import com.minelix.evalvecommon.model.agent.types.PairingState;
import com.minelix.evalvecommon.model.agent.types.RoomType;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.DeviceInfo;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.observable.list.CollectionChange;
import com.google.android.gms.common.util.ArrayUtils;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.viewpagerindicator.CirclePageIndicator;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.agents.AgentHolder;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.utils.DrawableTinter;
import com.zenberel.evalvecontrol.utils.WeekplanLimits;
import com.zenberel.evalvecontrol.utils.FunctionDurations;
import com.zenberel.evalvecontrol.utils.RoomTypeMapper;
import com.zenberel.evalvecontrol.ui.common.BaseActivity;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.common.LockCheckTask;
import com.zenberel.evalvecontrol.ui.common.views.LockableViewPager;
import com.zenberel.evalvecontrol.ui.settings.dynamic_function_device_settings.DeviceSettingsDialog;
import com.zenberel.evalvecontrol.ui.views.DividerItemDecoration;
import com.zenberel.evalvecontrol.ui.wizards.help.HelpSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.javatuples.Pair;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Shows the room name, room type and list of devices that belong to the room
 */

public class RoomsAndDevicesDetailsSettingsFragment extends BaseFragment3 {

    /**
     * Views bound by ButterKnife in onCreateView; every method that touches them relies on that
     * bind having run first.
     */
    @BindView(R.id.addDevicesProgressBar) ProgressBar addDevicesProgressBar;
    @BindView(R.id.devicesRecyclerView) RecyclerView devicesRecyclerView;
    @BindView(R.id.devicesRecyclerViewEmptyView) View devicesEmptyView;
    @BindView(R.id.devicesRecyclerViewEmptyTextView) TextView devicesEmptyTextView;
    @BindView(R.id.openWindowDetectionSwitch) Switch openWindowDetectionSwitch;
    @BindView(R.id.room_type_viewpager_indicator) CirclePageIndicator pageIndicator;
    @BindView(R.id.llOpenWindowDetection) LinearLayout llOpenWindowDetection;
    @BindView(R.id.llPresenceDetection) LinearLayout llPresenceDetection;
    @BindView(R.id.boostHeatingNewValueSpinner) Spinner boostHeatingNewValueSpinner;
    @BindView(R.id.boostHeatingNewValueTextView) TextView boostHeatingNewValueTextView;
    @BindView(R.id.boostHeatingSwitch) Switch boostHeatingSwitch;
    @BindView(R.id.boostVentilationNewValueSpinner) Spinner boostVentilationNewValueSpinner;
    @BindView(R.id.boostVentilationNewValueTextView) TextView boostVentilationNewValueTextView;
    @BindView(R.id.boostVentilationSwitch) Switch boostVentilationSwitch;
    @BindView(R.id.presenceDetectionSwitch) Switch presenceDetectionSwitch;
    @BindView(R.id.roomAndDeviceDetailsScrollView) ScrollView roomAndDeviceDetailsScrollView;
    @BindView(R.id.llSingleValveFilterChange) RelativeLayout llSingleValveFilterChange;
    @BindView(R.id.roomNameDetailSettingsEditText)EditText roomNameEditText;
    @BindView(R.id.room_type_viewpager)LockableViewPager roomTypeViewPager;
    @BindView(R.id.addDevicesButton)Button addDevicesButton;

    /**
     * True while the fragment treats pairing as open; set on a tap, by the pairing callbacks and
     * by updatePairingState, and read by onDevicesChanged to decide whether added devices and
     * repeaters are handled.
     */
    private boolean pairingOpen = false;
    /**
     * Seconds counted since pairing was opened; -1 marks that the timeout dialog is already up, so
     * onTimeoutTick does nothing until onPairingStarted or onPairingRestarted resets it to 0.
     */
    private int pairingTicks = 0;

    /**
     * Non-null only while the pairing timeout timer runs; stopTimeoutTimer nulls it, and onPause
     * reads a non-null handler as the sign that pairing is running and must be closed.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Room shown and observed by this fragment; saves edit a queried copy and only then push the
     * values back into the matching room in the installation state. onResume may replace it with a
     * room pushed through the installation state.
     */
    private WriteResult room;
    /**
     * Type picked in the pager; kept apart from the room so it is written only on save.
     */
    private RoomType roomType;
    /**
     * Ids of connect-box devices already seen, so the repeater alert in onDevicesChanged fires
     * only for connect boxes that were not in the room before.
     */
    private ArrayList<Integer> knownRepeaterIds = new ArrayList<>();
    /**
     * Ids of devices already processed, so handleAddedDevice runs once per device id even if later
     * list changes list it again.
     */
    private ArrayList<Integer> handledDeviceIds = new ArrayList<>();

    private RoomTypePagerAdapter roomTypeAdapter;
    private ActionMode actionMode;
    private DeviceListAdapter deviceAdapter;
    /**
     * Set by a long click so handleDeviceSelection starts the action mode instead of opening the
     * device settings dialog; cleared in finishActionMode.
     */
    private boolean pendingActionMode = false;
    /**
     * When true, onPause keeps pairing, the timer and the action mode alive and reports the
     * pending state to the listener; onActivityResult clears it.
     */
    private boolean resultPending;
    /**
     * Enabled flags of the editing controls captured before they are disabled for the action mode,
     * keyed by the strings below; restoreEnabledStates puts them back.
     */
    private HashMap<String, Boolean> savedEnabledStates;

    /**
     * Map keys for savedEnabledStates; each key only has to differ from the others.
     */
    private String roomNameKey = "roomNameEditText";
    private String roomTypeKey = "roomTypePagerAdapter";
    private String boostHeatingSpinnerKey = "boostHeatingNewValueSpinner";
    private String boostHeatingSwitchKey = "boostHeatingSwitch";
    private String boostVentilationSwitchKey = "boostVentilationSwitch";
    private String boostVentilationSpinnerKey = "boostVentilationNewValueSpinner";
    private String presenceDetectionKey = "presenceDetectionSwitch";
    private String openWindowDetectionKey = "openWindowDetectionSwitch";
    private String addDevicesKey = "addDevicesButton";

    /**
     * Drives the delete action mode: shows a delete item and removes every selected device when it
     * is tapped.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.action_mode_delete_row_menu, menu);
            if (getContext() != null) {
                // The icon is tinted only while a context exists, so a detached fragment skips the
                // tint rather than failing.
                DrawableTinter.tint(getContext(), menu.getItem(0).getIcon(), R.color.colorAccent);
            }
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed on this pass.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_item_delete:
                    // Each removal runs asynchronously; the room's list changes only when
                    // onDeviceRemoved reports success for that device.
                    for (Device device : deviceAdapter.getSelectedDevices()) {
                        removeDevice(device);
                    }
                    // Ends the mode right away, clearing the selection and giving the editing
                    // controls back before the removals finish.
                    finishActionMode();
                    return true;
                default:
                    // Any other item is reported as handled so it does not fall through to other
                    // menu handlers.
                    return true;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, including the close button, so the selection is cleared
            // and the saved enabled states restored in every case.
            finishActionMode();
        }
    };

    /**
     * Method to create a new {@link RoomsAndDevicesDetailsSettingsFragment}
     * @param room {@link WriteResult} to associate with the fragment
     * @return new instance of this fragment
     */
    public static RoomsAndDevicesDetailsSettingsFragment newInstance(WriteResult room) {
        final RoomsAndDevicesDetailsSettingsFragment fragment = new RoomsAndDevicesDetailsSettingsFragment();
        // The installation is the provider's current one at creation time and can be null if none
        // is current.
        fragment.installation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
        fragment.setRoom(room);
        return fragment;
    }

    /**
     * Handle the onClick event of the filter reset button by saving the room and then resetting
     * the filter running time of all SingleVentUnits in this room
     */
    @OnClick(R.id.single_valve_filter_reset)public void singleValveFilterResetClicked() {
        // Clear the filter replace flag on the SingleVentUnits of a copy of this room
        List writeResultList = (List)RoomQuery.execute(
                installation,
                RoomQuery.forRooms(Arrays.asList(room)),
                new ArrayList());
        // RoomQuery returns results for the given rooms in a list; the first entry is the editable
        // result for this room, so the shown room is not touched before the save succeeds.
        WriteResult localWriteResult = (WriteResult)writeResultList.get(0);
        for (Device device : localWriteResult.devices) {
            // Only single vent units carry the filter-replace flag, so only they are cleared.
            if (device.type == DeviceType.PRID_SINGLE_VENT_UNIT) {
                device.filterReplaceRequired.call(false);
            }
        }

        // Saves the modified room; the callback gets whether the save worked, and nothing happens,
        // not even an alert, when it did not.
        DeviceLockChecker.saveRoom(installation, localWriteResult, new DeviceLockChecker.SaveCallback() {
            @Override
            public void handleResult(boolean saved, WriteResult savedRoom) {
                if (saved) {
                    // Room saved, reset the filter running time of the SingleVentUnits
                    for (Device device : room.devices) {
                        if (device.type == DeviceType.PRID_SINGLE_VENT_UNIT) {
                            device.filterReplaceRequired.call(false);
                            // Finds this device's stored int value for the filter running time so
                            // it can be reset to zero and the device saved.
                            DeviceSpecificValue deviceSpecificValue = device.findValue(
                                    installation,
                                    DevicePropertyItem.ventilationFilterCurrentRunningTime,
                                    DevicePropertyType.intValue)
                                    .get();
                            deviceSpecificValue.setIntValue(0L);

                            // Whatever the save result, the filter property subscription is
                            // renewed for that device once its save reports back.
                            device.save(installation, (result) -> onDeviceSaved(device, result));
                        }
                    }

                    // The confirmation alert appears as soon as the device saves are started; it
                    // does not wait for them to finish.
                    AlertDialogs.getInstance()
                            .showAlert(getString(R.string.Gateway_SingleVentUnitFilterReplaceCalledTitle), getString(R.string.Gateway_SingleVentUnitFilterReplaceCalledBody),
                                    () -> onFilterResetAlertDismissed(), null, null);
                }
            }

            private void onFilterResetAlertDismissed() {
            }

            private void onDeviceSaved(Device device, boolean result) {
                subscribeFilterProperties(installation, device);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rooms_and_devices_details_settings, container, false);
        // Must come before any access to the bound view fields below.
        ButterKnife.bind(this, view);
        // Lets onCreateOptionsMenu add the save item for this fragment.
        setHasOptionsMenu(true);
        // Seeds the pending type from the room; onRoomTypeSelected changes it and saveRoom writes
        // it.
        roomType = room.type.getValue();
        roomNameEditText.setText(room.name.getValue());

        // The adapter reports picks through onRoomTypeSelected, which ignores them while editing
        // is disabled.
        roomTypeAdapter = new RoomTypePagerAdapter(getContext(), room.type.getValue(), selectedType -> RoomsAndDevicesDetailsSettingsFragment.this.onRoomTypeSelected(selectedType));
        roomTypeViewPager.setAdapter(roomTypeAdapter);
        // Types sit three to a page, so the start page comes from getRoomTypePage rather than the
        // raw type index.
        roomTypeViewPager.setCurrentItem(getRoomTypePage(room.type.getValue()));
        pageIndicator.setViewPager(roomTypeViewPager);

        // Sized by the option count and then filled with "N min" labels; for a non-T400 agent that
        // is 8 entries, "15 min" to "120 min".
        String[] options = new String[getHeatingBoostOptionCount()];
        options = fillHeatingBoostOptions(options);

        ArrayAdapter<String> optionsArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, options);
        optionsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        boostHeatingNewValueSpinner.setAdapter(optionsArrayAdapter);

        // Built the same way as the heating options, using the ventilation boost counts and
        // durations.
        String[] vent_options = new String[getVentilationBoostOptionCount()];
        vent_options = fillVentilationBoostOptions(vent_options);

        ArrayAdapter<String> vent_optionsArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, vent_options);
        vent_optionsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        boostVentilationNewValueSpinner.setAdapter(vent_optionsArrayAdapter);

        // touch guard manager  (this class is required to suppress scrolling while swipe-dismiss animation is running)
        RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        mRecyclerViewTouchActionGuardManager.setEnabled(true);

        // adapter
        RecyclerViewSwipeManager mRecyclerViewSwipeManager = new RecyclerViewSwipeManager();
        // The adapter gets its own list copy; it changes only when onDevicesChanged hands it a
        // fresh copy of the room's devices.
        deviceAdapter = new DeviceListAdapter(new ArrayList<>(room.devices), getContext(), this::onDeviceClicked, this::onDeviceLongClicked);
        devicesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The second argument selects the decoration's orientation, here matching the vertical
        // layout manager.
        devicesRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        devicesRecyclerView.setAdapter(deviceAdapter);
        // Shows the empty text instead of the list when the room starts with no devices.
        updateEmptyView();

        addDevicesProgressBar.setVisibility(View.GONE);
        // Presence and open-window rows are hidden when the room's value is null and shown
        // otherwise, whatever the value.
        llPresenceDetection.setVisibility(room.presenceDetection.getValue() != null ? View.VISIBLE : View.GONE);
        llOpenWindowDetection.setVisibility(room.openWindowDetection.getValue() != null ? View.VISIBLE : View.GONE);

        // Subscribes filter properties for devices already in the room; devices learnt later are
        // subscribed in handleAddedDevice.
        for (Device learntDevice : room.devices) {
            subscribeFilterProperties(installation, learntDevice);
        }

        return view;
    }

    @Override
    public String getHelpTitle() {
        return getString(R.string.HelpScreen_RoomDetails_Title);
    }

    @Override
    public List<HelpSection> getHelpSections() {
        ArrayList<HelpSection> sections = new ArrayList<>();
        // Texts and images pair up by position; the third text, about saving, has no image, hence
        // the null entry.
        ArrayList<String> textArray = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_RoomDetails_Generic_DeviceSettings)
                , getString(R.string.HelpScreen_RoomDetails_Generic_Android_Hold)
                , getString(R.string.HelpScreen_RoomDetails_Generic_Save)
        });
        ArrayList<Integer> imagesArray = ArrayUtils.toArrayList(new Integer[]{
                R.drawable.help_roomdetails_devicesettings,
                R.drawable.help_roomdetails_hold,
                null
        });
        // All three entries form a single help section.
        sections.add(new HelpSection(getContext(), getString(R.string.HelpScreen_RoomDetails_Section_Generic)
                , textArray.toArray(new String[0])
                , imagesArray.toArray(new Integer[0])
        ));
        return sections;
    }

    @Override
    public String getTitle(Context context) {
        // The title is the room's name; without a room a fixed string resource is used.
        if (room != null) {
            return room.name.getValue();
        }
        else {
            return context.getString(R.string._8nt_6K_Nxq_text);
        }
    }

    @Override
    public boolean isHelpAvailable() {
        return true;
    }

    @Override
    public boolean isLockRequired() {
        // Editing this room needs a lock; createLockCheckTask supplies how it is taken and
        // released.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.rooms_and_devices_details_settings_menu, menu);
        // Lets the base class adjust the inflated menu before the superclass call.
        setupOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the save item is handled here; anything else goes to the superclass.
        if (id == R.id.save) {
            saveRoom();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (installation != null) {
            // A room pushed through the installation state replaces the shown one; the push is
            // cleared to null first so it is consumed only once.
            WriteResult pushedWriteResult = installation.getState().pushedRoom().getValue();

            if (pushedWriteResult != null) {
                installation.getState().pushedRoom().call(null);
                Handler handler = new Handler();
                // Scrolls to the bottom after a one-second delay so the content can lay out first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roomAndDeviceDetailsScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 1000);

                this.room = pushedWriteResult;
            }
        }
    }

    @Override
    protected void onInstallationChanged(Installation installation) {
        // Clears earlier subscriptions so a repeated call does not subscribe twice to the same
        // values.
        subscriptions.clear();

        if (installation != null) {
            // Each room flag feeds its switch on the main thread; a null value shows the switch
            // unchecked and disabled.
            subscriptions.add(this.room.openWindowDetection.observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateOpenWindowDetection));
            subscriptions.add(this.room.presenceDetection.observeOn(AndroidSchedulers.mainThread()).subscribe(this::updatePresenceDetection));
            subscriptions.add(this.room.boostHeatingEnabled.observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateBoostHeating));
            subscriptions.add(this.room.boostVentilationEnabled.observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateBoostVentilation));

            knownRepeaterIds.clear();
            // Seeds the known repeaters with connect boxes already in the room so only later ones
            // raise the repeater alert.
            knownRepeaterIds.addAll(Stream.of(room.devices).filter(device -> isRepeater(device)).map(device -> repeaterId(device)).collect(Collectors.toList()));

            handledDeviceIds.clear();
            // Marks every current device as handled so handleAddedDevice runs only for devices
            // added later.
            handledDeviceIds.addAll(Stream.of(room.devices).map(device -> deviceId(device)).collect(Collectors.toList()));

            // Device list changes are handled on the main thread together with the installation
            // passed in here.
            subscriptions.add(room.devices.changes().observeOn(AndroidSchedulers.mainThread()).subscribe(change -> onDevicesChanged(installation, change)));
            // Picks the spinner entry for the stored duration; for non-T400 agents the index is
            // minutes / 15 - 1, so 45 minutes selects index 2, the "45 min" entry.
            if (room.boostHeatingDuration.getValue() != null) {
                // Reads the provider's current installation rather than the parameter, and skips
                // the selection if there is none.
                final Installation finalInstallation1 = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
                if (finalInstallation1 != null) {
                    if (finalInstallation1.getAgentType() == Installation.AgentType.T400) {
                        this.boostHeatingNewValueSpinner.setSelection(
                                FunctionDurations.indexForMinutes(BoostType.TemperatureBoost, room.boostHeatingDuration.getValue(), finalInstallation1.getAgentType()));
                    } else {
                        this.boostHeatingNewValueSpinner.setSelection((Integer) room.boostHeatingDuration.getValue() / 15 - 1);
                    }
                }
            }
            if (room.boostVentilationDuration.getValue() != null) {
                final Installation finalInstallation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
                if (finalInstallation != null) {
                    if (finalInstallation.getAgentType() == Installation.AgentType.T400) {
                        this.boostVentilationNewValueSpinner.setSelection(
                                FunctionDurations.indexForMinutes(BoostType.VentilationBoost, room.boostVentilationDuration.getValue(), finalInstallation.getAgentType()));

                    } else {
                        // Same mapping as heating: 120 minutes gives 120 / 15 - 1 = 7, the last of
                        // the eight entries.
                        this.boostVentilationNewValueSpinner.setSelection((Integer) room.boostVentilationDuration.getValue() / 15 - 1);
                    }

                }
            }
            if (this.room != null) {
                // Pairing state changes drive the add-devices button and the progress bar through
                // updatePairingState.
                this.subscriptions.add(this.room.pairingState.observeOn(AndroidSchedulers.mainThread()).subscribe(state -> RoomsAndDevicesDetailsSettingsFragment.this.updatePairingState(state)));
            }
            roomNameEditText.requestFocus();

            // The filter reset row shows only if at least one device in the room is a single vent
            // unit.
            this.llSingleValveFilterChange.setVisibility(Stream.of(this.room.devices).filter(device -> isSingleVentUnit(device)).count() > 0 ? View.VISIBLE : View.GONE);

            // Check if the filter was replaced and update SingleVentUnits if necessary
            if (this.room.filterCheckEnabled.getValue() && installation.getState().filterReplacePending().getValue()) {
                // Clears the installation-wide pending flag before alerting, so the check runs
                // once per replacement and not on every call.
                installation.getState().filterReplacePending().call(false);
                boolean ventUnitFilterReset = false;
                for (Device device : this.room.devices) {
                    if (device.type == DeviceType.PRID_SINGLE_VENT_UNIT) {
                        // A null flag counts as no replacement needed.
                        if ((device.filterReplaceRequired.getValue() != null) && device.filterReplaceRequired.getValue()) {
                            ventUnitFilterReset = true;
                        }
                    }
                }
                if (ventUnitFilterReset) {

                    AlertDialogs.getInstance()
                            .showAlert(getString(R.string.Gateway_SingleVentUnitFilterReplaceTitle),
                                    getString(R.string.Gateway_SingleVentUnitFilterReplaceBody),
                                    RoomsAndDevicesDetailsSettingsFragment::onFilterReplaceAlertDismissed, null, null);
                }
            }
        }
    }

    private void updateOpenWindowDetection(Boolean openWindowDetection) {
        // A null value means the room gives none: the switch is unchecked and disabled; otherwise
        // it mirrors the value and is enabled.
        if (openWindowDetection != null) {
            this.openWindowDetectionSwitch.setChecked(openWindowDetection);
            this.openWindowDetectionSwitch.setEnabled(true);
        }
        else {
            this.openWindowDetectionSwitch.setChecked(false);
            this.openWindowDetectionSwitch.setEnabled(false);
        }
    }

    private void updatePresenceDetection(Boolean presenceDetection) {
        if (presenceDetection != null) {
            this.presenceDetectionSwitch.setChecked(presenceDetection);
            this.presenceDetectionSwitch.setEnabled(true);
        }
        else {
            this.presenceDetectionSwitch.setChecked(false);
            this.presenceDetectionSwitch.setEnabled(false);
        }
    }

    private void updateBoostHeating(Boolean boostHeating) {
        if (boostHeating != null) {
            this.boostHeatingSwitch.setChecked(boostHeating);
            this.boostHeatingSwitch.setEnabled(true);
        }
        else {
            this.boostHeatingSwitch.setChecked(false);
            this.boostHeatingSwitch.setEnabled(false);
        }
        // We enable the spinner in relation to the switch state
        this.boostHeatingNewValueSpinner.setEnabled(boostHeatingSwitch.isChecked());
        this.boostHeatingNewValueTextView.setEnabled(boostHeatingSwitch.isChecked());
    }

    private void updateBoostVentilation(Boolean boostVentilation) {
        if (boostVentilation != null) {
            this.boostVentilationSwitch.setChecked(boostVentilation);
            this.boostVentilationSwitch.setEnabled(true);

        }
        else {
            this.boostVentilationSwitch.setChecked(false);
            this.boostVentilationSwitch.setEnabled(false);

        }
        // The duration controls follow the switch's checked state as set just above.
        this.boostVentilationNewValueSpinner.setEnabled(boostVentilationSwitch.isChecked());
        this.boostVentilationNewValueTextView.setEnabled(boostVentilationSwitch.isChecked());
    }

    private static Integer repeaterId(Device device) {
        // A repeater's id is its device id, matching the ids stored in knownRepeaterIds.
        return device.id;
    }

    private static boolean isRepeater(Device device) {
        // Connect-box devices are the ones treated as repeaters.
        return device.type == DeviceType.PRID_CONNECT_BOX;
    }

    private static Integer deviceId(Device device) {
        return device.id;
    }

    private void onDevicesChanged(Installation installation, CollectionChange change) {
        // New repeaters are connect boxes in the change whose ids are not yet known; this is
        // computed before knownRepeaterIds is updated at the end, so an id alerts once and is
        // known after.
        ArrayList<Integer> newRepeaterIds = new ArrayList<>();
        newRepeaterIds.addAll(Stream.of(change.items)
                .filter(device -> isAddedRepeater(device))
                .map(device -> addedRepeaterId(device))
                .filter(id -> isUnknownRepeater(id))
                .collect(Collectors.toList()));

        // Ends any action mode first so a selection taken from the old list is not carried over.
        if (actionMode != null) {
            finishActionMode();
        }

        // The adapter gets a fresh copy of the room's devices on every change, added or removed.
        this.deviceAdapter.setDevices(new ArrayList<>(room.devices));
        this.deviceAdapter.notifyDataSetChanged();
        updateEmptyView();

        // Repeater alerts and added-device handling happen only while pairing is open; other
        // changes just refresh the list, though new repeater ids are still recorded below.
        if (pairingOpen) {
            if (newRepeaterIds.size() > 0) {
                AlertDialogs.getInstance()
                        .showAlert(getString(R.string.RoomDetails_foundARepeaterTitle)
                                , getString(R.string.RoomDetails_foundARepeaterBody)
                                , RoomsAndDevicesDetailsSettingsFragment::onRepeaterAlertDismissed, null, null); }
            // Posted so the scroll runs after the new rows have been laid out.
            roomAndDeviceDetailsScrollView.post(new Runnable() {
                @Override
                public void run() {
                    roomAndDeviceDetailsScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            // Each device not yet handled is processed once; handleAddedDevice records its id
            // before anything else.
            Stream.of(change.items)
                    .filter(device -> isUnhandledDevice(device))
                    .forEach(device -> handleAddedDevice(installation, device));
        }

        // Update known repeaters
        for (int repeaterId : newRepeaterIds) {
            // Recorded after the alert check, so for example two new connect boxes in one change
            // give one alert and neither alerts again.
            knownRepeaterIds.add(repeaterId);
        }
    }

    private boolean isUnknownRepeater(Integer id) {
        return !knownRepeaterIds.contains(id);
    }

    private static Integer addedRepeaterId(Device device) {
        return device.id;
    }

    private static boolean isAddedRepeater(Device device) {
        return device.type == DeviceType.PRID_CONNECT_BOX;
    }

    private boolean isUnhandledDevice(Device device) {
        return !handledDeviceIds.contains(device.id);
    }

    private void handleAddedDevice(Installation installation, Device learntDevice) {
        // The id is recorded first so a later change listing the same device skips it.
        handledDeviceIds.add(learntDevice.id);
        subscribeFilterProperties(installation, learntDevice);
        // Every stored installation whose device address equals the learnt device's address gets
        // an alert, and dismissing it removes that installation.
        Stream.of(AgentHolder.AgentProvider.getInstance().getInstallations())
                .filter(pairedInstallation -> isPairedWith(learntDevice, pairedInstallation))
                .forEach(pairedInstallation -> showRemovedBluetoothPairedDeviceAlert(pairedInstallation));
    }

    private static boolean isPairedWith(Device learntDevice, Installation installation) {
        // Both addresses must be present; two null addresses do not count as a match.
        return learntDevice.address != null &&
                installation.deviceAddress.getValue() != null &&
                installation.deviceAddress.getValue().equals(learntDevice.address);
    }

    private void showRemovedBluetoothPairedDeviceAlert(Installation installation) {
        // The dismiss action removes the matching installation from the provider and saves the
        // provider's list.
        AlertDialogs.getInstance()
                .showAlert(getString(R.string.RoomDetails_removedBluetoothPairedDeviceTitle)
                        , getString(R.string.RoomDetails_removedBluetoothPairedDeviceBody)
                        , () -> RoomsAndDevicesDetailsSettingsFragment.removeInstallation(installation), null, null);
    }

    private static void removeInstallation(Installation installation) {
        final Installation installation1 = installation;
        // Removes first and then persists, so the saved list no longer holds that installation.
        AgentHolder.AgentProvider.getInstance().removeInstallation(installation1);
        AgentHolder.AgentProvider.getInstance().save();
    }

    private void updatePairingState(PairingState pairingState) {
        // A null state leaves the button and the progress bar as they are.
        if (pairingState != null) {
            switch (pairingState) {
                case notCreated: {
                    pairingOpen = false;
                    addDevicesProgressBar.setVisibility(View.INVISIBLE);
                    addDevicesButton.setEnabled(true);
                    addDevicesButton.setText(getContext().getString(R.string.RoomDetails_startDevicePairing));
                    break;
                }
                case creating: {
                    // Creating a network does not count as open pairing, and the button stays
                    // disabled until the state moves on.
                    pairingOpen = false;
                    addDevicesProgressBar.setVisibility(View.INVISIBLE);
                    addDevicesButton.setEnabled(false);
                    addDevicesButton.setText(getContext().getString(R.string.RoomDetails_creatingNetwork));
                    break;
                }
                case openState: {
                    // Only the open state marks pairing as open; the button then offers to stop
                    // pairing and the progress bar shows.
                    pairingOpen = true;
                    addDevicesProgressBar.setVisibility(View.VISIBLE);
                    addDevicesButton.setEnabled(true);
                    addDevicesButton.setText(getContext().getString(R.string.RoomDetails_stopDevicePairing));
                    break;
                }
                case closedState: {
                    pairingOpen = false;
                    addDevicesProgressBar.setVisibility(View.INVISIBLE);
                    addDevicesButton.setEnabled(true);
                    addDevicesButton.setText(getContext().getString(R.string.RoomDetails_startDevicePairing));
                    break;
                }
                case errorState: {
                    // After an error the button stays enabled, showing the failure text, so the
                    // user can try again.
                    pairingOpen = false;
                    addDevicesProgressBar.setVisibility(View.INVISIBLE);
                    addDevicesButton.setEnabled(true);
                    addDevicesButton.setText(getContext().getString(R.string.RoomDetails_creatingNetworkFailed));
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    private static boolean isSingleVentUnit(Device device) {
        return device.type == DeviceType.PRID_SINGLE_VENT_UNIT;
    }

    /**
     * Subscribe to changes of the filter properties of the device
     */
    private void subscribeFilterProperties(Installation installation, Device device) {
        // Find the filter properties of the device
        Optional<DevicePropertyDefinition> ventFilterTime = Stream.of(device.getPropertyDefinitions(installation))
                .filter(droidPropDef -> isFilterRemainingDays(droidPropDef))
                .findFirst();

        Optional<DevicePropertyDefinition> ventFilterTimeChangeValidity = Stream.of(device.getPropertyDefinitions(installation))
                .filter(droidPropDef -> isFilterRunningTime(droidPropDef))
                .findFirst();

        if (ventFilterTime.isPresent()) {
            // Subscribes both property keys in one call, remaining days first and running time
            // second.
            DeviceLockChecker.subscribeProperties(installation, device, Arrays.asList(
                    ventFilterTime.get().propertyKey, ventFilterTimeChangeValidity.get().propertyKey
            ), result -> onFilterPropertiesSubscribed(result));
        }
    }

    private static void onFilterPropertiesSubscribed(boolean result) {
    }

    private static boolean isFilterRemainingDays(DevicePropertyDefinition droidPropDef) {
        // Matches only the remaining-days item when it is stored as an int value.
        return droidPropDef.propertyItem == DevicePropertyItem.ventilationFilterRemainingDays &&
                droidPropDef.propertyType == DevicePropertyType.intValue;
    }

    private static boolean isFilterRunningTime(DevicePropertyDefinition droidPropDef) {
        // Matches only the running-time item when it is stored as an int value.
        return droidPropDef.propertyItem == DevicePropertyItem.ventilationFilterCurrentRunningTime &&
                droidPropDef.propertyType == DevicePropertyType.intValue;
    }

    @Override
    protected LockCheckTask createLockCheckTask(Context context) {
        // The first action takes the room lock and reports success through the callback; the
        // second releases it.
        return new LockCheckTask((callback) -> RoomsAndDevicesDetailsSettingsFragment.this.lockRoom(context, callback), () -> {
            RoomsAndDevicesDetailsSettingsFragment.this.unlockRoom();
        });
    }

    private void lockRoom(Context context, LockCheckTask.LockCallback callback) {
       // With no current installation nothing is requested, and the lock callback is not called.
       final Installation installation= AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
        if (installation != null) {
            DeviceLockChecker.lockRoom(installation, this.room,
                    (locked, lockedRoom, ownerInfo) -> RoomsAndDevicesDetailsSettingsFragment.onRoomLockResult(callback, context, locked, lockedRoom, ownerInfo));
        }
    }

    private static void onRoomLockResult(LockCheckTask.LockCallback callback, Context context, boolean locked, WriteResult lockedRoom, DeviceInfo ownerInfo) {
        // The result is reported first; the alert follows only when locking failed and the owner
        // of the lock is known.
        callback.handleResult(locked);
        if (!locked && ownerInfo != null) {
            // The owner's name is formatted into the already-locked message.
            String ownerNameString = ownerInfo != null ? ownerInfo.name : context.getString(R.string.DeviceName_unknownConnectDevice);
            AlertDialogs.getInstance()
                    .showAlert(context.getString(R.string._errorAlertTitle), String.format(context.getString(R.string.Rooms_roomAlreadyLocked), ownerNameString), () -> RoomsAndDevicesDetailsSettingsFragment.onRoomLockedAlertDismissed(), null, null);
        }
    }

    private static void onRoomLockedAlertDismissed() {
    }

    private void unlockRoom() {
        final Installation finalInstallation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
        // Unlocking needs both a current installation and a room; the unlock result is not used.
        if (finalInstallation != null && this.room != null) {
            DeviceLockChecker.unlockRoom(finalInstallation, this.room,
                    (unlocked, unlockedRoom, ownerInfo) -> RoomsAndDevicesDetailsSettingsFragment.onRoomUnlocked(unlocked, unlockedRoom, ownerInfo));
        }
    }

    private static void onRoomUnlocked(boolean unlocked, WriteResult writeResult, DeviceInfo ownerInfo) {
    }

    Pair<Boolean, List<Dayplan>> getHeatingBoostDayplans() {
        // Stays true unless another room has heating boost enabled, in which case boost settings
        // of other rooms must remain in the dayplans.
        boolean canDisableBoost = true;

        // Check if any other rooms than the current room has Boost turned on
        for (WriteResult otherRoom : installation.getState().getRooms()) {
            if (otherRoom.id != this.room.id
                    && otherRoom.boostHeatingEnabled.getValue() != null && otherRoom.boostHeatingEnabled.getValue()) {
                canDisableBoost = false;
            }
        }
        // Find the dayplans with a boost setting, only those of the current room if another room uses Boost
        List<Dayplan> boostHeatingDayplan = new ArrayList<>();
        // A dayplan is added once per matching setting, so a dayplan with two temperature-boost
        // settings for this room appears twice; callers only check whether the list is empty.
        for (int dayplanCount = 0; dayplanCount < this.installation.getState().getDayplans().size(); dayplanCount ++) {
            for (int dayplanSettingsCount = 0; dayplanSettingsCount < this.installation.getState().getDayplans().get(dayplanCount)
                    .settings.size(); dayplanSettingsCount++) {
                if ((this.installation.getState().getDayplans().get(dayplanCount)
                        .settings.get(dayplanSettingsCount).boostType == BoostType.TemperatureBoost)
                        && (canDisableBoost || (
                                this.installation.getState().getDayplans().get(dayplanCount)
                                        .settings.get(dayplanSettingsCount).room.id == this.room.id))) {
                    boostHeatingDayplan.add(this.installation.getState().getDayplans().get(dayplanCount));
                }
            }
        }
        return new Pair<>(canDisableBoost, boostHeatingDayplan);
    }

    Pair<Boolean, List<Dayplan>> getVentilationBoostDayplans() {
        // Same check as heating, but for rooms with ventilation boost enabled.
        boolean canDisableBoost = true;

        // Check if any other rooms than the current room has Boost turned on
        for (WriteResult otherRoom : installation.getState().getRooms()) {
            if (otherRoom.id != this.room.id
                    && otherRoom.boostVentilationEnabled.getValue() != null && otherRoom.boostVentilationEnabled.getValue()) {
                canDisableBoost = false;
            }
        }
        // Find the dayplans with a boost setting, only those of the current room if another room uses Boost
        List<Dayplan> boostVentilationDayplan = new ArrayList<>();
        // Collects dayplans holding a ventilation-boost setting, limited to this room's settings
        // when another room also uses ventilation boost.
        for (int dayplanCount = 0; dayplanCount < this.installation.getState().getDayplans().size(); dayplanCount ++) {
            for (int dayplanSettingsCount = 0; dayplanSettingsCount < this.installation.getState().getDayplans().get(dayplanCount)
                    .settings.size(); dayplanSettingsCount++) {
                if ((this.installation.getState().getDayplans().get(dayplanCount)
                        .settings.get(dayplanSettingsCount).boostType == BoostType.VentilationBoost)
                        && (canDisableBoost || (
                        this.installation.getState().getDayplans().get(dayplanCount)
                                .settings.get(dayplanSettingsCount).room.id == this.room.id))) {
                    boostVentilationDayplan.add(this.installation.getState().getDayplans().get(dayplanCount));
                }
            }
        }
        return new Pair<>(canDisableBoost, boostVentilationDayplan);
    }

    @OnCheckedChanged(R.id.boostHeatingSwitch) public void boostHeatingSwitchToggled() {
        // The handler also fires on programmatic changes, such as updateBoostHeating or
        // restoreBoostHeatingSwitch calling setChecked, when the checked state changes.
        if (!this.boostHeatingSwitch.isChecked()) {
            // Unchecking while dayplans use heating boost asks for confirmation; the negative
            // choice re-checks the switch through restoreBoostHeatingSwitch.
            if (this.getHeatingBoostDayplans().getValue1().size() > 0) {
                RoomsAndDevicesDetailsSettingsFragment fragment = this;
                AlertDialogs.getInstance()
                        .showConfirmation(new LocalizedMessage("RoomsAndDevices.DisableBoost.RemoveBoostFromDayplans"), RoomsAndDevicesDetailsSettingsFragment::onRemoveHeatingBoostConfirmed, fragment::restoreBoostHeatingSwitch, null); }
            else {
                // We enable the spinner in relation to the switch state
                this.boostHeatingNewValueSpinner.setEnabled(boostHeatingSwitch.isChecked());
                this.boostHeatingNewValueTextView.setEnabled(boostHeatingSwitch.isChecked());
            }
        }
        else {
            // We enable the spinner in relation to the switch state
            this.boostHeatingNewValueSpinner.setEnabled(boostHeatingSwitch.isChecked());
            this.boostHeatingNewValueTextView.setEnabled(boostHeatingSwitch.isChecked());
        }
    }

    private static void onRemoveHeatingBoostConfirmed() {
    }

    private void restoreBoostHeatingSwitch() {
        // Re-checking fires the toggle handler again, which takes its checked branch and only
        // enables the duration controls, so no new prompt appears.
        this.boostHeatingSwitch.setChecked(true);
        // We enable the spinner in relation to the switch state
        this.boostHeatingNewValueSpinner.setEnabled(boostHeatingSwitch.isChecked());
        this.boostHeatingNewValueTextView.setEnabled(boostHeatingSwitch.isChecked());
    }

    @OnCheckedChanged(R.id.boostVentilationSwitch) public void boostVentilationSwitchToggled() {
        if (!this.boostVentilationSwitch.isChecked()) {
            // Unchecking while dayplans use ventilation boost asks the same question; declining
            // re-checks the switch.
            if (this.getVentilationBoostDayplans().getValue1().size() > 0) {
                RoomsAndDevicesDetailsSettingsFragment fragment = this;
                AlertDialogs.getInstance()
                        .showConfirmation(new LocalizedMessage("RoomsAndDevices.DisableBoost.RemoveBoostFromDayplans"), RoomsAndDevicesDetailsSettingsFragment::onRemoveVentilationBoostConfirmed, fragment::restoreBoostVentilationSwitch, null); }
            else {
                // We enable the spinner in relation to the switch state
                this.boostVentilationNewValueSpinner.setEnabled(boostVentilationSwitch.isChecked());
                this.boostVentilationNewValueTextView.setEnabled(boostVentilationSwitch.isChecked());
            }
        }
        else {
            // We enable the spinner in relation to the switch state
            this.boostVentilationNewValueSpinner.setEnabled(boostVentilationSwitch.isChecked());
            this.boostVentilationNewValueTextView.setEnabled(boostVentilationSwitch.isChecked());
        }
    }

    private static void onRemoveVentilationBoostConfirmed() {
    }

    private void restoreBoostVentilationSwitch() {
        // As with heating, the resulting toggle call only re-enables the ventilation duration
        // controls.
        this.boostVentilationSwitch.setChecked(true);
        // We enable the spinner in relation to the switch state
        this.boostVentilationNewValueSpinner.setEnabled(boostVentilationSwitch.isChecked());
        this.boostVentilationNewValueTextView.setEnabled(boostVentilationSwitch.isChecked());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the pending result both in the listener and locally so the next onPause cleans up
        // normally.
        listener.setResultPending(false);
        resultPending = false;
    }

    /**
     * Called when the addDevicesButton has been tapped
     */
    @OnClick(R.id.addDevicesButton) public void addDevicesTapped() {
        Installation installation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
        if (installation != null && room != null) {
            // The button toggles: with pairing open and a state that is null or neither closed nor
            // not created, it stops; otherwise it opens. For example open with openState stops,
            // open with closedState reopens.
            if (pairingOpen && (this.room.pairingState.getValue() == null ||
                    this.room.pairingState.getValue() != PairingState.closedState) &&
                    this.room.pairingState.getValue() != PairingState.notCreated) {
                stopPairing();
            }
            else {
                // Marked open before the request returns; without a pairing state stream the UI is
                // switched here, otherwise updatePairingState drives it.
                pairingOpen = true;
                if (this.room.pairingState.getValue() == null) {
                    addDevicesProgressBar.setVisibility(View.VISIBLE);
                    addDevicesButton.setText(getString(R.string.RoomDetails_stopDevicePairing));
                }
                // Opening pairing runs asynchronously and reports its result to onPairingStarted.
                SettingsWriter.openPairing(installation, this.room, res -> onPairingStarted(res));
            }
        }
    }

    private void onPairingStarted(boolean res) {
        // Only a successful open while attached starts the timer; any old timer is stopped and the
        // tick count reset first.
        if (res && getActivity() != null) {
            pairingOpen = true;
            if (this.room.pairingState.getValue() == null) {
                addDevicesProgressBar.setVisibility(View.VISIBLE);
                addDevicesButton.setText(getString(R.string.RoomDetails_stopDevicePairing));
            }
            stopTimeoutTimer();
            pairingTicks = 0;
            timeoutHandler = new Handler();
            // Calls onTimeoutTick once a second and re-posts itself as long as the handler field
            // is still set.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeoutTick();
                    // stopTimeoutTimer nulls the handler, so a run already in progress does not
                    // schedule another tick.
                    if (timeoutHandler != null) {
                        timeoutHandler.postDelayed(this, 1000);
                    }
                }
            };
            timeoutHandler.postDelayed(timeoutRunnable, 1000);
        }
        else if (getContext() != null && this.room.pairingState.getValue() == null) {
            addDevicesProgressBar.setVisibility(View.INVISIBLE);
            addDevicesButton.setText(getContext().getString(R.string.RoomDetails_startDevicePairing));
        }
    }

    /**
     * Stops pairing and the action mode, unless an activity result is pending
     */
    @Override
    public void onPause() {
        // Only clean up if no activity result is pending
        if (!this.resultPending) {
            // Pairing is closed only when the timer exists, which happens only after a successful
            // open.
            if (timeoutHandler != null) {
                stopPairing();
            }
            stopTimeoutTimer();
            finishActionMode();
        }
        if (resultPending) {
            // Lets the listener know a result is still awaited so the work kept alive above is not
            // cleaned up elsewhere.
            this.listener.setResultPending(this.resultPending);
        }
        super.onPause();
    }

    private void removeDevice(Device device) {
        Installation installation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
        if (installation != null && this.room != null) {
            // Removal runs asynchronously; onDeviceRemoved gets the device and whether it was
            // removed.
            DeviceRemover.remove(installation, device, deviceRemoved -> this.onDeviceRemoved(device, deviceRemoved));
        }
    }

    private void onDeviceRemoved(Device device, boolean deviceRemoved) {
        if (deviceRemoved) {
            // Removes the entry found by indexOf from the room's device list; the empty view is
            // refreshed after a one-second delay on the main looper.
            room.devices.remove(room.devices.indexOf(device));
            RoomsAndDevicesDetailsSettingsFragment fragment = this;
            new Handler(Looper.getMainLooper()).postDelayed(() -> fragment.updateEmptyView(), 1000);
            // Types are compared by raw value; removing this type shows an extra alert.
            if (device.type.getRawValue() == DeviceType.PRID_ZENIA.getRawValue()) {
                AlertDialogs.getInstance().showAlert(getContext().getString(R.string.RoomDetails_removedABluetoothLEDiscoverableDeviceTitle),
                        getContext().getString(R.string.RoomDetails_removedABluetoothLEDiscoverableDeviceBody),
                        RoomsAndDevicesDetailsSettingsFragment::onZeniaRemovedAlertDismissed, null, null);
            }
        }
    }

    private static void onZeniaRemovedAlertDismissed() {
    }

    private void stopTimeoutTimer() {
        // Both fields must be set; nulling them afterwards also stops a run in progress from
        // re-posting.
        if (this.timeoutHandler != null && timeoutRunnable != null) {
            this.timeoutHandler.removeCallbacks(timeoutRunnable);
            this.timeoutHandler = null;
            timeoutRunnable = null;
        }
    }

    private void stopPairing() {
        // The timer stops first so no timeout dialog can appear while pairing is being closed.
        stopTimeoutTimer();
        Installation installation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
        if (installation != null && this.room != null) {
            SettingsWriter.closePairing(installation, this.room, res -> RoomsAndDevicesDetailsSettingsFragment.this.onPairingStopped(res));
        }
    }

    private void onPairingStopped(boolean res) {
        // Whatever the close result, pairing is marked closed while attached; the button is reset
        // here only without a pairing state stream.
        if (getActivity() != null) {
            pairingOpen = false;
            if (this.room.pairingState.getValue() == null) {
                addDevicesProgressBar.setVisibility(View.GONE);
                addDevicesButton.setText(getString(R.string.RoomDetails_startDevicePairing));
            }
        }
    }

    private void onTimeoutTick() {
        // The -1 sentinel keeps the dialog from being built again until the count is reset.
        if (pairingTicks == -1) return;
        pairingTicks++;
        // The dialog appears on the first tick past the limit; with a limit of 180 seconds it
        // shows on tick 181, and the body gets 180 / 60 = 3 through integer division.
        if (getActivity() != null && pairingTicks > WeekplanLimits.PAIRING_TIMEOUT_SECONDS && getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.RoomDetails_noDevicesAddedTimeoutTitle))
                    .setMessage(String.format(getString(R.string.RoomDetails_noDevicesAddedTimeoutBody, (WeekplanLimits.PAIRING_TIMEOUT_SECONDS / 60))));
            RoomsAndDevicesDetailsSettingsFragment fragment = this;
            builder.setNegativeButton(R.string.RoomDetails_doneDiscoveringDevicesButton, fragment::onDoneDiscoveringClicked)
                    .setPositiveButton(R.string.RoomDetails_continueDiscoveringDevicesButton, fragment::onContinueDiscoveringClicked);
            //Prevent message showing repeatedly due to threading
            pairingTicks = -1;
            builder.create().show();
        }
    }

    private void onDoneDiscoveringClicked(DialogInterface di, int which) {
        // Choosing done closes pairing and stops the timer.
        stopPairing();
    }

    private void onContinueDiscoveringClicked(DialogInterface di, int which) {
        // Continuing shows help and reopens pairing on the stored room; without an installation or
        // a room it closes pairing instead.
        if (getContext() != null) {
            AlertDialogs.getInstance()
                    .showAlert(getContext().getString(R.string.RoomDetails_helpDiscoveringDevicesTitle), getContext().getString(R.string.RoomDetails_helpDiscoveringDevicesBody), RoomsAndDevicesDetailsSettingsFragment::onDiscoveryHelpAlertDismissed, null, null);
            if (installation != null && room != null) {
                SettingsWriter.openPairing(installation, room, res -> onPairingRestarted(res));
            }
            else {
                stopPairing();
            }
        }
    }

    private static void onDiscoveryHelpAlertDismissed() {
    }

    private void onPairingRestarted(boolean res) {
        // A successful reopen restarts the count from 0 while the same timer keeps ticking; a
        // failure closes pairing.
        if (res && getActivity() != null) {
            pairingTicks = 0;
        }
        else {
            stopPairing();
        }
    }

    private void onRoomTypeSelected(RoomType rt) {
        // Picks are ignored while the adapter is not editable, as during the action mode;
        // otherwise the pager moves to the page holding the new type.
        if (roomTypeAdapter.isEditable()) {
            roomType = rt;
            roomTypeAdapter.setRoomType(roomType);
            roomTypeAdapter.notifyDataSetChanged();
            roomTypeViewPager.setCurrentItem(getRoomTypePage(roomType));
        }
    }

    /**
     * Method called to save any changes made while editing a room
     */
    private void saveRoom() {
        final Installation installation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
        if (room != null && installation != null) {
            // The name is checked by its raw length as typed, first against the minimum, then the
            // maximum; either failure shows an error and skips the save.
            if (roomNameEditText.getText().toString().length() < WeekplanLimits.ROOM_NAME_MIN_LENGTH) {
                AlertDialogs.getInstance()
                        .showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_room_text_too_small), RoomsAndDevicesDetailsSettingsFragment::onNameTooShortAlertDismissed, null, null);
            }
            else if (roomNameEditText.getText().toString().length() > WeekplanLimits.ROOM_NAME_MAX_LENGTH) {
                AlertDialogs.getInstance()
                        .showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_room_text_too_large), RoomsAndDevicesDetailsSettingsFragment::onNameTooLongAlertDismissed, null, null);
            }
            else {
                // The query result for this room is the save target, so the shown room is
                // unchanged until onRoomSaved copies the values into the installation state.
                List writeResultList = (List)RoomQuery.execute(
                        installation,
                        RoomQuery.forRooms(new ArrayList<WriteResult>() {{
                            add(room);
                        }}),
                        new ArrayList());
                WriteResult localWriteResult = (WriteResult)writeResultList.get(0);

                localWriteResult.name.call(roomNameEditText.getText().toString());
                localWriteResult.type.call(roomType);

                if (installation.getAgentType() == Installation.AgentType.T400) {
                    // For T400 the index maps through FunctionDurations; otherwise index 3 gives
                    // (3 + 1) * 15 = 60 minutes.
                    localWriteResult.boostHeatingDuration.call(FunctionDurations.minutesForIndex(BoostType.TemperatureBoost, boostHeatingNewValueSpinner.getSelectedItemPosition(), installation.getAgentType())); // Translate spinner index to minutes
                } else {
                    localWriteResult.boostHeatingDuration.call((boostHeatingNewValueSpinner.getSelectedItemPosition() + 1) * 15); // Translate spinner index to minutes
                }
                if (installation.getAgentType() == Installation.AgentType.T400) {
                    localWriteResult.boostVentilationDuration.call(FunctionDurations.minutesForIndex(BoostType.VentilationBoost, boostVentilationNewValueSpinner.getSelectedItemPosition(), installation.getAgentType())); // Translate spinner index to minutes
                } else {
                    localWriteResult.boostVentilationDuration.call((boostVentilationNewValueSpinner.getSelectedItemPosition() + 1) * 15); // Translate spinner index to minutes
                }

                // Flags are written only where the room already has a value, so features whose
                // value is null stay null.
                if (localWriteResult.boostHeatingEnabled.getValue() != null) {
                    localWriteResult.boostHeatingEnabled.call(boostHeatingSwitch.isChecked());
                }
                if (localWriteResult.boostVentilationEnabled.getValue() != null) {
                    localWriteResult.boostVentilationEnabled.call(boostVentilationSwitch.isChecked());
                }
                if (localWriteResult.presenceDetection.getValue() != null) {
                    localWriteResult.presenceDetection.call(presenceDetectionSwitch.isChecked());
                }
                if (localWriteResult.openWindowDetection.getValue() != null) {
                    localWriteResult.openWindowDetection.call(openWindowDetectionSwitch.isChecked());
                }

                // The save result goes to onRoomSaved together with the edited copy.
                DeviceLockChecker.saveRoom(
                        installation, localWriteResult,
                        (saved, savedRoom) -> onRoomSaved(
                                installation, localWriteResult, saved, savedRoom));
            }
        }
   }

    private static void onNameTooShortAlertDismissed() {
    }

    private static void onNameTooLongAlertDismissed() {
    }

    private static void onSaveFailedAlertDismissed() {
    }

    private void onRoomSaved(Installation installation, WriteResult localWriteResult, boolean saved, WriteResult savedRoom) {
        if (saved) {
            // Finds the installation's room whose id matches the saved room and updates it from
            // the edited copy, not from the returned room.
            Optional<WriteResult> matchingWriteResult = Stream.of(installation.getState().getRooms())
                    .filter(otherRoom -> RoomsAndDevicesDetailsSettingsFragment.isSameRoom(savedRoom, otherRoom))
                    .findFirst();
            if (matchingWriteResult.isPresent()) {
                matchingWriteResult.get().update(localWriteResult);
            }
            // Closing the screen happens only after a successful save.
            if (listener != null) {
                listener.close();
            }
        }
        else {
            // The failure alert is skipped when the fragment is no longer attached.
            if (getContext() != null) {
                AlertDialogs.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.RoomDetails_saveFailed),
                        RoomsAndDevicesDetailsSettingsFragment::onSaveFailedAlertDismissed, null, null);
            }
        }
    }

    private static boolean isSameRoom(WriteResult savedRoom, WriteResult otherRoom) {
        return otherRoom.id == savedRoom.id;
    }

    private static void onFilterReplaceAlertDismissed() {
    }

    private static void onRepeaterAlertDismissed() {
    }

    /**
     * Helper method to return the correct index for the given RoomType that matches the indexes for the custom RoomType ViewPager
     * @param roomType the RoomType to find the index for
     * @return index of the RoomType in the ViewPager
     */
    private int getRoomTypePage(RoomType roomType) {
        // Maps the type's index to a pager page, three types per page: indexes 0 to 2 give page 0,
        // 3 to 5 page 1, and any other page 2; for example index 4 gives page 1. Without a context
        // the index stays 0, so page 0.
        int roomTypeValue = 0;
        if (getContext() != null) {
            roomTypeValue = RoomTypeMapper.getInstance(getContext()).toIndex(roomType);
        }
        switch (roomTypeValue) {
            case 0: //fall through
            case 1: //fall through
            case 2: {
                return 0;
            }
            case 3: //fall through
            case 4: //fall through
            case 5: {
                return 1;
            }
            default: {
                return 2;
            }
        }
    }

    private String[] fillHeatingBoostOptions(String[] options) {
        final Installation installation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();

        if (installation != null) {
            if (installation.getAgentType() == Installation.AgentType.T400) {
                // T400 labels come from FunctionDurations, one per option index.
                for (int i = 0; i < getHeatingBoostOptionCount(); i++) {
                    final String valueString = FunctionDurations.minutesForIndex(BoostType.TemperatureBoost, i, installation.getAgentType()) + " min";
                    options[i] = valueString;
                }
            } else {
                for (int i = 0; i < getHeatingBoostOptionCount(); i++) {
                    // Index i shows (i + 1) * 15 minutes, so i = 0 gives "15 min" and i = 7 gives
                    // "120 min", the inverse of the selection mapping used when loading and
                    // saving.
                    final String valueString = ((i + 1) * 15) + " min";
                    options[i] = valueString;
                }
            }
        }

        // Fills the passed array in place and returns it; with no current installation the entries
        // are left unset.
        return options;
    }

    private String[] fillVentilationBoostOptions(String[] options) {
        final Installation installation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();

        if (installation != null) {
            if (installation.getAgentType() == Installation.AgentType.T400) {
                // The ventilation labels use the same scheme as the heating ones, with the
                // ventilation durations.
                for (int i = 0; i < getVentilationBoostOptionCount(); i++) {
                    final String valueString = FunctionDurations.minutesForIndex(BoostType.VentilationBoost, i, installation.getAgentType()) + " min";
                    options[i] = valueString;
                }
            } else {
                for (int i = 0; i < getVentilationBoostOptionCount(); i++) {
                    final String valueString = ((i + 1) * 15) + " min";
                    options[i] = valueString;
                }
            }
        }

        return options;
    }

    /**
     * Helper method to set the visibility of the empty view that is only shown when there are zero
     * {@link Device}s in the {@link DeviceListAdapter}
     */
    private void updateEmptyView() {
        // The list hides and both empty views show exactly when the adapter holds no devices.
        devicesRecyclerView.setVisibility(deviceAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        devicesEmptyTextView.setVisibility(deviceAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        devicesEmptyView.setVisibility(deviceAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private int getHeatingBoostOptionCount() {
        final Installation installation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
        // T400 agents take their count from FunctionDurations; every other case, including no
        // installation, gets 8 options in 15-minute steps.
        return (installation != null && installation.getAgentType() == Installation.AgentType.T400) ? FunctionDurations.optionCount(BoostType.TemperatureBoost, installation.getAgentType()) : 8;
    }

    private int getVentilationBoostOptionCount() {
        final Installation installation = AgentHolder.AgentProvider.getInstance().currentInstallation().getValue();
        // Same rule as the heating count, using the ventilation boost type.
        return (installation != null && installation.getAgentType() == Installation.AgentType.T400) ? FunctionDurations.optionCount(BoostType.VentilationBoost, installation.getAgentType()) : 8;
    }

    /**
     * Sets the {@link WriteResult} object for this fragment
     *
     * @param room WriteResult to set
     */
    public void setRoom(WriteResult room) {
        // Must be set before the view is created, since onCreateView reads the room's values
        // directly.
        this.room = room;
    }

    /**
     * Handle when a {@link Device} in the adapter is selected for the action mode. Starts the
     * action mode and disables editing of the room
     *
     * @param device the {@link Device} that was selected
     * @param view the view that was clicked
     */
    public void onDeviceLongClicked(Device device, View view) {
        // The flag makes handleDeviceSelection start the action mode and disable editing instead
        // of opening the settings dialog.
        pendingActionMode = true;
        handleDeviceSelection(view, device);
    }

    /**
     * Handle when a {@link Device} in the adapter is clicked. Opens a dialog with the device settings
     * on {@link Device} that was selected
     *
     * @param device the {@link Device} that was selected
     */
    public void onDeviceClicked(Device device) {
        // Uses the fragment's root view, since the click callback does not pass the row view.
        handleDeviceSelection(getView(), device);
    }

    private void handleDeviceSelection(View view, final Device device) {
        // Without an action mode, a long press snapshots and disables editing, while a plain click
        // on a device without lost signal and with at least one configurable property opens its
        // settings dialog; every other case starts the action mode.
        if (actionMode == null && getActivity() != null) {
            if (pendingActionMode) {
                saveEnabledStates();
                disableEditing();
            }
            else if (!device.flags.contains(DeviceFlag.SignalLost)
                    && Stream.of(device.getPropertyDefinitions(installation))
                    .filter(definition -> isConfigurable(definition))
                    .count() > 0) {
                // Show device setting dialog
                final DeviceSettingsDialog dialog = DeviceSettingsDialog.newInstance(device);
                // The dialog opens only from a BaseActivity; otherwise the click falls through and
                // starts the action mode.
                if (getActivity() instanceof BaseActivity) {
                    dialog.show((BaseActivity)getActivity(), result -> RoomsAndDevicesDetailsSettingsFragment.this.onDeviceSettingsResult(dialog, device, result));
                    return;
                }
            }
            actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(actionModeCallback);
        }
        // When the selection is empty, for example after the last device is deselected, the action
        // mode ends here.
        if (deviceAdapter.getSelectedDevices().size() == 0) {
            finishActionMode();
            return;
        }

        // The title shows the number of selected devices, for example 2 after selecting two rows.
        actionMode.setTitle(getString(R.string.android_action_mode_selected, deviceAdapter.getSelectedDevices().size()));
        if (view != null ) {
            view.setSelected(true);
        }
    }

    private static boolean isConfigurable(DevicePropertyDefinition propertyDefinition) {
        return (propertyDefinition.configurable);
    }

    private void onDeviceSettingsResult(final DeviceSettingsDialog dialog, Device device, boolean result) {
        // The result is not checked: on the main thread the device is resolved again and the same
        // dialog is shown with that fresh copy.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable refreshHandler = new Runnable() {
            @Override
            public void run() {
                // Show the device settings again with a fresh copy of the device
                dialog.setDevice(DeviceResolver.execute(installation, DeviceResolver.forDevices(Arrays.asList(device))).get(0));
                listener.showDialog(dialog);
            }
        };
        mainHandler.post(refreshHandler);
    }

    private void finishActionMode() {
        // Safe to call without an action mode; the selection is cleared in either case and the
        // controls are restored only while a view exists.
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
        deviceAdapter.setSelectedDevices(new ArrayList<>());
        deviceAdapter.notifyDataSetChanged();
        if (getView() != null) {
            restoreEnabledStates();
        }
        pendingActionMode = false;
    }

    private void saveEnabledStates() {
        // A new map replaces any earlier snapshot, so the latest enabled states are the ones
        // restored.
        savedEnabledStates = new HashMap<>();
        savedEnabledStates.put(roomNameKey, roomNameEditText.isEnabled());
        savedEnabledStates.put(roomTypeKey, roomTypeAdapter.isEditable());
        savedEnabledStates.put(boostHeatingSpinnerKey, boostHeatingNewValueSpinner.isEnabled());
        savedEnabledStates.put(boostHeatingSwitchKey, boostHeatingSwitch.isEnabled());
        savedEnabledStates.put(boostVentilationSwitchKey, boostVentilationSwitch.isEnabled());
        savedEnabledStates.put(boostVentilationSpinnerKey, boostVentilationNewValueSpinner.isEnabled());
        savedEnabledStates.put(presenceDetectionKey, presenceDetectionSwitch.isEnabled());
        savedEnabledStates.put(openWindowDetectionKey, openWindowDetectionSwitch.isEnabled());
        savedEnabledStates.put(addDevicesKey, addDevicesButton.isEnabled());
    }


    private void restoreEnabledStates() {
        // Without a snapshot nothing is restored; the snapshot is not cleared, so a later
        // finishActionMode applies the same values again.
        if (savedEnabledStates != null) {
            if (savedEnabledStates.containsKey(roomNameKey)) {
                roomNameEditText.setEnabled(savedEnabledStates.get(roomNameKey));
            }
            if (savedEnabledStates.containsKey(roomTypeKey)) {
                roomTypeAdapter.setEditable(savedEnabledStates.get(roomTypeKey));
                roomTypeAdapter.notifyDataSetChanged();
            }
            if (savedEnabledStates.containsKey(boostHeatingSpinnerKey)) {
                boostHeatingNewValueSpinner.setEnabled(savedEnabledStates.get(boostHeatingSpinnerKey));
            }
            if (savedEnabledStates.containsKey(boostHeatingSwitchKey)) {
                boostHeatingSwitch.setEnabled(savedEnabledStates.get(boostHeatingSwitchKey));
            }
            if (savedEnabledStates.containsKey(boostVentilationSwitchKey)) {
                boostVentilationSwitch.setEnabled(savedEnabledStates.get(boostVentilationSwitchKey));
            }
            if (savedEnabledStates.containsKey(boostVentilationSpinnerKey)) {
                boostVentilationNewValueSpinner.setEnabled(savedEnabledStates.get(boostVentilationSpinnerKey));
            }
            if (savedEnabledStates.containsKey(presenceDetectionKey)) {
                presenceDetectionSwitch.setEnabled(savedEnabledStates.get(presenceDetectionKey));
            }
            if (savedEnabledStates.containsKey(openWindowDetectionKey)) {
                openWindowDetectionSwitch.setEnabled(savedEnabledStates.get(openWindowDetectionKey));
            }
            if (savedEnabledStates.containsKey(addDevicesKey)) {
                addDevicesButton.setEnabled(savedEnabledStates.get(addDevicesKey));
                addDevicesButton.requestFocus();
            }
            // Unlocks swiping through room types, which disableEditing locked.
            roomTypeViewPager.setSwipeLocked(false);
        }
    }

    private void disableEditing() {
        // Open pairing is closed before the controls are disabled, because the add-devices button
        // is disabled below.
        if (pairingOpen) {
            stopPairing();
        }
        roomNameEditText.clearFocus();
        roomNameEditText.setEnabled(false);
        roomTypeAdapter.setEditable(false);
        roomTypeAdapter.notifyDataSetChanged();
        roomTypeViewPager.setSwipeLocked(true);
        boostHeatingNewValueSpinner.setEnabled(false);
        boostHeatingSwitch.setEnabled(false);
        boostVentilationNewValueSpinner.setEnabled(false);
        boostVentilationSwitch.setEnabled(false);
        presenceDetectionSwitch.setEnabled(false);
        openWindowDetectionSwitch.setEnabled(false);
        addDevicesButton.setEnabled(false);
        // Focus moves to the disabled button so the room name field does not keep it.
        addDevicesButton.requestFocus();
    }
}
