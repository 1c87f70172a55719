/*
 * Drives the T400 home screen. It shows room humidity and temperature, and four timed functions
 * (glass panel, booster, warm towel and dry towel) whose icons turn red while active. It also
 * lists the running functions with their end times and shows a home/away and antifreeze status
 * line. State reaches the screen by two paths: Rx subscriptions set up in bindSystem, and a
 * one-second timer that re-reads the installation's write result; both end in updateFunctionViews
 * or updateHomeAwayState on the main thread. A click changes a function's end time at once and
 * asks DeviceLockChecker to apply it, and the saved end times are put back if that fails.
 */
package com.zenberel.evalvecontrol.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.control.DeviceLockChecker;
import com.minelix.evalvecommon.events.log.ActionLogList;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.enums.BoostFunction;
import com.minelix.evalvecommon.model.agent.enums.OperatingMode;
import com.minelix.evalvecommon.model.agent.enums.RunningFunction;
import com.minelix.evalvecommon.model.agent.enums.TowelChangeFunction;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.databinding.HomeDisplayBinding;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.ui.util.TimeFormatter;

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

/**
 * The views are bound in onCreateView before the refresh timer starts, and onPause tears down both
 * the subscriptions and the timer.
 */
public class T400HomeFragment extends BaseHomeFragment {

    /**
     * Holds the settings/home-away subscription and the action-log subscription made in
     * bindSystem; it is cleared on each rebind and in onPause.
     */
    protected final CompositeSubscription agentSubscriptions = new CompositeSubscription();
    /**
     * Holds the per-device subscriptions for end times, humidity and temperature, which
     * bindAgentUpdates rebuilds on each action log.
     */
    protected final CompositeSubscription agentDetailSubscriptions = new CompositeSubscription();
    RunningFunctionsAdapter runningFunctionsAdapter;
    /**
     * Non-null while a refresh is scheduled; onPause cancels it and sets it to null so onResume
     * knows to make a new one.
     */
    private Timer refreshTimer;
    private HomeDisplayBinding homeDisplay;

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the subscriptions stops Rx callbacks from touching views while paused, until
        // bindSystem subscribes again.
        if (agentSubscriptions != null) agentSubscriptions.clear();
        if (agentDetailSubscriptions != null) agentDetailSubscriptions.clear();
        if (refreshTimer != null) {
            // A cancelled java.util.Timer can't be rescheduled, so the field is cleared and a
            // fresh Timer is built on resume.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the timer started in onCreateView is still set, so a second one is
        // not started.
        if (refreshTimer == null) startRefreshTimer();
    }

    @BindView(R.id.t400_running_functions)
    RecyclerView t400RunningFunctions;
    @BindView(R.id.glasspanel_function_label)
    TextView glasspanelFunctionLabel;
    @BindView(R.id.booster_function_label)
    TextView boosterFunctionLabel;
    @BindView(R.id.warmtowel_function_label)
    TextView warmtowelFunctionLabel;
    @BindView(R.id.drytowel_function_label)
    TextView drytowelFunctionLabel;
    @BindView(R.id.glasspanel_function)
    ImageView glasspanelFunction;
    @BindView(R.id.booster_function)
    ImageView boosterFunction;
    @BindView(R.id.warmtowel_function)
    ImageView warmtowelFunction;
    @BindView(R.id.drytowel_function)
    ImageView drytowelFunction;
    @BindView(R.id.currentHumidity)
    TextView currentHumidiy;
    @BindView(R.id.currentTemperature)
    TextView currentTemperature;
    @BindView(R.id.t400StandbyLabel)
    TextView t400StandbyLabel;
    @BindView(R.id.functionWrapper)
    LinearLayout functionWrapper;
    @BindView(R.id.topBar)
    LinearLayout topBar;
    @BindView(R.id.homeAway_textview)
    TextView homeAwayTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_t400, container, false);
        // ButterKnife has to bind before the fields used below, such as t400RunningFunctions, are
        // read.
        ButterKnife.bind(this, view);

        // The data binding wraps the same view tree; setTimelineVisibility depends on homeDisplay
        // being set here.
        this.homeDisplay = HomeDisplayBinding.bind(view);
        this.homeDisplay.init(getContext());

        runningFunctionsAdapter = new RunningFunctionsAdapter(getContext());
        t400RunningFunctions.setAdapter(runningFunctionsAdapter);
        t400RunningFunctions.setLayoutManager(new LinearLayoutManager(getContext()));

        startRefreshTimer();

        return view;
    }

    /**
     * Ticks every 1000 ms after a first delay of 1000 ms, on the Timer's own background thread.
     * Because of this polling, a function whose end time passes turns inactive on screen without
     * any new emission from its end-time stream.
     */
    private void startRefreshTimer() {
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The isAdded check skips ticks that arrive after the fragment is detached; a
                // missing write result or device also just skips this tick.
                if (installation == null || !isAdded()) return;
                // Update the display, and refresh any timer labels as needed
                WriteResult writeResult = installation.getWriteResult();
                if (writeResult == null) {
                    return;
                }
                Device device = writeResult.getDevice();
                if (device == null) {
                    return;
                }
                // Android views may only be changed on the main thread, so the refresh is posted
                // to the main looper with the device and write result read on this tick.
                new Handler(Looper.getMainLooper()).post(() -> refresh(device, writeResult));
            }

            private void refresh(Device device, WriteResult writeResult) {
                updateFunctionViews(device, writeResult);
                updateHomeAwayState(installation);
            }
        }, 1000L, 1000L);
    }

    @Override
    public void setTimelineVisibility(int visibility) {
        super.setTimelineVisibility(visibility);
        homeDisplay.setVisible(visibility == View.VISIBLE);
    }

    @OnClick(R.id.glasspanel_function)
    void onGlassPanelClicked() {
        // Toggles the glass panel (radiator) function. A future radiatorEnd means it is active, so
        // the end is cleared; otherwise the end is set to now plus radiatorDuration minutes.
        // Unlike the booster and towel handlers, this one leaves the other functions' end times
        // alone.
        if (AgentHolder.agentProvider.current().installationStream().getValue() != null) {
            Installation installation = (Installation) AgentHolder.agentProvider.current().installationStream().getValue();
            WriteResult writeResult = installation.getWriteResult();
            if (writeResult == null) return;
            Device device = writeResult.getDevice();
            if (device == null) return;

            // An end equal to or before now counts as inactive, so tapping an expired function
            // starts it again.
            boolean isRadiatorActive = writeResult.radiatorEnd.getValue() != null && new Date().getTime() < writeResult.radiatorEnd.getValue().getTime();
            // Saved before the toggle so that restoreRadiatorState can put the old end time back
            // if the write fails.
            Date previousRadiator = writeResult.radiatorEnd.getValue();

            if (isRadiatorActive) {
                writeResult.radiatorEnd.call(null);
            } else {
                // Example: a radiatorDuration of 30 gives 30 * 60 * 1000 = 1,800,000 ms, so the
                // end is half an hour from now.
                long newRadiatorEndMs = new Date().getTime() + (writeResult.radiatorDuration.getValue().intValue() * 60 * 1000);
                writeResult.radiatorEnd.call(new Date(newRadiatorEndMs));
            }

            // The fourth argument is the requested on/off state, which is the inverse of what was
            // active before the tap.
            DeviceLockChecker.check(installation, writeResult, BoostFunction.Radiator, !isRadiatorActive, null, success -> restoreRadiatorState(writeResult, previousRadiator, device, success));

            // The screen is redrawn before the check answers, so it shows the requested state
            // straight away.
            updateFunctionViews(device, writeResult);
        }
    }

    /**
     * Acts only on failure, putting back the saved radiator end and redrawing; on success the
     * toggled value stays.
     */
    private void restoreRadiatorState(WriteResult writeResult, Date previousRadiator, Device device, boolean success) {
        if (!success) {
            writeResult.radiatorEnd.call(previousRadiator);
            updateFunctionViews(device, writeResult);
        }
    }

    @OnClick(R.id.booster_function)
    void onBoosterFunctionClicked() {
        // Same toggle as the glass panel, except that starting the booster also clears both towel
        // end times. All three earlier values are therefore saved for rollback.
        if (AgentHolder.agentProvider.current().installationStream().getValue() != null) {
            Installation installation = (Installation) AgentHolder.agentProvider.current().installationStream().getValue();
            WriteResult writeResult = installation.getWriteResult();
            if (writeResult == null) return;
            Device device = writeResult.getDevice();
            if (device == null) return;

            boolean isBoosterActive = writeResult.boosterEnd.getValue() != null && new Date().getTime() < writeResult.boosterEnd.getValue().getTime();
            Date previousBooster = writeResult.boosterEnd.getValue();
            // Towel end times live on the device, while booster and radiator end times live on the
            // write result.
            Date previousDryTowel = device.dryTowelEnd.getValue();
            Date previousWarmTowel = device.warmTowelEnd.getValue();

            if (isBoosterActive) {
                writeResult.boosterEnd.call(null);
            } else {
                // booster and towel functions are mutually exclusive
                device.warmTowelEnd.call(null);
                device.dryTowelEnd.call(null);
                long newBoosterEndMs = new Date().getTime() + (writeResult.boosterDuration.getValue().intValue() * 60 * 1000);
                writeResult.boosterEnd.call(new Date(newBoosterEndMs));
            }

            // The booster is checked as a BoostFunction against the write result, while the towel
            // handlers pass the device and a TowelChangeFunction.
            DeviceLockChecker.check(installation, writeResult, BoostFunction.TemperatureBooster, !isBoosterActive, null, success -> restoreBoosterState(writeResult, previousBooster, device, previousDryTowel, previousWarmTowel, success));

            updateFunctionViews(device, writeResult);
        }
    }

    /**
     * Restores all three end times together, because starting the booster had cleared both towels.
     */
    private void restoreBoosterState(WriteResult writeResult, Date previousBooster, Device device, Date previousDryTowel, Date previousWarmTowel, boolean success) {
        if (!success) {
            writeResult.boosterEnd.call(previousBooster);
            device.dryTowelEnd.call(previousDryTowel);
            device.warmTowelEnd.call(previousWarmTowel);
            updateFunctionViews(device, writeResult);
        }
    }

    @OnClick(R.id.warmtowel_function)
    void onWarmTowerlClicked() {
        // Starting the warm towel clears the booster and dry towel ends, while stopping it leaves
        // them as they are. All three earlier values are saved for rollback.
        if (AgentHolder.agentProvider.current().installationStream().getValue() != null) {
            Installation installation = (Installation) AgentHolder.agentProvider.current().installationStream().getValue();
            WriteResult writeResult = installation.getWriteResult();
            if (writeResult == null) return;
            Device device = writeResult.getDevice();
            if (device == null) return;

            boolean isWarmtowelActive = device.warmTowelEnd.getValue() != null && new Date().getTime() < device.warmTowelEnd.getValue().getTime();
            Date previousWarmTowel = device.warmTowelEnd.getValue();
            Date previousBooster = writeResult.boosterEnd.getValue();
            Date previousDryTowel = device.dryTowelEnd.getValue();

            if (isWarmtowelActive) {
                device.warmTowelEnd.call(null);
            } else {
                // warm towel excludes the booster and dry towel functions
                writeResult.boosterEnd.call(null);
                device.dryTowelEnd.call(null);

                // Example: a warmTowelDuration of 45 gives 45 * 60 * 1000 = 2,700,000 ms after
                // now.
                long newWarmTowelEndMs = new Date().getTime() + (device.warmTowelDuration.getValue().intValue() * 60 * 1000);
                device.warmTowelEnd.call(new Date(newWarmTowelEndMs));
            }

            DeviceLockChecker.check(installation, device, TowelChangeFunction.TowelPreheat, !isWarmtowelActive, null, success -> restoreWarmTowelState(device, previousWarmTowel, writeResult, previousBooster, previousDryTowel, success));

            updateFunctionViews(device, writeResult);
        }
    }

    /**
     * On failure, puts back the warm towel end and both end times it may have cleared, then
     * redraws.
     */
    private void restoreWarmTowelState(Device device, Date previousWarmTowel, WriteResult writeResult, Date previousBooster, Date previousDryTowel, boolean success) {
        if (!success) {
            device.warmTowelEnd.call(previousWarmTowel);
            writeResult.boosterEnd.call(previousBooster);
            device.dryTowelEnd.call(previousDryTowel);
            updateFunctionViews(device, writeResult);
        }
    }

    @OnClick(R.id.drytowel_function)
    void onDryTowelClicked() {
        // Mirrors the warm towel handler: starting the dry towel clears the booster and warm towel
        // ends, and stopping it clears only its own end.
        if (AgentHolder.agentProvider.current().installationStream().getValue() != null) {
            Installation installation = (Installation) AgentHolder.agentProvider.current().installationStream().getValue();
            WriteResult writeResult = installation.getWriteResult();
            if (writeResult == null) return;
            Device device = writeResult.getDevice();
            if (device == null) return;

            boolean isDryTowelActive = device.dryTowelEnd.getValue() != null && new Date().getTime() < device.dryTowelEnd.getValue().getTime();
            Date previousDryTowel = device.dryTowelEnd.getValue();
            Date previousBooster = writeResult.boosterEnd.getValue();
            Date previousWarmTowel = device.warmTowelEnd.getValue();

            if (isDryTowelActive) {
                device.dryTowelEnd.call(null);
            } else {
                // dry towel excludes the booster and warm towel functions
                writeResult.boosterEnd.call(null);
                device.warmTowelEnd.call(null);

                // Example: a dryTowelDuration of 20 gives 20 * 60 * 1000 = 1,200,000 ms after now.
                long newDryTowelEndMs = new Date().getTime() + (device.dryTowelDuration.getValue().intValue() * 60 * 1000);
                device.dryTowelEnd.call(new Date(newDryTowelEndMs));
            }

            DeviceLockChecker.check(installation, device, TowelChangeFunction.TowelDry, !isDryTowelActive, null, success -> restoreDryTowelState(device, previousDryTowel, writeResult, previousBooster, previousWarmTowel, success));

            updateFunctionViews(device, writeResult);
        }
    }

    /**
     * On failure, puts back the dry towel end and both end times it may have cleared, then
     * redraws.
     */
    private void restoreDryTowelState(Device device, Date previousDryTowel, WriteResult writeResult, Date previousBooster, Date previousWarmTowel, boolean success) {
        if (!success) {
            device.dryTowelEnd.call(previousDryTowel);
            writeResult.boosterEnd.call(previousBooster);
            device.warmTowelEnd.call(previousWarmTowel);
            updateFunctionViews(device, writeResult);
        }
    }

    /**
     * Rebuilds the running-function list and the icon states from the current end times. Each
     * active function appends its RunningFunction and its end time at the same index of the two
     * lists, which the adapter pairs up. With no settings yet, or in Antifreeze mode, both lists
     * stay empty and override stays false, so the adapter shows nothing and the icons keep their
     * last look.
     */
    private void updateFunctionViews(Device device, WriteResult writeResult) {
        // Resource lookups below need a context, so a detached fragment returns here.
        if (getContext() == null) return;
        List<RunningFunction> runningFunctions = new ArrayList<>();
        List<Date> endtimes = new ArrayList<>();
        // Stays false unless the device's override stream already holds a value.
        boolean overrideActive = false;

        if (installation != null && getContext() != null
                && installation.getAgent().settings().getValue() != null
                && ((DeviceSettings) installation.getAgent().settings().getValue()).mode != OperatingMode.Antifreeze) {

            // One shared now keeps all four checks in the same redraw consistent with each other.
            Date now = new Date();

            // Booster
            if (writeResult.boosterEnd.getValue() != null && writeResult.boosterEnd.getValue().getTime() > now.getTime()) {
                runningFunctions.add(RunningFunction.TemperatureBoost);
                endtimes.add(writeResult.boosterEnd.getValue());


                boosterFunctionLabel.setTextColor(getContext().getResources().getColor(R.color.redColor));
                boosterFunction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.booster_act));
            } else {
                boosterFunctionLabel.setTextColor(Color.BLACK);
                boosterFunction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.booster_nor));
            }

            // Glass panel
            if (writeResult.radiatorEnd.getValue() != null && writeResult.radiatorEnd.getValue().getTime() > now.getTime()) {
                runningFunctions.add(RunningFunction.Radiator);
                endtimes.add(writeResult.radiatorEnd.getValue());


                glasspanelFunctionLabel.setTextColor(getContext().getResources().getColor(R.color.redColor));
                glasspanelFunction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.glasspanel_act));
            } else {
                glasspanelFunctionLabel.setTextColor(Color.BLACK);
                glasspanelFunction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.glasspanel_nor));
            }

            // Dry towel
            if (device.dryTowelEnd.getValue() != null && device.dryTowelEnd.getValue().getTime() > now.getTime()) {
                runningFunctions.add(RunningFunction.TowelDry);
                endtimes.add(device.dryTowelEnd.getValue());


                drytowelFunctionLabel.setTextColor(getContext().getResources().getColor(R.color.redColor));
                drytowelFunction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.drytowel_act));
            } else {
                drytowelFunctionLabel.setTextColor(Color.BLACK);
                drytowelFunction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.drytowel_nor));
            }

            // Warm towel
            if (device.warmTowelEnd.getValue() != null && device.warmTowelEnd.getValue().getTime() > now.getTime()) {
                runningFunctions.add(RunningFunction.TowelPreheat);
                endtimes.add(device.warmTowelEnd.getValue());


                warmtowelFunctionLabel.setTextColor(getContext().getResources().getColor(R.color.redColor));
                warmtowelFunction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.warmtowel_act));
            } else {
                warmtowelFunctionLabel.setTextColor(Color.BLACK);
                warmtowelFunction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.warmtowel_nor));
            }

            // hasValue avoids reading an override stream that has not emitted yet.
            if (device.overrideActive.hasValue()) {
                overrideActive = device.overrideActive.getValue();
            }
        }

        // The adapter is null until onCreateView creates it.
        if (runningFunctionsAdapter != null) {
            runningFunctionsAdapter.setOverride(overrideActive);
            runningFunctionsAdapter.setFunctions(runningFunctions);
            runningFunctionsAdapter.setEndTimes(endtimes);
            // The setters alone don't redraw; notifyDataSetChanged makes the RecyclerView rebind
            // its rows.
            runningFunctionsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void bindSystem(Installation installation) {
        super.bindSystem(installation);

        agentSubscriptions.clear();

        if (installation != null) {

            // combineLatest emits once both settings and home/away have a value, then again on
            // each change of either; results go to the main thread because they touch views.
            agentSubscriptions.add(Observable.combineLatest(
                installation.getAgent().settings(),
                installation.getAgent().homeAway(),
                Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    pair -> onAgentStateChanged(installation, pair))
            );

            // Each action log calls bindAgentUpdates, which resubscribes to the current write
            // result and device. This subscription has no observeOn, so bindAgentUpdates adds its
            // own main-thread hops.
            agentSubscriptions.add(installation.getAgent().getEvents().observe().subscribe(actionLog -> bindAgentUpdates(installation, actionLog)));
        }
    }

    private void onAgentStateChanged(Installation installation, Pair pair) {

        // Only the settings half is checked here; updateHomeAwayState checks the home/away value
        // itself.
        if (pair == null || pair.getValue0() == null) return;

        updateHomeAwayState(installation);
    }

    /**
     * The write result or device may differ between action logs, so the detail subscriptions are
     * replaced each time rather than added to.
     */
    private void bindAgentUpdates(Installation installation, ActionLogList actionLog) {
        WriteResult writeResult = installation.getWriteResult();
        if (writeResult == null) return;

        // The clear comes after the write-result check. With no write result, the earlier detail
        // subscriptions keep running; with a write result but no device, they are cleared and none
        // are added.
        agentDetailSubscriptions.clear();

        Device device = writeResult.getDevice();
        if (device == null) return;

        // The combiner ignores all six values and emits true. Once each source has emitted at
        // least once, any change in settings, booster, radiator, override or towel end times
        // triggers a full redraw.
        agentDetailSubscriptions.add(Observable.combineLatest(installation.getAgent().settings(), writeResult.boosterEnd, writeResult.radiatorEnd, device.overrideActive, device.dryTowelEnd, device.warmTowelEnd, (settings, boosterEnd, radiatorEnd, overrideActive, dryTowelEnd, warmTowelEnd) -> true).observeOn(AndroidSchedulers.mainThread()).subscribe(changed -> onAgentDetailChanged(device, writeResult, changed)));
        // map runs after observeOn, so both the formatting and setText happen on the main thread.
        agentDetailSubscriptions.add(writeResult.humidity.observeOn(AndroidSchedulers.mainThread()).map(this::formatHumidity).subscribe(this::setHumidityText));
        agentDetailSubscriptions.add(writeResult.temperature.observeOn(AndroidSchedulers.mainThread()).map(this::formatTemperature).subscribe(this::setTemperatureText));
    }

    private void onAgentDetailChanged(Device device, WriteResult writeResult, Boolean changed) {
        updateFunctionViews(device, writeResult);
    }

    /**
     * Example: 45 becomes "45%", since %% writes a literal percent sign; with no context the
     * result is "-".
     */
    private String formatHumidity(Integer humidity) {
        if (getContext() == null) return "-";
        return String.format("%d%%", humidity);
    }

    private void setHumidityText(String humidity) {
        currentHumidiy.setText(humidity);
    }

    /**
     * The reading is divided by 10.0 before TimeFormatter formats it, so 215 becomes 21.5.
     */
    private String formatTemperature(Integer temperature) {
        if (getContext() == null) return "-";
        return TimeFormatter.format(getContext(), temperature / 10.0);
    }

    private void setTemperatureText(String temperature) {
        currentTemperature.setText(temperature);
    }

    /**
     * Sets the screen layout for the operating mode and fills the status line. It returns without
     * changes until both settings and home/away have a value.
     */
    private void updateHomeAwayState(Installation installation) {
        if (installation == null) return;
        if (installation.getAgent().settings().getValue() == null) return;
        DeviceSettings settings = (DeviceSettings) installation.getAgent().settings().getValue();
        Boolean isHome = (Boolean) installation.getAgent().homeAway().getValue();
        if (settings == null || isHome == null) return;

        // Antifreeze mode shows only the standby label and hides the function row and top bar;
        // updateFunctionViews likewise lists no functions in that mode.
        t400StandbyLabel.setVisibility(settings.mode == OperatingMode.Antifreeze ? View.VISIBLE : View.GONE);
        functionWrapper.setVisibility(settings.mode != OperatingMode.Antifreeze ? View.VISIBLE : View.GONE);
        topBar.setVisibility(settings.mode != OperatingMode.Antifreeze ? View.VISIBLE : View.GONE);

        // The status line is visible only in Automatic mode while home, but its text is still set
        // when it is hidden.
        final boolean shouldBeVisible = settings.mode == OperatingMode.Automatic && isHome != null && isHome;
        homeAwayTextView.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);

        Date now = new Date();
        String homeAwayText = "";
        String description = installation.descriptionFormatter.format(settings.getStatus(installation).getDescription());
        // For a T400 agent that is away, the status description is blanked.
        if (installation.getAgentType() == Installation.AgentType.T400 && !(Boolean) installation.getAgent().homeAway().getValue()) {
            description = "";
        }
        // The antifreeze window counts as active when since, start and end are all set and start
        // <= now <= end, with both bounds inclusive. For example, a start of 08:00 and an end of
        // 18:00 count as active at exactly 18:00.
        if (settings.antifreezeSince.getValue() != null && settings.antifreezeStart.getValue() != null && settings.antifreezeEnd.getValue() != null
                && (settings.antifreezeStart.getValue().before(now) || settings.antifreezeStart.getValue().getTime() == now.getTime())
                && (settings.antifreezeEnd.getValue().after(now) || settings.antifreezeEnd.getValue().getTime() == now.getTime())) {
            // getString needs an attached fragment; when it is not attached, the text stays empty
            // for this pass.
            if (!isDetached() && isAdded()) {
                // The scheduled-antifreeze line shows the end as a medium date with a short time,
                // and puts the description on the next line.
                homeAwayText = String.format("%s\n%s", String.format(getString(R.string.Home_antifreezeScheduledToStringFormat), SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT).format(settings.antifreezeEnd.getValue())), description);
            }
        } else {
            homeAwayText = description;
        }

        homeAwayTextView.setText(homeAwayText);
    }
}
