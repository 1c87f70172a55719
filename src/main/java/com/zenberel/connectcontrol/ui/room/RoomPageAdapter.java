/*
 * Drives a RecyclerView with one data-bound row per room of a gateway, turning each room's RxJava
 * observables into live row state such as temperatures, sensor readings, error flags, booster
 * countdowns and ventilation level. setGateway has to come before setRooms and binding, because
 * sorting and nearly every bind step read the gateway model. onBindViewHolder first tears down the
 * per-room subscriptions and timers kept in the id-keyed maps, then subscribes again.
 * onViewRecycled and clearSubscriptions release them, and updateControlStates refreshes booster
 * countdowns through a per-room one-second Timer. The temperature and ventilation spinners send
 * DeviceOperations.setRoomValue requests, and drag reordering stores the new room id order in the
 * gateway model.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.TempModeTemperatureRange;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.RoomVentilation;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateKey;
import com.minelix.connectcommon.model.agent.enums.ActuatorType;
import com.minelix.connectcommon.model.agent.enums.DeviceError;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.minelix.connectcommon.model.agent.enums.RoomFunction;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.SensorType;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.model.agent.enums.VentilationLevel;
import com.minelix.connectcommon.model.agent.enums.VentilationMode;
import com.minelix.connectcommon.requests.DeviceOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.requests.mappers.SiteMappers;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.MainActivity;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.RowRoomBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BaseTabFragment;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.ItemTouchHelperAdapter;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner;
import com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.RoomsAndDevicesDetailsSettingsFragment;
import com.zenberel.connectcontrol.ui.utils.DateUtil;
import com.zenberel.connectcontrol.ui.utils.IconUtils;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.ui.utils.ResourceUtils;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.CustomerFeatures;
import com.zenberel.connectcontrol.utils.T400TimeRanges;
import com.zenberel.connectcontrol.utils.WivarII027Fixes;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Triple;

import org.javatuples.Pair;
import org.javatuples.Quartet;
import org.javatuples.Triplet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Rows are inflated from row_room and bound through RowRoomBinding. Each click handler passed to
 * the constructor is handed to every row unchanged, while per-room observable state lives in the
 * maps keyed by room id.
 */
public class RoomPageAdapter extends RecyclerView.Adapter<DatabindViewHolder> implements ItemTouchHelperAdapter {
    private static final Logger Log = LoggerFactory.getLogger(RoomPageAdapter.class);
    private Context context;
    private Fragment fragment;
    private List<Room> rooms;
    private TypedClickHandler<Room> roomClickHandler;
    private TypedClickHandler<Room> cancelAbsentHandler;
    private TypedClickHandler<Room> increaseTempHandler;
    private TypedClickHandler<Room> decreaseTempHandler;
    private TypedClickHandler<Room> boosterClickHandler;
    private TypedClickHandler<Room> cancelOverrideHandler;
    private TypedClickHandler<Room> cancelBoostHandler;
    private TypedClickHandler<Room> cancelOpenWindowHandler;
    private TypedClickHandler<Room> pilotWireClickedHandler;
    private TypedClickHandler<Room> zonePowerStateClicked;

    private TypedClickHandler<Room> ventilationBoosterClickHandler;
    private TypedClickHandler<Room> ventilationOverrideCancelClickHandler;
    private TypedClickHandler<Room> ventilationStandbyCancelClickHandler;
    private TypedClickHandler<RecyclerView.ViewHolder> dragRoomListener;
    /**
     * One CompositeSubscription per room id holds all of that room's row subscriptions. Each bind
     * clears it or creates it first, so the later get(room.id).add calls can rely on it existing.
     */
    private final Dictionary<Integer, CompositeSubscription> roomSubscriptionBag = new Hashtable<>();
    private final Dictionary<Integer, CompositeSubscription> ventilationRoomSubscriptionBag = new Hashtable<>();
    /**
     * Keyed by the Room object rather than by id, so onBindViewHolder scans the keys and drops any
     * entry whose id matches the room being bound.
     */
    private Map<Room, CompositeSubscription> deviceErrorsSubscriptionBags = new HashMap<>();
    /**
     * Per room id, a Timer that fires at the override end date and pushes null into the end-date
     * subject, so the row stops showing the override. Each new end date cancels the previous
     * timer.
     */
    private Map<Integer, Timer> temperatureOverrideTimers = new HashMap<>();
    private Map<Integer, Timer> ventilationOverrideTimers = new HashMap<>();
    private Map<Integer, Timer> boostEnabledTimers = new HashMap<>();

    private Gateway gateway;
    /**
     * Per room id, a weak reference to that row's temperature spinner, so
     * forceDelayedTemperatureChangedCallbacks can flush pending selections without keeping
     * recycled views alive.
     */
    private Map<Integer, WeakReference<RecyclerViewSpinner>> delayedRoomTemperaturePickerRunnables = new HashMap<>();
    private boolean reorderMode;

    /**
     * Only stores the handlers. The gateway is not part of the constructor and must be supplied
     * through setGateway before rooms are set or rows are bound.
     */
    RoomPageAdapter(Context context, Fragment fragment, TypedClickHandler<Room> roomClickHandler, TypedClickHandler<Room> increaseTempHandler, TypedClickHandler<Room> decreaseTempHandler, TypedClickHandler<RecyclerView.ViewHolder> dragRoomListener, TypedClickHandler<Room> cancelAbsentHandler, TypedClickHandler<Room> boosterClickHandler, TypedClickHandler<Room> cancelOverrideHandler, TypedClickHandler<Room> cancelBoostHandler, TypedClickHandler<Room> cancelOpenWindowHandler, TypedClickHandler<Room> pilotWireClickedHandler, TypedClickHandler<Room> zonePowerStateClicked, TypedClickHandler<Room> ventilationBoosterClickHandler, TypedClickHandler<Room> ventilationOverrideCancelClickHandler, TypedClickHandler<Room> ventilationStandbyCancelClickHandler) {
        this.context = context;
        this.fragment = fragment;
        this.roomClickHandler = roomClickHandler;
        this.cancelAbsentHandler = cancelAbsentHandler;
        this.increaseTempHandler = increaseTempHandler;
        this.decreaseTempHandler = decreaseTempHandler;
        this.boosterClickHandler = boosterClickHandler;
        this.cancelOverrideHandler = cancelOverrideHandler;
        this.cancelBoostHandler = cancelBoostHandler;
        this.cancelOpenWindowHandler = cancelOpenWindowHandler;
        this.pilotWireClickedHandler = pilotWireClickedHandler;
        this.zonePowerStateClicked = zonePowerStateClicked;
        this.ventilationBoosterClickHandler = ventilationBoosterClickHandler;
        this.ventilationOverrideCancelClickHandler = ventilationOverrideCancelClickHandler;
        this.ventilationStandbyCancelClickHandler = ventilationStandbyCancelClickHandler;
        this.dragRoomListener = dragRoomListener;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_room, parent, false);
        // The parent's context replaces the one given to the constructor, and every row is bound
        // with it from then on.
        context = parent.getContext();
        return new DatabindViewHolder(itemView);
    }

    /**
     * Converts density-independent pixels to pixels using the display metrics, for example 216 dp
     * becomes 432 px on a screen with density 2.0.
     */
    public static float dipToPixels(Context context, float dipValue){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Reads the room's pilot-wire zone state data. Only data of at least two bytes whose first
     * byte is 2 is decoded: for data [2, x] the mode is PilotWireMode.fromRaw(x). Any other shape
     * gives PW_MODE_NOT_USED.
     */
    private PilotWireMode pilotWireMode(Gateway gateway, Room room) {
        PilotWireMode mode = PilotWireMode.PW_MODE_NOT_USED;
        Optional<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> value = room.firstPropertyValue(this.gateway, DevicePropertyItem.pilotWire, DevicePropertyType.data);
        if (!value.isPresent() || value.get().data() == null || value.get().data().length < 2 || value.get().data()[0] != 2) return mode;

        mode = PilotWireMode.fromRaw(value.get().data()[1]);
        return mode;
    }

    /**
     * Reports whether the zone is powered, from the second byte of the powerState data. For
     * example [_, 2] means on and [_, 1] means off, while missing or shorter data counts as on.
     */
    private boolean zonePowerState(Gateway gateway, Room room) {
        Optional<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> value = room.firstPropertyValue(gateway, DevicePropertyItem.powerState, DevicePropertyType.data);
        // Default to on if not present
        if (!value.isPresent() || value.get().data() == null || value.get().data().length < 2)
            return true;
        return value.get().data()[1] == 2;
    }

    /**
     * Triggers the delayed selection callback of every temperature spinner that is still alive,
     * then empties the map. Spinners bound again afterwards are registered anew in
     * onBindViewHolder.
     */
    public void forceDelayedTemperatureChangedCallbacks() {
        for ( WeakReference<RecyclerViewSpinner> spinner : delayedRoomTemperaturePickerRunnables.values()) {
            if ( spinner.get() != null ) {
                spinner.get().forceDelayedTemperatureChangedCallback();
            }
        }
        // Cleared even for references whose spinner was already collected, so stale room ids do
        // not build up.
        delayedRoomTemperaturePickerRunnables.clear();
    }

    /**
     * Stops updates for the room this holder last showed, so a view going back to the pool is no
     * longer written by old subscriptions. The bags are only cleared and stay in their maps, so
     * the next bind of that room reuses them, while the boost timer is cancelled and removed.
     */
    @Override
    public void onViewRecycled(DatabindViewHolder holder) {
        super.onViewRecycled(holder);
        Room previous = ((RowRoomBinding) holder.getBinding()).getRoom();
        if (previous != null) {
            if (roomSubscriptionBag.get(previous.id) != null) roomSubscriptionBag.get(previous.id).clear();
            if (ventilationRoomSubscriptionBag.get(previous.id) != null) ventilationRoomSubscriptionBag.get(previous.id).clear();
            if (deviceErrorsSubscriptionBags.containsKey(previous)) deviceErrorsSubscriptionBags.get(previous).clear();
            if (boostEnabledTimers.containsKey(previous.id)) {
                boostEnabledTimers.get(previous.id).cancel();
                boostEnabledTimers.remove(previous.id);
            }
        }
    }

    /**
     * Binds one room row. It first resets every subscription bag and timer for the room id, then
     * wires static values, Rx subscriptions, both spinners and the touch listeners. The reset
     * matters because the same room id may be bound again to another holder, and old subscriptions
     * would otherwise keep writing into the earlier binding.
     */
    @Override
    public void onBindViewHolder(final DatabindViewHolder holder, int position) {
        final Room room = rooms.get(position);
        RowRoomBinding binding = (RowRoomBinding) holder.getBinding();
        binding.setContext(context);
        binding.setGatewayType(gateway.getGatewayType());
        // RF_KIT and RF_KIT_LITE_IHD are treated the same for the isRfKit layout flag.
        binding.setIsRfKit(gateway.getGatewayType() == Gateway.GatewayType.RF_KIT || gateway.getGatewayType() == Gateway.GatewayType.RF_KIT_LITE_IHD);
        binding.setRoom(room);
        binding.setIncreaseTempHandler(increaseTempHandler);
        binding.setDecreaseTempHandler(decreaseTempHandler);
        binding.setRoomClickHandler(roomClickHandler);
        binding.setReorderMode(reorderMode);
        binding.setCancelAbsentHandler(cancelAbsentHandler);
        binding.setBoosterClickHandler(boosterClickHandler);
        binding.setCancelOverrideClickHandler(cancelOverrideHandler);
        binding.setCancelBoostClickHandler(cancelBoostHandler);
        binding.setCancelOpenWindowClickHandler(cancelOpenWindowHandler);
        // The gateway's workaround flag makes the row behave as if a temperature actuator were
        // present, even when the room has none.
        binding.setHasTemperatureActuator(gateway.getGatewayFeatures().getWorkaroundTemperatureActuatorAvailable() || room.hasActuatorOfType(ActuatorType.TemperatureActuator));
        binding.setHasVentilationActuator(room.hasVentilationDevices.getValue());

        binding.setVentilationBoosterClickHandler(ventilationBoosterClickHandler);
        binding.setVentilationStandbyCancel(ventilationStandbyCancelClickHandler);
        binding.setVentilationBoostEnabled(room.ventilationBoosterFunctionEnabled.getValue() != null && room.ventilationBoosterFunctionEnabled.getValue());
        // True only when the gateway model reports both radiator rooms and ventilation rooms.
        binding.setVentilationAndRadiatorRoomsAvailable(gateway.getModel().getHasRadiatorRooms().getValue() && gateway.getModel().getHasVentilationRooms().getValue());

        // The main bag is kept and cleared, or created, because the adds below call get(room.id)
        // without a null check.
        if (roomSubscriptionBag.get(room.id) != null) {
            roomSubscriptionBag.get(room.id).clear();
        } else {
            roomSubscriptionBag.put(room.id, new CompositeSubscription());
        }
        // The ventilation bag is removed entirely here and recreated by the zone-state
        // subscription below, the first time it finds a ventilation mode property.
        if (ventilationRoomSubscriptionBag.get(room.id) != null) {
            ventilationRoomSubscriptionBag.get(room.id).clear();
            ventilationRoomSubscriptionBag.remove(room.id);
        }
        // Override timers are cancelled here and are only recreated when the end-date
        // subscriptions below emit a non-null date.
        if (temperatureOverrideTimers.containsKey(room.id)) {
            temperatureOverrideTimers.get(room.id).cancel();
            temperatureOverrideTimers.remove(room.id);
        }
        if (ventilationOverrideTimers.containsKey(room.id)) {
            ventilationOverrideTimers.get(room.id).cancel();
            ventilationOverrideTimers.remove(room.id);
        }
        // Clears and drops the device-error bag of this room only. It is rebuilt by the room's
        // devices subscription further down.
        for (Iterator<Room> iter = deviceErrorsSubscriptionBags.keySet().iterator(); iter.hasNext(); ) {
            Room r = iter.next();
            if (r.id == room.id) {
                deviceErrorsSubscriptionBags.get(r).clear();
                iter.remove();
            }
        }
        // A running countdown timer is dropped so that updateControlStates, reached through the
        // subscriptions below, starts a new one bound to this holder.
        if (boostEnabledTimers.containsKey(room.id)) {
            boostEnabledTimers.get(room.id).cancel();
            boostEnabledTimers.remove(room.id);
        }

        // On each zone state emission, looks up the room's ventilationMode property and, when
        // present, rebuilds the ventilation bag with a combined stream of run state, the summer
        // ventilation flag and the mode data. This keeps exactly one such stream per room.
        roomSubscriptionBag.get(room.id).add(room.zoneStateValues.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
            if (gateway != null) {
                room.firstPropertyValue(gateway, DevicePropertyItem.ventilationMode, DevicePropertyType.intValue).ifPresent(value -> {
                    if (ventilationRoomSubscriptionBag.get(room.id) != null) {
                        ventilationRoomSubscriptionBag.get(room.id).clear();
                    } else {
                        ventilationRoomSubscriptionBag.put(room.id, new CompositeSubscription());
                    }
                    ventilationRoomSubscriptionBag.get(room.id).add(Observable.combineLatest(gateway.getModel().getRunstate(), gateway.getModel().getSummerVentilationFunctionEnabled(), value.dataSignal(), (runState, summerModeEnabled, ventilationMode) -> new Triple<>(runState, summerModeEnabled, ventilationMode)).subscribe(ventilationState -> {
                        // While summer ventilation is enabled on the gateway, active in the run
                        // state and has a future end date, the icon is left as it is. This check
                        // is skipped when the run mode is Antifreeze or Off.
                        if (r!= null && ventilationState.getFirst().runMode != RunMode.Antifreeze && ventilationState.getFirst().runMode != RunMode.Off) {
                            Boolean summerModeActive = ventilationState.getFirst().summerVentilationActive.getValue();
                            Date summerModeEndDate = ventilationState.getFirst().summerVentilationEndDate.getValue();
                            if (summerModeActive != null && ventilationState.getSecond() != null && ventilationState.getSecond() && summerModeActive && summerModeEndDate != null && summerModeEndDate.after(new Date())) {
                                return;
                            }
                        }
                        // Empty mode data leaves the icon untouched, and an unknown raw mode
                        // clears it. Normal and Summer share the in-out icon.
                        if (ventilationState.getThird().length >= 1) {
                            VentilationMode mode = VentilationMode.Companion.fromRaw(ventilationState.getThird()[0]);
                            if (mode != null) {
                                switch (mode) {
                                    case Normal:
                                        binding.setVentilationModeIcon(context.getResources().getDrawable(R.drawable.ic_home_in_out));
                                        break;
                                    case Supply:
                                        binding.setVentilationModeIcon(context.getResources().getDrawable(R.drawable.ic_home_in));
                                        break;
                                    case Exhaust:
                                        binding.setVentilationModeIcon(context.getResources().getDrawable(R.drawable.ic_home_out));
                                        break;
                                    case Summer:
                                        binding.setVentilationModeIcon(context.getResources().getDrawable(R.drawable.ic_home_in_out));
                                        break;
                                }
                            } else {
                                binding.setVentilationModeIcon(null);
                            }
                        }
                    }));
                });
            }
        }));

        // PILOT WIRE + ZONE POWER STATE
        {
            // Recomputes the pilot-wire warning, the zone power state and ventilation standby
            // whenever the run state, the zone state or the booster end date changes. The booster
            // end date is included so the power state updates when a boost starts or expires.
            roomSubscriptionBag.get(room.id).add(Observable.combineLatest(gateway.getModel().getRunstate(), room.zoneStateValues.getObservable(), room.temperatureBoosterFunctionEndDate, (a, b, c) -> new Triple<>(a, b, c)).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
                PilotWireMode pilotWireMode = pilotWireMode(gateway, room);
                // The current run state is read directly instead of from the combined tuple, and
                // nothing is set when it has no value yet.
                RunState runState = gateway.getModel().getRunstate().getValue();
                if ( runState != null ) {
                    // Warn when the pilot wire mode does not match the gateway run mode
                    boolean pilotWireActive =
                            (pilotWireMode.rawValue == PilotWireMode.PW_MODE_OFF.rawValue && runState.runMode != RunMode.Off) ||
                            (pilotWireMode.rawValue == PilotWireMode.PW_MODE_ANTI_FREEZE.rawValue && (runState.runMode != RunMode.Off && runState.runMode != RunMode.Antifreeze));
                    // A zone reported as off still shows as powered while the temperature booster
                    // is enabled and its end date is in the future.
                    boolean zonePowerState = zonePowerState(gateway, room);
                    if(!zonePowerState &&
                            room.temperatureBoosterFunctionEnabled.getValue() != null &&
                            room.temperatureBoosterFunctionEnabled.getValue() &&
                            room.temperatureBoosterFunctionEndDate.getValue() != null &&
                            room.temperatureBoosterFunctionEndDate.getValue().after(new Date()))
                    {
                        zonePowerState = true;
                    }
                    binding.setPilotWireActive(pilotWireActive);
                    binding.setZonePowerState(zonePowerState);
                }

                // Standby is shown only when the ventilationPowerState data has at least two bytes
                // and the second is 1. Missing or shorter data, or no such property, shows no
                // standby.
                room.firstPropertyValue(gateway, DevicePropertyItem.ventilationPowerState, DevicePropertyType.enabledOrNotUsed).ifPresentOrElse(value -> {
                    if(value.rawData() == null || value.rawData().length < 2)
                    {
                        binding.setVentilationStandby(false);
                    }
                    else
                    {
                        binding.setVentilationStandby(value.rawData()[1] == 1);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        binding.setVentilationStandby(false);
                    }
                });
            }));
        }

        binding.setPilotWireClicked(pilotWireClickedHandler);
        binding.setZonePowerStateClicked(zonePowerStateClicked);

        // The device count decides the height of the row, and it is 0 when the zone is off, so
        // only the header is shown.
        long deviceCount = 0;
        if (zonePowerState(gateway,room)) {
            deviceCount = Stream.of(room.devices).filter(d -> !d.runnablePropertyDefinitions(gateway).isEmpty()).count();
        }

        // Rebind on later zone state changes; the current value is skipped
        roomSubscriptionBag.get(room.id).add(room.zoneStateValues.getObservable().observeOn(AndroidSchedulers.mainThread()).skip(1).subscribe(r -> {
            // The device count and row heights are computed once per bind from the zone power
            // state, so a later zone change needs a full rebind to resize rows.
            notifyDataSetChanged();
        }));

        // Row height is 216 dp for the header plus 64 dp per runnable device. For example 3
        // devices give 216 + 192 = 408 dp, while 0 devices give 216 + 20 = 236 dp, and the
        // container is then 0 dp.
        float headerLayoutHeight = dipToPixels(context, 216);
        float layoutHeight = headerLayoutHeight + dipToPixels(context, 64 * deviceCount);
        binding.setLayoutHeight(layoutHeight + (deviceCount > 0 ? 0 : dipToPixels(context, 20)));
        binding.setContainterLayoutHeight(dipToPixels(context, 64 * deviceCount));

        // Boosting is blocked while the gateway run mode is Antifreeze or Off.
        boolean runModeBlocksBoost = gateway != null && gateway.getModel().getRunstate() != null && gateway.getModel().getRunstate().hasValue() && (gateway.getModel().getRunstate().getValue().runMode == RunMode.Antifreeze || gateway.getModel().getRunstate().getValue().runMode == RunMode.Off);
        if ( gateway != null && !gateway.getGatewayFeatures().getHideBoostOnRoomLevel()) {
            // The booster start button appears only when the booster function is enabled, the run
            // mode allows it, and no boost is running, which means no end date or one in the past.
            binding.setShowBoosterButton(room.temperatureBoosterFunctionEnabled.getValue() != null && room.temperatureBoosterFunctionEnabled.getValue() && !runModeBlocksBoost && (room.temperatureBoosterFunctionEndDate.getValue() == null|| room.temperatureBoosterFunctionEndDate.getValue().before(new Date())));
        } else {
            binding.setShowBoosterButton(false);
        }

        binding.roomTypeIcon.setImageResource(ResourceUtils.getResourceForRoomType(room.type.getValue()));
        // The reading text is cleared first, so a recycled row does not show the previous room's
        // values until the sensors emit.
        binding.actValue.setText("");
        // Builds the reading line from temperature, CO2 and humidity, each included only when its
        // value is non-null and the room has that kind of sensor, joined by two spaces. For
        // example, with only temperature and humidity, the line is the localized temperature, two
        // spaces, then the number followed by " %".
        roomSubscriptionBag.get(room.id).add(Observable.combineLatest(room.measuredTemperature, room.measuredCO2, room.measuredHumidity, (a, b, c) -> new Triplet<>(a, b, c)).observeOn(AndroidSchedulers.mainThread()).subscribe(values -> {
            boolean hasTemperatureSensor = true;
            // The temperature reading is hidden when the room has no temperature sensor, or while
            // an open window is detected, unless the gateway's workaround flag is set.
            if(!gateway.getGatewayFeatures().getWorkaroundTemperatureSensorAvailable() && (!room.hasSensorOfType(SensorType.Temperature) || (room.openWindowDetected.getValue() != null && room.openWindowDetected.getValue())))
            {
                hasTemperatureSensor  = false;
            }

            boolean hasHumiditySensor = true;
            if(!gateway.getGatewayFeatures().getWorkaroundHumiditySensorAvailable() && !room.hasSensorOfType(SensorType.Humidity))
            {
                hasHumiditySensor  = false;
            }

            // CO2 has no workaround flag and depends only on a CO2 sensor.
            boolean hasCO2Sensor = room.hasSensorOfType(SensorType.CO2);

            String sensorValues = "";
            if (values.getValue0() != null && hasTemperatureSensor) {
                sensorValues = LocaleUnitString.getLocalizedTemperature(context, (Double) (double) values.getValue0(), true);
            }
            if (values.getValue1() != null && hasCO2Sensor) {
                if (!sensorValues.isEmpty()) {
                    sensorValues += "  ";
                }
                sensorValues += String.format(context.getString(R.string.room_actual_co2_format), values.getValue1());
            }
            if (values.getValue2() != null && hasHumiditySensor) {
                if (!sensorValues.isEmpty()) {
                    sensorValues += "  ";
                }
                sensorValues += String.format("%s %%", LocaleUnitString.getLocalizedNumber(values.getValue2()));
            }
            binding.actValue.setText(sensorValues);
        }));
        // Keeps a one-shot Timer per room that fires at the temperature override end date and
        // pushes null into the subject. That null emission cancels the timer entry and resets the
        // bound end date to 0.
        roomSubscriptionBag.get(room.id).add(room.temperatureOverrideEndDate.observeOn(AndroidSchedulers.mainThread()).subscribe(date -> {
            // When the customer feature is off, neither the timer nor the end date binding is
            // updated.
            if (!CustomerFeatures.useOverrideTemperatures())
                return;

            if (temperatureOverrideTimers.containsKey(room.id)) {
                temperatureOverrideTimers.get(room.id).cancel();
                temperatureOverrideTimers.remove(room.id);
            }
            if (room.temperatureOverrideEndDate.getValue() != null) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer thread. The subscription itself observes on the
                        // main thread, so the resulting binding update happens there.
                        room.temperatureOverrideEndDate.call(null);
                    }
                }, room.temperatureOverrideEndDate.getValue());
                temperatureOverrideTimers.put(room.id, timer);
            }
            binding.setOverrideEndDate(room.temperatureOverrideEndDate.getValue() == null ? 0 : room.temperatureOverrideEndDate.getValue().getTime());

        }));
        // Shows the localized target temperature and colours it either by its own value, when the
        // eco colour feature is on, or by the current temperature mode. Two flags force the
        // home-awake colour.
        roomSubscriptionBag.get(room.id).add(room.targetTemperature.observeOn(AndroidSchedulers.mainThread()).subscribe(temp -> {
            if (temp != null) {
                binding.targetTemp.setText(LocaleUnitString.getLocalizedTemperature(context, (Double) (double) temp, true));
                if (gateway != null && gateway.getModel() != null && gateway.getModel().getRunstate() != null && gateway.getModel().getRunstate().getValue() != null) {
                    TempMode currentTempMode = gateway.getModel().getRunstate().getValue().currentTempMode(gateway);
                    if (gateway.getGatewayFeatures().getForceShowRoomTargetTemperatureWithHomeColour() || WivarII027Fixes.shouldDisplayManualAsHome()) {
                        currentTempMode = TempMode.ModeHomeAwake;
                    }
                    binding.targetTemp.setTextColor(CustomerFeatures.showTemperatureEcoColor() ? ColorZehnder.getTemperatureColor(context, LocaleUnitString.getTemperature(context, temp.doubleValue(), false)) : ColorZehnder.zehnderTempModeColor(currentTempMode, context));
                }
            }
        }));
        // The absent label appears when presence is not detected and the current gateway's run
        // state is in home-awake mode. That gateway comes from the Model singleton, not from this
        // adapter's field.
        roomSubscriptionBag.get(room.id).add(room.presenceDetectionTriggered.observeOn(AndroidSchedulers.mainThread()).subscribe(present -> {
            if (present != null && Model.Static.getInstance().getCurrentGateway().getValue() != null && Model.Static.getInstance().getCurrentGateway().getValue().getModel() != null && Model.Static.getInstance().getCurrentGateway().getValue().getModel().getRunstate().getValue() != null) {
                binding.setShowAbsentLabel(!present && Model.Static.getInstance().getCurrentGateway().getValue().getModel().getRunstate().getValue().tempMode == TempMode.ModeHomeAwake);
            } else {
                binding.setShowAbsentLabel(false);
            }
        }));

        if (gateway != null) {
            // Recolours the target temperature when the run state changes, using the same colour
            // rules as the target temperature subscription, so a mode switch updates the colour
            // without a new target value.
            roomSubscriptionBag.get(room.id).add(gateway.getModel().getRunstate().observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
                if (gateway != null && gateway.getModel() != null && gateway.getModel().getRunstate() != null && room.targetTemperature.hasValue()) {
                    Integer targetTemperature = room.targetTemperature.getValue();
                    if (targetTemperature != null) {
                        TempMode currentTempMode = gateway.getModel().getRunstate().getValue().currentTempMode(gateway);
                        if (gateway.getGatewayFeatures().getForceShowRoomTargetTemperatureWithHomeColour() || WivarII027Fixes.shouldDisplayManualAsHome()) {
                            currentTempMode = TempMode.ModeHomeAwake;
                        }
                        binding.targetTemp.setTextColor(CustomerFeatures.showTemperatureEcoColor() ? ColorZehnder.getTemperatureColor(context, LocaleUnitString.getTemperature(context, targetTemperature.doubleValue(), false)) : ColorZehnder.zehnderTempModeColor(currentTempMode, context));
                    }
                }
            }));
        }

        // Sets the open window flag at once from the current value, before the combined
        // subscription below first emits.
        binding.setVariable(BR.openWindow, getOpenWindowVisibility(room.openWindowDetected.getValue()));

        // Any change to open window detection, the temperature booster end date or enabled flag,
        // or the ventilation booster end date refreshes the booster and open window controls.
        roomSubscriptionBag.get(room.id).add(Observable.combineLatest(room.openWindowDetected, room.temperatureBoosterFunctionEndDate, room.temperatureBoosterFunctionEnabled, room.ventilationBoosterFunctionEndDate, (a, b, c, d) -> new Quartet<>(a, b, c, d)).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
            updateControlStates(holder, room);
        }));

        if (gateway != null) {
            // The device whose towel dryer and preheat end dates feed the booster display,
            // preferring getZeniaDevice over getWivarDevice. Without either device this
            // subscription is skipped.
            Device device = room.getZeniaDevice(gateway) != null ? room.getZeniaDevice(gateway) : room.getWivarDevice(gateway);
            if (device != null) {
                roomSubscriptionBag.get(room.id).add(Observable.combineLatest(device.towelDryerFunctionEndDate, device.towelPreheatFunctionEndDate, (a, b) -> new Pair<>(a, b)).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
                    updateControlStates(holder, room);
                }));
            }
        }
        // Open the room's settings details from the error warning
        binding.roomErrorWarning.setOnClickListener(v -> {
            // Navigation works only when the context is MainActivity and uses the fragment
            // registered under the tag "rooms".
            if (context instanceof MainActivity) {
                BaseTabFragment fragment = (BaseTabFragment) ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("rooms");
                RoomsAndDevicesDetailsSettingsFragment settingsFragment = RoomsAndDevicesDetailsSettingsFragment.newInstance(room);
                fragment.goTo(settingsFragment);
            }
        });

        // Each time the room's device list changes, the device-error bag is reset and one combined
        // stream of errors, filter alarm and property values is subscribed per device.
        roomSubscriptionBag.get(room.id).add(room.devices.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
            if (deviceErrorsSubscriptionBags.containsKey(room)) {
                deviceErrorsSubscriptionBags.get(room).clear();
            } else {
                deviceErrorsSubscriptionBags.put(room, new CompositeSubscription());
            }
            // An empty device list subscribes nothing, so every error and capability flag is reset
            // to false below.
            if (!room.devices.isEmpty()) {
                for (Device watchedDevice : room.devices) {
                    // Each emission, from any one device, recomputes every flag across all devices
                    // of the room. This way a flag cleared on one device cannot hide the same flag
                    // still set on another.
                    deviceErrorsSubscriptionBags.get(room).add(Observable.combineLatest(watchedDevice.errors.getObservable(), watchedDevice.filterReplaceAlarm, watchedDevice.propertyValues.getObservable(), (a, b, c) -> new Triple<>(a, b, c)).subscribe(errors -> {
                        boolean warningError = false;
                        boolean connectionLost = false;
                        boolean lowBattery = false;

                        boolean hasActuators = false;
                        boolean hasSensors = false;
                        boolean ventilationWarning = false;
                        boolean ventilationConnectionLost = false;
                        boolean ventilationLowBattery = false;
                        boolean ventilationFilterReplace = false;
                        boolean ventilationAntifreeze = false;

                        for (Device roomDevice : room.devices) {
                            // Devices without a ventilation actuator are treated as radiator
                            // devices. Their errors set the radiator flags, and they decide
                            // whether the room has actuators and temperature sensors.
                            if (Stream.of(roomDevice.actuators).filter(actuator -> actuator.type == ActuatorType.VentilationActuator).count() == 0) {
                                if (roomDevice.errors.contains(DeviceError.NoWarmWater)) {
                                    warningError = true;
                                }
                                if (roomDevice.errors.contains(DeviceError.ValveDetached)) {
                                    warningError = true;
                                }

                                if (roomDevice.errors.contains(DeviceError.SignalLost)) {
                                    connectionLost = true;
                                }
                                if (roomDevice.errors.contains(DeviceError.BatteryLow)) {
                                    lowBattery = true;
                                }

                                // Set when the device has any actuator or when the gateway reports
                                // the actuator workaround.
                                if (roomDevice.actuators.size() > 0 || gateway.getGatewayFeatures().getWorkaroundTemperatureActuatorAvailable()) {
                                    hasActuators = true;
                                }
                                // Depends on the room, not on roomDevice. It becomes true once any
                                // heating device exists and the room has a temperature sensor or
                                // the workaround flag is set.
                                if (gateway.getGatewayFeatures().getWorkaroundTemperatureSensorAvailable() || room.hasSensorOfType(SensorType.Temperature)) {
                                    hasSensors = true;
                                }
                                if (roomDevice.errors.contains(DeviceError.AmbientTemperatureSensorError)) {
                                    warningError = true;
                                }
                                if (roomDevice.errors.contains(DeviceError.MediumTemperatureSensorError)) {
                                    warningError = true;
                                }
                            } else {
                                if (roomDevice.errors.contains(DeviceError.NoWarmWater)) {
                                    ventilationWarning = true;
                                }
                                if (roomDevice.errors.contains(DeviceError.ValveDetached)) {
                                    ventilationWarning = true;
                                }
                                if (roomDevice.errors.contains(DeviceError.SignalLost)) {
                                    ventilationConnectionLost = true;
                                }
                                if (roomDevice.errors.contains(DeviceError.BatteryLow)) {
                                    ventilationLowBattery = true;
                                }
                                // The filter alarm counts only when the subject has a value that
                                // is non-null and true.
                                if (roomDevice.filterReplaceAlarm.hasValue() && roomDevice.filterReplaceAlarm.getValue() != null && roomDevice.filterReplaceAlarm.getValue()) {
                                    ventilationFilterReplace = true;
                                }
                                // Any raw error code of 0x80 or above on a ventilation device
                                // raises the ventilation warning.
                                if (Stream.of(roomDevice.errorCodes).filter(errorCode -> errorCode >= 0x80).count() > 0) {
                                    ventilationWarning = true;
                                }
                                // Temperature-sensor errors on ventilation devices set the
                                // radiator warning flag, not a ventilation flag.
                                if (roomDevice.errors.contains(DeviceError.AmbientTemperatureSensorError)) {
                                    warningError = true;
                                }
                                if (roomDevice.errors.contains(DeviceError.MediumTemperatureSensorError)) {
                                    warningError = true;
                                }
                            }

                            // Any device in the room, of either kind, with an enabled antifreeze
                            // property sets the ventilation antifreeze flag. A null value is
                            // ignored.
                            Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> antiFreezeProperty = roomDevice.firstPropertyValue(DevicePropertyItem.antifreeze, DevicePropertyType.enabled);
                            if (antiFreezeProperty.isPresent()) {
                                if (antiFreezeProperty.get().boolValue() != null) {
                                    if (antiFreezeProperty.get().boolValue()) {
                                        ventilationAntifreeze = true;
                                    }
                                }
                            }
                        }
                        binding.setVariable(BR.error_radiator_warning, warningError);
                        binding.setVariable(BR.error_radiator_connectionLost, connectionLost);
                        binding.setVariable(BR.error_radiator_lowBattery, lowBattery);

                        binding.setHasActuators(hasActuators);
                        binding.setHasTemperatureSensors(hasSensors);
                        binding.setErrorVentilationWarning(ventilationWarning);
                        binding.setErrorVentilationConnectionLost(ventilationConnectionLost);
                        binding.setErrorVentilationLowBattery(ventilationLowBattery);
                        binding.setErrorVentilationFilterreplace(ventilationFilterReplace);
                        binding.setVentilationAntifreeze(ventilationAntifreeze);
                    }));
                }
            } else {
                binding.setVariable(BR.error_radiator_warning, false);
                binding.setVariable(BR.error_radiator_connectionLost, false);
                binding.setVariable(BR.error_radiator_lowBattery, false);

                binding.setHasActuators(false);
                binding.setHasTemperatureSensors(false);
                binding.setErrorVentilationWarning(false);
                binding.setErrorVentilationConnectionLost(false);
                binding.setErrorVentilationLowBattery(false);
                binding.setErrorVentilationFilterreplace(false);
                binding.setVentilationAntifreeze(false);
            }
        }));

        // In reorder mode a touch on the row's reorder icon is handed to the drag listener and
        // consumed. Outside reorder mode the touch passes through.
        final View reorderIcon = binding.getRoot().findViewById(R.id.reorder_icon);
        reorderIcon.setOnTouchListener((v, event) -> {
            if (reorderMode) {
                dragRoomListener.onClick(holder);
                return true;
            }
            return false;
        });

        // The temperature mode is bound only when the run state already has a value.
        if (gateway != null && gateway.getModel() != null && gateway.getModel().getRunstate().getValue() != null) {
            binding.setTempMode(gateway.getModel().getRunstate().getValue().currentTempMode(gateway));
        }
        // True when linked temperatures are enabled and hasEradDevices is true, with null values
        // counted as false.
        binding.setLinkedTemperature(room != null && room.linkedTemperaturesEnabled.getValue() != null && room.linkedTemperaturesEnabled.getValue() && room.hasEradDevices.getValue() != null && room.hasEradDevices.getValue());
        // Flushes the bindings set so far before the nested spinners and adapters below are
        // configured.
        binding.executePendingBindings();

        // Device
        RecyclerView deviceContainerRecyclerView = holder.itemView.findViewById(R.id.deviceContainerRecyclerView);
        // A new device adapter is built for the room on every bind.
        deviceContainerRecyclerView.setAdapter(new DeviceFunctionContainerPageAdapter(context, room));
        deviceContainerRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // Ventilation
        RecyclerViewSpinner spinnerVentilationRecyclerView = holder.itemView.findViewById(R.id.spinner_ventilation_recyclerview);
        // A new ventilation adapter is built on every bind, and its position is set later by the
        // targetVentilation subscriptions.
        spinnerVentilationRecyclerView.setAdapter(new VentilationModeRecyclerViewAdapter(context, room));
        spinnerVentilationRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        // Stops the ancestor of the reorder icon from intercepting the touch, so vertical drags
        // scroll the spinner instead of the room list. Returning false lets the spinner handle the
        // event itself.
        spinnerVentilationRecyclerView.setOnTouchListener((v, event) -> {
            reorderIcon.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        // The previous listener is removed here. A listener for this room is attached only in the
        // targetVentilation subscription, after the selected position has been set.
        spinnerVentilationRecyclerView.setOnItemSelectedListener(null);
        binding.setVentilationOverrideCancelClickHandler(ventilationOverrideCancelClickHandler);
        binding.setVentilationStandbyCancel(ventilationStandbyCancelClickHandler);


        // Temperatures
        delayedRoomTemperaturePickerRunnables.put(room.id, new WeakReference<>((RecyclerViewSpinner) holder.itemView.findViewById(R.id.spinner_temperature_recyclerview)));


        // On every run state or target temperature emission, the temperature spinner gets a new
        // adapter with the temperatures allowed for the current mode, is scrolled to the target,
        // and gets a new selection listener that captures that mode. A later emission therefore
        // replaces the listener of an earlier mode.
        roomSubscriptionBag.get(room.id).add(Observable.combineLatest(gateway.getModel().getRunstate(), room.targetTemperature, (a, b) -> new Pair<>(a, b)).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
            // Reads the run state's value directly. The combined stream emits only once the run
            // state has emitted.
            TempMode currentTempMode = gateway.getModel().getRunstate().getValue().currentTempMode(gateway);

            RecyclerViewSpinner spinnerRecyclerView = holder.itemView.findViewById(R.id.spinner_temperature_recyclerview);
            spinnerRecyclerView.setAdapter(new TemperatureRecyclerViewAdapter(context, TempModeTemperatureRecyclerViewAdapter.getTemperatures(gateway, room, currentTempMode), true, 1));
            spinnerRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            });

            spinnerRecyclerView.setOnTouchListener((v, event) -> {
                reorderIcon.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            });

            // Positions the spinner on the current target temperature, using the inverse of the
            // index mapping in the selection listener below.
            updatePickerLocation(room, spinnerRecyclerView);
            binding.setLinkedTemperatureAndAwayMode(room != null && room.linkedTemperaturesEnabled.getValue() != null && room.linkedTemperaturesEnabled.getValue() && room.hasEradDevices.getValue() != null && room.hasEradDevices.getValue() && (currentTempMode == TempMode.ModeAway));

            // Selections are sent only while a gateway is set and the spinner is visible.
            spinnerRecyclerView.setOnItemSelectedListener(3000, (_position) -> {
                if (gateway != null && spinnerRecyclerView.getVisibility() == View.VISIBLE) {
                    TempModeTemperatureRange tempTempModeRange = gateway.getGatewayParameters().getTempModeTemperatureRange().invoke(gateway, currentTempMode, room);
                    if (tempTempModeRange != null) {
                        int tempSteps = TempModeTemperatureRecyclerViewAdapter.getTemperatures(gateway, room, currentTempMode).size();
                        // The spinner lists temperatures from highest to lowest in steps of 5. For
                        // example, with minimum 100 and 9 steps, position 0 gives 100 + (9 - 0 -
                        // 1) * 5 = 140, and position 8 gives 100.
                        int newTemp = tempTempModeRange.getTemperatureMin() + (tempSteps - _position - 1) * 5;

                        // All of the room's temperatures, keyed by mode, go into the request,
                        // after fixTemperatureRanges has adjusted them for the new value of the
                        // current mode.
                        HashMap<TempMode, RoomTemperature> roomTemperatures = new HashMap<TempMode, RoomTemperature>();
                        // Map the room's temperatures by mode
                        for (RoomTemperature temperature : room.temperatures) {
                            roomTemperatures.put(temperature.tempMode, temperature);
                        }
                        RoomTemperatureFragment.fixTemperatureRanges(gateway, room, roomTemperatures, currentTempMode, newTemp);
                        DeviceOperations.setRoomValue(gateway, room, new ArrayList<RoomTemperature>(roomTemperatures.values()), null, null, null, null, null, null, null, (success) -> {
                            if (success) {
                                // Apply the new values to the local room
                                for (RoomTemperature temperature : room.temperatures) {
                                    // Only after a successful request are the sent values copied
                                    // back into the room's temperature objects, matched by mode.
                                    temperature.value = roomTemperatures.get(temperature.tempMode).value;
                                }

                                // Unless the gateway lists this local-model function, the target
                                // temperature changes only when the gateway later reports it.
                                if (gateway != null && gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_ROOM_AFTER_TEMPERATURE_CHANGE)) {
                                    // Update the local value without waiting for the gateway confirmation
                                    room.targetTemperature.call(newTemp);
                                }
                            }
                        });
                    }
                }
            });

            binding.executePendingBindings();

        }));


        // Works the same way as the temperature override timer, without the customer feature
        // check: a one-shot Timer at the ventilation override end date pushes null, which cancels
        // the timer and binds 0.
        roomSubscriptionBag.get(room.id).add(room.ventilationOverrideEndDate.observeOn(AndroidSchedulers.mainThread()).subscribe(date -> {
            if (ventilationOverrideTimers.containsKey(room.id)) {
                ventilationOverrideTimers.get(room.id).cancel();
                ventilationOverrideTimers.remove(room.id);
            }
            if (room.ventilationOverrideEndDate.getValue() != null) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        room.ventilationOverrideEndDate.call(null);
                    }
                }, room.ventilationOverrideEndDate.getValue());
                ventilationOverrideTimers.put(room.id, timer);
            }
            binding.setVentilationOverrideEndDate(room.ventilationOverrideEndDate.getValue() == null ? 0 : room.ventilationOverrideEndDate.getValue().getTime());
        }));

        // The override level text is shown only while a target level is set and the override end
        // date is in the future. Otherwise it is empty.
        roomSubscriptionBag.get(room.id).add(Observable.combineLatest(room.targetVentilation, room.ventilationOverrideEndDate, (a, b) -> new Pair<>(a, b)).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
            if (r.getValue0() != null && r.getValue1() != null && r.getValue1().after(new Date())) {
                binding.setVentilationOverrideLevel(r.getValue0().toString(gateway));
            } else {
                binding.setVentilationOverrideLevel("");
            }

            if (room.targetVentilation.getValue() != null) {
                // Without L0 support the spinner has no entry for raw level 0, so raw levels shift
                // down by one. For example raw 2 selects index 1.
                spinnerVentilationRecyclerView.setCurrentlySelected(room.targetVentilation.getValue().getRaw() - (!room.l0VentilationSupported.getValue() ? 1 : 0));
            }
        }));

        // Ventilation level
        roomSubscriptionBag.get(room.id).add(room.targetVentilation.observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
            // Sets the spinner position before attaching the listener, so the listener is only in
            // place once the row shows this room's level. A null level selects index 0.
            if (gateway != null) {
                if (room.targetVentilation.getValue() != null) {
                    spinnerVentilationRecyclerView.setCurrentlySelected(room.targetVentilation.getValue().getRaw() - (!room.l0VentilationSupported.getValue() ? 1 : 0));
                } else {
                    spinnerVentilationRecyclerView.setCurrentlySelected(0);
                }
                attachVentilationModeListener(room, spinnerVentilationRecyclerView);
            }
        }));
    }

    /**
     * Scrolls the temperature spinner to the current target temperature. The index is stepCount -
     * (target - min) / 5 - 1, truncated. For example target 140, minimum 100 and 9 steps give (40
     * / 10) * 2 = 8, so index 9 - 8 - 1 = 0, the top entry. Nothing happens without a gateway or a
     * temperature range.
     */
    private void updatePickerLocation(Room room, RecyclerViewSpinner spinnerRecyclerView) {
        if (gateway != null) {
            TempMode currentTempMode = gateway.getModel().getRunstate().getValue().currentTempMode(gateway);
            TempModeTemperatureRange tempTempModeRange = gateway.getGatewayParameters().getTempModeTemperatureRange().invoke(gateway, currentTempMode, room);
            if (tempTempModeRange != null) {
                int tempMin = tempTempModeRange.getTemperatureMin();
                int locationTemp = (int) (((float) ((room.targetTemperature.getValue() - tempMin)) / 10.0f) * 2);
                int tempSteps = TempModeTemperatureRecyclerViewAdapter.getTemperatures(gateway, room, currentTempMode).size();
                spinnerRecyclerView.setCurrentlySelected(tempSteps - locationTemp - 1);
            }
        }
    }

    /**
     * Fills the boost duration picker with the preset minute values for TemperatureBoost, with the
     * remaining minutes of the running boost inserted in sorted order, and selects that entry.
     */
    private void updateBoosterSpinner(RowRoomBinding binding, Date boosterEndDate) {
        // Remaining time is rounded up to whole minutes, so 90 seconds left gives 2.
        int minutesRemaining = (int) Math.ceil(DateUtil.timeIntervalSinceNow(boosterEndDate) / 1000.0f / 60);

        // Determine the list of minute values for the spinner
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < T400TimeRanges.numberOfItemsFor(FunctionMode.TemperatureBoost, gateway); i++) {
            values.add(T400TimeRanges.valueForIndex(FunctionMode.TemperatureBoost, i, gateway));
        }

        // Inserts the remaining minutes into the ascending list unless they are already there. For
        // example [15, 30, 60] with 22 left becomes [15, 22, 30, 60]. With 90 left it becomes [15,
        // 30, 60, 90], because the next pass finds the equal value and stops. With no preset
        // values, nothing is inserted.
        for (int j = 0; j < values.size(); j++) {
            if (minutesRemaining == values.get(j)) {
                break;
            } else if (minutesRemaining < values.get(j)) {
                values.add(j, minutesRemaining);
                break;
            } else if (j == values.size() - 1) {
                values.add(minutesRemaining);
            }
        }

        // The listener is replaced on each call, before the early return, so it always reads the
        // option list last set on the binding.
        binding.spinnerRfkitBoostRecyclerview.setOnValueChangedListener(3000, (picker, oldVal, newVal) -> {
            Integer value = binding.getRfKitBoostOptions().get(newVal);
            setBoostDuration(binding.getRoom(), value);
        });
        // While the user is turning the picker, its values and selection are left alone so the
        // scroll is not reset by the one-second refresh.
        if (binding.spinnerRfkitBoostRecyclerview.getValueChanging()) return;

        binding.spinnerRfkitBoostRecyclerview.setWrapSelectorWheel(false);
        binding.spinnerRfkitBoostRecyclerview.setDisplayedValues(null);
        binding.spinnerRfkitBoostRecyclerview.setMinValue(0);
        // An empty list still gives a valid range of 0 to 0.
        binding.spinnerRfkitBoostRecyclerview.setMaxValue(values.isEmpty() ? 0 : values.size() - 1);
        // Zero or negative minutes use the "less than one" text, and any other value is formatted
        // with the remaining-time format.
        String[] displayValues = ((List<String>) Stream.of(values).map(i -> {
            if (i <= 0) {
                return context.getString(R.string.Format_timerRemainingSmallerOne);
            } else {
                return String.format(context.getString(R.string.Format_timerRemaining), i);
            }
        }).collect(Collectors.toList())).toArray(new String[]{});
        binding.spinnerRfkitBoostRecyclerview.setDisplayedValues(displayValues);

        // The remaining minutes are found in the list whenever at least one preset exists. Index 0
        // is used otherwise.
        int selectionIndex = values.contains(minutesRemaining) ? values.indexOf(minutesRemaining) : 0;
        binding.spinnerRfkitBoostRecyclerview.setValue(selectionIndex);
        // Hidden unless the gateway supports room boost and the bound room has its temperature
        // booster enabled with an end date still in the future.
        binding.spinnerRfkitBoostRecyclerview.setVisibility((!gateway.getGatewayFeatures().getSupportsRoomBoost()) ||
                binding.getRoom() == null ||
                !binding.getRoom().temperatureBoosterFunctionEnabled.getValue() ||
                binding.getRoom().temperatureBoosterFunctionEndDate.getValue() == null ||
                !(new Date().before(binding.getRoom().temperatureBoosterFunctionEndDate.getValue())) ?
                View.GONE :
                View.VISIBLE);

        // Stored on the binding so the value-changed listener can map the picked index back to
        // minutes.
        binding.setRfKitBoostOptions(values);
    }

    /**
     * Starts the room's temperature booster with the picked duration. The result of the request is
     * not used.
     */
    private void setBoostDuration(Room room, Integer value) {
        if (room != null) {
            SiteOperations.setRoomFunctionMode(gateway, room, RoomFunction.TemperatureBooster, true, value, success -> {
            });
        }
    }

    /**
     * On selection, converts the spinner position to a raw ventilation level and sends a room
     * update with the ventilation entry for the current temperature mode changed. Nothing is sent
     * when the level is unknown, the run state or the current target is missing, or the target
     * already has that level.
     */
    private void attachVentilationModeListener(Room room, RecyclerViewSpinner spinnerVentilationRecyclerView) {
        spinnerVentilationRecyclerView.setOnItemSelectedListener((_position) -> {
            // Reverses the L0 shift used when positioning the spinner. For example, without L0
            // support, position 0 means raw level 1.
            final int newMode = !room.l0VentilationSupported.getValue() ? _position + 1 : _position;
            VentilationLevel to = Stream.of(VentilationLevel.values()).filter(level -> level.getRaw() == newMode).findFirst().orElse(null);
            if (to != null && gateway != null && gateway.getModel().getRunstate() != null && gateway.getModel().getRunstate().getValue() != null && room.targetVentilation.getValue() != null && room.targetVentilation.getValue().getRaw() != newMode) {
                TempMode currentTempMode = gateway.getModel().getRunstate().getValue().currentTempMode(gateway);
                // The change is made on the Room returned by mapping the room through SiteMappers
                // and back. The bound room's ventilation list is replaced only after a successful
                // request.
                Room roomClone = SiteMappers.mapCRooms(gateway,SiteMappers.mapRooms(Arrays.asList(room)),new ArrayList<>()).get( 0 );

                RoomVentilation ventilation = Stream.of( new ArrayList<>(roomClone.ventilation) ).filter( v -> v.getTempMode() == currentTempMode ).findFirst().orElse( null );
                if ( ventilation != null ) {
                    // When the ventilation entry for the current mode already has the chosen
                    // level, no request is sent.
                    if ( ventilation.getVentilationLevel() == to ) {
                        return;
                    } else {
                        ventilation.setVentilationLevel( to );
                    }
                } else {
                    // A room without an entry for the current mode gets one added with the chosen
                    // level.
                    roomClone.ventilation.add(new RoomVentilation(currentTempMode, to));
                }

                DeviceOperations.setRoomValue(gateway, room, null, null, null, null, null, roomClone.ventilation, null, null, (success) -> {
                    if (success) {
                        // Update the local value without waiting for the gateway confirmation
                        if (gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_ROOM_AFTER_CHANGING_VENTILATION_LEVEL)) {
                            // Without this local-model function flag, the room keeps its old
                            // ventilation list and target until the gateway reports the change.
                            room.ventilation = new ArrayList<>(roomClone.ventilation);
                            room.targetVentilation.call(to);
                        }
                    }
                });
            }
        });
    }

    /**
     * Updates open window, booster and ventilation booster state for one row. While a booster is
     * visible, it keeps a one-second Timer for the room that calls this method again on the main
     * thread, so the remaining-minutes text counts down. The timer is cancelled once neither
     * booster is visible.
     */
    private void updateControlStates(DatabindViewHolder holder, Room room) {
        RowRoomBinding binding = (RowRoomBinding) holder.getBinding();
        Boolean openWindowActive = room.openWindowDetected.getValue();
        Date boostEndDate = room.temperatureBoosterFunctionEndDate.getValue();
        boolean openWindowVisibility = getOpenWindowVisibility(openWindowActive);
        // An open window takes precedence: while it is shown, the temperature booster state and
        // its countdown are not updated.
        holder.getBinding().setVariable(BR.openWindow, openWindowVisibility);

        binding.setVariable(BR.showBoosterButton, room.temperatureBoosterFunctionEnabled.getValue() != null && room.temperatureBoosterFunctionEnabled.getValue() && (room.temperatureBoosterFunctionEndDate.getValue() == null || room.temperatureBoosterFunctionEndDate.getValue().before(new Date())));

        boolean boosterVisibility = false;
        if (!openWindowVisibility) {
            // The booster shows as active while the room's boost, the towel dryer or the towel
            // preheat still has a future end date.
            boosterVisibility = getBoosterVisibility(boostEndDate) || towelDryActive(gateway) || towelWarmActive(gateway);
            holder.getBinding().setVariable(BR.boosterEnabled, boosterVisibility);
            binding.boostIcon.setImageDrawable(IconUtils.INSTANCE.functionModeIcon(context.getResources(), FunctionMode.TowelPreheat, boosterVisibility, gateway));

            // The countdown uses the latest end date among the room boost and the device's towel
            // functions, so it runs until the last of them has finished.
            Date buttonEndDate = getBoosterButtonEndDate(gateway, room);
            if (buttonEndDate != null) {
                // Rounded up to whole minutes, for example 61 seconds shows as 2.
                String boosterText = String.format(context.getString(R.string.Format_timerRemaining), (int) (Math.ceil(DateUtil.timeIntervalSinceNow(buttonEndDate) / 1000.0f / 60)));
                holder.getBinding().setVariable(BR.boosterDuration, boosterText);

                if (gateway.getGatewayFeatures().getSupportsRoomBoost()) {
                    updateBoosterSpinner(binding, buttonEndDate);
                }
            }
        }
        // Same rule as in onBindViewHolder: Antifreeze and Off block boosting.
        boolean runModeBlocksBoost = gateway != null && gateway.getModel().getRunstate() != null && gateway.getModel().getRunstate().hasValue() && (gateway.getModel().getRunstate().getValue().runMode == RunMode.Antifreeze || gateway.getModel().getRunstate().getValue().runMode == RunMode.Off);
        if ( gateway != null && !gateway.getGatewayFeatures().getHideBoostOnRoomLevel()) {
            binding.setVentilationBoosterAvailable(room.ventilationBoosterFunctionEnabled.getValue() != null && room.ventilationBoosterFunctionEnabled.getValue() && !runModeBlocksBoost && (room.ventilationBoosterFunctionEndDate.getValue() == null|| room.ventilationBoosterFunctionEndDate.getValue().before(new Date())));
        } else {
            binding.setShowBoosterButton(false);
        }

        // The ventilation booster counts as visible only while it is enabled, allowed by the run
        // mode and running with a future end date. When the end date has passed, visibility is
        // reset to false, which lets the timer be cancelled below.
        boolean ventilationBoosterVisibility = false;
        if (gateway != null && !gateway.getGatewayFeatures().getHideBoostOnRoomLevel()) {
            ventilationBoosterVisibility = room.ventilationBoosterFunctionEnabled.getValue() != null && room.ventilationBoosterFunctionEnabled.getValue() && !runModeBlocksBoost;
            binding.setVentilationBoosterEnabled(ventilationBoosterVisibility);
            if (binding.getVentilationBoosterEnabled() && room.ventilationBoosterFunctionEndDate.getValue() != null && room.ventilationBoosterFunctionEndDate.getValue().after(new Date())) {
                binding.setVentilationBoosterRunning(true);
                String boosterText = String.format(context.getString(R.string.Format_timerRemaining), (int) (Math.ceil(DateUtil.timeIntervalSinceNow(room.ventilationBoosterFunctionEndDate.getValue()) / 1000.0f / 60)));
                holder.getBinding().setVariable(BR.ventilationBooterDuration, boosterText);

            } else {
                binding.setVentilationBoosterRunning(false);
                holder.getBinding().setVariable(BR.ventilationBooterDuration, null);
                ventilationBoosterVisibility = false;
            }
        } else {
            binding.setVentilationBoosterRunning(false);
        }

        // Only one countdown timer exists per room id. It first fires after one second and then
        // every second, posting to the main looper because TimerTask runs on the Timer's own
        // thread.
        if ((boosterVisibility || ventilationBoosterVisibility) && !boostEnabledTimers.containsKey(room.id)) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Refresh the remaining time every second on the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            updateControlStates(holder, room);
                        }
                    });
                }
            }, 1000, 1000);

            boostEnabledTimers.put(room.id, timer);
        }
        // Once both boosters have ended, the timer stops and is removed, so the next boost starts
        // a fresh one.
        if (!boosterVisibility && !ventilationBoosterVisibility && boostEnabledTimers.containsKey(room.id)) {
            boostEnabledTimers.get(room.id).cancel();
            boostEnabledTimers.remove(room.id);
        }
    }

    /**
     * True while the towel dryer end date of the device found through the gateway's getZenia room
     * is in the future. That is a gateway-wide room, not the row's own room.
     */
    private boolean towelDryActive(Gateway gateway) {
        boolean towelDryActive = false;
        Room zenia = gateway.getZenia();
        if (zenia != null) {
            Device zeniaDevice = zenia.getZeniaDevice(gateway);
            if (zeniaDevice != null && zeniaDevice.towelDryerFunctionEndDate.getValue() != null) {
                towelDryActive = DateUtil.timeIntervalSinceNow(zeniaDevice.towelDryerFunctionEndDate.getValue()) > 0L;
            }
        }
        return towelDryActive;
    }

    /**
     * Same check as towelDryActive, but for the towel preheat end date.
     */
    private boolean towelWarmActive(Gateway gateway) {
        boolean towelWarmActive = false;
        Room zenia = gateway.getZenia();
        if (zenia != null) {
            Device zeniaDevice = zenia.getZeniaDevice(gateway);
            if (zeniaDevice != null && zeniaDevice.towelPreheatFunctionEndDate.getValue() != null) {
                towelWarmActive = DateUtil.timeIntervalSinceNow(zeniaDevice.towelPreheatFunctionEndDate.getValue()) > 0L;
            }
        }
        return towelWarmActive;
    }

    /**
     * Returns the latest of the room's booster end date and the towel preheat and dryer end dates
     * of the room's device. For example, a boost ending at 10:05 and a preheat ending at 10:20
     * give 10:20. The result is null when all three are null.
     */
    private Date getBoosterButtonEndDate(Gateway gateway, Room room) {
        Date boosterFunctionEndDate = room.temperatureBoosterFunctionEndDate.getValue();

        Device zeniaDevice = room.getZeniaDevice(gateway) != null ? room.getZeniaDevice(gateway) : room.getWivarDevice(gateway);
        if (zeniaDevice != null) {
            if (zeniaDevice.towelPreheatFunctionEndDate.getValue() != null) {
                if (boosterFunctionEndDate == null || boosterFunctionEndDate.before(zeniaDevice.towelPreheatFunctionEndDate.getValue())) {
                    boosterFunctionEndDate = zeniaDevice.towelPreheatFunctionEndDate.getValue();
                }
            }
            if (zeniaDevice.towelDryerFunctionEndDate.getValue() != null) {
                if (boosterFunctionEndDate == null || boosterFunctionEndDate.before(zeniaDevice.towelDryerFunctionEndDate.getValue())) {
                    boosterFunctionEndDate = zeniaDevice.towelDryerFunctionEndDate.getValue();
                }
            }
        }

        return boosterFunctionEndDate;
    }

    /**
     * A null open window state counts as closed.
     */
    private boolean getOpenWindowVisibility(Boolean openWindowActive) {
        return openWindowActive == null ? false : openWindowActive;
    }

    /**
     * A null end date counts as not boosting, and so does an end date that is not in the future.
     */
    private boolean getBoosterVisibility(Date boostEndDate) {
        return boostEndDate == null ? false : DateUtil.timeIntervalSinceNow(boostEndDate) > 0L;
    }

    @Override
    public int getItemCount() {
        // Zero rows until setRooms has been given a non-null list.
        return rooms != null ? rooms.size() : 0;
    }

    /**
     * Sorts a copy of the list by the saved id order, and keeps null as null. No notify call is
     * made here.
     */
    public void setRooms(List<Room> rooms) {
        this.rooms = rooms != null ? sortRooms(rooms) : rooms;
    }

    /**
     * Walks the saved id order from its end and moves each matching room to the front, so the
     * result follows the saved order. Rooms that are not in it keep their relative order behind
     * them. For example rooms [1, 2, 3] with saved order [3, 1] become [3, 1, 2]. Saved ids
     * without a room are skipped.
     */
    private List<Room> sortRooms(List<Room> rooms) {
        List<Room> workingList = new ArrayList<>(rooms);
        ListIterator<Integer> reverseIdIter = gateway.getModel().getRoomIdOrder().listIterator(gateway.getModel().getRoomIdOrder().size());
        while (reverseIdIter.hasPrevious()) {
            Integer id = reverseIdIter.previous();
            Optional<Room> room = Stream.of(workingList).filter(r -> r.id == id).findFirst();

            if (room.isPresent()) {
                workingList.remove(room.get());
                workingList.add(0, room.get());
            }
        }

        return workingList;
    }

    /**
     * Formats the time of a millisecond timestamp as 24-hour "HH:mm" or 12-hour "hh:mm a",
     * following the device setting.
     */
    public static String getTimeStringForDate(final Context context, final long date) {
        Date d = new Date(date);
        if (DateFormat.is24HourFormat(context)) {
            return new SimpleDateFormat("HH:mm").format(d);
        }
        return new SimpleDateFormat("hh:mm a").format(d);
    }

    /**
     * Swipe dismissal is part of the touch helper interface and has no effect here.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Clears and removes every room's main subscription bag, and clears the device-error bags
     * while keeping their entries.
     */
    void clearSubscriptions() {
        for (Enumeration<Integer> e = roomSubscriptionBag.keys(); e.hasMoreElements(); ) {
            roomSubscriptionBag.remove(e.nextElement()).clear();
        }
        for ( CompositeSubscription subscription : deviceErrorsSubscriptionBags.values() ) {
            subscription.clear();
        }
    }

    /**
     * Asks for confirmation, then sends a room update with the false values shown and reports
     * failure in a second dialog. It uses the current gateway from the Model singleton and returns
     * silently when that gateway or the context is missing.
     */
    private void resetOpenWindow(Room room) {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        if (gateway == null || context == null)
            return;

        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.Temperatures_openWindowReset))
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                            DeviceOperations.setRoomValue(gateway, room, null, false, null,
                                    false, false, null, null, null, (success) -> {
                                        if (!success) {
                                            new AlertDialog.Builder(context)
                                                    .setMessage(context.getString(R.string.Temperatures_openWindowResetFailed))
                                                    .show();
                                        }
                                    }
                            );
                        }
                )
                .setCancelable(true)
                .show();
    }

    /**
     * Asks for confirmation, then sends a room update with the true and false values shown. A
     * failed request shows the open window reset failure message. It returns silently without a
     * current gateway or context.
     */
    private void stopBoost(Room room) {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        if (gateway == null || context == null)
            return;

        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.Temperatures_stopBooster))
                .setPositiveButton(android.R.string.ok, (d, w) ->
                        DeviceOperations.setRoomValue(gateway, room, null, null, null,
                                true, false, null, null, null, (success) -> {
                                    if (!success) {
                                        new AlertDialog.Builder(context)
                                                .setMessage(context.getString(R.string.Temperatures_openWindowResetFailed))
                                                .show();
                                    }
                                }
                        )
                )
                .setCancelable(true)
                .show();
    }

    /**
     * Moves a room by swapping neighbours step by step, so every room in between shifts by one
     * place. For example moving index 0 to 2 turns [A, B, C] into [B, C, A]. The resulting id
     * order is then stored on the gateway model.
     */
    @Override
    public void onItemMove(RecyclerView rv, int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(rooms, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(rooms, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);

        ArrayList<Integer> roomIds = new ArrayList<>();
        for (Room room : rooms) {
            roomIds.add(room.id);
        }

        // The full id order replaces the saved one, and sortRooms uses it on the next setRooms
        // call.
        gateway.getModel().setRoomIdOrder(roomIds);
        // Persists all gateways through the Model singleton, so the new room order is kept.
        Model.Static.getInstance().saveGateways();
    }

    /**
     * Only stores the flag. Rows read it when bound, and the reorder icon's touch listener reads
     * it on each touch.
     */
    public void setReorderMode(boolean reorderMode) {
        this.reorderMode = reorderMode;
    }

    /**
     * Must be called before setRooms and before any row is bound, since both read the gateway
     * model without a null check.
     */
    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }
}
