/*
 * Shows and drives the timed towel-preheat function of the gateway's Wivar room, together with
 * that room's temperature, run-mode standby state and open-window notice. The one-, two- and
 * four-hour buttons either start a TowelPreheat run through SiteOperations or cancel the run
 * already active at that duration. Each request callback updates the device and room observables
 * locally, then calls updateFunctionState, which redraws the buttons, the time-left label and the
 * open-window layout. A main-looper Handler also calls updateFunctionState every 3 seconds, so the
 * countdown and expiry show without any new data arriving. Gateway observers live in
 * gatewaySubscriptionBag, which is cleared on pause and whenever the gateway changes.
 */
package com.zenberel.connectcontrol.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.enums.DeviceFunction;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.requests.DeviceOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentHomeWivarBinding;
import com.zenberel.connectcontrol.ui.utils.DateUtil;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;

import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class WivarHomeFragment extends BaseHomeFragment {
    private FragmentHomeWivarBinding binding;
    /**
     * Created in onViewCreated and set to null in onDestroyView; the polling runnable stops
     * re-posting itself once this is null.
     */
    private Handler handler;
    /**
     * The room-temperature subscription added most recently, kept so the next rooms emission can
     * remove it from the bag before adding its replacement.
     */
    private Subscription temperatureSubscription;
    /**
     * Holds every subscription made from the current gateway, so a single clear() unsubscribes
     * them all.
     */
    protected final CompositeSubscription gatewaySubscriptionBag = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment returns the root view and the framework
        // attaches it.
        binding = FragmentHomeWivarBinding.inflate(inflater, container, false);
        binding.setContext(getContext());
        setViews(binding.modeValue, binding.planValue, binding.arrowNowImageView, binding.arrowNowTextView, binding.timelineBar,binding.weekDayPlansView,binding.planText);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both layouts start hidden, and only updateFunctionState makes them visible, once it has
        // room and device state to show.
        binding.timeLeftLinearLayout.setVisibility(View.GONE);
        binding.openWindowLayout.setVisibility(View.GONE);

        // Set up the handler to repeatedly check,
        // if the duration of the wivar function has expired.
        // We're checking every 3 seconds.
        handler = new Handler(Looper.myLooper());

        // Re-posts itself after each refresh, which makes a 3-second loop that lasts until
        // onDestroyView removes the pending callbacks and nulls the handler.
        Runnable updater = new Runnable() {
            @Override
            public void run() {
                updateFunctionState();
                if(handler != null) {
                    handler.postDelayed(this, 3000);
                }
            }
        };

        handler.postDelayed(updater, 3000);
        // A one-off refresh after 100 ms, so the buttons and countdown appear almost at once
        // instead of after the first 3-second tick.
        handler.postDelayed(this::updateFunctionState, 100);

        binding.oneHourImageView.setOnClickListener((View v) -> {
            oneHourImageViewClicked();
        });
        binding.twoHourImageView.setOnClickListener((View v) -> {
            twoHourImageViewClicked();
        });
        binding.fourHourImageView.setOnClickListener((View v) -> {
            fourHourImageViewClicked();
        });
        binding.timeLeftImageView.setOnClickListener((View v) -> {
            setTimeLeftImageView();
        });
        binding.openWindowIcon.setOnClickListener((View v) -> {
            openWindowClicked();
        });

        // The base class runs after the click listeners and the handler are set up.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removing all callbacks drops both the pending loop tick and the one-off refresh, and
        // nulling the field stops a tick that is already running from posting again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The gateway observers stay unsubscribed until currentGatewayChanged runs again.
        gatewaySubscriptionBag.clear();
    }

    @Override
    public void setDayplanVisibility(int visibility) {
        super.setDayplanVisibility(visibility);

        // Passes the visibility to the layout binding as a boolean, so the layout can react to
        // whether the day plan is showing.
        binding.setDayplanVisible(visibility == View.VISIBLE);
    }

    @Override
    protected void currentGatewayChanged(@Nullable Gateway gateway) {
        super.currentGatewayChanged(gateway);

        // The bag is cleared before the null check, so switching to no gateway still drops every
        // observer on the previous gateway.
        gatewaySubscriptionBag.clear();

        if (gateway == null) return;

        // In Antifreeze mode the standby label replaces the function buttons, and in any other
        // mode the buttons show; a null run state leaves both views as they are.
        Subscription cSubscription = gateway.getModel().getRunstate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(runState -> {
                    if (runState != null) {
                        binding.wivarStandbyLabel.setVisibility(runState.runMode == RunMode.Antifreeze ? View.VISIBLE : View.GONE);
                        binding.functionWrapper.setVisibility(runState.runMode == RunMode.Antifreeze ? View.GONE : View.VISIBLE);
                    }
                });

        gatewaySubscriptionBag.add(cSubscription);

        // Get temperature of the wivar room
        Subscription roomsSubscription = gateway.getModel().getRooms()
                .getObservable()
                .subscribe(rooms -> {
                    // Only the room list's emission is used, as a trigger; the Wivar room is
                    // looked up again from the gateway each time.
                    Room wivarRoom = gateway.getWivarRoom();

                    if (wivarRoom != null) {
                        // Each rooms emission replaces the previous temperature subscription in
                        // the bag.
                        if (temperatureSubscription != null) {
                            gatewaySubscriptionBag.remove(temperatureSubscription);
                        }
                        // The raw value is divided by 10.0 before it is localized, so an emitted
                        // 215 is shown as 21.5 in the user's temperature format.
                        Subscription tempSub = wivarRoom.measuredTemperature
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(temperature -> {
                                    // When the fragment is detached there is no context to format
                                    // with, so a dash is shown.
                                    if (getContext() == null) {
                                        return "-";
                                    }

                                    return LocaleUnitString.getLocalizedTemperature(
                                            getContext(),
                                            temperature / 10.0);
                                })
                                .subscribe(value -> binding.currentTemperature.setText(value));

                        temperatureSubscription = tempSub;
                        gatewaySubscriptionBag.add(tempSub);
                    }
                });

        gatewaySubscriptionBag.add(roomsSubscription);
    }

    /**
     * Both the cancel check and the start request target the same Wivar room and device that the
     * gateway returns.
     */
    public void oneHourImageViewClicked() {
        // If the heat value is on nominal heat for one hour
        // times the method to cancel the function is called.
        if (gateway != null && gateway.getWivarRoom() != null && gateway.getWivarRoom().getWivarDevice(gateway) != null) {
            Room room = gateway.getWivarRoom();
            Device device = room.getWivarDevice(gateway);

            // Tapping the button whose duration is already selected (60 minutes here) while a run
            // is active cancels the function. Any other state starts a new one-hour run.
            if (device.towelPreheatFunctionSelectedDuration.getValue() != null && isFunctionRunning(device, room) &&
                    device.towelPreheatFunctionSelectedDuration.getValue() == 1 * 60) {
                doCancelDeviceFunctionModeRequest(gateway, device, room);
                return;
            }
        }

        // Reached when there is no device, no run is active, or a different duration is selected,
        // so tapping a second duration while a run is active starts a new run with that length.
        setDeviceFunction(1);
    }

    public void twoHourImageViewClicked() {
        // If the heat value is on nominal heat for two hours
        // times the method to cancel the function is called.
        if (gateway != null && gateway.getWivarRoom() != null && gateway.getWivarRoom().getWivarDevice(gateway) != null) {
            Room room = gateway.getWivarRoom();
            Device device = room.getWivarDevice(gateway);

            if (device.towelPreheatFunctionSelectedDuration.getValue() != null && isFunctionRunning(device, room) &&
                    device.towelPreheatFunctionSelectedDuration.getValue() == 2 * 60) {
                doCancelDeviceFunctionModeRequest(gateway, device, room);
                return;
            }
        }

        setDeviceFunction(2);
    }

    public void fourHourImageViewClicked() {
        // If the heat value is on nominal heat for four hours
        // times the method to cancel the function is called.
        if (gateway != null && gateway.getWivarRoom() != null && gateway.getWivarRoom().getWivarDevice(gateway) != null) {
            Room room = gateway.getWivarRoom();
            Device device = room.getWivarDevice(gateway);

            if (device.towelPreheatFunctionSelectedDuration.getValue() != null && isFunctionRunning(device, room) &&
                    device.towelPreheatFunctionSelectedDuration.getValue() == 4 * 60) {
                doCancelDeviceFunctionModeRequest(gateway, device, room);
                return;
            }
        }

        setDeviceFunction(4);
    }

    /**
     * Prefers the device's preheat end date and falls back to the room's booster end date; a
     * positive interval means the end date is still in the future.
     */
    private boolean isFunctionRunning(Device device, Room room) {
        Date endDate = device.towelPreheatFunctionEndDate.getValue();
        if (endDate == null) {
            endDate = room.temperatureBoosterFunctionEndDate.getValue();
        }
        return endDate != null && DateUtil.timeIntervalSinceNow(endDate) > 0;
    }

    /**
     * Cancels without checking whether a run is active, so the request is sent even when nothing
     * is running.
     */
    public void setTimeLeftImageView() {
        // After clicking on the nominal heat clock button,
        // times the method to cancel the function is called.
        if (gateway != null) {
            Room room = gateway.getWivarRoom();

            if (room != null) {
                Device device = room.getWivarDevice(gateway);

                if (device != null) {
                    doCancelDeviceFunctionModeRequest(gateway, device, room);
                }
            }
        }
    }

    /**
     * The request takes minutes, so hours 2 is sent as 120. On success the run is recorded
     * locally: the selected duration becomes 120 and the end date becomes now plus 2 × 3600 × 1000
     * = 7,200,000 ms, taken from the phone clock.
     */
    private void setDeviceFunction(int hours) {
        // Function to start the function depending on how many hours the user has chosen.
        if (gateway != null) {
            Room room = gateway.getWivarRoom();

            if (room != null) {
                Device device = room.getWivarDevice(gateway);

                if (device != null) {
                    SiteOperations.setDeviceFunctionMode(
                            gateway,
                            device,
                            DeviceFunction.TowelPreheat,
                            true, hours * 60,
                            isSuccess -> {
                                if (isSuccess) {
                                    device.towelPreheatFunctionSelectedDuration.call(hours * 60);
                                    device.towelPreheatFunctionEndDate.call(new Date(new Date().getTime() + (hours * 3600 * 1000)));
                                }

                                // Runs whether or not the request succeeded, so a failed start
                                // still redraws from the unchanged local state.
                                updateFunctionState();
                            });
                }
            }
        }
    }

    /**
     * Sends the TowelPreheat function as disabled, with no duration. On success it clears both end
     * dates that isFunctionRunning and updateFunctionState read, and the booster flag, so the run
     * shows as stopped before the next gateway update. The selected duration is kept, but it has
     * no effect once no end date remains.
     */
    private void doCancelDeviceFunctionModeRequest(Gateway gateway, Device device, Room room) {
        // Function to stop Wivar function.
        SiteOperations.setDeviceFunctionMode(
                gateway,
                device,
                DeviceFunction.TowelPreheat,
                false, null,
                isSuccess -> {
                    if (isSuccess) {
                        device.towelPreheatFunctionEndDate.call(null);
                        room.temperatureBoosterFunctionEndDate.call(null);
                        room.temperatureBoosterFunctionEnabled.call(false);
                    }

                    updateFunctionState();
                });
    }

    // To change the image buttons depending on the user selection
    // as well as to update what duration the user wishes to get the function set.
    private void updateFunctionState() {
        // Called from the handler loop and from request callbacks, which can arrive after the
        // fragment is detached or after clearBinding has nulled the binding.
        if (gateway == null || getActivity() == null || binding == null) {
            return;
        }

        Room room = gateway.getWivarRoom();
        // With no room the method returns early, so the button icons and time-left layout keep
        // whatever they last showed.
        if (room == null) {
            binding.openWindowLayout.setVisibility(View.GONE);
            return;
        }

        Device device = room.getWivarDevice(gateway);
        if (device == null) {
            binding.timeLeftLinearLayout.setVisibility(View.GONE);
            binding.oneHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
            binding.twoHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
            binding.fourHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));

        } else {
            Date endDate = device.towelPreheatFunctionEndDate.getValue();
            if (endDate == null) {
                endDate = room.temperatureBoosterFunctionEndDate.getValue();
            }

            // Milliseconds left, or 0 when neither end date is set, which sends the method to the
            // inactive branch below.
            long nominalHeatTimeRemaining = endDate == null
                    ? 0
                    : DateUtil.timeIntervalSinceNow(endDate);

            if (nominalHeatTimeRemaining > 0) {
                binding.timeLeftLinearLayout.setVisibility(View.VISIBLE);
                binding.timeLeftLabel.setText(durationToString(nominalHeatTimeRemaining));

                // The icon for the matching duration is set to active and the other two to normal.
                // A duration other than 60, 120 or 240 sets all three to normal, and a null
                // duration leaves the icons unchanged.
                Integer duration = device.towelPreheatFunctionSelectedDuration.getValue();
                if (duration != null) {
                    if (duration == 1 * 60) {
                        binding.oneHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_act, null));
                        binding.twoHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
                        binding.fourHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));

                    } else if (duration == 2 * 60) {
                        binding.oneHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
                        binding.twoHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_act, null));
                        binding.fourHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));

                    }  else if (duration == 4 * 60) {
                        binding.oneHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
                        binding.twoHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
                        binding.fourHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_act, null));

                    } else {
                        binding.oneHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
                        binding.twoHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
                        binding.fourHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
                    }
                }
            } else {
                // An expired or missing end date hides the countdown and resets every button,
                // which is how a run shows as finished without any server event.
                binding.timeLeftLinearLayout.setVisibility(View.GONE);

                binding.oneHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
                binding.twoHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
                binding.fourHourImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_func_warm_towel_nor, null));
            }
        }

        // Show open window info
        if (room != null && room.openWindowDetected != null && room.openWindowDetected.getValue()) {
            binding.openWindowLayout.setVisibility(View.VISIBLE);
        } else {
            binding.openWindowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds up to whole minutes: 90,000 ms is 1.5 minutes and shows as 2, and 30,000 ms rounds up
     * to 1. Only a zero or negative duration gives less than one minute.
     */
    private String durationToString(long duration) {
        float minutesRemaining = (float)Math.ceil(duration / 1000.0f / 60.0f);

        if (minutesRemaining < 1.0) {
            return getString(R.string.Format_timerRemainingSmallerOne);
        }
        else {
            return getString(R.string.Format_timerRemaining, (int)minutesRemaining);
        }
    }

    /**
     * Asks for confirmation, then sends a room-value request for the Wivar room; nothing is sent
     * if the dialog is cancelled or the negative button is pressed.
     */
    public void openWindowClicked() {
        if (gateway == null || getContext() == null) {
            return;
        }

        final Room room = gateway.getWivarRoom();
        // The room is captured as final so the dialog and request callbacks act on this room even
        // if the gateway's Wivar room changes later.
        if (room == null || getContext() == null) {
            return;
        }

        // Show the confirmation dialog

        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.Temperatures_openWindowReset))
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> DeviceOperations.setRoomValue(
                                gateway,
                                room,
                                null,
                                false,
                                null,
                                false,
                                false,
                                null,
                                null,
                                null,
                                success -> {
                                    // On failure the open-window flag is left unchanged and an
                                    // error dialog is shown while attached. On success it is
                                    // cleared locally and the UI refreshed.
                                    if (!success) {
                                        if (getContext() != null) {
                                            new AlertDialog.Builder(getContext())
                                                    .setMessage(getContext().getString(R.string.Temperatures_openWindowResetFailed))
                                                    .show();
                                        }
                                    }
                                    else {
                                        // Clearing the local flag and refreshing hides the
                                        // open-window layout at once, without waiting for the
                                        // gateway to report the change.
                                        room.openWindowDetected.call(false);
                                        updateFunctionState();
                                    }
                                }))
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public void clearBinding() {
        // Once the binding is null, updateFunctionState returns at its first check, so later
        // handler ticks and request callbacks leave the views untouched.
        binding = null;
    }
}
