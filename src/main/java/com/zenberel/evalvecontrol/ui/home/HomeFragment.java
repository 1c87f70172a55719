/*
 * Drives the home screen: a home/away icon with its description text, a presence message, a
 * timeline bar and a boost toggle that is only shown when summer ventilation is on. Data flows one
 * way through the shared device-settings subject. updateNowLabel, run from onResume and
 * bindSystem, subscribes to it. Each settings emission calls subscribeToMode, which watches
 * presence state and the agent list. Each agent-list change calls subscribeToAgents, which watches
 * every agent's sensors and window state to redraw the icon and text. The click handlers write
 * through SettingsWriter, and on success they republish the edited settings into the same subject,
 * so the view redraws through those subscriptions rather than directly. onPause drops the mode,
 * state and agent subscriptions.
 */
package com.zenberel.evalvecontrol.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.settings.SettingsWriter;
import com.minelix.evalvecommon.log.actions.ActionLogList;
import com.minelix.evalvecommon.localization.LocalizedMessage;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.modes.AgentMode;
import com.minelix.evalvecommon.model.agent.modes.HomeAwayMode;
import com.minelix.evalvecommon.model.agent.modes.PresenceState;
import com.minelix.evalvecommon.model.agent.modes.RunMode;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.style.DrawableTinter;
import com.zenberel.evalvecontrol.ui.views.VerticalDayplanHomeView;
import com.zenberel.evalvecontrol.ui.wizards.HelpScreenActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.javatuples.Pair;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeFragment extends BaseHomeFragment {
    @BindView(R.id.homeAway_imageview)
    ImageView homeAwayImageView;
    @BindView(R.id.homeAway_divider)
    View homeAwayDivider;
    @BindView(R.id.homeAway_textview)
    TextView homeAwayTextView;
    @BindView(R.id.presence_switch_to_home_message)
    TextView presenceSwitchedToHomeMessage;

    @BindView(R.id.timeline_bar)
    VerticalDayplanHomeView timelineBar;

    @BindView(R.id.summerVentilationImage)
    ImageView summerVentilationImage;
    @BindView(R.id.summerVentilationWrapper)
    LinearLayout summerVentilationWrapper;
    @BindView(R.id.summerVentilationLabel)
    TextView summerVentilationLabel;
    @BindView(R.id.summerVentilationArrowLeft)
    ImageView summerVentilationArrowLeft;
    @BindView(R.id.summerVentilationArrowRight)
    ImageView summerVentilationArrowRight;

    /**
     * Holds the single subscription to agent-list changes; subscribeToMode clears and refills it
     * on every settings emission, and onPause clears it.
     */
    private CompositeSubscription stateSubscriptions = new CompositeSubscription();
    /**
     * Per-agent stream subscriptions, rebuilt from scratch on each agent-list change so agents
     * that have left the list stop driving the UI.
     */
    private CompositeSubscription agentSubscriptions = new CompositeSubscription();
    /**
     * Current presence-state subscription; it is replaced, never accumulated, because
     * subscribeToMode unsubscribes the old one first.
     */
    private Subscription modeSubscription;
    private boolean initialized = false;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        final int layout = R.layout.fragment_home;

        View view = inflater.inflate(layout, container, false);

        // Fills the @BindView fields and wires the @OnClick handlers; until this runs, every view
        // field is null.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Image, label and the surrounding layout share this handler, so a tap on any of them toggles
     * the boost.
     */
    @OnClick({R.id.summerVentilationImage, R.id.summerVentilationLabel, R.id.summerVentilationWrapper})
    public void summerVentilationClicked() {
        // Returns early with no installation or no settings yet, so settings below is non-null.
        if (installation == null || installation.getAgentHolder().getDeviceSettingsSubject().getValue() == null)
            return;
        DeviceSettings settings = installation.getAgentHolder().getDeviceSettingsSubject().getValue();
        Boolean boostActive = settings.boostActive.getValue();
        Date boostEnd = settings.boostEnd.getValue();
        // The write carries a home/away value. It defaults to Away, and only the two home agent
        // modes map to Home, so the write keeps the current presence while the boost flag changes.
        HomeAwayMode homeAwayMode = HomeAwayMode.Away;
        if (installation != null & installation.getAgentHolder() != null) {
            if(installation.getAgentHolder().getDeviceSettingsSubject().getValue() != null) {
                DeviceSettings deviceSettings = installation.getAgentHolder().getDeviceSettingsSubject().getValue();
                AgentMode agentMode = deviceSettings.getAgentMode(installation);
                if(agentMode == AgentMode.ModeHomeAsleep || agentMode == AgentMode.ModeHomeAwake){
                    homeAwayMode = HomeAwayMode.Home;
                }
            }
        }
        // A boost counts as running only if the flag is true and the end time is still ahead. For
        // example, a flag of true with an end time already past takes the else branch and starts a
        // new boost. The fourth write argument is false to cancel and true to start.
        if (boostActive != null && boostActive && boostEnd != null && boostEnd.after(new Date())) {
            SettingsWriter.write(installation, settings.runMode, homeAwayMode, false, null,
                    (result, runMode, mode) -> cancelBoost(settings, result, runMode, mode));
        } else {
            SettingsWriter.write(installation, settings.runMode, homeAwayMode, true, null,
                    (result, runMode, mode) -> startBoost(settings, result, runMode, mode));
        }


    }

    /**
     * Called back by SettingsWriter with the write outcome. On failure nothing changes. On success
     * it clears the flag and end locally and republishes the settings, so
     * updateSummerVentilationView redraws through its combineLatest subscription.
     */
    private void cancelBoost(DeviceSettings settings, boolean result, RunMode runMode, HomeAwayMode homeAwayMode) {
        if (!result)
            return;

        settings.boostActive.call(false);
        settings.boostEnd.call(null);
        installation.getAgentHolder().getDeviceSettingsSubject().call(settings);
    }

    /**
     * Mirror of cancelBoost: it only updates local state after a successful write, then
     * republishes to trigger a redraw.
     */
    private void startBoost(DeviceSettings settings, boolean result, RunMode runMode, HomeAwayMode homeAwayMode) {
        if (!result)
            return;

        settings.boostActive.call(true);
        // The end is now plus the boost hours in milliseconds. For example, 2 hours gives
        // 2*60*60*1000 = 7,200,000 ms after the current time.
        settings.boostEnd.call(new Date(new Date().getTime() + (installation.getAgentHolder().getBoostHoursSubject().getValue()*60*60*1000L)));
        installation.getAgentHolder().getDeviceSettingsSubject().call(settings);
    }

    @OnClick(R.id.homeAway_imageview)
    public void homeAwayClicked(){
        // Reads the installation from the global agent provider, not from the fragment's
        // installation field.
        final Installation i = AgentHolder.agentProvider.getInstallationHolder().getInstallationSubject().getValue();

        if (i != null) {
            DeviceSettings settings = AgentHolder.agentProvider.getInstallationHolder().getInstallationSubject().getValue().getAgentHolder().getDeviceSettingsSubject().getValue();

            // The toggle is ignored while the device is off or in antifreeze, whether that shows
            // as the run mode or as the agent mode.
            if (settings != null && settings.runMode != RunMode.Off && settings.runMode != RunMode.Antifreeze && settings.agentMode != AgentMode.ModeAntifreeze) {
                HomeAwayMode newHomeAway = HomeAwayMode.Home;

                // The value sent is the opposite of the current state: either home mode gives
                // Away, and anything else gives Home.
                newHomeAway = settings.agentMode == AgentMode.ModeHomeAwake || settings.agentMode == AgentMode.ModeHomeAsleep
                        ? HomeAwayMode.Away
                        : HomeAwayMode.Home;

                // Kept so applyModeChange can restore it if the write fails.
                final AgentMode oldMode = settings.agentMode;

                // Changes the local mode before the write is confirmed. Awake becomes Away and
                // Away becomes HomeAwake. Asleep and other modes keep their local value, while the
                // write still sends newHomeAway.
                switch (settings.agentMode) {
                    case ModeHomeAwake:
                        settings.agentMode = AgentMode.ModeAway;
                        break;
                    case ModeHomeAsleep:
                        break;
                    case ModeAway:
                        settings.agentMode = AgentMode.ModeHomeAwake;
                        break;
                    default:
                        break;
                }

                final DeviceSettings finalSettings = settings;
                // Publish the toggled mode right away; it is reverted if the write fails
                i.getAgentHolder().getDeviceSettingsSubject().call(settings);

                SettingsWriter.write(i, settings.runMode,
                        newHomeAway, null, null, (result, runMode, homeAwayMode) -> {
                            applyModeChange(i, finalSettings, oldMode, result, runMode, homeAwayMode);
                        });
            }
        }
    }

    /**
     * Skips everything once the fragment is detached (getActivity() is null). settings is the same
     * object that was already mutated and published, so failure restores oldMode and republishes
     * to undo the early toggle, while success republishes the confirmed state.
     */
    private void applyModeChange(Installation i, DeviceSettings settings, AgentMode oldMode, boolean result, RunMode runMode, HomeAwayMode homeAwayMode) {
        if (getActivity() == null) {
            return;
        }

        if (result) {
            i.getAgentHolder().getDeviceSettingsSubject().call(settings);
        } else {
            settings.agentMode = oldMode;
            i.getAgentHolder().getDeviceSettingsSubject().call(settings);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        final int id = item.getItemId();

        // Opens the help screen; the item is still passed to super so the base class handling runs
        // as well.
        if(id == R.id.openHelpScreenMenuItem){
            HelpScreenActivity helpAct = new HelpScreenActivity();
            startActivity(new Intent(getActivity(), HelpScreenActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds to the base class's subscriptions and does nothing without an installation.
     * combineLatest first emits once both the settings and summer-ventilation subjects have a
     * value, then on every change to either.
     */
    private void updateNowLabel() {
        if (installation != null) {
            subscriptions.add(Observable.combineLatest(installation.getAgentHolder().getDeviceSettingsSubject(), installation.getAgentHolder().getSummerVentilationSubject(), Pair::new)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Pair<DeviceSettings, Boolean> pair) -> updateSummerVentilationView(pair)));

            // Every settings emission rebuilds the presence and agent subscription chain, so it
            // always follows the latest settings object.
            subscriptions.add(installation.getAgentHolder().getDeviceSettingsSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> subscribeToMode(s)));
        }
    }

    /**
     * With no pair, or with the device off or in antifreeze, the whole boost area and both arrows
     * are hidden.
     */
    private void updateSummerVentilationView(Pair<DeviceSettings, Boolean> pair) {
        if (pair == null || pair.getValue0().runMode == RunMode.Antifreeze || pair.getValue0().runMode == RunMode.Off) {
            summerVentilationWrapper.setVisibility(View.INVISIBLE);
            summerVentilationArrowLeft.setVisibility(View.INVISIBLE);
            summerVentilationArrowRight.setVisibility(View.INVISIBLE);
            return;
        }

        Boolean boostActive = pair.getValue0().boostActive.getValue();
        Date boostEnd = pair.getValue0().boostEnd.getValue();

        // Also hidden when the boost state is unknown or summer ventilation is null or false.
        // Otherwise it is shown; the red label, the "on" image and both arrows appear only when a
        // boost is running, judged by the same test summerVentilationClicked uses.
        if (boostActive == null || pair.getValue1() == null || !pair.getValue1()) {
            summerVentilationWrapper.setVisibility(View.INVISIBLE);
            summerVentilationArrowLeft.setVisibility(View.INVISIBLE);
            summerVentilationArrowRight.setVisibility(View.INVISIBLE);
        } else {
            summerVentilationWrapper.setVisibility(View.VISIBLE);
            if (boostActive && boostEnd != null && boostEnd.after(new Date())) {
                summerVentilationLabel.setTextColor(getContext().getResources().getColor(R.color.redColor));
                summerVentilationImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_ventilation_boost_on));
                summerVentilationArrowLeft.setVisibility(View.VISIBLE);
                summerVentilationArrowRight.setVisibility(View.VISIBLE);
            } else {
                summerVentilationLabel.setTextColor(DrawableTinter.getTextColor());
                summerVentilationImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_ventilation_boost));
                summerVentilationArrowLeft.setVisibility(View.INVISIBLE);
                summerVentilationArrowRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Unsubscribes the previous presence stream first so only one stays active. Note that it reads
     * presenceState from the subject's current value, while the settings parameter is passed on to
     * subscribeToAgents.
     */
    private void subscribeToMode(DeviceSettings settings) {
        if(modeSubscription != null)
            modeSubscription.unsubscribe();

        modeSubscription = installation.getAgentHolder().getDeviceSettingsSubject().getValue().presenceState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPresenceStateChanged);

        // Cleared before adding, so repeated settings emissions never stack agent-list listeners.
        stateSubscriptions.clear();
        stateSubscriptions.add(installation.getAgentHolder().getAgents().observeChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ActionLogList log) -> subscribeToAgents(settings, log)));
    }

    /**
     * Invalidates the timeline so it redraws. The message is shown only for
     * PresenceSwitchedToHome; otherwise GONE removes it from the layout.
     */
    private void onPresenceStateChanged(PresenceState s) {
        timelineBar.invalidate();
        presenceSwitchedToHomeMessage.setVisibility(installation
                .getAgentHolder().getDeviceSettingsSubject().getValue().presenceState.getValue() == PresenceState.PresenceSwitchedToHome
                ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Each agent contributes two subscriptions: sensor values combined with presence drive the
     * presence text, and window state drives the icon.
     */
    private void subscribeToAgents(DeviceSettings settings, ActionLogList actionLog) {
        agentSubscriptions.clear();
        for (WriteResult wr : installation.getAgentHolder().getAgents()) {
            agentSubscriptions.add(Observable.combineLatest(wr.sensorValues, wr.presenceDetected, Pair::new)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> updatePresenceText(s)));

            agentSubscriptions.add(wr.windowOpen
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Boolean s) -> updateHomeAwayIcon(settings, s)));
        }
    }

    /**
     * The emitted pair only triggers the refresh. The name comes from the first agent in list
     * order whose presence is true; with no such agent, the existing text stays.
     */
    private void updatePresenceText(Pair<?, Boolean> s) {
        WriteResult presenceAgent = null;
        for (WriteResult wr : installation.getAgentHolder().getAgents()) {
            if (wr.presenceDetected.getValue() != null && wr.presenceDetected.getValue()) {
                presenceAgent = wr;
                break;
            }
        }

        if (presenceAgent != null) {
            presenceSwitchedToHomeMessage.setText(getString(R.string.Home_presenceDetection, presenceAgent.displayName.getValue()));
        }
    }

    /**
     * The openWindow argument is replaced by a scan of all agents. For example, if the first agent
     * reports closed and the second reports open, the result is true and the open-window images
     * are used.
     */
    private void updateHomeAwayIcon(DeviceSettings settings, Boolean openWindow){
        Drawable drawable = null;

        openWindow = false;
        for (WriteResult wr : installation.getAgentHolder().getAgents()) {
            if (wr.windowOpen.getValue() != null && wr.windowOpen.getValue()) {
                openWindow = true;
                break;
            }
        }

        // Only Antifreeze, Off, Manual and Automatic run modes choose a drawable. Manual and
        // Automatic map the agent mode identically. Any other case leaves drawable null, and
        // setImageDrawable(null) shows no image.
        if(settings.runMode == RunMode.Antifreeze){
            drawable = !openWindow ?
                    ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2, null) :
                    ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2_openwindow, null);
        }

        if(settings.runMode == RunMode.Off){
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.off_mode, null);
        }

        if(settings.runMode == RunMode.Manual) {
            switch(settings.getAgentMode(installation)){
                case ModeHomeAwake:
                    drawable = getHomestoryDrawable(openWindow);
                    break;
                case ModeHomeAsleep:
                    drawable = !openWindow ?
                            ResourcesCompat.getDrawable(getResources(), R.drawable.asleep, null) :
                            ResourcesCompat.getDrawable(getResources(), R.drawable.asleep_openwindow, null);
                    break;
                case ModeAway:
                    drawable = !openWindow ?
                            ResourcesCompat.getDrawable(getResources(), R.drawable.away_4, null) :
                            ResourcesCompat.getDrawable(getResources(), R.drawable.away_4_openwindow, null);
                    break;
                case ModeAntifreeze:
                    drawable = !openWindow ?
                            ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2, null) :
                            ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2_openwindow, null);
                    break;
            }
        }

        if(settings.runMode == RunMode.Automatic){
            switch(settings.getAgentMode(installation)){
                case ModeHomeAwake:
                    drawable = getHomestoryDrawable(openWindow);
                    break;
                case ModeHomeAsleep:
                    drawable = !openWindow ?
                            ResourcesCompat.getDrawable(getResources(), R.drawable.asleep, null) :
                            ResourcesCompat.getDrawable(getResources(), R.drawable.asleep_openwindow, null);
                    break;
                case ModeAway:
                    drawable = !openWindow ?
                            ResourcesCompat.getDrawable(getResources(), R.drawable.away_4, null) :
                            ResourcesCompat.getDrawable(getResources(), R.drawable.away_4_openwindow, null);
                    break;
                case ModeAntifreeze:
                    drawable = !openWindow ?
                            ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2, null) :
                            ResourcesCompat.getDrawable(getResources(), R.drawable.antifreeze_2_openwindow, null);
                    break;
            }
        }

        // Refreshes the description text every time the icon is redrawn, so the text and icon stay
        // in step.
        startTimer();

        homeAwayImageView.setImageDrawable(drawable);
    }

    /**
     * Needs an installation and current settings; otherwise the text is left as it is.
     */
    void startTimer() {
        if (installation != null) {
            DeviceSettings s = installation.getAgentHolder().getDeviceSettingsSubject().getValue();
            if (s != null) {
                Date d = new Date();

                String text = null;
                // Off on an eValve agent shows a fixed off message; every other case uses the
                // agent mode's own description.
                if (s.runMode == RunMode.Off && installation.getAgentType() == Installation.AgentType.eValve) {
                    text = installation.translator.translate(new LocalizedMessage("ENUM_RUNMODE_OFF"));
                } else {
                    text = installation.translator.translate(s.getAgentMode(installation).getDescription());
                    // Requires all three antifreeze values to be set, with the start before now
                    // and the end after now.
                    if (s.antifreezeScheduled.getValue() != null && s.antifreezeStart.getValue() != null && s.antifreezeEnd.getValue() != null && (s.antifreezeStart.getValue().before(d) || s.antifreezeStart.getValue() == d) && (s.antifreezeEnd.getValue().after(d) || s.antifreezeEnd.getValue() == d)) {
                        // Puts an "antifreeze until" line, with the end formatted as a medium date
                        // and short time, above the mode text, separated by a newline.
                        text = String.format(getString(R.string.Home_antifreezeScheduledToStringFormat),
                                SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT).format(s.antifreezeEnd.getValue())) + "\n" + text;
                    }
                }

                homeAwayTextView.setText(text);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the subscriptions that onPause dropped, so state changes made while paused show
        // up on return.
        updateNowLabel();
    }

    @Override
    protected void bindSystem(Installation installation){
        super.bindSystem(installation);
        // Runs after super so the new subscriptions read the installation field as the base class
        // leaves it.
        updateNowLabel();
    }

    // Picks one of twelve home story images, changing every five minutes within the hour
    public Drawable getHomestoryDrawable (boolean openWindow){
        double time = 0;
        long timeLong = new Date().getTime();
        double dTime = (double) timeLong;
        // Milliseconds divided by 60,000 give minutes since the epoch, and % 60 keeps 0 to under
        // 60. For example, 37.4 floors to 37; 37/5 = 7 under integer division, +1 gives 8, the
        // reading image. Minute 59 gives 12, so t stays within 1..12.
        time = dTime / (1000 * 60);
        time = time % 60;
        int t = (int) Math.floor(time);
        t =  (int) Math.floor( t / 5)+1; // 5 minutes

        Drawable dr=null;

        switch(t){
            case 1:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_01_coffee);
                else dr = getResources().getDrawable(R.drawable.homestory_01_coffee_openwindow);
                break;

            case 2:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_02_kissing);
                else dr = getResources().getDrawable(R.drawable.homestory_02_kissing_openwindow);
                break;

            case 3:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_03_fishing);
                else dr = getResources().getDrawable(R.drawable.homestory_03_fishing_openwindow);
                break;

            case 4:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_04_plant);
                else dr = getResources().getDrawable(R.drawable.homestory_04_plant_openwindow);
                break;

            case 5:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_05_doggie);
                else dr = getResources().getDrawable(R.drawable.homestory_05_doggie_openwindow);
                break;

            case 6:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_06_tv);
                else dr = getResources().getDrawable(R.drawable.homestory_06_tv_openwindow);
                break;

            case 7:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_07_makeup);
                else dr = getResources().getDrawable(R.drawable.homestory_07_makeup_openwindow);
                break;

            case 8:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_08_reading);
                else dr = getResources().getDrawable(R.drawable.homestory_08_reading_openwindow);
                break;

            case 9:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_09_bath);
                else dr = getResources().getDrawable(R.drawable.homestory_09_bath_openwindow);
                break;

            case 10:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_10_rockstar);
                else dr = getResources().getDrawable(R.drawable.homestory_10_rockstar_openwindow);
                break;

            case 11:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_11_tea);
                else dr = getResources().getDrawable(R.drawable.homestory_11_tea_openwindow);
                break;

            case 12:
                if(!openWindow) dr = getResources().getDrawable(R.drawable.homestory_12_dancing);
                else dr = getResources().getDrawable(R.drawable.homestory_12_dancing_openwindow);
                break;
            // Any value outside 1..12 falls back to the coffee image without its open-window
            // variant.
            default: dr = getResources().getDrawable(R.drawable.homestory_01_coffee);
        }

        return dr;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the mode, state and agent streams while hidden; onResume rebuilds them through
        // updateNowLabel.
        stateSubscriptions.clear();
        agentSubscriptions.clear();
        if (modeSubscription != null)
            modeSubscription.unsubscribe();
    }
}
