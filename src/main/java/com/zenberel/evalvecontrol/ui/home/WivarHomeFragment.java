/*
 * Drives a home screen that shows the current temperature, starts or cancels a one-, two- or
 * four-hour towel preheat, reflects antifreeze standby mode and offers to reset an open-window
 * state. bindSystem subscribes to the installation's settings and action-log streams, and each
 * action-log emission rebuilds the temperature subscription, whose values are scaled and formatted
 * for the label. Button clicks go through DeviceLockChecker or SettingsWriter, and on success they
 * push new values into the device's observable fields before calling startTimer. startTimer
 * redraws the countdown, the preheat icons and the open-window banner, and a Handler reruns it
 * every three seconds until the view is destroyed.
 */
package com.zenberel.evalvecontrol.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import com.minelix.evalvecommon.actions.log.ActionLog;
import com.minelix.evalvecommon.commands.DeviceLockChecker;
import com.minelix.evalvecommon.commands.SettingsWriter;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.enums.Action;
import com.minelix.evalvecommon.model.agent.enums.Mode;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.databinding.HomeViewHelper;
import com.zenberel.evalvecontrol.ui.util.TimeFormatter;
import com.zenberel.evalvecontrol.ui.util.TimeUtils;

import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class WivarHomeFragment extends BaseHomeFragment {

    /**
     * Created in onCreateView from the inflated view, so setTimelineVisibility must not run before
     * the view exists.
     */
    private HomeViewHelper homeHelper;

    @BindView(R.id.currentTemperature)
    TextView currentTemperature;

    @BindView(R.id.timeLeftLinearLayout)
    LinearLayout timeLeftLinearLayout;
    @BindView(R.id.timeLeftImageView)
    ImageView timeLeftImageView;
    @BindView(R.id.timeLeftLabel)
    TextView timeLeftTextView;

    @BindView(R.id.oneHourImageView)
    ImageView oneHourImageView;
    @BindView(R.id.twoHourImageView)
    ImageView twoHourImageView;
    @BindView(R.id.fourHourImageView)
    ImageView fourHourImageView;

    @BindView(R.id.topBar)
    LinearLayout topBar;
    @BindView(R.id.functionWrapper)
    LinearLayout functionWrapper;
    @BindView(R.id.wivarStandbyLabel)
    TextView wivarStandbyLabel;

    @BindView(R.id.openWindowLayout)
    LinearLayout openWindowLayout;

    /**
     * Holds the settings, action-log and temperature subscriptions; it is cleared in onPause and
     * at the start of each bindSystem so an earlier installation stops updating the views.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Schedules the periodic startTimer refresh; onDestroyView sets it to null, and the repeating
     * runnable checks for that before posting itself again.
     */
    private Handler handler2;

    /**
     * Kept apart from the composite so the next action-log emission can find and remove the
     * previous temperature subscription before adding a new one.
     */
    private Subscription temperatureSubscription;

    @Override
    public void onPause() {
        super.onPause();
        if(subscriptions != null ) {
            // clear unsubscribes everything but leaves the composite usable, so a later bindSystem
            // can add to it again.
            subscriptions.clear();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_wivar, container, false);
        // Binding must happen before the helper is built and before onViewCreated reads the bound
        // views.
        ButterKnife.bind(this, view);

        homeHelper = HomeViewHelper.create(view);
        homeHelper.init(getContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both stay hidden until startTimer finds a running preheat or an open window.
        timeLeftLinearLayout.setVisibility(View.GONE);
        openWindowLayout.setVisibility(View.GONE);

        handler2 = new Handler();
        // Refreshes, then reposts itself 3000 ms later only while handler2 is still set, so the
        // loop ends once the view is destroyed.
        final Runnable r = new Runnable() {
            public void run() {
                startTimer();
                if ( handler2 != null ) {
                    handler2.postDelayed(this, 3000);
                }
            }
        };
        handler2.postDelayed(r, 3000);

        // A one-off refresh after 100 ms, so the screen does not wait three seconds for its first
        // update.
        handler2.postDelayed(new Runnable(){
            public void run() {
                startTimer();
            }}, 100);
    }

    @Override
    public void onDestroyView() {
        if (handler2 != null) {
            // A null token removes every pending callback, including the repeating refresh, so no
            // queued startTimer touches views that are being released.
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setTimelineVisibility(int visibility) {
        super.setTimelineVisibility(visibility);
        // Only VISIBLE counts as visible here; INVISIBLE and GONE both tell the helper to hide the
        // timeline.
        homeHelper.setTimelineVisible(visibility == View.VISIBLE);
    }

    @Override
    protected void bindSystem(Installation installation) {
        super.bindSystem(installation);

        // Drops the subscriptions of any earlier installation; with a null installation the screen
        // simply stops receiving updates.
        subscriptions.clear();
        if (installation != null) {
            // Settings are observed on the main thread because updateStandbyState changes view
            // visibility.
            subscriptions.add(
                    installation.getAgent().getSettingsUpdates()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(deviceSettings -> updateStandbyState(deviceSettings))
            );

            // No observeOn here; subscribeTemperature switches its own chain to the main thread
            // before touching the label.
            subscriptions.add(
                    installation.getAgent().getActionLogHolder().observe()
                            .subscribe(actionLogHolder -> subscribeTemperature(installation, actionLogHolder))
            );
        }
    }

    private void updateStandbyState(DeviceSettings deviceSettings) {
        if (deviceSettings != null) {
            // Antifreeze mode hides the preheat controls and shows the standby label; any other
            // mode does the reverse. Null settings leave both views as they are.
            functionWrapper.setVisibility(deviceSettings.mode == Mode.Antifreeze ? View.GONE : View.VISIBLE);
            wivarStandbyLabel.setVisibility(deviceSettings.mode == Mode.Antifreeze ? View.VISIBLE : View.GONE);
        }
    }

    private void subscribeTemperature(Installation installation, ActionLog actionLogHolder) {
        final WriteResult writeResult = installation.getWriteResult();
        if (temperatureSubscription != null) {
            // Removing it from the composite also unsubscribes it, so only the newest temperature
            // stream writes to the label.
            subscriptions.remove(temperatureSubscription);
            temperatureSubscription = null;
        }
        // Without a write result no temperature stream is subscribed and the label keeps its last
        // text.
        if (writeResult != null) {
            temperatureSubscription = writeResult.temperature
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(this::formatTemperature)
                            .subscribe(this::showTemperature);
            subscriptions.add(temperatureSubscription);
        }
    }

    private String formatTemperature(Integer temperature) {
        if (getContext() == null) {
            return "-";
        }
        // The value is in tenths of a degree: 215 becomes 21.5 before formatting. Once the
        // fragment is detached the label gets "-" instead.
        return TimeFormatter.format(getContext(), (double) temperature / 10.0);
    }

    private void showTemperature(String temperature) {
        currentTemperature.setText(temperature);
    }

    @OnClick(R.id.oneHourImageView)
    public void oneHourImageViewClicked() {
        // Tapping the button for the preheat already running cancels it; 60 minutes matches this
        // button. Otherwise, including when no device is known yet, a one-hour preheat is
        // requested.
        if (installation != null && installation.getWriteResult() != null && installation.getWriteResult().getDevice() != null) {
            WriteResult writeResult = installation.getWriteResult();
            Device device = writeResult.getDevice();
            if (device.preheatMinutes.getValue() != null && device.preheatMinutes.getValue() == 60) {
                sendCancelPreheat(installation, device, writeResult);
                return;
            }
        }
        requestPreheat(1);
    }

    @OnClick(R.id.twoHourImageView)
    public void twoHourImageViewClicked() {
        // Same toggle as the one-hour button, matching a running 120-minute preheat.
        if (installation != null && installation.getWriteResult() != null && installation.getWriteResult().getDevice() != null) {
            WriteResult writeResult = installation.getWriteResult();
            Device device = writeResult.getDevice();
            if (device.preheatMinutes.getValue() != null && device.preheatMinutes.getValue() == 120) {
                sendCancelPreheat(installation, device, writeResult);
                return;
            }
        }
        requestPreheat(2);
    }

    @OnClick(R.id.fourHourImageView)
    public void fourHourImageViewClicked() {
        // Same toggle as the one-hour button, matching a running 240-minute preheat.
        if (installation != null && installation.getWriteResult() != null && installation.getWriteResult().getDevice() != null) {
            WriteResult writeResult = installation.getWriteResult();
            Device device = writeResult.getDevice();
            if (device.preheatMinutes.getValue() != null && device.preheatMinutes.getValue() == 240) {
                sendCancelPreheat(installation, device, writeResult);
                return;
            }
        }
        requestPreheat(4);
    }

    @OnClick(R.id.timeLeftImageView)
    public void setTimeLeftImageView() {
        // Tapping the countdown icon cancels the preheat; without an installation, write result or
        // device nothing happens.
        if (installation != null) {
            WriteResult writeResult = installation.getWriteResult();
            if (writeResult != null) {
                final Device device = writeResult.getDevice();
                if (device != null) {
                    sendCancelPreheat(installation, device, writeResult);
                }
            }
        }
    }

    private void requestPreheat(int hours) {
        if (installation != null) {
            WriteResult writeResult = installation.getWriteResult();
            if (writeResult != null) {
                final Device device = writeResult.getDevice();
                if (device != null) {

                    // Hours become minutes for the lock check: 2 hours passes 120. The callback
                    // runs with the check's outcome.
                    DeviceLockChecker.checkAndRun(installation, device, Action.TowelPreheat, true, hours * 60,
                            (locked) -> {
                                if (locked) {
                              /* Emit the change so field-observers are updated */
                                    device.preheatMinutes.call(hours*60);
                                    device.preheatEndTime.call(new Date(new Date().getTime() + hours * 60 * 60 * 1000));
                                }
                                // Also runs when the lock fails, redrawing from the unchanged
                                // fields.
                                startTimer();
                            });
                }
            }
        }
    }

    private void sendCancelPreheat(Installation installation, Device device, WriteResult writeResult) {
        // Passes false and no minutes to the same lock check used for starting a preheat.
        DeviceLockChecker.checkAndRun(installation, device, Action.TowelPreheat, false, null,
                (locked) -> {
                    if (locked) {
                 /* Emit the change so field-observers are updated */
                        device.preheatEndTime.call(null);
                        writeResult.fallbackEndTime.call(null);
                        writeResult.preheatActive.call(false);
                    }
                    startTimer();
                });
    }

    private void startTimer() {
        // getActivity is checked because the drawables below need a context; a detached fragment
        // skips the redraw.
        if (installation == null) return;

        if (getActivity() == null) {
            return;
        }

        WriteResult writeResult = installation.getWriteResult();
        if (writeResult != null) {
            Device device = writeResult.getDevice();
            if (device != null) {
                Date endTime = device.preheatEndTime.getValue();
                if (endTime == null) {
                    // The device's own end time wins; the write result's fallback end time is used
                    // only when the device has none.
                    endTime = writeResult.fallbackEndTime.getValue();
                }
                // Only an end time still in the future shows a countdown; an elapsed one is
                // handled like no preheat at all.
                if (endTime != null && TimeUtils.millisUntil(endTime) > 0) {
                    timeLeftLinearLayout.setVisibility(View.VISIBLE);
                    timeLeftTextView.setText(formatTimeLeft(TimeUtils.millisUntil(endTime)));

                    Integer preheatMinutes = device.preheatMinutes.getValue();
                    // The button whose minute count matches is drawn active and the others normal;
                    // an unknown count draws all three normal, and a null count leaves the icons
                    // unchanged.
                    if (preheatMinutes != null) {
                        if (preheatMinutes == 60) {
                            oneHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_act));
                            twoHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                            fourHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                        }
                        else if (preheatMinutes == 120) {
                            oneHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                            twoHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_act));
                            fourHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                        }
                        else if (preheatMinutes == 240) {
                            oneHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                            twoHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                            fourHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_act));
                        }
                        else {
                            oneHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                            twoHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                            fourHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                        }
                    }
                }
                else {
                    timeLeftLinearLayout.setVisibility(View.GONE);
                    oneHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                    twoHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                    fourHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                }
            }
            else {
                timeLeftLinearLayout.setVisibility(View.GONE);
                oneHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                twoHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
                fourHourImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.warmtowel_nor));
            }
        }

        // Evaluated even when there is no device; with no write result or no windowOpen field the
        // banner is hidden.
        if (writeResult != null && writeResult.windowOpen != null && writeResult.windowOpen.getValue() == true) {
            openWindowLayout.setVisibility(View.VISIBLE);
        } else {
            openWindowLayout.setVisibility(View.GONE);
        }
    }

    private String formatTimeLeft(long timeMs) {
        // Rounds up to whole minutes: 90,000 ms is 1.5 minutes and shows as 2. Any positive
        // remainder gives at least 1, so only zero or negative time reaches the "smaller than one"
        // text.
        final float timeSeconds = ((float)timeMs  / (float)1000);
        final float timeMinutes = timeSeconds / (float)60;
        double timeMinutesUpOrOne = Math.ceil(timeMinutes);
        if(timeMinutesUpOrOne < 1) {
            return getString(R.string.Format_timerRemainingSmallerOne);
        } else {
            return getString(R.string.Format_timerRemaining,(int)timeMinutesUpOrOne);
        }
    }


    @OnClick(R.id.openWindowIcon)
    public void openWindowClicked() {
        if ((installation == null) || (getContext() == null)) {
            return;
        }

        final WriteResult writeResult = installation.getWriteResult();
        if ((writeResult == null) || (getContext() == null)) {
            return;
        }

        // Asks for confirmation first; OK sends a settings write, and cancelling or dismissing
        // does nothing.
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.Temperatures_openWindowReset))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {

                    SettingsWriter.write(installation, writeResult,
                            null, false, null,
                            false, false, null,
                            null, null,
                            granted -> {

                                // A refused write shows an error dialog and leaves windowOpen as
                                // it was.
                                if (!granted) {
                                    new AlertDialog.Builder(getContext())
                                            .setMessage(getContext().getString(R.string.Temperatures_openWindowResetFailed))
                                            .show();
                        } else {
                            // Setting the observable field first lets startTimer read false and
                            // hide the banner.
                            writeResult.windowOpen.call(false);
                            startTimer();
                        }

                    });
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {})
                .setCancelable(true)
                .show();
    }
}
