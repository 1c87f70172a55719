/*
 * Shows and edits one room's climate settings: its name, the target temperature for each
 * temperature mode, linked temperatures, measured humidity, temperature and CO2, device warnings
 * and a list of runnable devices. Views observe `room`, while user edits go into `editRoom`, which
 * save() validates and sends with SiteOperations.setRoomRequest. setRoom must run before
 * onCreateView, because the view setup reads both rooms. currentGatewayChanged builds the
 * per-gateway subscriptions for runstate, name and devices, and onPause releases them. The static
 * fixTemperatureRanges clamps one mode's temperature to the gateway range and moves the paired
 * home/away temperature to keep their spacing.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.TempModeTemperatureRange;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateKey;
import com.minelix.connectcommon.model.agent.enums.DeviceError;
import com.minelix.connectcommon.model.agent.enums.SensorType;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.requests.mappers.DeviceMappers;
import com.minelix.connectcommon.requests.mappers.SiteMappers;
import com.google.android.gms.common.util.ArrayUtils;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentRoomTemperatureBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BaseActivity;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.LockableObject;
import com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.DynamicFunctionDeviceSettingsFragment;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenFragment;
import com.zenberel.connectcontrol.utils.Constants;
import com.zenberel.connectcontrol.utils.StringResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.javatuples.Pair;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Also serves as the temperature adapter's delegate (updateTempMode, setRecyclerViewHeight,
 * saveDismissMode, clearBinding) and as the device list's click listener.
 */
public class RoomTemperatureFragment extends BasePageFragment implements IOnDeviceInteractionListener, TempModeTemperatureRecyclerViewAdapter.IUpdateTempModeDelegate {

    private static String TAG = "RoomTemperatureFragment";
    TempModeTemperatureRecyclerViewAdapter tempModeTemperatureRecyclerViewAdapter;
    /**
     * The room the views observe for live values and device lists.
     */
    private Room room;
    private Room originalRoom;
    /**
     * Working object for unsaved edits (name, linked flag, temperatures); save() sends this one,
     * not `room`.
     */
    private Room editRoom;

    private Subscription runstateSubscription;

    private Subscription devicesSubscription;
    private CompositeSubscription deviceSubscriptionBag = new CompositeSubscription();
    private CompositeSubscription roomSubscriptionBag = new CompositeSubscription();
    /**
     * Created in onCreateView rather than at declaration; it holds the humidity and temperature
     * subscriptions that each runstate emission rebuilds.
     */
    private CompositeSubscription runstateSubscriptionBag;
    private Subscription roomsSubscription;

    /**
     * Set only after the room request reports success.
     */
    private boolean saved;
    /**
     * Returned to the delegate through saveDismissMode(); it starts true and is switched off when
     * the warning icon opens the room settings.
     */
    private boolean saveDismissMode = true;

    private DeviceRecyclerViewAdapter deviceAdapter;

    /**
     * setRoom runs here so that editRoom exists before onCreateView uses it. Without a current
     * gateway, originalRoom stays null.
     */
    public static RoomTemperatureFragment newInstance(Room room) {

        RoomTemperatureFragment roomTemperatureFragment = new RoomTemperatureFragment();
        roomTemperatureFragment.setRoom(room);

        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null) {
            // Wraps the single room in a list, maps it out with mapRooms and back with mapCRooms,
            // and takes element 0 as the result.
            roomTemperatureFragment.originalRoom = SiteMappers.mapCRooms(currentGateway, SiteMappers.mapRooms(Arrays.asList(room)), new ArrayList<>()).get(0);
        }

        return roomTemperatureFragment;
    }

    private FragmentRoomTemperatureBinding binding;
    private IOnDeviceInteractionListener mDeviceListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentRoomTemperatureBinding.inflate(inflater,container,false);

        runstateSubscriptionBag = new CompositeSubscription();

        // The adapter gets editRoom, so temperature changes made in the rows go into the edit
        // object and not into the observed room.
        tempModeTemperatureRecyclerViewAdapter = new TempModeTemperatureRecyclerViewAdapter(getContext(), editRoom, Model.Static.getInstance().getCurrentGateway().getValue(),this);


        binding.tempModeTemperatureRecyclerView.setAdapter(tempModeTemperatureRecyclerViewAdapter);
        // Vertical scrolling is turned off, so the list cannot scroll its rows;
        // setRecyclerViewHeight sizes the view to fit them instead.
        binding.tempModeTemperatureRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Builds the device list once now; the zone-state subscription below only handles later
        // changes.
        updateRunnableFunctions();

        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        // Recomputes the linked-temperatures row whenever either value emits; combineLatest emits
        // only after both sources have emitted at least once.
        roomSubscriptionBag.add(
                Observable.combineLatest(room.hasEradDevices, room.linkedTemperaturesEnabled, (a, b) -> new Pair<>(a,b))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pair -> binding.linkedTemperaturesRow.setVisibility(!pair.getValue0() && !gateway.getGatewayFeatures().getOnlyHasEradDevices() || pair.getValue1() == null ? View.GONE : View.VISIBLE))
        );
        // The switch follows editRoom rather than room, so it reflects the unsaved value. A null
        // flag leaves the switch unchanged.
        roomSubscriptionBag.add(
                editRoom.linkedTemperaturesEnabled.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(enabled -> {
                            if (enabled != null) {
                                binding.linkedTemperaturesSwitch.setCheckedSilent(enabled);
                            }
                        })
        );

        // skip(1) drops the first emission, so only later zone-state changes rebuild the device
        // list; the direct call above has already built the initial one.
        roomSubscriptionBag.add(
                room.zoneStateValues.getObservable().observeOn(AndroidSchedulers.mainThread()).skip(1).subscribe(change -> updateRunnableFunctions())
        );

        roomSubscriptionBag.add(
                room.measuredCO2.observeOn(AndroidSchedulers.mainThread()).subscribe(measuredCo2 -> {
                    if (measuredCo2 != null) {
                        binding.roomActualCo2Wrapper.setVisibility(View.VISIBLE);
                        binding.roomActualCo2Value.setText(String.format(getContext().getString(R.string.room_actual_co2_format), measuredCo2));
                    } else {
                        binding.roomActualCo2Wrapper.setVisibility(View.GONE);
                    }
                })
        );


        // Writes the toggle into editRoom and tells the adapter, so it can recompute the rows that
        // depend on linked temperatures.
        binding.linkedTemperaturesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            editRoom.linkedTemperaturesEnabled.call(isChecked);
            if (tempModeTemperatureRecyclerViewAdapter != null) {
                tempModeTemperatureRecyclerViewAdapter.linkedTemperatureModeChanged();
            }
        });

        if (gateway != null) {
            // The rooms-and-devices button is shown for only one gateway type; when no gateway is
            // present, its visibility is left as the layout sets it.
            binding.roomsAndDevicesButton.setVisibility(
                    gateway.getGatewayType() == Gateway.GatewayType.ConnectBox ?
                        View.VISIBLE :
                        View.GONE
            );
        }

        // The temperature-mode icon appears when the room has radiator devices or the gateway
        // reports the workaround temperature actuator feature.
        boolean atLeastOneTemperatureActuator = room.hasRadiatorDevices.getValue()||
                gateway.getGatewayFeatures().getWorkaroundTemperatureActuatorAvailable();

        binding.ventilationLevelIconWrapper.setVisibility(room.hasVentilationDevices.getValue() ? View.VISIBLE : View.GONE);

        binding.temperatureModeIconWrapper.setVisibility(atLeastOneTemperatureActuator ? View.VISIBLE : View.GONE);

        // Title choice: ventilation devices alone give the ventilation title, ventilation plus an
        // actuator give the combined title, and anything else gives the default title.
        if (!atLeastOneTemperatureActuator && room.hasVentilationDevices.getValue()) {
            binding.setTemperature.setText(getContext().getText(R.string.RoomTemperatureFragment_Ventilation_Title));
        } else if ((atLeastOneTemperatureActuator && room.hasVentilationDevices.getValue())) {
            binding.setTemperature.setText(getContext().getText(R.string.RoomTemperatureFragment_HeatingVentilation_Title));
        } else {
            binding.setTemperature.setText(getContext().getText(R.string.Y7P_6o_u1g_text));
        }

        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        // Preselects the row for the gateway's current temperature mode. The loop leaves index
        // equal to size when no mode matches (for example, 4 modes and no match gives index 4),
        // and then no row is selected.
        if (currentGateway != null && (currentGateway.getModel().getRunstate().getValue()) != null) {
            TempMode tempMode = (currentGateway.getModel().getRunstate().getValue()).currentTempMode(currentGateway);
            int index = 0;
            for (; index < tempModeTemperatureRecyclerViewAdapter.tempModes().size(); index++) {
                if (tempModeTemperatureRecyclerViewAdapter.tempModes().get(index) == tempMode) {
                    break;
                }
            }
            if (index < tempModeTemperatureRecyclerViewAdapter.tempModes().size()) {
                tempModeTemperatureRecyclerViewAdapter.setSelectedRow(index);
            }
        }


        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both the warning icon and its text lead to roomWarningIconClicked.
        binding.roomsAndDevicesButton.setOnClickListener(a -> roomsAndDevicesButtonClicked());
        binding.roomDetailErrorWarning.setOnClickListener(a -> roomWarningIconClicked());
        binding.roomDetailErrorWarningText.setOnClickListener(a -> roomWarningIconClicked());
        // Listeners are attached before the super call, so they are set on the binding that
        // onCreateView just inflated.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String helpScreenTitle() {
        return getString(R.string.HelpScreen_RoomTemperature_Title);
    }

    @Override
    public List<HelpScreenFragment.HelpScreenSection> helpScreenSections() {

        // Builds one generic section that is always present, then at most one more section chosen
        // by gateway type.
        List<HelpScreenFragment.HelpScreenSection> sections = new ArrayList<>();

        {
            ArrayList<String> titles = ArrayUtils.toArrayList(new String[]{
                    getString(R.string.HelpScreen_RoomTemperature_Generic_Save)});

            // Each icon list runs parallel to its title list, one entry per title; a null entry
            // goes with a title that has no drawable.
            ArrayList<Integer> icons = ArrayUtils.toArrayList(new Integer[]{
                    null});

            sections.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_RoomTemperature_Section_Generic), titles.toArray(new String[0]), icons.toArray(new Integer[0])));
        }

        // Uses the inherited `gateway` field, unlike onCreateView, which reads the gateway from
        // the model.
        if (gateway.getGatewayType() == Gateway.GatewayType.ConnectBox) {
            ArrayList<String> titles = ArrayUtils.toArrayList(new String[]{
                    getString(R.string.HelpScreen_RoomTemperature_Connect_GoToRoomSettings),
                    getString(R.string.HelpScreen_RoomTemperature_Connect_AdjustTargetTemperature),
                    getString(R.string.HelpScreen_RoomTemperature_Connect_LinkTemperatures)});

            ArrayList<Integer> icons = ArrayUtils.toArrayList(new Integer[]{
                    R.drawable.ic_disclosure,
                    null,
                    null});
            sections.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_RoomTemperature_ConnectSection), titles.toArray(new String[0]), icons.toArray(new Integer[0])));
        }

        // The two type checks exclude each other, so at most two sections are returned.
        if (gateway.getGatewayType() == Gateway.GatewayType.Wivar) {
            ArrayList<String> titles = ArrayUtils.toArrayList(new String[]{
                    getString(R.string.HelpScreen_RoomTemperature_Wivar_AdjustTargetTemperature)});

            ArrayList<Integer> icons = ArrayUtils.toArrayList(new Integer[]{
                    null});
            sections.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_RoomTemperature_WivarSection), titles.toArray(new String[0]), icons.toArray(new Integer[0])));
        }

        return sections;
    }

    @Override
    public boolean helpScreenVisible() {
        return true;
    }

    /**
     * Same navigation as the rooms-and-devices button, but it first clears saveDismissMode, so the
     * delegate sees false from then on.
     */
    public void roomWarningIconClicked() {
        this.saveDismissMode = false;
        gateway.getModel().getAutoOpenRoomDetailsSettings().call(this.room);
    }

    public void roomsAndDevicesButtonClicked() {
        gateway.getModel().getAutoOpenRoomDetailsSettings().call(this.room);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu runs and the save item appears.
        setHasOptionsMenu(true);
    }

    /**
     * Clamps `value` to the gateway's range for tempMode, stores it in that mode's
     * RoomTemperature, and returns it. For the home/away pair it may also move the other
     * temperature. If the map has no entry for tempMode, nothing is stored, and the value comes
     * back unclamped.
     */
    public static int fixTemperatureRanges(Gateway gateway, Room room, HashMap<TempMode, RoomTemperature> temperatures, TempMode tempMode, int value) {

        RoomTemperature temperature = temperatures.get(tempMode);

        if (temperature != null) {

            TempModeTemperatureRange range = null;
            // A null range from the gateway parameters skips clamping entirely.
            range = gateway.getGatewayParameters().getTempModeTemperatureRange().invoke(gateway, tempMode, room);


            if (range != null) {
                if (value < range.getTemperatureMin()) {
                    value = range.getTemperatureMin();
                }
                if (value > range.getTemperatureMax()) {
                    value = range.getTemperatureMax();
                }
            }


            temperature.value = value;

            // The pairing applies only to ModeHomeAwake and ModeAway, and only when the room's
            // linked flag has a value, even if that value is false.
            if (room.linkedTemperaturesEnabled.getValue() != null && (tempMode == TempMode.ModeHomeAwake || tempMode == TempMode.ModeAway)) {

                // Linked mode needs both the linked flag and hasEradDevices to be true. A null in
                // either counts as unlinked.
                boolean linked = room.linkedTemperaturesEnabled.getValue() != null && room.hasEradDevices.getValue() != null &&
                        room.linkedTemperaturesEnabled.getValue() == true && room.hasEradDevices.getValue() == true;
                // update the other temperatures too
                TempMode otherMode = tempMode == TempMode.ModeHomeAwake ? TempMode.ModeAway : TempMode.ModeHomeAwake;

                RoomTemperature otherTemperature = temperatures.get(otherMode);

                if (otherTemperature != null) {
                    // The gap between the two modes is 35 when linked and 10 otherwise. It is
                    // negated when home changes, because away is then placed below home.
                    int diff = (linked == true ? 35 : 10);
                    if (tempMode == TempMode.ModeHomeAwake) diff = -diff;
                    TempModeTemperatureRange otherRange = null;

                    otherRange = gateway.getGatewayParameters().getTempModeTemperatureRange().invoke(gateway, otherMode, room);
                    // Linked mode always moves the other value. Unlinked, it moves only when the
                    // gap is too small. Example: away set to 170 with home at 175 gives 170 > 175
                    // - 10, so home becomes 180. Home set to 200 with away at 195 gives 195 > 190,
                    // so away becomes 190.
                    if (otherRange != null && (linked == true || (tempMode == TempMode.ModeHomeAwake && otherTemperature.value > value + diff) || (tempMode == TempMode.ModeAway && value > otherTemperature.value - diff))) {
                        int v = value + diff;

                        // The moved value is clamped to the other mode's own range, so after
                        // clamping the gap can end up smaller than diff.
                        if (v < otherRange.getTemperatureMin()) {
                            v = otherRange.getTemperatureMin();
                        }
                        if (v > otherRange.getTemperatureMax()) {
                            v = otherRange.getTemperatureMax();
                        }

                        otherTemperature.value = v;
                    }
                }
            }
        }

        return value;
    }


    /**
     * True when there is no power-state value, its data is null or shorter than 2, or its second
     * element equals 2. Only when the data exists and its second element is something else does
     * this return false and hide the device list.
     */
    private boolean zonePowerState(Gateway gateway, Room room) {
        Optional<DeviceSpecificValue<ZoneStateKey,Room,ZoneStateDefinition>> zonePowerState =
                room.firstPropertyValue(gateway, DevicePropertyItem.powerState, DevicePropertyType.data);
        return !zonePowerState.isPresent() || zonePowerState.get().data() == null || zonePowerState.get().data().length < 2 || zonePowerState.get().data()[1] == 2;
    }

    /**
     * Rebuilds the adapter each time rather than updating it, and shows the devices block only
     * when at least one device has runnable properties for the current gateway.
     */
    private void updateRunnableFunctions() {
        Gateway gateway = model.getCurrentGateway().getValue();
        if (gateway != null ) {
            List<Device> devices = new ArrayList<>();
            // When the zone check fails, `devices` stays empty, so the block is hidden and the
            // adapter gets an empty list.
            if (zonePowerState(this.gateway, this.room)) {
                devices = Stream.of(this.room.devices).filter(a -> !a.runnablePropertyDefinitions(gateway).isEmpty()).collect(Collectors.toList());
            }
            binding.devices.setVisibility(devices.isEmpty() == false ? View.VISIBLE : View.GONE);

            Context context = binding.devicesRecyclerView.getContext();
            binding.devicesRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            this.deviceAdapter = new DeviceRecyclerViewAdapter(devices, this, context);
            binding.devicesRecyclerView.setAdapter(deviceAdapter);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof IOnDeviceInteractionListener) {
            mDeviceListener = (IOnDeviceInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnDeviceInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDeviceListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.room_temperature_menu, menu);
        // Called after inflation, so the save items that updateSaveButtonMenuItems adjusts are
        // present in the menu.
        updateSaveButtonMenuItems(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case R.id.save:
                // With a null callback, save() falls back to baseFragmentGoBack after a successful
                // request.
                save(null);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The checks run in order: name too short, name too long, name already used by another room
     * (ignoring case, matched by id). The first failure shows an alert and stops. Otherwise the
     * name and the adapter's temperatures are copied into editRoom and the request is sent.
     */
    @Override
    public void save(kotlin.jvm.functions.Function0<kotlin.Unit> popFragmentStack) {

        Gateway gateway = model.getCurrentGateway().getValue();

        if (!(binding.roomNameEdittext.getText().toString().length() >= Constants.textSizeMin)) {
            AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_room_text_too_small), () -> {
            }, null, null);
        } else if (!(binding.roomNameEdittext.getText().toString().length() <= Constants.textSizeMax)) {
            AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_room_text_too_large), () -> {
            }, null, null);
        } else if (Stream.of(gateway.getModel().getRooms()).filter(room -> binding.roomNameEdittext.getText().toString().equalsIgnoreCase(room.roomName.getValue()) && this.room.id != room.id).count() > 0) {
            AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_room_name_already_in_use), () -> {
            }, null, null);
        } else {

            // With no adapter, which happens when onCreateView has not run, save does nothing,
            // even when validation passes.
            if (tempModeTemperatureRecyclerViewAdapter!=null) {
                editRoom.roomName.call(binding.roomNameEdittext.getText().toString());
                // Only modes that already exist in editRoom.temperatures are updated; adapter
                // values for modes editRoom lacks are ignored.
                Stream.of(editRoom.temperatures).forEach(temperature -> {
                    RoomTemperature adapterTemperature = tempModeTemperatureRecyclerViewAdapter.getTempModeValues().get(temperature.tempMode);
                    if (adapterTemperature != null) {
                        temperature.value = adapterTemperature.value;
                    }
                });
                SiteOperations.setRoomRequest(gateway, editRoom, (success, revertRoom) -> {
                    // On failure nothing happens here: saved stays false and the fragment stays
                    // open.
                    if (success) {
                        saved = true;
                        if (popFragmentStack != null) {
                            popFragmentStack.invoke();
                        } else {
                            this.baseFragmentGoBack();
                        }
                    }
                });
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        // The title shows the stored name from `room`, not the edited text.
        return room.roomName.getValue();
    }


    @Override
    protected void currentGatewayChanged(Gateway gateway) {

        if (runstateSubscription != null) {
            runstateSubscription.unsubscribe();
            // clear() unsubscribes the contents but leaves the bag usable for the next gateway,
            // unlike unsubscribe() on the bag itself.
            runstateSubscriptionBag.clear();
        }

        deviceSubscriptionBag.clear();
        if (devicesSubscription != null) {
            devicesSubscription.unsubscribe();
        }

        if (gateway != null) {
            runstateSubscription = gateway.getModel().getRunstate().observeOn(AndroidSchedulers.mainThread()).subscribe(runState -> {
                // Every runstate emission tears down and rebuilds the humidity and temperature
                // subscriptions.
                runstateSubscriptionBag.clear();


                runstateSubscriptionBag.add(
                        room.measuredHumidity.map(
                                humidityLevel -> humidityLevel != null ? String.format("%s %%", LocaleUnitString.getLocalizedNumber(humidityLevel)) : "-")
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(binding.roomTempActHumidityValue::setText));

                runstateSubscriptionBag.add(
                        room.measuredTemperature.map(
                                tempLevel -> tempLevel != null && getContext() != null ? LocaleUnitString.getLocalizedTemperature(getContext(), tempLevel / 10.0) : "-")
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(binding.roomTempActTemperatureValue::setText));

            });

            // Subscribed once per gateway, not on each runstate, so a runstate does not put the
            // stored name back over the user's unsaved edit.
            gatewaySubscriptionBag.add(room.roomName.map(a -> {
                // A null name shows the no-name placeholder string in the edit field.
                if (a != null) {
                    return a;
                } else {
                    return getString(R.string.RoomTemperature_noNameRoom);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(a -> binding.roomNameEdittext.setText(a)));


            devicesSubscription = room.devices.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
                // Each change to the device list drops every per-device error subscription and
                // subscribes again for the current devices, so devices that were removed stop
                // updating the warning.
                deviceSubscriptionBag.clear();

                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }

                for (Device device : room.devices) {
                    deviceSubscriptionBag.add(device.errors.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(erroreventlist -> {
                        // Chooses a single message: ValveDetached overrides NoWarmWater. The two
                        // sensor errors are used only when nothing has been chosen yet, and the
                        // generic ventilation text comes last.
                        String error = device.errors.contains(DeviceError.NoWarmWater) ? getString(R.string.DeviceError_noWarmWater) : "";
                        error = device.errors.contains(DeviceError.ValveDetached) ? getString(R.string.DeviceError_valveDetached) : error;

                        if(error.isEmpty() && device.errors.contains(DeviceError.AmbientTemperatureSensorError)){
                            error = StringResolver.getString(DeviceError.AmbientTemperatureSensorError.description(),getContext());
                        }

                        if(error.isEmpty() && device.errors.contains(DeviceError.MediumTemperatureSensorError)){
                            error = StringResolver.getString(DeviceError.MediumTemperatureSensorError.description(),getContext());
                        }
                        if (error.isEmpty() && Stream.of(device.errorCodes).filter(e->e >= 128).count() > 0) { //error but no info about which error
                            error = getString(R.string.DeviceError_genericVentilationDeviceError);
                        }
                        boolean hasLowBattery =  device.errors.contains(DeviceError.BatteryLow);
                        boolean hasConnectionLost = device.errors.contains(DeviceError.SignalLost);

                        // These warning views are shared by every device in the room, so whichever
                        // device's error list emitted most recently sets them.
                        binding.roomDetailErrorWarning.setVisibility(error.isEmpty() ? View.GONE : View.VISIBLE);
                        binding.roomDetailErrorWarningText.setVisibility(error.isEmpty() ? View.GONE : View.VISIBLE);

                        binding.roomDetailErrorWarningText.setText(error);
                        binding.roomDetailErrorLowBattery.setVisibility(hasLowBattery ? View.VISIBLE : View.GONE);
                        binding.roomDetailErrorConnectionLost.setVisibility(hasConnectionLost ? View.VISIBLE : View.GONE);
                    }));
                }


                // Each check accepts either a gateway workaround feature or a matching sensor or
                // actuator in the room. The divider appears only when both the humidity and
                // temperature blocks are shown.
                boolean atLeastOneHumiditySensor = (gateway.getGatewayFeatures().getWorkaroundHumiditySensorAvailable() || room.hasSensorOfType(SensorType.Humidity));
                boolean atLeastOneTemperatureSensor = (gateway.getGatewayFeatures().getWorkaroundTemperatureSensorAvailable() || room.hasSensorOfType(SensorType.Temperature));
                boolean atLeastOneTemperatureActuator = gateway.getGatewayFeatures().getWorkaroundTemperatureActuatorAvailable() || room.hasActuator();

                binding.roomActDivider.setVisibility(atLeastOneHumiditySensor && atLeastOneTemperatureSensor ? View.VISIBLE : View.GONE);
                binding.roomActHumidityContainer.setVisibility(atLeastOneHumiditySensor ? View.VISIBLE : View.GONE);
                binding.roomActTemperatureContainer.setVisibility(atLeastOneTemperatureSensor ? View.VISIBLE : View.GONE);

                // The set-temperature title is shown when there is a temperature sensor or
                // ventilation devices; the mode list needs an actuator.
                binding.setTemperature.setVisibility(atLeastOneTemperatureSensor || room.hasVentilationDevices.getValue() ? View.VISIBLE : View.GONE);
                binding.tempModeTemperatureRecyclerView.setVisibility(atLeastOneTemperatureActuator ? View.VISIBLE : View.GONE );
            });
        }
    }

    /**
     * If no gateway is current, editRoom is not rebuilt and keeps its previous value, which is
     * null on a new fragment.
     */
    public void setRoom(Room room) {
        this.room = room;
        // we need to update the editRoom
        if (Model.Static.getInstance().getCurrentGateway().getValue() != null ) {
            editRoom = SiteMappers.mapCRooms(Model.Static.getInstance().getCurrentGateway().getValue(), SiteMappers.mapRooms(ArrayUtils.toArrayList(new Room[]{this.room})), new ArrayList<>()).get(0);
        }
    }

    @Override
    public void onPause() {
        // Null before onCreateView, because the bag is created there.
        if (runstateSubscriptionBag != null) {
            runstateSubscriptionBag.clear();
        }
        deviceSubscriptionBag.clear();
        if (devicesSubscription != null) {
            devicesSubscription.unsubscribe();
        }
        // Drops the linked-temperature, zone-state and CO2 subscriptions; onResume does not add
        // them again.
        roomSubscriptionBag.clear();
        if (runstateSubscription != null) {
            runstateSubscription.unsubscribe();
        }
        super.onPause();
    }


    @Override
    public LockableObject getLockableObject(Context context) {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        // Locking is offered only when the gateway supports concurrent multi-user access;
        // otherwise this returns null.
        if (gateway != null && gateway.getGatewayFeatures().getConcurrentMultiUser()) {
            // The first lambda acquires the room lock and the second releases it. Both read the
            // current gateway again when they run, and do nothing if it is gone.
            LockableObject lockableObject = new LockableObject((response -> {
                Gateway _gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                if (_gateway != null) {
                    SiteOperations.lockRoom(_gateway, room, (success, room, nickName) -> {
                        // The result is reported before any alert. When the lock is refused and
                        // the holder's nickname is known, the alert names that holder.
                        response.handleResult(success);
                        if (!success && nickName != null) {
                            String text = String.format(context.getString(R.string.Rooms_roomAlreadyLocked), nickName.nickName);
                            AlertFactory.getInstance().showAlert(context.getString(R.string._errorAlertTitle), text, () -> {}, null, null);
                        }
                    });
                }
            }), (() -> {
                Gateway _gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                if (_gateway != null) {
                    // The release result is ignored.
                    SiteOperations.releaseLockRoom(_gateway, room, (success, room, nickName) -> {});
                }
            }));
            return lockableObject;
        }
        return null;
    }

    @Override
    public void onDeviceInteraction(Device device) {
        // Opens device settings only for a device that has not lost its signal and has at least
        // one configurable property for this gateway.
        if (device.errors.contains(DeviceError.SignalLost) == false &&
                Stream.of(device.devicePropertyDefinitions(gateway)).filter(a -> a.configurable).count() > 0) {
            DynamicFunctionDeviceSettingsFragment dynamicFunctionDeviceSettingsFragment = DynamicFunctionDeviceSettingsFragment.newInstance(device);
            if (getActivity() instanceof BaseActivity) {
                // The activity must be a BaseActivity. Navigation happens in the callback, after
                // the settings are retrieved, using a device passed through mapDevices and
                // mapCDevices.
                dynamicFunctionDeviceSettingsFragment.retrieveSettings((BaseActivity) getActivity(), success -> {
                    dynamicFunctionDeviceSettingsFragment.setDevice(DeviceMappers.mapCDevices(gateway, DeviceMappers.mapDevices(Arrays.asList(device))).get(0));
                    getBaseTabFragment().goTo(dynamicFunctionDeviceSettingsFragment);
                });

            }

        }
    }

    @Override
    public void updateTempMode(int index) {
        if (this.binding == null) {
            return;
        }
        binding.tempModeTemperatureRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setRecyclerViewHeight(int height) {
        // Sets a fixed height because the layout manager disables vertical scrolling, so the view
        // must be tall enough to show every row.
        ViewGroup.LayoutParams layoutParams = binding.tempModeTemperatureRecyclerView.getLayoutParams();
        layoutParams.height = height;
        binding.tempModeTemperatureRecyclerView.setLayoutParams(layoutParams);
        binding.tempModeTemperatureRecyclerView.requestLayout();
    }

    @Override
    public boolean saveDismissMode() {
        return this.saveDismissMode;
    }

    @Override
    public void clearBinding() {
        // After this, updateTempMode returns early, while the other binding users in this class do
        // not check for null.
        this.binding = null;
    }
}
