/*
 * Shows the current gateway's rooms as a grid of tiles and turns each tile action into a
 * confirmation dialog and/or a gateway request. The adapter is built in onViewCreated with one
 * method reference per action, and all of those handlers read the shared gateway field, which
 * setRecyclerViewLayout refreshes from the model. Room lists reach the adapter through
 * currentGatewayChanged, while the radiator and ventilation room flags only reshape the grid. Some
 * handlers also write the expected result into the room's local observables after a successful
 * request, but only when the gateway parameters list the matching LocalModelFunctions entry.
 * onPause flushes the adapter's pending temperature callbacks and drops its subscriptions.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.annimon.stream.Optional;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.enums.DeviceFunction;
import com.minelix.connectcommon.model.agent.enums.HomeAway;
import com.minelix.connectcommon.model.agent.enums.RoomFunction;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.DeviceOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.utils.LocalizedString;
import com.google.android.gms.common.util.ArrayUtils;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentRoomOverviewBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.ItemTouchHelperCallback;
import com.zenberel.connectcontrol.ui.utils.DateUtil;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenFragment;
import com.zenberel.connectcontrol.utils.ColorZehnder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Room overview grid for the current gateway. Every tile action is routed to a handler here, and
 * subscriptions in subscriptionBag live until its next view is created.
 */
public class RoomOverviewFragment extends BasePageFragment {
    /**
     * Debounce flag for opening the detail page; set in roomClicked, cleared 1000 ms later or in
     * onPause.
     */
    boolean roomClicked = false;
    private FragmentRoomOverviewBinding binding;
    RoomPageAdapter adapter;
    ItemTouchHelper touchHelper;
    /**
     * Holds the layout subscriptions made in onViewCreated; it is cleared rather than unsubscribed
     * so it stays usable when the view is created again.
     */
    private final CompositeSubscription subscriptionBag = new CompositeSubscription();
    /**
     * Grid width used unless the site has both ventilation and radiator rooms, in which case one
     * column is used.
     */
    public static final int NUMBER_OF_COLUMNS = 2;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = FragmentRoomOverviewBinding.inflate(inflater, container, false);
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The drag lambda reads touchHelper when it is called, not when it is built, so it is fine
        // that setItemTouchHelperCallback assigns the field later in this method.
        adapter = new RoomPageAdapter(getContext(), this, this::roomClicked, this::increaseTemperature, this::decreaseTemperature, (viewHolder) -> {
            touchHelper.startDrag(viewHolder);
        }, this::cancelAbsenceHandler, this::enableRoomBoost, this::cancelOverride, this::cancelBoost, this::cancelOpenWindow, this::pilotWireClicked, this::zonePowerStateClicked, this::ventilationBoosterClicked, this::ventilationOverrideCancelClickHandler, this::ventilationStandbyCancelClickHandler);
        // Sets the layout manager before the adapter is attached; this also refreshes the gateway
        // field that every handler below reads.
        setRecyclerViewLayout();
        binding.roomOverviewRecyclerview.setAdapter(adapter);
        setItemTouchHelperCallback();

        // Drops the subscriptions from a previous view so that recreating the view does not leave
        // duplicate relayout listeners.
        subscriptionBag.clear();
        if (gateway != null) {
            // skip(1) drops the first emitted value, because the layout was already built from the
            // current values just above; only later changes trigger a relayout and a full refresh.
            subscriptionBag.add(gateway.getModel().getHasRadiatorRooms().observeOn(AndroidSchedulers.mainThread())
                                       .skip(1)
                                       .subscribe((value) -> {
                                           setRecyclerViewLayout();
                                           adapter.notifyDataSetChanged();
                                       }));
            subscriptionBag.add(gateway.getModel().getHasVentilationRooms().observeOn(AndroidSchedulers.mainThread())
                                       .skip(1)
                                       .subscribe((value) -> {
                                           setRecyclerViewLayout();
                                           adapter.notifyDataSetChanged();
                                       }));
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Picks the column count from both room flags; a null flag counts as false. For example,
     * ventilation true and radiator true gives 1 column, and ventilation true with radiator null
     * gives 2.
     */
    private void setRecyclerViewLayout() {
        gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        // Null once clearBinding has run, so a late flag emission then changes nothing on screen.
        if (binding != null) {
            if (gateway != null && gateway.getModel().getHasVentilationRooms().getValue() != null && gateway.getModel().getHasVentilationRooms().getValue() &&
                    gateway.getModel().getHasRadiatorRooms().getValue() != null && gateway.getModel().getHasRadiatorRooms().getValue()) {
                binding.roomOverviewRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 1));
            } else {
                binding.roomOverviewRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), NUMBER_OF_COLUMNS));
            }
        }
    }

    /**
     * Confirms with the user, then edits the first ventilationPowerState value of type
     * enabledOrNotUsed: it copies the raw bytes, sets index 1 to 2, stores the copy with setData
     * and sends the room's changed zone state. The send result is ignored.
     */
    private void ventilationStandbyCancelClickHandler(Room room) {
        if (gateway == null || room == null) {
            return;
        }

        AlertFactory.getInstance().showConfirm(new LocalizedString("PRID_SINGLE_VENT_UNIT.CancelStandby.Body"),
                                               () -> {
                                                   room.firstPropertyValue(gateway, DevicePropertyItem.ventilationPowerState, DevicePropertyType.enabledOrNotUsed).ifPresent(value -> {
                                                                                                                                           byte[] byteArray = value.rawData().clone();
                                                                                                                                           byteArray[1] = 2;
                                                                                                                                           value.setData(byteArray);
                                                                                                                                           room.sendChangedZoneStateValues(gateway, (success) -> {
                                                                                                                                           });
                                                                                                                                       }
                                                   );
                                               }, () -> {
        }, null
        );
    }

    /**
     * An override whose end date is still in the future is cancelled; otherwise the same tile is
     * treated as a running boost and the boost is cancelled. Each branch sets a different single
     * flag to true in setRoomValue, with all other arguments null.
     */
    private void ventilationOverrideCancelClickHandler(Room room) {
        if (room.ventilationOverrideEndDate.getValue() != null && room.ventilationOverrideEndDate.getValue().after(new Date())) {
            AlertFactory.getInstance().showConfirm(new LocalizedString("PRID_SINGLE_VENT_UNIT.CancelOverride.Body"),
                                                   () -> DeviceOperations.setRoomValue(gateway, room, null, null, null, null, null, null, true, null, success -> {
                                                       if (success && gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_AFTER_ROOM_VALUE_CHANGE)) {
                                                           // Clears the local end date only after success and
                                                           // only if the gateway parameters ask for local model
                                                           // updates after a room value change.
                                                           room.ventilationOverrideEndDate.call(null);
                                                       }
                                                   }), () -> {
            }, null
            );
        } else {
            AlertFactory.getInstance().showConfirm(new LocalizedString("PRID_SINGLE_VENT_UNIT.CancelBoost.Body"),
                                                   () -> DeviceOperations.setRoomValue(gateway, room, null, null, null, null, null, null, null, true, success -> {
                                                       if (success && gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_AFTER_ROOM_VALUE_CHANGE)) {
                                                           room.ventilationBoosterFunctionEndDate.call(null);
                                                       }
                                                   }), () -> {
            }, null
            );
        }
    }

    /**
     * Starts the booster when the function is enabled and has no end date or an end date already
     * past; in every other case it stops it. For example, enabled with an end date an hour ahead
     * means the booster is running, so the tap stops it.
     */
    private void ventilationBoosterClicked(Room room) {
        if (room.ventilationBoosterFunctionEnabled.getValue() != null && room.ventilationBoosterFunctionEnabled.getValue()
                && (room.ventilationBoosterFunctionEndDate.getValue() == null || room.ventilationBoosterFunctionEndDate.getValue()
                                                                                     .before(new Date()))) {
            SiteOperations.setRoomFunctionMode(gateway, room, RoomFunction.VentilationBooster, true, null, (success) -> {
            });
        } else {
            SiteOperations.setRoomFunctionMode(gateway, room, RoomFunction.VentilationBooster, false, null, (success) -> {
                // On stop, the local end date is cleared inside the callback whatever the success
                // value, but only when the gateway parameters list that update.
                if (gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_BOOST_END_DATE_AFTER_DISABLING_VENTILATION_BOOST)) {
                    room.ventilationBoosterFunctionEndDate.call(null);
                }
            });
        }
    }

    @Override
    public String helpScreenTitle() {
        return this.getString(R.string.HelpScreen_Rooms_Title);
    }

    @Override
    public List<HelpScreenFragment.HelpScreenSection> helpScreenSections() {
        List<HelpScreenFragment.HelpScreenSection> sections = new ArrayList<>();
        List<String> genericTextItems = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Rooms_Temperature),
                getString(R.string.HelpScreen_Rooms_Functions)}
        );
        List<Integer> genericImageItems = ArrayUtils.toArrayList(new Integer[]{R.drawable.help_rooms_temperature,
                R.drawable.help_rooms_devicefunctions}
        );
        sections.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_Rooms_Section_Generic),
                genericTextItems.toArray(new String[0]), genericImageItems.toArray(new Integer[0])
        ));

        // Reads gateway without a null check, so this relies on the field having been set by
        // setRecyclerViewLayout or the base class.
        if (gateway.getGatewayType() == Gateway.GatewayType.ConnectBox) {
            List<String> connectTextItems = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Rooms_TapTile),
                    getString(R.string.HelpScreen_Rooms_Errors)}
            );
            List<Integer> connectImageItems = ArrayUtils.toArrayList(new Integer[]{R.drawable.help_rooms_taptile,
                    R.drawable.help_rooms_connect_errors}
            );
            sections.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_Rooms_ConnectSection),
                    connectTextItems.toArray(new String[0]), connectImageItems.toArray(new Integer[0])
            ));
        }

        if (gateway.getGatewayType() == Gateway.GatewayType.Wivar &&
            gateway.getModel().getRunstate().getValue() != null &&
            gateway.getModel().getRunstate().getValue().runMode == RunMode.Automatic)
        {
            List<String> connectTextItems = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Rooms_TapTile)});
            List<Integer> connectImageItems = ArrayUtils.toArrayList(new Integer[]{R.drawable.help_rooms_taptile});
            sections.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_Rooms_WivarSection),
                    connectTextItems.toArray(new String[0]), connectImageItems.toArray(new Integer[0])
            ));
        }

        return sections;
    }

    @Override
    public boolean helpScreenVisible() {
        return true;
    }

    /**
     * Uses a freshly read current gateway rather than the field. Taps are ignored while the
     * current run mode is listed in the gateway features as not allowing room details.
     */
    private void roomClicked(Room room)
    {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        if (gateway != null
                && gateway.getModel().getRunstate().getValue() != null
                && gateway.getGatewayFeatures().getDontAllowOpenRoomDetailsForRunModes().contains(
                        gateway.getModel().getRunstate().getValue().runMode))
        {
            return;
        }

        // Ignore repeated taps for a second so the detail page opens only once
        if (!roomClicked) {
            roomClicked = true;
            getBaseTabFragment().goTo(RoomTemperatureFragment.newInstance(room));
            // Posts the reset on the calling thread's looper; onPause also resets the flag in case
            // the fragment pauses before the delay ends.
            new Handler(Looper.myLooper()).postDelayed(() -> roomClicked = false, 1000);
        }
    }

    /**
     * Sends a cancel request with a single flag set to true. Only a failure is reported; a success
     * changes no local state here, so the tile waits for the model to update.
     */
    private void cancelOverride(Room room)
    {
        AlertFactory.getInstance().showConfirm(new LocalizedString("Temperatures.cancelOverride"),
                () -> DeviceOperations.setRoomValue(gateway, room, null, null, null, null, true, null, null, null,
                        (success) -> {
                            if (!success)
                            {
                                AlertFactory.getInstance().showAlert(
                                        getString(R.string._errorAlertTitle),
                                        getString(R.string.Temperatures_cancelOverrideFailed),
                                        () -> {},
                                        null,
                                        null
                                );
                            }
                        }
                ),
                () -> {},
                null
        );
    }

    /**
     * Skipped when the fragment has no context. Wivar gateways get their own confirmation text and
     * failure message, and all others share one pair.
     */
    private void cancelBoost(Room room)
    {
        if (getContext() != null)
        {
            String msg;
            LocalizedString errorMessage;

            if (gateway.getGatewayType() != Gateway.GatewayType.Wivar)
            {
                msg = getContext().getString(R.string.Temperatures_stopBooster);
                errorMessage = new LocalizedString("Temperatures.failedStopBoost");
            }
            else
            {
                msg = getContext().getString(R.string.Temperatures_stopBooster_wivar);
                errorMessage = new LocalizedString("Temperatures.boostResetFailed.wivar");
            }

            LocalizedString errorMessageTitle = errorMessage;
            AlertFactory.getInstance().showAlert(getContext().getString(R.string._confirmAlertTitle), msg,
                    () -> {
                        // The local end date is cleared before the request is sent, not after
                        // success, so a failed request still leaves the tile showing no boost
                        // until the model refreshes.
                        if (gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_AFTER_CANCEL_BOOST)) {
                            room.temperatureBoosterFunctionEndDate.call(null);
                        }

                        DeviceOperations.setRoomValue(gateway, room, null, null, null, true, null, null, null, null,
                                (success) -> {
                                    if (!success)
                                    {
                                        AlertFactory.getInstance().showError(
                                                errorMessageTitle,
                                                () -> {},
                                                null,
                                                null
                                        );
                                    }
                        });
                        // On Zenia gateways, cancelling the boost also switches off the TowelDry
                        // and TowelPreheat device functions on the Zenia device, each with its
                        // result ignored.
                        if (gateway.getGatewayType() == Gateway.GatewayType.Zenia)
                        {
                            SiteOperations.setDeviceFunctionMode(gateway, gateway.getZenia().getZeniaDevice(gateway), DeviceFunction.TowelDry, false, null, success -> {});
                            SiteOperations.setDeviceFunctionMode(gateway, gateway.getZenia().getZeniaDevice(gateway), DeviceFunction.TowelPreheat, false, null, success -> {});
                        }
                    },
                    () -> {},
                    null
            );
        }
    }

    /**
     * Resets the open-window state after confirmation. On success, openWindowDetected is set to
     * false locally when the parameters allow it; on failure an error dialog is shown.
     */
    private void cancelOpenWindow(Room room)
    {
        if (getContext() != null)
        {
            AlertFactory.getInstance().showAlert(getContext().getString(R.string._confirmAlertTitle),
                    getContext().getString(R.string.Temperatures_openWindowReset), () -> DeviceOperations.setRoomValue(gateway, room, null,
                            false, null, null, null, null, null, null,
                            (success) -> {
                                if (success)
                                {
                                    if (gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_AFTER_ROOM_VALUE_CHANGE)) {
                                        room.openWindowDetected.call(false);
                                    }
                                }
                                else
                                {
                                    AlertFactory.getInstance().showError(new LocalizedString("Temperatures.openWindowResetFailed"),
                                            () -> {},
                                            null,
                                            null
                                    );
                                }
                            }),
                    () -> {},
                    null
            );
        }
    }

    /**
     * Shows only an information alert; the room is not used and no request is sent. isAdded guards
     * the getString calls.
     */
    private void pilotWireClicked(Room room)
    {
        if (isAdded()) {
            AlertFactory.getInstance().showAlert(getString(R.string.Pilotwire_loadScheddingTitle),
                                                 getString(R.string.Pilotwire_loadScheddingBody), () -> {
                                                 }, null, null
            );
        }
    }

    private void zonePowerStateClicked(Room room) {
        AlertFactory.getInstance().showAlert(getString(R.string.PowerZoneStateEnable_title),
                                             getString(R.string.PowerZoneStateEnable_body), () -> {
                                                 // Reads the current gateway when the user confirms,
                                                 // not when the dialog opens, so a gateway switch in
                                                 // between is respected.
                                                 Gateway gw = Model.Static.getInstance().getCurrentGateway().getValue();

                                                 if (gw != null) {
                                                     Optional<? extends DeviceSpecificValue> sv = room.firstPropertyValue(gw,
                                                                                                                DevicePropertyItem.powerState,
                                                                                                                DevicePropertyType.data
                                                     );

                                                     if (sv.isPresent()) {
                                                         // Values shorter than two bytes are left alone,
                                                         // because the edit writes index 1; for example, a
                                                         // one-byte value sends nothing.
                                                         if (sv.get().data().length >= 2) {
                                                             byte[] byteArray = sv.get().data().clone();
                                                             byteArray[1] = 2;
                                                             sv.get().setData(byteArray);
                                                             room.sendChangedZoneStateValues(gw, (success) -> {
                                                             });
                                                         }
                                                     }
                                                 }
                                             }, () -> {
        }, null
        );
    }

    /**
     * Does nothing unless the booster function is enabled, a gateway is set and a context exists.
     * It starts the boost when the end date is missing or timeIntervalSinceNow of it is negative,
     * and otherwise stops it.
     */
    private void enableRoomBoost(Room room)
    {
        if (room.temperatureBoosterFunctionEnabled.getValue() != null &&
                room.temperatureBoosterFunctionEnabled.getValue() &&
                gateway != null &&
                getContext() != null)
        {
            if (room.temperatureBoosterFunctionEndDate.getValue() == null ||
                    DateUtil.timeIntervalSinceNow(room.temperatureBoosterFunctionEndDate.getValue()) < 0)
            {
                // When the current temperature mode is ModeAway and the gateway does not support
                // room boost, the run state is first set to Home while keeping the run mode. That
                // request is fired without waiting for its result.
                if (gateway.getModel() != null &&
                    gateway.getModel().getRunstate().getValue() != null &&
                    gateway.getModel().getRunstate().getValue().currentTempMode(gateway) == TempMode.ModeAway &&
                    !gateway.getGatewayFeatures().getSupportsRoomBoost())
                {
                    AgentOperations.setRunstate(gateway,
                              gateway.getModel().getRunstate().getValue().runMode,
                              HomeAway.Home,
                              null,
                              null,
                              null
                    );
                }

                // Starts the boost for the room's configured duration in minutes; a failure alert
                // appears only if the fragment is still added.
                SiteOperations.setRoomFunctionMode(gateway, room, RoomFunction.TemperatureBooster, true, room.temperatureBoosterFunctionDurationMin.getValue(), (success) -> {
                    if (!success && isAdded())
                    {
                        AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle),
                                getString(R.string.Temperatures_failedStartBoost), () -> { },
                                null,
                                null
                        );
                    }
                });
            }
            else
            {
                SiteOperations.setRoomFunctionMode(gateway, room, RoomFunction.TemperatureBooster, false, null, (success) -> {
                    if (!success && isAdded())
                    {
                        AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle),
                                getString(R.string.Temperatures_failedStopBoost), () -> { },
                                null,
                                null
                        );
                    }
                });
            }
        }
    }

    /**
     * Long-press dragging is off, so a drag starts only when the adapter calls the startDrag
     * lambda passed in onViewCreated.
     */
    private void setItemTouchHelperCallback()
    {
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(adapter);
        callback.setLongPressDragEnabled(false);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(binding.roomOverviewRecyclerview);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_room_overview, menu);

        // After the base class adjusts the save menu items, the first item's icon, if there is
        // one, is tinted with the menu icon colour.
        updateSaveButtonMenuItems(menu);

        if (menu.size() > 0 && getContext() != null) {
            ColorZehnder.getDrawableInColor(getContext(), menu.getItem(0).getIcon(), ColorZehnder.getMenuIconColor());
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds a map from temperature mode to stored temperature; if a mode appears twice, the later
     * entry wins. It adds 5 to the value for the current mode (for example 200 becomes 205) and
     * passes that to fixTemperatureRanges. The map's values are then sent, and the fixed result is
     * written to targetTemperature only on success with the matching parameter.
     */
    private void increaseTemperature(Room room) {
        if (gateway != null) {
            RunState runState = gateway.getModel().getRunstate().getValue();

            if (runState != null) {
                HashMap<TempMode, RoomTemperature> tempMap = new HashMap<>();
                for (RoomTemperature temp : room.temperatures) {
                    tempMap.put(temp.tempMode, temp);
                }

                TempMode currentMode = runState.currentTempMode(gateway);
                // Needs a stored temperature for the current mode; tempMap.get returns null when
                // the room has none for that mode.
                int newTemperature = tempMap.get(currentMode).value + 5;
                int fixedTargetTemperature = RoomTemperatureFragment.fixTemperatureRanges(gateway, room, tempMap, currentMode, newTemperature);
                DeviceOperations.setRoomValue(gateway, room, new ArrayList<>(tempMap.values()), null, null, null, null, null, null, null, (success) -> {
                    if (success && gateway != null && gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_ROOM_AFTER_TEMPERATURE_CHANGE)) {
                        room.targetTemperature.call(fixedTargetTemperature);
                    }
                });
            }
        }
    }

        /**
         * Mirrors increaseTemperature with a step of minus 5, for example 200 becomes 195 before
         * fixTemperatureRanges is applied.
         */
        private void decreaseTemperature(Room room) {
        if (gateway != null) {
            RunState runState = gateway.getModel().getRunstate().getValue();

            if (runState != null) {
                HashMap<TempMode, RoomTemperature> tempMap = new HashMap<>();
                for (RoomTemperature temp : room.temperatures) {
                    tempMap.put(temp.tempMode, temp);
                }

                TempMode currentMode = runState.currentTempMode(gateway);
                int newTemperature = tempMap.get(currentMode).value - 5;
                int fixedTargetTemperature = RoomTemperatureFragment.fixTemperatureRanges(gateway, room, tempMap, currentMode, newTemperature);
                DeviceOperations.setRoomValue(gateway, room, new ArrayList<>(tempMap.values()), null, null, null, null, null, null, null, (success) -> {
                    if (success && gateway != null && gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_ROOM_AFTER_TEMPERATURE_CHANGE)) {
                        room.targetTemperature.call(fixedTargetTemperature);
                    }
                });
            }
        }
    }

    /**
     * After confirmation, sends the cancel-absence flag. On success, presenceDetectionTriggered is
     * set to true locally without checking the gateway parameters, unlike the other handlers.
     */
    private void cancelAbsenceHandler(Room room)
    {
        AlertFactory.getInstance().showConfirm(new LocalizedString("Temperatures.cancelAway"),
                () -> {
                    DeviceOperations.setRoomValue(gateway, room, null, null, true, null, null, null, null, null,
                            (success) -> {
                                if (success)
                                {
                                    room.presenceDetectionTriggered.call(true);
                                }
                                else
                                {
                                    AlertFactory.getInstance().showError(new LocalizedString("Temperatures.cancelAwayFailed"),
                                            () -> {},
                                            null,
                                            null
                                    );
                                }
                            });
                },
                () -> {},
                null
        );
    }

    /**
     * Each room list emission pushes both the gateway and the new list into the adapter and
     * refreshes every tile. The subscription goes into the base class's gatewaySubscriptionBag,
     * not the view-scoped subscriptionBag.
     */
    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        if (gateway != null) {
            gatewaySubscriptionBag.add(
                    gateway.getModel().getRooms().getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
                        adapter.setGateway(gateway);
                        adapter.setRooms(event.list);
                        adapter.notifyDataSetChanged();
                    })
            );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Flushes the adapter's delayed temperature callbacks before its subscriptions are
            // cleared, so pending changes are not lost when the page is left.
            adapter.forceDelayedTemperatureChangedCallbacks();
            adapter.clearSubscriptions();
        }
        roomClicked = false;
    }

    @Override
    public String getTitle(Context context) {
        // Falls back to an empty site name when there is no gateway or the name is null, so the
        // title format always gets a string.
        String siteName = "";
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            siteName = gateway.getModel().getSiteName().getValue();
            if (siteName == null) siteName = "";
        }
        return String.format(context.getString(R.string.Temperatures_title), siteName);
    }

    @Override
    public void clearBinding () {
        // After this runs, setRecyclerViewLayout skips layout changes until onCreateView inflates
        // a new binding.
        this.binding = null;
    }
}
