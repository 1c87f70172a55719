/*
 * Drives the home screen for the current gateway: an icon for the effective temperature mode (with
 * open-window variants), a run-state label that can include an active scheduled standby, a
 * summer-ventilation toggle and a presence message. On resume and on every gateway change,
 * updateSubscriptions subscribes to the gateway model's observables. Each run-state emission
 * rebuilds the following-schedule subscription and the room-list subscription, and each room-list
 * event rebuilds the per-room subscriptions. Taps on the ventilation or home/away controls send a
 * request through AgentOperations.setRunstate, then change the shared RunState object locally and
 * publish it again. onPause releases the room and schedule subscriptions, and the binding lives
 * from onCreateView until clearBinding.
 */
package com.zenberel.connectcontrol.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.enums.FollowingSchedule;
import com.minelix.connectcommon.model.agent.enums.HomeAway;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.utils.LocalizedString;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentHomeBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenActivity;
import com.zenberel.connectcontrol.utils.ColorZehnder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.javatuples.Pair;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Uses the inherited gateway field and gatewaySubscriptionBag; gateway may be null, and the
 * methods that read that field check it before use.
 */
public class HomeFragment extends BaseHomeFragment {

    /**
     * View binding for the inflated layout, assigned in onCreateView and set to null by
     * clearBinding, so it is usable only between those two calls.
     */
    private FragmentHomeBinding binding;

    /**
     * Holds the single subscription to the gateway's room list; it is cleared and refilled on each
     * run-state emission so only one room-list subscription is live, and onPause clears it.
     */
    private final CompositeSubscription roomListSubscriptionBag = new CompositeSubscription();
    /**
     * Holds two subscriptions per room (the presence pair and the open-window flag); it is cleared
     * and rebuilt on every room-list event, so removed rooms stop being observed and no room is
     * subscribed twice.
     */
    private final CompositeSubscription roomSubscriptionBag = new CompositeSubscription();
    /**
     * Subscription to the followingSchedule observable of the current RunState; it is replaced on
     * every run-state emission because each RunState carries its own observable.
     */
    private Subscription followingScheduleSubscription;


    // region *** Lifecycle ***
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned root view itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        // Passes the mode, plan, arrow, timeline and week-plan views to BaseHomeFragment so the
        // base class can work with them.
        setViews(
                binding.modeValue,
                binding.planValue,
                binding.arrowNowImageView,
                binding.arrowNowTextView,
                binding.timelineBar,
                binding.weekDayPlansView,
                binding.planText
        );
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The image, the label and their wrapper all route to one handler, so a tap anywhere on
        // the summer-ventilation block toggles it.
        binding.summerVentilationImage.setOnClickListener(v -> summerVentilationClicked());
        binding.summerVentilationLabel.setOnClickListener(v -> summerVentilationClicked());
        binding.summerVentilationWrapper.setOnClickListener(v -> summerVentilationClicked());
        // A tap on the home/away icon flips presence between home and away.
        binding.homeAwayImageView.setOnClickListener(v -> homeAwayClicked());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscriptions are rebuilt each time the fragment becomes visible, since onPause tears
        // down the room and schedule subscriptions.
        updateSubscriptions();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the two room bags and the schedule subscription are released here;
        // gatewaySubscriptionBag is not touched in this method.
        roomListSubscriptionBag.clear();
        roomSubscriptionBag.clear();
        if (followingScheduleSubscription != null) followingScheduleSubscription.unsubscribe();
    }

    @Override
    public void clearBinding() {
        // The subscriber callbacks in updateSubscriptions dereference binding without a null
        // check, so they must be unsubscribed before this runs.
        binding = null;
    }
    // endregion

    // region *** Custom logic and UI-based actions ***
    public void summerVentilationClicked() {
        // Without a gateway or a known run state there is nothing to toggle.
        if (gateway == null || gateway.getModel().getRunstate().getValue() == null)
            return;
        // This RunState instance is changed in the callbacks below and published again, so
        // subscribers receive the changed object itself.
        RunState runState = gateway.getModel().getRunstate().getValue();
        Boolean summerVentilationActive = runState.summerVentilationActive.getValue();
        Date summerVentilationEndDate = runState.summerVentilationEndDate.getValue();
        // Resends the present presence with the request: Home when the effective temp mode is
        // awake or asleep, Away for any other mode.
        HomeAway homeAway = (gateway != null & gateway.getModel() != null && gateway.getModel().getRunstate().getValue() != null &&
                (gateway.getModel().getRunstate().getValue().currentTempMode(gateway) == TempMode.ModeHomeAwake ||
                gateway.getModel().getRunstate().getValue().currentTempMode(gateway) == TempMode.ModeHomeAsleep))
                ? HomeAway.Home : HomeAway.Away;

        // Ventilation counts as active only when the flag is true and the end date is still in the
        // future. An expired end date with the flag still true counts as off, so a tap sends a
        // request to turn it on.
        if (summerVentilationActive != null && summerVentilationActive && summerVentilationEndDate != null && summerVentilationEndDate.after(new Date())) {
            // turn off
            AgentOperations.setRunstate(gateway, runState.runMode, homeAway, false, null, (success, newRunMode, newHomeAway) -> {
                // The local model is changed only on success and only when the gateway's
                // parameters list an update after run-state changes. Otherwise the callback does
                // nothing. Clearing the end date along with the flag makes the visibility
                // subscriber switch to the off styling.
                if (success && gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_AFTER_RUN_STATE_CHANGE)) {
                    runState.summerVentilationActive.call(false);
                    runState.summerVentilationEndDate.call(null);
                    // Publishing the changed RunState again re-triggers every run-state
                    // subscriber, including the icon and the ventilation block.
                    gateway.getModel().getRunstate().call(runState);
                }
            });
        } else {
            // turn on
            AgentOperations.setRunstate(gateway, runState.runMode, homeAway, true, null, (success, newRunMode, newHomeAway) -> {
                if (success && gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_AFTER_RUN_STATE_CHANGE)) {
                    runState.summerVentilationActive.call(true);
                    // Example: a duration of 4 gives 4 * 3600 * 1000 = 14,400,000 ms added to now.
                    // The final 1000L factor makes that last multiplication use long arithmetic.
                    Date endDate = new Date(new Date().getTime() + gateway.getModel().getSummerVentilationFunctionDuration().getValue() * 3600 * 1000L); // hours in ms, set locally for instant UI update
                    runState.summerVentilationEndDate.call(endDate);
                    gateway.getModel().getRunstate().call(runState);
                }
            });
        }
    }
    // endregion

    // region *** UI events ***
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Starts the help screen for the help menu item but still returns the superclass result
        // instead of consuming the event.
        if (item.getItemId() == R.id.openHelpScreenMenuItem) {
            new HelpScreenActivity();
            startActivity(new Intent(getActivity(), HelpScreenActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
    // endregion

    // region *** View model / binding ***
    private void updateSubscriptions() {
        // With no gateway there is nothing to observe; currentGatewayChanged calls this method
        // again after a gateway change.
        if (gateway == null) {
            return;
        }
        // combineLatest emits once both sources have a value and then on every change of either,
        // so the ventilation block reacts both to the run state and to the feature being enabled
        // or disabled.
        gatewaySubscriptionBag.add(Observable.combineLatest(
                gateway.getModel().getRunstate(),
                gateway.getModel().getSummerVentilationFunctionEnabled(),
                Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((pair) -> {
                    // The block is hidden outright when the run state is missing or the run mode
                    // is Antifreeze or Off.
                    if (pair != null && pair.getValue0() != null && pair.getValue0().runMode != RunMode.Antifreeze && pair.getValue0().runMode != RunMode.Off) {
                        Boolean summerVentilationActive = pair.getValue0().summerVentilationActive.getValue();
                        Date summerVentilationEndDate = pair.getValue0().summerVentilationEndDate.getValue();
                        // The block is shown only when the active flag is known and the feature is
                        // enabled; a null enabled value counts as disabled.
                        if (summerVentilationActive != null && pair.getValue1() != null && pair.getValue1()) {
                            binding.summerVentilationWrapper.setVisibility(View.VISIBLE);
                            // Uses the off styling (black label, plain icon, no arrows) unless
                            // ventilation is active with an end date still in the future, which is
                            // the same test summerVentilationClicked uses.
                            if (!summerVentilationActive || summerVentilationEndDate == null || !summerVentilationEndDate.after(new Date())) {
                                binding.summerVentilationLabel.setTextColor(ColorZehnder.getBlackColor());
                                binding.summerVentilationImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ventilation_boost));
                                binding.summerVentilationArrowLeft.setVisibility(View.INVISIBLE);
                                binding.summerVentilationArrowRight.setVisibility(View.INVISIBLE);
                            } else {
                                // The arrows mark the running state, and every other branch hides
                                // them.
                                binding.summerVentilationLabel.setTextColor(getContext().getResources().getColor(R.color.redColor));
                                binding.summerVentilationImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ventilation_boost_on));
                                binding.summerVentilationArrowLeft.setVisibility(View.VISIBLE);
                                binding.summerVentilationArrowRight.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // INVISIBLE rather than GONE, so the block keeps its layout space
                            // while hidden.
                            binding.summerVentilationWrapper.setVisibility(View.INVISIBLE);
                            binding.summerVentilationArrowLeft.setVisibility(View.INVISIBLE);
                            binding.summerVentilationArrowRight.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        binding.summerVentilationWrapper.setVisibility(View.INVISIBLE);
                        binding.summerVentilationArrowLeft.setVisibility(View.INVISIBLE);
                        binding.summerVentilationArrowRight.setVisibility(View.INVISIBLE);
                    }
                }));
        // Outer run-state subscription. Each emission tears down and rebuilds the schedule and
        // room subscriptions, and the icon handlers nested below read the runstate from that
        // emission.
        gatewaySubscriptionBag.add(gateway.getModel().getRunstate().observeOn(AndroidSchedulers.mainThread())
                .subscribe(runstate -> {
                    // The previous schedule subscription is dropped first so only one stays live.
                    if (followingScheduleSubscription != null) {
                        followingScheduleSubscription.unsubscribe();
                    }
                    followingScheduleSubscription = gateway.getModel().getRunstate().getValue().followingSchedule.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(followingSchedule -> {
                                // Redraws the timeline and shows the presence message only while
                                // the schedule state is PresenceSwitchedToHome; GONE removes its
                                // space otherwise.
                                binding.timelineBar.invalidate();
                                binding.presenceSwitchToHomeMessage.setVisibility(gateway.getModel().getRunstate().getValue().followingSchedule.getValue() == FollowingSchedule.PresenceSwitchedToHome ? View.VISIBLE : View.GONE);
                            });
                    // Clearing before adding keeps a single room-list subscription even though
                    // this code runs on every run-state emission.
                    roomListSubscriptionBag.clear();
                    roomListSubscriptionBag.add(gateway.getModel().getRooms().getObservable().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(roomListEvent -> {
                                // Every room-list event drops all per-room subscriptions and
                                // subscribes again to the rooms now in the list.
                                roomSubscriptionBag.clear();
                                for (Room r : gateway.getModel().getRooms()) {
                                    // A change to any room's presence flags rescans every room.
                                    // The message therefore names the first triggered room in list
                                    // order, which need not be the room that changed.
                                    roomSubscriptionBag.add(Observable.combineLatest(
                                            r.presenceDetectionEnabled,
                                            r.presenceDetectionTriggered,
                                            Pair::new)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe((value) -> {
                                                Room activeRoom = null;
                                                for (Room presenceRoom : gateway.getModel().getRooms()) {
                                                    if (presenceRoom.presenceDetectionTriggered.getValue() != null && presenceRoom.presenceDetectionTriggered.getValue()) {
                                                        activeRoom = presenceRoom;
                                                        break;
                                                    }
                                                }
                                                // With no triggered room the text is left as it was;
                                                // the following-schedule subscriber controls whether
                                                // the message is visible.
                                                if (activeRoom != null) {
                                                    binding.presenceSwitchToHomeMessage.setText(getString(R.string.Home_presenceDetection, activeRoom.roomName.getValue()));
                                                }
                                            }));
                                    // An open-window change in one room likewise rescans every
                                    // room, so the icon shows the open-window variant while any
                                    // room reports an open window.
                                    roomSubscriptionBag.add(r.openWindowDetected.observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(windowOpen -> {
                                                boolean openWindowDetected = false;
                                                for (Room openWindowRoom : gateway.getModel().getRooms()) {
                                                    if (openWindowRoom.openWindowDetected.getValue() != null && openWindowRoom.openWindowDetected.getValue() == true) {
                                                        openWindowDetected = true;
                                                        break;
                                                    }
                                                }

                                                // Starts as null. A run mode other than Antifreeze,
                                                // Off, Manual or Automatic, or a temp mode outside
                                                // the four handled cases, leaves it null, which
                                                // clears the image.
                                                Drawable drawable = null;
                                                // Uses the runstate captured from the outer emission
                                                // that built this subscription, not a fresh read of
                                                // the model.
                                                if (runstate.runMode == RunMode.Antifreeze) {
                                                    if (!openWindowDetected) {
                                                        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2, null);
                                                    } else {
                                                        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2_openwindow, null);
                                                    }
                                                }

                                                if (runstate.runMode == RunMode.Off) {
                                                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.off_mode, null);
                                                }
                                                // Manual and Automatic map temp modes to the same
                                                // icons. Awake uses the minute-based home picture,
                                                // while asleep, away and antifreeze use fixed
                                                // pictures, each with an open-window variant.
                                                if (runstate.runMode == RunMode.Manual) {
                                                    switch (runstate.currentTempMode(gateway)) {
                                                        case ModeHomeAwake:
                                                            drawable = homeIconForMinute(openWindowDetected);
                                                            break;
                                                        case ModeHomeAsleep:
                                                            if (!openWindowDetected) {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.asleep, null);
                                                            } else {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.asleep_openwindow, null);
                                                            }
                                                            break;
                                                        case ModeAway:
                                                            if (!openWindowDetected) {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.away_4, null);
                                                            } else {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.away_4_openwindow, null);
                                                            }
                                                            break;
                                                        case ModeAntifreeze:
                                                            if (!openWindowDetected) {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2, null);
                                                            } else {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2_openwindow, null);
                                                            }
                                                            break;
                                                    }
                                                }
                                                // Same mapping as the Manual branch above.
                                                if (runstate.runMode == RunMode.Automatic) {
                                                    switch (runstate.currentTempMode(gateway)) {
                                                        case ModeHomeAwake:
                                                            drawable = homeIconForMinute(openWindowDetected);
                                                            break;
                                                        case ModeHomeAsleep:
                                                            if (!openWindowDetected) {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.asleep, null);
                                                            } else {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.asleep_openwindow, null);
                                                            }
                                                            break;
                                                        case ModeAway:
                                                            if (!openWindowDetected) {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.away_4, null);
                                                            } else {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.away_4_openwindow, null);
                                                            }
                                                            break;
                                                        case ModeAntifreeze:
                                                            if (!openWindowDetected) {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2, null);
                                                            } else {
                                                                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2_openwindow, null);
                                                            }
                                                            break;
                                                    }
                                                }
                                                // The label is also refreshed on every open-window
                                                // change, before the icon is set.
                                                updateRunStateLabel();
                                                binding.homeAwayImageView.setImageDrawable(drawable);
                                            }));
                                }
                            }));
                }));
    }

    /**
     * Builds the run-state label from the gateway's current RunState. An Off ConnectBox gets the
     * localized Off text; otherwise the label is the localized description of the effective temp
     * mode, preceded by a scheduled-standby line when one is in force.
     */
    void updateRunStateLabel() {
        if (gateway != null) {
            RunState runState = gateway.getModel().getRunstate().getValue();
            if (runState != null) {
                Date now = new Date();
                String labelTitleString;
                // Only ConnectBox gateways show the plain Off text; other gateway types in Off
                // still show the temp-mode description.
                if (runState.runMode == RunMode.Off && gateway.getGatewayType() == Gateway.GatewayType.ConnectBox) {
                    labelTitleString = gateway.platformDelegate.getLocalizedString(new LocalizedString("ENUM_RUNMODE_OFF"));
                } else {
                    labelTitleString = gateway.platformDelegate.getLocalizedString(runState.currentTempMode(gateway).getDescription());
                    // The standby window includes both ends: it applies when start <= now <= end
                    // and the active flag, start and end are all set. Example: start 08:00, end
                    // 18:00 and now 12:00 put the end time on a first line above the mode text.
                    if (runState.scheduledStandbyModeActive.getValue() != null && runState.scheduledStandbyStartDate.getValue() != null && runState.scheduledStandbyEndDate.getValue() != null && (runState.scheduledStandbyStartDate.getValue().before(now) || runState.scheduledStandbyStartDate.getValue().equals(now)) && (runState.scheduledStandbyEndDate.getValue().after(now) || runState.scheduledStandbyEndDate.getValue().equals(now))) {
                        // The end date is formatted with the locale's medium date and short time,
                        // inserted into the localized format string, then joined to the mode text
                        // with a newline.
                        labelTitleString = String.format("%s\n%s", String.format(getString(R.string.Home_antifreezeScheduledToStringFormat), SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(runState.scheduledStandbyEndDate.getValue())), labelTitleString);
                    }
                }
                binding.homeAwayTextView.setText(labelTitleString);
            }
        }
    }

    @Override
    protected void currentGatewayChanged(@Nullable Gateway g) {
        // The base class handles the gateway change first, then subscriptions are rebuilt for the
        // gateway it leaves in place.
        super.currentGatewayChanged(g);
        updateSubscriptions();
    }
    // endregion

    // region *** Helpers ***
    public Drawable homeIconForMinute(boolean isOpenWindowEnabled) {
        // Whole seconds since the epoch, then minutes. The minute of the hour picks one of twelve
        // five-minute slots, and it is computed from epoch time, so in zones offset by a fraction
        // of an hour it differs from the local clock minute.
        long timeSeconds = (long) Math.floor(new Date().getTime() / 1000.0);
        double minutes = timeSeconds / 60.0;
        int currentMinute = (int) Math.floor(minutes) % 60;
        // Integer division maps minutes 0-4 to 1, 5-9 to 2 and so on up to 55-59 to 12. Example:
        // minute 37 gives 37 / 5 = 7, so index 8 and the reading picture.
        int index = (int) Math.floor(currentMinute / 5) + 1;
        Drawable drawable = null;
        switch (index) {
            case 1:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_01_coffee, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_01_coffee_openwindow, null);
                }
                break;
            case 2:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_02_kissing, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_02_kissing_openwindow, null);
                }
                break;
            case 3:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_03_fishing, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_03_fishing_openwindow, null);
                }
                break;
            case 4:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_04_plant, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_04_plant_openwindow, null);
                }
                break;
            case 5:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_05_doggie, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_05_doggie_openwindow, null);
                }
                break;
            case 6:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_06_tv, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_06_tv_openwindow, null);
                }
                break;
            case 7:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_07_makeup, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_07_makeup_openwindow, null);
                }
                break;
            case 8:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_08_reading, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_08_reading_openwindow, null);
                }
                break;
            case 9:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_09_bath, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_09_bath_openwindow, null);
                }
                break;
            case 10:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_10_rockstar, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_10_rockstar_openwindow, null);
                }
                break;
            case 11:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_11_tea, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_11_tea_openwindow, null);
                }
                break;
            case 12:
                if (!isOpenWindowEnabled) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_12_dancing, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_12_dancing_openwindow, null);
                }
                break;
            // Reached only for times before the epoch, where % can give a minute of -5 or less and
            // push index below 1.
            default:
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.homestory_01_coffee, null);
        }
        return drawable;
    }

    public void homeAwayClicked() {
        // Reads the gateway from the app-wide Model instead of the inherited gateway field.
        Gateway g = Model.Static.getInstance().getCurrentGateway().getValue();
        if (g == null) return;

        Gateway gatewayToUse = Model.Static.getInstance().getCurrentGateway().getValue();
        RunState runState = gatewayToUse.getModel().getRunstate().getValue();
        // No toggle before a run state is known, in Off or Antifreeze run mode, or in the
        // antifreeze temp mode.
        if (runState == null
                || runState.runMode == RunMode.Off
                || runState.runMode == RunMode.Antifreeze
                || runState.tempMode == TempMode.ModeAntifreeze
        ) {
            return;
        }
        // The requested presence flips the current one: Away when the temp mode is awake or
        // asleep, otherwise Home.
        HomeAway newHomeAway = HomeAway.Home;
        if (runState.tempMode == TempMode.ModeHomeAwake || runState.tempMode == TempMode.ModeHomeAsleep) {
            newHomeAway = HomeAway.Away;
        }
        // Kept so the local change below can be undone if the request fails.
        TempMode originalTempMode = runState.tempMode;
        // Only awake and away are swapped locally; asleep stays as it is while Away is still
        // requested.
        switch (runState.tempMode) {
            case ModeHomeAwake:
                runState.tempMode = TempMode.ModeAway;
                break;
            case ModeAway:
                runState.tempMode = TempMode.ModeHomeAwake;
                break;
        }
        // Temporarily change state for instant UI update.
        g.getModel().getRunstate().call(runState);
        // The run mode is resent unchanged, and null goes in the argument slot that
        // summerVentilationClicked fills with the ventilation flag.
        AgentOperations.setRunstate(g, runState.runMode, newHomeAway, null, null, (success, mode2, homeAway) -> {
                    // On success the callback touches the model only while the fragment is still
                    // attached; on failure the temp mode is always restored and the old state
                    // published again.
                    if (getActivity() != null || !success) {
                        if (!success) {
                            runState.tempMode = originalTempMode;
                        }
                        g.getModel().getRunstate().call(runState);
                    }
                }
        );
    }

    // endregion
}
