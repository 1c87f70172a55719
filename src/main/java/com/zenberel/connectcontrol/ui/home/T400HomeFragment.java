/*
 * Drives a home view for the current gateway's room and device. Four buttons toggle timed
 * functions: Radiator, TemperatureBooster, TowelPreheat and TowelDry. A list shows the functions
 * still running with their time left, and labels show humidity, temperature and run-state text.
 * currentGatewayChanged subscribes to the gateway's run state and room list, and each room-list
 * emission re-subscribes to that room's and device's end dates, which call updateRunningFunctions.
 * A one-second Timer also redraws so that countdowns and expiry advance without new data. Click
 * handlers change end dates locally first, send the request, and put the old dates back if it
 * reports failure.
 */
package com.zenberel.connectcontrol.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.enums.DeviceFunction;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.minelix.connectcommon.model.agent.enums.RoomFunction;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.requests.SiteOperations;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentHomeT400Binding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.javatuples.Pair;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class T400HomeFragment extends BaseHomeFragment {

    /**
     * Set in onCreateView and set to null by clearBinding; onResume and refreshRunStateLabel check
     * it for null before use.
     */
    private FragmentHomeT400Binding binding;
    /**
     * Non-null only while the refresh task is scheduled; onPause cancels it and sets it to null,
     * which is how onResume knows a new one is needed.
     */
    private Timer updateRunningFunctionsTimer;

    /**
     * Created in onViewCreated; updateRunningFunctions skips the list update while it is still
     * null.
     */
    T400RunningFunctionAdapter adapter;

    /**
     * Subscriptions tied to the current gateway; cleared on every gateway change and on pause.
     */
    protected final CompositeSubscription gatewaySubscriptionBag = new CompositeSubscription();
    /**
     * Subscriptions tied to the gateway's room and its device; cleared when a room-list emission
     * finds the room, and on pause.
     */
    protected final CompositeSubscription t400RoomSubscriptionBag = new CompositeSubscription();

    @Override
    public void onPause() {
        super.onPause();

        // clear unsubscribes everything but keeps the bags usable, so currentGatewayChanged can
        // add to them again later.
        gatewaySubscriptionBag.clear();
        t400RoomSubscriptionBag.clear();

        // A cancelled Timer cannot schedule again, so the field is set to null and onResume builds
        // a fresh one.
        if (updateRunningFunctionsTimer != null) {
            updateRunningFunctionsTimer.cancel();
            updateRunningFunctionsTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the refresh timer that onPause stopped, as long as the view still exists.
        if (updateRunningFunctionsTimer == null && binding != null) {
            startRunningFunctionsTimer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned root view
        // itself.
        binding = FragmentHomeT400Binding.inflate(inflater, container, false);
        binding.setContext(getContext());
        // Hands the mode, plan and timeline views to BaseHomeFragment, which works on them through
        // these references.
        super.setViews(binding.modeValue, binding.planValue, binding.arrowNowImageView, binding.arrowNowTextView, binding.timelineBar, binding.weekDayPlansView, binding.planText);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter exists before the timer starts, so the first tick, one second later, can
        // fill it.
        adapter = new T400RunningFunctionAdapter(getContext());
        binding.t400RunningFunctions.setAdapter(adapter);
        binding.t400RunningFunctions.setLayoutManager(new LinearLayoutManager(getContext()));

        // onResume runs after this and finds the timer already set, so only one refresh task runs
        // at a time.
        startRunningFunctionsTimer();

        binding.glasspanelFunction.setOnClickListener(v -> onGlassPanelClicked());
        binding.boosterFunction.setOnClickListener(v -> onBoosterFunctionClicked());
        binding.warmtowelFunction.setOnClickListener(v -> onWarmTowelClicked());
        binding.drytowelFunction.setOnClickListener(v -> onDryTowelClicked());

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The task runs on the Timer's own background thread and only reads the gateway, room and
     * device there. View work is posted to the main looper, because views may only be changed on
     * the main thread. A tick does nothing when the fragment is not added or when any of gateway,
     * room or device is missing.
     */
    private void startRunningFunctionsTimer() {
        updateRunningFunctionsTimer = new Timer();
        // First run after 1000 ms, then every 1000 ms, so the remaining-time texts and the active
        // icons update once per second.
        updateRunningFunctionsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (gateway != null && isAdded()) {
                    Room room = gateway.getZenia();
                    if (room != null) {
                        Device device = room.getZeniaDevice(gateway);
                        if (device != null) {
                            // A new main-thread Handler is made each tick; both calls run together
                            // in one posted block.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> {
                                updateRunningFunctions(device, room);
                                refreshRunStateLabel(gateway);
                            });
                        }
                    }
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void setDayplanVisibility(int visibility) {
        super.setDayplanVisibility(visibility);
        // Only View.VISIBLE counts as visible; INVISIBLE and GONE both set the flag to false.
        binding.setDayplanVisible(visibility == View.VISIBLE);
    }

    /**
     * Toggles the Radiator room function optimistically: the end date is changed and the view
     * redrawn before the request answers. If the request's callback reports failure, the saved
     * date is restored and the view redrawn again.
     */
    void onGlassPanelClicked() {
        if (Model.Static.getInstance().getCurrentGateway().getValue() != null) {
            final Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            Room room = gateway.getZenia();
            if (room != null) {
                Device device = room.getZeniaDevice(gateway);
                if (device != null) {

                    // On only when an end date exists and lies strictly after now; an expired date
                    // counts as off, so clicking starts the function again.
                    boolean functionEnabled = room.electricRadiatorFunctionEndDate.getValue() != null && new Date().getTime() < room.electricRadiatorFunctionEndDate.getValue().getTime();
                    final Date oldEndDate = room.electricRadiatorFunctionEndDate.getValue();
                    if (functionEnabled) {
                        room.electricRadiatorFunctionEndDate.call(null);
                    } else {
                        // End is now plus the duration in minutes, e.g. a duration of 15 gives now
                        // + 900000 ms.
                        room.electricRadiatorFunctionEndDate.call(new Date(new Date().getTime() + room.electricRadiatorFunctionDurationMin.getValue() * 60000));
                    }

                    // Asks the gateway for the opposite of the state read above: true to start,
                    // false to stop.
                    SiteOperations.setRoomFunctionMode(gateway, room, RoomFunction.Radiator, !functionEnabled, null, success -> {
                        if (!success) {
                            room.electricRadiatorFunctionEndDate.call(oldEndDate);
                            updateRunningFunctions(device, room);
                        }
                    });

                    // Redraws at once with the local value, without waiting for the request.
                    updateRunningFunctions(device, room);
                }
            }
        }
    }

    /**
     * Toggles TemperatureBooster with the same optimistic pattern as onGlassPanelClicked. Starting
     * it also clears both towel end dates locally, so booster, preheat and dryer never show as
     * running together after a click. On failure all three saved dates are restored.
     */
    void onBoosterFunctionClicked() {
        if (Model.Static.getInstance().getCurrentGateway().getValue() != null) {
            final Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            Room room = gateway.getZenia();
            if (room != null) {
                Device device = room.getZeniaDevice(gateway);
                if (device != null) {

                    boolean functionEnabled = room.temperatureBoosterFunctionEndDate.getValue() != null && new Date().getTime() < room.temperatureBoosterFunctionEndDate.getValue().getTime();
                    final Date oldTempBoosterEndDate = room.temperatureBoosterFunctionEndDate.getValue();
                    final Date oldTowelPreHeatEndDate = device.towelPreheatFunctionEndDate.getValue();
                    final Date oldTowelDryEndDate = device.towelDryerFunctionEndDate.getValue();
                    if (functionEnabled) {
                        // Stopping touches only the booster date, so restoring the towel dates on
                        // failure writes back their unchanged values.
                        room.temperatureBoosterFunctionEndDate.call(null);
                    } else {
                        device.towelPreheatFunctionEndDate.call(null);
                        device.towelDryerFunctionEndDate.call(null);
                        room.temperatureBoosterFunctionEndDate.call(new Date(new Date().getTime() + room.temperatureBoosterFunctionDurationMin.getValue() * 60000));
                    }

                    // Only the booster change is sent; the cleared towel dates are local changes
                    // that the failure branch undoes.
                    SiteOperations.setRoomFunctionMode(gateway, room, RoomFunction.TemperatureBooster, !functionEnabled, null, success -> {
                        if (!success) {
                            room.temperatureBoosterFunctionEndDate.call(oldTempBoosterEndDate);
                            device.towelDryerFunctionEndDate.call(oldTowelDryEndDate);
                            device.towelPreheatFunctionEndDate.call(oldTowelPreHeatEndDate);
                            updateRunningFunctions(device, room);
                        }
                    });

                    updateRunningFunctions(device, room);
                }
            }
        }
    }

    /**
     * Toggles TowelPreheat on the device. Starting it clears the booster and dryer end dates
     * locally, and a failed request restores all three saved dates.
     */
    void onWarmTowelClicked() {
        if (Model.Static.getInstance().getCurrentGateway().getValue() != null) {
            final Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            Room room = gateway.getZenia();
            if (room != null) {
                Device device = room.getZeniaDevice(gateway);
                if (device != null) {

                    boolean functionEnabled = device.towelPreheatFunctionEndDate.getValue() != null && new Date().getTime() < device.towelPreheatFunctionEndDate.getValue().getTime();
                    final Date oldEndDate = device.towelPreheatFunctionEndDate.getValue();
                    final Date oldTempBoosterEndDate = room.temperatureBoosterFunctionEndDate.getValue();
                    final Date oldTowelDryEndDate = device.towelDryerFunctionEndDate.getValue();

                    if (functionEnabled) {
                        device.towelPreheatFunctionEndDate.call(null);
                    } else {
                        room.temperatureBoosterFunctionEndDate.call(null);
                        device.towelDryerFunctionEndDate.call(null);
                        // For example, a preheat duration of 30 minutes gives an end of now +
                        // 1800000 ms.
                        device.towelPreheatFunctionEndDate.call(new Date(new Date().getTime() + device.towelPreheatFunctionDurationMin.getValue() * 60000));
                    }

                    // This is a device function, so it goes through setDeviceFunctionMode with the
                    // device, not the room.
                    SiteOperations.setDeviceFunctionMode(gateway, device, DeviceFunction.TowelPreheat, !functionEnabled, null, success -> {
                        if (!success) {
                            device.towelPreheatFunctionEndDate.call(oldEndDate);
                            room.temperatureBoosterFunctionEndDate.call(oldTempBoosterEndDate);
                            device.towelDryerFunctionEndDate.call(oldTowelDryEndDate);
                            updateRunningFunctions(device, room);
                        }
                    });

                    updateRunningFunctions(device, room);
                }
            }
        }
    }

    /**
     * Toggles TowelDry on the device. Starting it clears the booster and preheat end dates
     * locally, and a failed request restores all three saved dates.
     */
    void onDryTowelClicked() {
        if (Model.Static.getInstance().getCurrentGateway().getValue() != null) {
            final Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            Room room = gateway.getZenia();
            if (room != null) {
                Device device = room.getZeniaDevice(gateway);
                if (device != null) {

                    boolean functionEnabled = device.towelDryerFunctionEndDate.getValue() != null && new Date().getTime() < device.towelDryerFunctionEndDate.getValue().getTime();
                    final Date oldEndDate = device.towelDryerFunctionEndDate.getValue();
                    final Date oldTempBoosterEndDate = room.temperatureBoosterFunctionEndDate.getValue();
                    final Date oldTowelPreHeatEndDate = device.towelPreheatFunctionEndDate.getValue();

                    if (functionEnabled) {
                        device.towelDryerFunctionEndDate.call(null);
                    } else {
                        room.temperatureBoosterFunctionEndDate.call(null);
                        device.towelPreheatFunctionEndDate.call(null);
                        device.towelDryerFunctionEndDate.call(new Date(new Date().getTime() + device.towelDryerFunctionDurationMin.getValue() * 60000));
                    }

                    // Like onWarmTowelClicked, the request targets the device.
                    SiteOperations.setDeviceFunctionMode(gateway, device, DeviceFunction.TowelDry, !functionEnabled, null, success -> {
                        if (!success) {
                            device.towelDryerFunctionEndDate.call(oldEndDate);
                            room.temperatureBoosterFunctionEndDate.call(oldTempBoosterEndDate);
                            device.towelPreheatFunctionEndDate.call(oldTowelPreHeatEndDate);
                            updateRunningFunctions(device, room);
                        }
                    });

                    updateRunningFunctions(device, room);
                }
            }
        }
    }

    /**
     * Builds two parallel lists, the running functions and their end dates, and adds each pair
     * together so index i of one matches index i of the other. The order is booster, radiator,
     * dryer, preheat. A function counts as running when its end date is strictly after now; its
     * label turns red and its icon switches to the active version. In Antifreeze, or before any
     * run state exists, the lists stay empty, eco stays false and the buttons keep their last
     * look. Example: booster ending in ten minutes and dryer already expired gives
     * [TemperatureBoost] with one end date.
     */
    private void updateRunningFunctions(Device device, Room room) {
        // No context means the fragment is detached; resources and drawables below need one.
        if (getContext() == null) {
            return;
        }

        boolean ecoEnabled = false;
        List<FunctionMode> runningFunctions = new ArrayList<>();
        List<Date> runningFunctionDurations = new ArrayList<>();
        if (gateway != null && getContext() != null && gateway.getModel().getRunstate().getValue() != null && gateway.getModel().getRunstate().getValue().runMode != RunMode.Antifreeze) {
            // One "now" for all four checks, so they agree within a single redraw.
            Date date = new Date();

            if (room.temperatureBoosterFunctionEndDate.getValue() != null && room.temperatureBoosterFunctionEndDate.getValue().getTime() > date.getTime()) {
                runningFunctions.add(FunctionMode.TemperatureBoost);
                runningFunctionDurations.add(room.temperatureBoosterFunctionEndDate.getValue());
                binding.boosterFunctionLabel.setTextColor(getContext().getResources().getColor(R.color.redColor));
                binding.boosterFunction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_func_booster_act));
            } else {
                binding.boosterFunctionLabel.setTextColor(Color.BLACK);
                binding.boosterFunction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_func_booster_nor));
            }

            if (room.electricRadiatorFunctionEndDate.getValue() != null && room.electricRadiatorFunctionEndDate.getValue().getTime() > date.getTime()) {
                runningFunctions.add(FunctionMode.Radiator);
                runningFunctionDurations.add(room.electricRadiatorFunctionEndDate.getValue());
                binding.glasspanelFunctionLabel.setTextColor(getContext().getResources().getColor(R.color.redColor));
                binding.glasspanelFunction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_func_glass_panel_act));
            } else {
                binding.glasspanelFunctionLabel.setTextColor(Color.BLACK);
                binding.glasspanelFunction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_func_glass_panel_nor));
            }

            if (device.towelDryerFunctionEndDate.getValue() != null && device.towelDryerFunctionEndDate.getValue().getTime() > date.getTime()) {
                runningFunctions.add(FunctionMode.TowelDry);
                runningFunctionDurations.add(device.towelDryerFunctionEndDate.getValue());
                binding.drytowelFunctionLabel.setTextColor(getContext().getResources().getColor(R.color.redColor));
                binding.drytowelFunction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_func_dry_towel_act));
            } else {
                binding.drytowelFunctionLabel.setTextColor(Color.BLACK);
                binding.drytowelFunction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_func_dry_towel_nor));
            }

            if (device.towelPreheatFunctionEndDate.getValue() != null && device.towelPreheatFunctionEndDate.getValue().getTime() > date.getTime()) {
                runningFunctions.add(FunctionMode.TowelPreheat);
                runningFunctionDurations.add(device.towelPreheatFunctionEndDate.getValue());
                binding.warmtowelFunctionLabel.setTextColor(getContext().getResources().getColor(R.color.redColor));
                binding.warmtowelFunction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_func_warm_towel_act));
            } else {
                binding.warmtowelFunctionLabel.setTextColor(Color.BLACK);
                binding.warmtowelFunction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_func_warm_towel_nor));
            }

            // The eco flag is read only once its observable has emitted a value; until then it
            // stays false.
            if (device.towelDryEcoModeEnabled.hasValue()) {
                ecoEnabled = device.towelDryEcoModeEnabled.getValue();
            }
        }

        // Replaces the adapter's lists and redraws every row, since the list contents may differ
        // completely from the last call.
        if (adapter != null) {
            adapter.setEcoDry(ecoEnabled);
            adapter.setRunningFunctions(runningFunctions);
            adapter.setRunningFunctionDurations(runningFunctionDurations);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops every subscription to the previous gateway before subscribing to the new one; with a
     * null gateway, nothing is subscribed.
     */
    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        super.currentGatewayChanged(gateway);

        this.gatewaySubscriptionBag.clear();

        if (gateway != null) {
            // combineLatest emits only after both run state and the heating-mode flag have
            // produced a value, then on every change of either. Results are delivered on the main
            // thread.
            this.gatewaySubscriptionBag.add(Observable.combineLatest(
                            gateway.getModel().getRunstate(),
                            gateway.getModel().getT400HeatingModeEnabled(),
                            Pair::with)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> {
                        // getValue0 is the run state; refreshRunStateLabel reads both values from
                        // the model again.
                        if (r != null && r.getValue0() != null) {
                            refreshRunStateLabel(gateway);
                        }
                    }));

            // Every room-list emission looks up the room and device again and rebuilds the room
            // subscriptions. When no room is found, the previous room subscriptions stay. When the
            // room is found but has no device, the bag is left empty.
            this.gatewaySubscriptionBag.add(gateway.getModel().getRooms().getObservable().subscribe(e -> {
                Room gatewayZenia = gateway.getZenia();
                if (gatewayZenia != null) {
                    t400RoomSubscriptionBag.clear();

                    Device device = gatewayZenia.getZeniaDevice(gateway);
                    if (device != null) {

                        // The combiner ignores its six values and returns true, so this acts only
                        // as a trigger. After each source has emitted once, any change to one of
                        // them redraws the running functions.
                        this.t400RoomSubscriptionBag.add(Observable.combineLatest(
                                        gateway.getModel().getRunstate(),
                                        gatewayZenia.temperatureBoosterFunctionEndDate,
                                        gatewayZenia.electricRadiatorFunctionEndDate,
                                        device.towelDryEcoModeEnabled,
                                        device.towelDryerFunctionEndDate,
                                        device.towelPreheatFunctionEndDate,
                                        (a, b, c, d, end, predry) -> true)
                                .subscribe(result -> {
                                    updateRunningFunctions(device, gatewayZenia);
                                }));

                        // Humidity is shown as a whole percentage, e.g. 45 becomes "45%"; without
                        // a context, "-" is shown.
                        this.t400RoomSubscriptionBag.add(gatewayZenia.measuredHumidity
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(value -> {
                                    if (getContext() == null) {
                                        return "-";
                                    }
                                    return String.format("%d%%", value);
                                })
                                .subscribe(v -> binding.currentHumidity.setText(v)));

                        // The measured value is divided by 10 before localizing, e.g. 215 becomes
                        // 21.5; a null value or no context shows "-".
                        this.t400RoomSubscriptionBag.add(gatewayZenia.measuredTemperature
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(t -> {
                                    if (getContext() == null || t == null) {
                                        return "-";
                                    }
                                    return LocaleUnitString.getLocalizedTemperature(getContext(), ((double) t) / 10D);
                                })
                                .subscribe(v -> binding.currentTemperature.setText(v)));
                    }
                }
            }));
        }
    }

    /**
     * Returns without change unless a gateway, a run state and the heating-mode flag all have
     * values. In Antifreeze it shows the standby label and hides the functions and the top bar.
     * The mode text is shown only in Automatic with heating enabled; it is the localized mode
     * description, possibly preceded by a scheduled-standby notice.
     */
    private void refreshRunStateLabel(Gateway gateway) {
        if (gateway == null) {
            return;
        }

        if (gateway.getModel().getRunstate().getValue() == null) {
            return;
        }

        RunState runState = gateway.getModel().getRunstate().getValue();
        Boolean heatingModeEnabled = gateway.getModel().getT400HeatingModeEnabled().getValue();
        if (runState == null || heatingModeEnabled == null) {
            return;
        }

        if (binding != null) {
            binding.t400StandbyLabel.setVisibility(runState.runMode == RunMode.Antifreeze ? View.VISIBLE : View.GONE);
            binding.functionWrapper.setVisibility(runState.runMode != RunMode.Antifreeze ? View.VISIBLE : View.GONE);
            binding.topBar.setVisibility(runState.runMode != RunMode.Antifreeze ? View.VISIBLE : View.GONE);
            // For example, Automatic with heating on shows the text, while Automatic with heating
            // off, or any other mode, hides it.
            binding.homeAwayTextView.setVisibility(runState.runMode != RunMode.Automatic || heatingModeEnabled == false ? View.GONE : View.VISIBLE);
            Date now = new Date();
            String tempModeText = gateway.platformDelegate.getLocalizedString(runState.currentTempMode(gateway).getDescription());

            // Where the gateway supports conditional heating mode, the mode description is dropped
            // while heating is disabled.
            if (gateway.getGatewayFeatures().getSupportsConditionalHeatingMode() && gateway.getModel().getT400HeatingModeEnabled().getValue() == false) {
                tempModeText = "";
            }

            // The standby window includes both ends: the start is at or before now and the end is
            // at or after now. All three standby values must be present.
            if (runState.scheduledStandbyModeActive.getValue() != null &&
                    runState.scheduledStandbyStartDate.getValue() != null &&
                    runState.scheduledStandbyEndDate.getValue() != null &&
                    (runState.scheduledStandbyStartDate.getValue().before(now) || runState.scheduledStandbyStartDate.getValue().equals(now)) &&
                    (runState.scheduledStandbyEndDate.getValue().after(now) || runState.scheduledStandbyEndDate.getValue().equals(now))) {
                // getString needs an attached fragment, so a detached one gets empty text instead.
                if (this.isDetached() || !this.isAdded()) {
                    tempModeText = "";
                } else {
                    // Two lines: the standby notice formatted with the end date (medium date,
                    // short time), then the mode text, which may be empty.
                    tempModeText = String.format("%s\n%s", String.format(getString(R.string.Home_antifreezeScheduledToStringFormat), SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT).format(runState.scheduledStandbyEndDate.getValue())), tempModeText);
                }
            }

            binding.homeAwayTextView.setText(tempModeText);
        }
    }

    /**
     * After this, refreshRunStateLabel makes no view changes and onResume no longer restarts the
     * timer.
     */
    @Override
    public void clearBinding() {
        binding = null;
    }
}
