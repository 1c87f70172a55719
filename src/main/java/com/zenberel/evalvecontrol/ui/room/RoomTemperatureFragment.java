/*
 * Shows one room for editing: its name, measured temperature, humidity and CO2, a list of target
 * temperatures per mode, the linked-temperature switch, and the room's devices with their
 * warnings. onCreateView binds the views and subscribes to room observables in roomSubscriptions,
 * which onDestroyView releases. onAgentChanged subscribes to the agent's device settings and to
 * the room's device list, and onPause releases those along with the per-device error
 * subscriptions. Saving checks the name length, writes the name and the adapter's target values
 * back into the room, and stores it through DeviceLockChecker. The room is locked and unlocked
 * through the LockCheckTask built in createLockCheckTask.
 */
package com.zenberel.evalvecontrol.ui.room;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.store.DeviceLockChecker;
import com.minelix.evalvecommon.store.mapping.DeviceMapper;
import com.minelix.evalvecommon.store.mapping.ModelMapper;
import com.minelix.evalvecommon.observable.events.ActionLogList;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.DeviceInfo;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.minelix.evalvecommon.model.agent.TargetSetting;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.types.AgentMode;
import com.minelix.evalvecommon.model.agent.types.DeviceError;
import com.minelix.evalvecommon.model.agent.types.SensorType;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.evalvecommon.model.agent.devicedefinitions.ZoneStateDefinition;
import com.minelix.evalvecommon.model.agent.devicedefinitions.ZoneStateKey;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.data.agent.AgentProvider;
import com.zenberel.evalvecontrol.util.WeekplanLimits;
import com.zenberel.evalvecontrol.ui.formatting.TimeFormatter;
import com.zenberel.evalvecontrol.ui.common.BaseActivity;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.common.LockCheckTask;
import com.zenberel.evalvecontrol.ui.settings.dynamic_function_device_settings.DynamicFunctionSettings;
import com.zenberel.evalvecontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch;
import com.zenberel.evalvecontrol.ui.wizards.help.HelpSection;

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
 * Passes itself to the devices adapter and to the temperature mode adapter as their listener, so
 * row clicks, mode selection and list height changes come back to this fragment.
 */
public class RoomTemperatureFragment extends BaseFragment3 implements OnDeviceInteractionListener, TemperatureModeAdapter.TemperatureModeListener
{
    private static String TAG = "RoomTemperatureFragment";

    /**
     * The error indicators below are set together by updateDeviceWarnings from the errors of all
     * devices in the room.
     */
    @BindView(R.id.room_detail_error_low_battery)
    View lowBatteryIcon;
    @BindView(R.id.room_detail_error_connection_lost)
    View connectionLostIcon;
    @BindView(R.id.room_detail_error_warning)
    View warningIcon;
    @BindView(R.id.room_detail_error_warning_text)
    TextView warningText;
    @BindView(R.id.room_act_divider)
    View divider;
    @BindView(R.id.room_temp_acthum_value)
    TextView humidityTextView;
    @BindView(R.id.room_temp_acttemp_value)
    TextView temperatureTextView;
    @BindView(R.id.room_name_edittext)
    EditText roomNameEditText;
    @BindView(R.id.room_acthum_container)
    View actHumContainer;
    @BindView(R.id.room_acttemp_container)
    View actTempContainer;
    /**
     * Its layout manager does not scroll vertically, and its height is set from outside through
     * onListHeightChanged.
     */
    @BindView(R.id.tempModeTemperatureReyclerView)
    RecyclerView tempModeTemperatureReyclerView;
    @BindView(R.id.roomsAndDevicesButton)
    Button roomsAndDevicesButton;
    @BindView(R.id.ventilationLevelIconWrapper)
    RelativeLayout ventilationLevelIconWrapper;
    @BindView(R.id.temperatureModeIconWrapper)
    RelativeLayout temperatureModeIconWrapper;
    @BindView(R.id.set_temperature)
    TextView setTemperature;
    @BindView(R.id.linkedTemperaturesRow)
    View linkedTemperatureView;
    /**
     * Written from room.linkedTemperatures through setLinkedSwitch, and its listener writes user
     * toggles back into the same observable.
     */
    @BindView(R.id.linkedTemperaturesSwitch)
    SilentUpdateSwitch linkedTemperatureSwitch;
    @BindView(R.id.room_actual_co2_wrapper)
    LinearLayout roomActualCO2Wrapper;
    @BindView(R.id.room_actual_co2_value)
    TextView roomActualCO2Value;
    @BindView(R.id.devicesRecyclerView)
    RecyclerView devicesRecyclerView;

    /**
     * The room model that this screen shows and edits; setRoom must run before onCreateView,
     * because nearly every method dereferences it without a null check.
     */
    private WriteResult room;
    /**
     * Built in newInstance by mapping the room to DTOs and back; it stays null when no agent is
     * available at that moment.
     */
    private WriteResult roomCopy;
    /**
     * Set to true only after a successful save in onSaveResult.
     */
    private boolean needsRefresh;

    /**
     * Created in onCreateView and filled by observeSettings, so it is null before the view exists;
     * onPause checks for that.
     */
    private CompositeSubscription settingsSubscriptions;
    /**
     * Subscription to the agent's device settings; each emission re-binds humidity and temperature
     * through observeSettings.
     */
    private Subscription settingsSubscription;
    /**
     * Subscription to changes of room.devices, each of which runs refreshDeviceState.
     */
    private Subscription deviceListSubscription;
    /**
     * Subscriptions tied to the view's lifetime; clear() in onDestroyView unsubscribes them but
     * leaves the composite usable for the next onCreateView.
     */
    private CompositeSubscription roomSubscriptions = new CompositeSubscription();

    private DevicesAdapter devicesAdapter;
    /**
     * One error subscription per device of the room, rebuilt from scratch in refreshDeviceState.
     */
    private CompositeSubscription deviceSubscriptions = new CompositeSubscription();
    /**
     * Starts true and becomes false once the warning icon or text is tapped; areWarningsEnabled
     * reports it.
     */
    private boolean warningsEnabled = true;
    /**
     * The host context, which onAttach requires to implement OnDeviceInteractionListener; it is
     * cleared in onDetach.
     */
    private OnDeviceInteractionListener deviceInteractionListener;

    TemperatureModeAdapter temperatureModeAdapter;

    /**
     * Sets the room first, then builds roomCopy by sending a one-element list through
     * ModelMapper.toDtos and fromDtos with an empty second list, and taking the single mapped room
     * at index 0.
     */
    public static RoomTemperatureFragment newInstance(WriteResult room) {
        RoomTemperatureFragment result = new RoomTemperatureFragment();
        result.setRoom(room);

        Installation agent = AgentProvider.getInstance().getAgentSubject().getValue();
        if (agent != null) {
            List<WriteResult> rooms = Arrays.asList(room);
            result.roomCopy = ModelMapper.fromDtos(agent, ModelMapper.toDtos(rooms), new ArrayList<>()).get(0);
        }
        return result;
    }

    @Override
    public String getHelpTitle() {
        return getString(R.string.HelpScreen_RoomTemperature_Title);
    }

    /**
     * Text and image arrays are built in parallel with one image entry per text, and null where no
     * drawable is given; the generic section comes first and at most one agent-specific section
     * follows, since the agent type is either eValve or Wivar.
     */
    @Override
    public List<HelpSection> getHelpSections() {
        // Generic controls
        List<HelpSection> sections = new ArrayList<>();
        List<String> generic_texts = Arrays.asList(getString(R.string.HelpScreen_RoomTemperature_Generic_Save));
        // The cast makes Arrays.asList build a one-element list holding null, instead of treating
        // null as the whole varargs array.
        List<Integer> generic_images = Arrays.asList((Integer)null);
        sections.add(new HelpSection(getContext(), getString(R.string.HelpScreen_RoomTemperature_Section_Generic), generic_texts.toArray(new String[0]), generic_images.toArray(new Integer[0])));

        if (installation.getAgentType() == Installation.AgentType.eValve) {
            List<String> connect_texts = Arrays.asList(
                    getString(R.string.HelpScreen_RoomTemperature_Connect_GoToRoomSettings),
                    getString(R.string.HelpScreen_RoomTemperature_Connect_AdjustTargetTemperature),
                    getString(R.string.HelpScreen_RoomTemperature_Connect_LinkTemperatures));
            List<Integer> connect_images = Arrays.asList(
                    R.drawable.ic_disclosure,
                    null,
                    null);
            sections.add(new HelpSection(getContext(), getString(R.string.HelpScreen_RoomTemperature_ConnectSection), connect_texts.toArray(new String[0]), connect_images.toArray(new Integer[0])));
        }

        if (installation.getAgentType() == Installation.AgentType.Wivar) {
            List<String> wivar_texts = Arrays.asList(getString(R.string.HelpScreen_RoomTemperature_Wivar_AdjustTargetTemperature));
            List<Integer> wivar_images = Arrays.asList((Integer)null);
            sections.add(new HelpSection(getContext(), getString(R.string.HelpScreen_RoomTemperature_WivarSection), wivar_texts.toArray(new String[0]), wivar_images.toArray(new Integer[0])));
        }

        return sections;
    }

    /**
     * Turns warnings off for this fragment, then opens the same rooms-and-devices request as the
     * button below.
     */
    @OnClick({R.id.room_detail_error_warning, R.id.room_detail_error_warning_text})
    public void roomWarningIconClicked() {
        warningsEnabled = false;
        installation.getState().getRoomDevicesRequest().call(room);
    }

    @OnClick(R.id.roomsAndDevicesButton)
    public void roomsAndDevicesButtonClicked() {
        installation.getState().getRoomDevicesRequest().call(room);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the save item would not appear.
        setHasOptionsMenu(true);
    }

    /**
     * Clamps newVal to the changed mode's WeekplanLimits, stores it in that mode's TargetSetting
     * and returns it. When linked temperatures are available and the changed mode is HomeAwake or
     * Away, it may also move the other mode's value. If the map has no setting for changedMode,
     * nothing is written and newVal is returned unclamped. The TargetSetting objects in the map
     * are changed in place.
     */
    public static int applyTemperatureLimits(Installation agent, WriteResult room, HashMap<AgentMode, TargetSetting> modeTemperateTargets, AgentMode changedMode, int newVal)
    {
        TargetSetting setting = modeTemperateTargets.get(changedMode);
        if (setting != null) {
            if (newVal < WeekplanLimits.getMinimum(agent, changedMode, room)) {
                newVal = WeekplanLimits.getMinimum(agent, changedMode, room);
            }
            if (newVal > WeekplanLimits.getMaximum(agent, changedMode, room)) {
                newVal = WeekplanLimits.getMaximum(agent, changedMode, room);
            }

            if (room.linkedTemperatures.hasValue() && room.linkedTemperaturesAvailable.getValue()) {
                if (changedMode == AgentMode.ModeHomeAwake || changedMode == AgentMode.ModeAway) {

                    AgentMode otherMode = null;
                    // The sign makes Away follow below HomeAwake and HomeAwake follow above Away:
                    // changing HomeAwake gives delta -10, and changing Away gives delta +10.
                    int delta = 10;
                    if (changedMode == AgentMode.ModeHomeAwake) {
                        otherMode = AgentMode.ModeAway;
                        delta = -delta;
                    } else {
                        otherMode = AgentMode.ModeHomeAwake;
                    }

                    TargetSetting awakeSetting = modeTemperateTargets.get(otherMode);
                    if (awakeSetting != null) {
                        // With the link switched on, the gap grows to 35 with the same sign, and
                        // the condition below always moves the other mode.
                        if (room.linkedTemperatures.getValue() != null && room.linkedTemperatures.getValue()) {
                            delta = 35;
                            if (changedMode == AgentMode.ModeHomeAwake) {
                                delta = -delta;
                            }
                        }

                        // Unlinked, the other mode moves only when it is closer than 10. Example:
                        // HomeAwake set to 180 while Away is 175 gives delta -10, and 175 > 170,
                        // so Away becomes 170. If Away were 160 it would stay. Linked, HomeAwake
                        // set to 200 moves Away to 165.
                        if (awakeSetting != null && (
                                (room.linkedTemperatures.getValue() != null && room.linkedTemperatures.getValue()) ||
                                        (changedMode == AgentMode.ModeHomeAwake && awakeSetting.value > newVal + delta) ||
                                        (changedMode == AgentMode.ModeAway && newVal > awakeSetting.value -delta)))
                        {
                            // The other mode follows with the offset, clamped to its own limits
                            int otherVal = newVal + delta;
                            // After this clamp the gap between the two modes can be smaller than
                            // delta.
                            if (otherVal < WeekplanLimits.getMinimum(agent, otherMode, room)) {
                                otherVal = WeekplanLimits.getMinimum(agent, otherMode, room);
                            }
                            if (otherVal > WeekplanLimits.getMaximum(agent, otherMode, room)) {
                                otherVal = WeekplanLimits.getMaximum(agent, otherMode, room);
                            }
                            awakeSetting.value = otherVal;
                        }
                    }
                }
            }
            // The changed mode is written last, using the value already clamped to its own limits.
            setting.value = newVal;
        }
        return newVal;
    }

    /**
     * Treats the room as powered when there is no power-state value, when its data is null or has
     * fewer than two entries, or when the second entry equals 2; only a present second entry with
     * another value counts as unpowered.
     */
    private boolean isPowered(Installation agent, WriteResult room) {
        Optional<DeviceSpecificValue<ZoneStateKey, WriteResult, ZoneStateDefinition>> powerValue = room.getDeviceValue(agent, DevicePropertyItem.powerState, DevicePropertyType.data);
        return (!powerValue.isPresent() ||
                powerValue.get().data() == null ||
                powerValue.get().data().length < 2 ||
                powerValue.get().data()[1] == 2);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // settingsSubscriptions is created before any other step, because observeSettings and
        // onPause use it once the view exists.
        View view = inflater.inflate(R.layout.fragment_room_temperature, container, false);
        settingsSubscriptions = new CompositeSubscription();
        ButterKnife.bind(this, view);

        // The adapter gets the agent current at this moment, which may be null, and reports
        // selection and height changes back through this fragment.
        temperatureModeAdapter = new TemperatureModeAdapter(getContext(), room, AgentProvider.getInstance().getAgentSubject().getValue(), this);
        tempModeTemperatureReyclerView.setAdapter(temperatureModeAdapter);
        // Scrolling is disabled so the list does not scroll inside the screen; its height comes
        // from onListHeightChanged instead.
        tempModeTemperatureReyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Builds the devices list once here; later action log changes rebuild it through
        // onActionLogChanged.
        refreshDevicesList(view);

        // combineLatest emits only after both observables have emitted, and then passes the pair
        // (available, linked) on every change of either.
        roomSubscriptions.add(Observable.combineLatest(room.linkedTemperaturesAvailable, room.linkedTemperatures, Pair::new).observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateLinkedVisibility));
        roomSubscriptions.add(room.linkedTemperatures.observeOn(AndroidSchedulers.mainThread()).subscribe(this::setLinkedSwitch));
        // skip(1) ignores the first emission of changes(); every later emission rebuilds the
        // devices list that was built above.
        roomSubscriptions.add(room.actionLog.changes().observeOn(AndroidSchedulers.mainThread()).skip(1).subscribe(x -> onActionLogChanged(view, x)));
        roomSubscriptions.add(room.co2.observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateCo2));
        // A null name is replaced by the default room name string before it reaches the edit text.
        roomSubscriptions.add(room.name.map(this::roomNameOrDefault).observeOn(AndroidSchedulers.mainThread()).subscribe(this::setRoomName));

        // Writing the toggle into room.linkedTemperatures also reaches setLinkedSwitch through the
        // subscription above, and refreshTargets makes the adapter pick up the new link state.
        linkedTemperatureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                room.linkedTemperatures.call(isChecked);
                if (temperatureModeAdapter != null) {
                    temperatureModeAdapter.refreshTargets();
                }
            }
        });

        Installation agent = AgentProvider.getInstance().getAgentSubject().getValue();
        if (agent != null) {
            // The button is shown only for eValve agents; with no agent its layout visibility is
            // left unchanged.
            roomsAndDevicesButton.setVisibility(agent.getAgentType() == Installation.AgentType.eValve ? View.VISIBLE : View.GONE);
        }

        ventilationLevelIconWrapper.setVisibility(room.hasVentilation.getValue() ? View.VISIBLE : View.GONE);

        // A room with only ventilation, with both heating and ventilation, or with anything else
        // (including heating only or neither) gets one of three title strings.
        temperatureModeIconWrapper.setVisibility(room.hasHeating.getValue() ? View.VISIBLE : View.GONE);
        if (!room.hasHeating.getValue() && room.hasVentilation.getValue()) {
            setTemperature.setText(getContext().getText(R.string.RoomTemperatureFragment_Ventilation_Title));
        } else if (room.hasHeating.getValue() && room.hasVentilation.getValue()) {
            setTemperature.setText(getContext().getText(R.string.RoomTemperatureFragment_HeatingVentilation_Title));
        } else {
            setTemperature.setText(getContext().getText(R.string.Y7P_6o_u1g_text));
        }

        Installation currentAgent = AgentProvider.getInstance().getAgentSubject().getValue();
        if (currentAgent != null && currentAgent.getState().getDeviceSettings().getValue() != null) {

            // Finds where the active mode sits in the adapter's mode list; if it is missing, the
            // loop ends at size() and nothing is selected.
            AgentMode dm = ((DeviceSettings) currentAgent.getState().getDeviceSettings().getValue()).getActiveMode(currentAgent);

            // Find the position of the active mode in the list
            int selectedIndex = 0;
            for (; selectedIndex < temperatureModeAdapter.getModes().size() && temperatureModeAdapter.getModes().get(selectedIndex) != dm; selectedIndex++) {

            }

            if (selectedIndex < temperatureModeAdapter.getModes().size()) {
                temperatureModeAdapter.selectMode(selectedIndex);
            }
        }

        return view;
    }

    /**
     * The row is visible only when linking is available and the link value is not null; a false
     * value still shows the row.
     */
    private void updateLinkedVisibility(Pair<Boolean, Boolean> val) {
        boolean isEnabled = val.getValue0() && (val.getValue1() != null);
        linkedTemperatureView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * A null value is ignored, so the switch keeps its current state.
     */
    private void setLinkedSwitch(Boolean val) {
        if (linkedTemperatureSwitch != null && val != null) {
            linkedTemperatureSwitch.setCheckedSilent(val);
        }
    }

    private void onActionLogChanged(View view, ActionLogList newState) {
        refreshDevicesList(view);
    }

    /**
     * A null reading hides the whole CO2 row, and a value fills the format string.
     */
    private void updateCo2(Integer co2) {
        if (co2 != null) {
            roomActualCO2Wrapper.setVisibility(View.VISIBLE);
            roomActualCO2Value.setText(String.format(getContext().getString(R.string.room_actual_co2_format), co2));
        } else {
            roomActualCO2Wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the devices list with a new adapter each time and returns the agent it read, or
     * null. Devices are listed only when the room counts as powered, and only those with at least
     * one function item; the devices container is hidden when that list is empty.
     */
    @Nullable
    private Installation refreshDevicesList(View view) {
        // Get the agent
        Installation agent = agentProvider.getAgentSubject().getValue();
        // The instanceof test is false when the view has not been bound yet, so it doubles as a
        // null check.
        if (agent != null && devicesRecyclerView instanceof RecyclerView) {

            List<Device> devices = new ArrayList<>();
            if (isPowered(installation, room)) {
                devices = Stream.of(room.devices).filter(d -> hasItems(agent, d)).collect(Collectors.toList());
            }

            LinearLayout devicesLayout = view.findViewById(R.id.devices);
            if (devicesLayout != null) {
                devicesLayout.setVisibility(devices.size() > 0 ? View.VISIBLE : View.GONE);
            }

            Context context = devicesRecyclerView.getContext();
            devicesRecyclerView.setLayoutManager(new LinearLayoutManager(context));

            devicesAdapter = new DevicesAdapter(devices, this, context);
            devicesRecyclerView.setAdapter(devicesAdapter);
        }
        return agent;
    }

    private static boolean hasItems(Installation agent, Device d) {
        return d.getFunctionItems(agent).size() > 0;
    }

    /**
     * Attaching to a context that does not implement OnDeviceInteractionListener throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnDeviceInteractionListener) {
            deviceInteractionListener = (OnDeviceInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDeviceInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        deviceInteractionListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The menu is inflated and passed to prepareMenu before the superclass call.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.room_temperature_menu, menu);
        prepareMenu(menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId()==R.id.save) {
            saveRoom();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A name shorter than MIN_NAME_LENGTH or longer than MAX_NAME_LENGTH shows an error alert and
     * saves nothing. Otherwise, if an agent and the adapter exist, the name and target values are
     * written into the room and DeviceLockChecker saves it, with onSaveResult handling the
     * outcome.
     */
    private void saveRoom() {

        if (roomNameEditText.getText().toString().length() < WeekplanLimits.MIN_NAME_LENGTH) {
            AlertDialogs.getInstance().show(
                    getString(R.string._errorAlertTitle),
                    getString(R.string.alert_room_text_too_small),
                    () -> onTextTooSmall(),
                    null,
                    null);
        } else if (roomNameEditText.getText().toString().length() > WeekplanLimits.MAX_NAME_LENGTH) {
            AlertDialogs.getInstance().show(
                    getString(R.string._errorAlertTitle),
                    getString(R.string.alert_room_text_too_large),
                    () -> onTextTooLarge(),
                    null,
                    null);
        } else {
            Installation agent = agentProvider.getAgentSubject().getValue();
            if (agent != null && temperatureModeAdapter != null) {

                room.name.call(roomNameEditText.getText().toString());
                // Copies the values the user edited in the mode list into the room's own
                // targetSettings before the save reads them.
                Stream.of(room.targetSettings).forEach(setting -> restoreSetpoint(setting));

                // Save the room
                DeviceLockChecker.save(agent, room, (res, result) -> onSaveResult(res, result));
            }
        }
    }

    private static void onTextTooLarge() {
    }

    private static void onTextTooSmall() {
    }

    /**
     * Looks up the adapter's setting by mode; modes that the adapter has no setting for keep their
     * current value in the room.
     */
    private void restoreSetpoint(TargetSetting t)
    {
        TargetSetting settingFromAdapater = temperatureModeAdapter.getTargetSettings().get(t.mode);
        if(settingFromAdapater != null) {
            t.value = settingFromAdapater.value;
        }
    }

    /**
     * A failed save leaves the screen open with the edits still in place; a successful one marks
     * it for refresh and navigates back.
     */
    private void onSaveResult(boolean saved, WriteResult result) {
        if (saved) {
            needsRefresh = true;
            navigator.goBack();
        }
    }

    /**
     * Returns the room's current name, which can be null.
     */
    @Override
    public String getTitle(Context context) {
        return room.name.getValue();
    }

    /**
     * Drops the previous agent's subscriptions first so that a change of agent does not stack
     * them, then subscribes again only when the new agent is not null.
     */
    @Override
    protected void onAgentChanged(Installation agent) {
        if (settingsSubscription != null) {
            settingsSubscription.unsubscribe();
            settingsSubscriptions.clear();
        }

        deviceSubscriptions.clear();
        if (deviceListSubscription != null) {
            deviceListSubscription.unsubscribe();
        }

        if (agent != null) {
            // Each settings emission runs observeSettings, which re-binds humidity and
            // temperature.
            settingsSubscription = agent.getState().getDeviceSettings().observeOn(AndroidSchedulers.mainThread()).subscribe(settings -> observeSettings(settings));
            // The agent is captured here, so refreshDeviceState uses the agent that was current
            // when this subscription was made.
            deviceListSubscription = room.devices.changes().observeOn(AndroidSchedulers.mainThread()).subscribe(x -> refreshDeviceState(agent, x));
        }
    }

    /**
     * Clears first, so repeated settings emissions replace the two subscriptions rather than
     * adding more.
     */
    private void observeSettings(DeviceSettings settings){
        settingsSubscriptions.clear();
        settingsSubscriptions.add(room.humidity.map(RoomTemperatureFragment::formatHumidity).observeOn(AndroidSchedulers.mainThread()).subscribe(humidityTextView::setText));
        settingsSubscriptions.add(room.temperature.map(this::formatTemperature).observeOn(AndroidSchedulers.mainThread()).subscribe(temperatureTextView::setText));
    }

    /**
     * A value becomes the formatted number followed by " %", and null becomes "-".
     */
    private static String formatHumidity(Integer relativeHumidity){
        if (relativeHumidity != null) {
            return String.format("%s %%", TimeFormatter.formatNumber(relativeHumidity));
        }
        return "-";
    }

    /**
     * The integer is divided by 10.0 before formatting, so 215 is passed as 21.5; a null value or
     * a missing context gives "-".
     */
    private String formatTemperature(Integer temperature) {
        if (temperature != null && getContext() != null) {
            return TimeFormatter.formatTemperature(getContext(), temperature/10.);
        }
        return "-";
    }

    private String roomNameOrDefault(String name) {
        if(name != null) {
            return name;
        } else {
            return getString(R.string.RoomTemperature_noNameRoom);
        }
    }

    private void setRoomName(String name) {
        roomNameEditText.setText(name);
    }

    /**
     * Re-subscribes to each device's errors, refreshes the adapter and sets which measurement
     * views show. Humidity shows with a humidity sensor or a T400 agent. Temperature shows with a
     * temperature sensor or any agent other than eValve. The mode list is hidden only for eValve
     * rooms without temperature modes.
     */
    private void refreshDeviceState(Installation agent, ActionLogList newState) {
        deviceSubscriptions.clear();

        if (devicesAdapter != null) {
            devicesAdapter.notifyDataSetChanged();
        }

        for (Device d : room.devices) {
            deviceSubscriptions.add(d.errors.changes().observeOn(AndroidSchedulers.mainThread()).subscribe(x -> updateDeviceWarnings(d, x)));
        }

        boolean showHumidity = room.hasSensor(SensorType.Humidity) || agent.getAgentType() == Installation.AgentType.T400;
        boolean showTemperature = (room.hasSensor(SensorType.Temperature) || agent.getAgentType() != Installation.AgentType.eValve);
        boolean showTempModeList = !(agent.getAgentType() == Installation.AgentType.eValve && !room.hasTemperatureModes());

        // The divider needs both humidity and temperature, because it sits between the two
        // readings.
        divider.setVisibility(showHumidity && showTemperature ? View.VISIBLE : View.GONE);
        actHumContainer.setVisibility(showHumidity ? View.VISIBLE : View.GONE);
        actTempContainer.setVisibility(showTemperature ? View.VISIBLE : View.GONE);
        // The target title is also kept for ventilation rooms without a temperature reading.
        setTemperature.setVisibility(showTemperature || room.hasVentilation.getValue() ? View.VISIBLE : View.GONE);
        tempModeTemperatureReyclerView.setVisibility(showTempModeList ? View.VISIBLE : View.GONE);
    }

    /**
     * Every device's error subscription writes to the same warning views, so each change
     * recomputes what is shown from all devices of the room.
     */
    private void updateDeviceWarnings(Device device, ActionLogList state) {
        // Precedence is set by order: ValveDetached overwrites NoWarmWater, and the generic device
        // error is used only when neither applies.
        String warning = "";
        if (Stream.of(room.devices).anyMatch(d -> d.errors.contains(DeviceError.NoWarmWater))) {
            warning = getString(R.string.DeviceError_noWarmWater);
        }
        if (Stream.of(room.devices).anyMatch(d -> d.errors.contains(DeviceError.ValveDetached))) {
            warning = getString(R.string.DeviceError_valveDetached);
        }
        if (warning.length() == 0 && Stream.of(room.devices).anyMatch(d -> Stream.of(d.errorCodes).filter(x -> isErrorCode(x)).count() > 0)) {
            warning = getString(R.string.DeviceError_genericVentilationDeviceError);
        }
        boolean isLowBattery = Stream.of(room.devices).anyMatch(d -> d.errors.contains(DeviceError.BatteryLow));
        boolean isSignalLost = Stream.of(room.devices).anyMatch(d -> d.errors.contains(DeviceError.SignalLost));

        // An empty warning hides both the icon and the text.
        warningIcon.setVisibility("".equals(warning) ? View.GONE : View.VISIBLE);
        warningText.setVisibility("".equals(warning) ? View.GONE : View.VISIBLE);
        warningText.setText(warning);
        lowBatteryIcon.setVisibility(isLowBattery ? View.VISIBLE : View.GONE);
        connectionLostIcon.setVisibility(isSignalLost ? View.VISIBLE : View.GONE);
    }

    /**
     * Codes of 0x80 (128) or more count as errors; smaller codes are ignored.
     */
    private static boolean isErrorCode(Integer x) {
        return x >= 0x80;
    }

    /**
     * Must be called before the view is created, as newInstance does.
     */
    public void setRoom(WriteResult room) {
        this.room = room;
    }

    /**
     * Releases the subscriptions made in onAgentChanged, observeSettings and refreshDeviceState.
     * The room subscriptions made in onCreateView are released in onDestroyView.
     */
    @Override
    public void onPause() {
        // settingsSubscriptions is null until onCreateView has run, so it is checked before
        // clearing.
        if (settingsSubscriptions != null) {
            settingsSubscriptions.clear();
        }
        deviceSubscriptions.clear();
        if (deviceListSubscription != null) {
            deviceListSubscription.unsubscribe();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // clear() rather than unsubscribe() keeps the composite usable when the view is created
        // again.
        roomSubscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Pairs the lock request with its unlock action for the base fragment's lock handling.
     */
    @Override
    public LockCheckTask createLockCheckTask(Context context) {
        return new LockCheckTask((callback)-> checkRoomLock(context, callback), ()-> unlockRoom());
    }

    /**
     * With no agent, no lock request is made and the callback is not invoked.
     */
    private void checkRoomLock(Context context, LockCheckTask.LockCallback callback) {
        Installation agent = AgentProvider.getInstance().getAgentSubject().getValue();
        if (agent != null) {
            DeviceLockChecker.lock(agent, room, (res, result, tag) -> onLockResult(callback, context, res, result, tag));
        }
    }

    /**
     * The callback receives the result before any alert is shown; a failed lock that reports a
     * device shows that device's name in the already-locked alert.
     */
    private static void onLockResult(LockCheckTask.LockCallback callback, Context context, boolean res, WriteResult result, DeviceInfo tag) {
        callback.handleResult(res);
        if (!res && tag != null) {
            String name = context.getString(R.string.DeviceName_unknownConnectDevice);
            if (tag != null) {
                name = tag.name;
            }
            AlertDialogs.getInstance().show(
                    context.getString(R.string._errorAlertTitle),
                    String.format(context.getString(R.string.Rooms_roomAlreadyLocked), name),
                    () -> onAlreadyLocked(),
                    null,
                    null);
        }
    }

    private static void onAlreadyLocked() {
    }

    /**
     * With no agent, no unlock is sent; the unlock result is not acted on.
     */
    private void unlockRoom() {
        Installation agent = AgentProvider.getInstance().getAgentSubject().getValue();

        if (agent != null) {
            DeviceLockChecker.unlock(agent, room, (res, result, tag) -> onUnlockResult(res, result, tag));
        }
    }

    private static void onUnlockResult(boolean res, WriteResult result, DeviceInfo tag) {
    }

    private static boolean isConfigurable(DevicePropertyDefinition x) {
        return x.configurable;
    }

    /**
     * Opens device settings only for a device that has not lost its signal and has at least one
     * configurable property, and only when the host is a BaseActivity.
     */
    @Override
    public void onDeviceClicked(Device deviceItem) {
        if (!deviceItem.errors.contains(DeviceError.SignalLost) && Stream.of(deviceItem.getPropertyDefinitions(installation)).filter(x -> isConfigurable(x)).count() > 0) {
            DynamicFunctionSettings settings = DynamicFunctionSettings.newInstance(deviceItem);

            if (getActivity() instanceof BaseActivity) {
                settings.prepare((BaseActivity) getActivity(), (saved) -> applyDeviceSettings(settings, deviceItem, saved));
            }
        }
    }

    /**
     * Gives the settings screen the device produced by mapping deviceItem to DTOs and back, rather
     * than deviceItem itself, and then shows that screen.
     */
    private void applyDeviceSettings(DynamicFunctionSettings settings, Device deviceItem, boolean saveDevice) {

        // Edit a copy of the device
        settings.setDevice(DeviceMapper.fromDtos(installation, DeviceMapper.toDtos(Arrays.asList(deviceItem))).get(0));

        navigator.show(settings);
    }

    /**
     * Rebinds every row so the selection shown matches the new index.
     */
    @Override
    public void onModeSelected(int index) {
        tempModeTemperatureReyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The adapter reports the total height it needs; fixing the height here is how the
     * non-scrolling list shows its rows.
     */
    @Override
    public void onListHeightChanged(int height) {
        ViewGroup.LayoutParams params = tempModeTemperatureReyclerView.getLayoutParams();
        params.height = height;

        tempModeTemperatureReyclerView.setLayoutParams(params);
        tempModeTemperatureReyclerView.requestLayout();
    }

    @Override
    public boolean isLockRequired() {
        return true;
    }

    /**
     * Reports the flag that roomWarningIconClicked clears.
     */
    @Override
    public boolean areWarningsEnabled() {
        return warningsEnabled;
    }

}
