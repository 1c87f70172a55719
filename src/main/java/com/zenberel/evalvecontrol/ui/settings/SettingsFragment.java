/*
 * Drives the settings screen for the installation currently held by AgentProvider. It fills a
 * heating-state spinner, mirrors agent observables into switches and boost labels, and shows or
 * hides rows according to the agent type (eValve, T400 or Wivar). bindViewState runs from
 * onAgentChanged: it clears both subscription sets and then resubscribes, so subscriptions never
 * pile up across agent switches. User changes go out through SettingsWriter, DeviceLockChecker or
 * the installation's push calls, and their callbacks either publish the new value back into the
 * observables or revert the control. The ignoreSpinnerEvent flag and the shared ScrollTarget
 * anchor are the two pieces of state that tie the callbacks and the navigation buttons together.
 */
package com.zenberel.evalvecontrol.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.api.DeviceLockChecker;
import com.minelix.evalvecommon.api.SettingsWriter;
import com.minelix.evalvecommon.model.agent.types.Country;
import com.minelix.evalvecommon.model.agent.types.HeatingMode;
import com.minelix.evalvecommon.model.agent.types.HomeAwayMode;
import com.minelix.evalvecommon.model.agent.types.InternetState;
import com.minelix.evalvecommon.model.agent.types.Language;
import com.minelix.evalvecommon.model.agent.types.AgentMode;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.databinding.SettingsBinding;
import com.zenberel.evalvecontrol.data.agent.AgentProvider;
import com.zenberel.evalvecontrol.util.StateMapper;
import com.zenberel.evalvecontrol.ui.util.DisplayUtils;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiSettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch;
import com.zenberel.evalvecontrol.ui.settings.frost_protection_timer.FrostProtectionTimerSettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.history_log_settings.HistoryLogSettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.location_settings.LocationSettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.prid_singlevent_unit.SummerVentilationSettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.remote_support.RemoteSupportSettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.rooms_and_devices_settings.RoomsAndDevicesSettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.support.SupportSettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.t400_settings.T400SettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.users_settings.UsersSettingsFragment;
import com.zenberel.evalvecontrol.ui.settings.wivar_settings.WivarSettingsFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.javatuples.Triplet;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingsFragment extends BaseFragment3 {

    /**
     * Data-binding object created in onCreateView; it carries the nonWivarAgent flag, the frost
     * protection click handler and the boost active/start/end values shown in the layout.
     */
    SettingsBinding binding;

    /**
     * Holds only the boost-time subscription made by observeBoostTimes, kept apart from
     * agentSubscriptions so it can be cleared on every deviceSettings emission and in onPause
     * without touching the agent subscriptions.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // itself.
        binding = SettingsBinding.inflate(inflater, container, false);
        // Binds every @BindView field against the inflated root, so the fields are usable only
        // from here on; settingsScrollView.post below depends on this order.
        ButterKnife.bind(this, binding.getRoot());

        // A single shared instance, so an anchor set before pushing a sub-screen is still there
        // when this fragment builds its view again.
        scrollTarget = ScrollTarget.getInstance();

        // Frost protection is wired through the binding rather than @OnClick, so
        // openFrostProtectionTimer has no ButterKnife annotation.
        binding.setOnFrostProtectionTimerClick(this::openFrostProtectionTimer);

        // With no current installation the nonWivarAgent flag is left at the binding's default
        // value.
        Installation installation = AgentProvider.getInstance().currentInstallation().getValue();
        if(installation != null){
            if(installation.getAgentType() != Installation.AgentType.Wivar){
                binding.setNonWivarAgent(true);
            } else {
                binding.setNonWivarAgent(false);
            }
        }

        // Posted so that it runs after layout, because before layout the anchor's getTop() would
        // still be 0 and the scroll would land at the top.
        settingsScrollView.post(() -> scrollToAnchor());

        return binding.getRoot();
    }

    /**
     * Scrolls so the remembered button sits 25dp below the top edge; for example, an anchor at top
     * 800px on a 2x-density screen gives 800 - 50 = 750. With no anchor it does nothing.
     */
    private void scrollToAnchor(){
        if(scrollTarget.getAnchor() == null)
            return;

        int y = (int) (scrollTarget.getAnchor().getTop() - DisplayUtils.dpToPx(25, getContext()));
        settingsScrollView.scrollTo(0, y);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forgets the anchor and drops the boost subscription while the fragment is not in the
        // foreground; agentSubscriptions keep running.
        scrollTarget.setAnchor(null);

        if(subscriptions != null) {
            subscriptions.clear();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Rebuilds all agent-driven UI for the current installation. It returns early with nothing
     * subscribed when there is no installation, and both subscription sets are cleared first, so
     * calling it again replaces the earlier subscriptions instead of adding to them.
     */
    @SuppressWarnings("ConstantConditions")
    private void bindViewState()
    {
        agentSubscriptions.clear();

        subscriptions.clear();

        Installation installation = AgentProvider.getInstance().currentInstallation().getValue();

        if (installation == null) {
            return;
        }

        // These default labels apply to every agent type other than T400 and Wivar, which replace
        // them below.
        ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(getContext(), R.array.stateSpinnerAgentArray, R.layout.item_state_spinner);

        if( installation.getAgentType() == Installation.AgentType.T400 ) {
            // set names in the state spinner for T400
            stateAdapter = ArrayAdapter.createFromResource(getContext(), R.array.stateSpinnerT400Array, R.layout.item_state_spinner);
        }
        else if( installation.getAgentType() == Installation.AgentType.Wivar ) {
            // set names in the state spinner for Wivar
            stateAdapter = ArrayAdapter.createFromResource(getContext(), R.array.stateSpinnerWivarArray, R.layout.item_state_spinner);
        }

        // Set before setAdapter because attaching the adapter makes the Spinner report its initial
        // position through onItemSelected; the flag swallows that first report, so no heating-mode
        // write is sent.
        ignoreSpinnerEvent = true;
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The flag is one-shot: a programmatic selection consumes it and only later user
                // picks reach setStateFromSpinner. For example, updateStateSpinner selects item 2,
                // the callback clears the flag, and a user pick of item 1 then writes.
                if(!ignoreSpinnerEvent) {
                    setStateFromSpinner(position);
                } else {
                    ignoreSpinnerEvent = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        stateSpinner.setAdapter(stateAdapter);


        // Opens at most one requested sub-screen, checked in this order: users, location, software
        // upgrade, selected room item, rooms-and-devices request. The users and software-upgrade
        // flags are reset to false before scheduling, while the location and rooms flags are left
        // as they are.
        if (isAdded() && hostFragment.isAdded()){
            if(installation.agent().openUsersRequested().getValue()){
                installation.agent().openUsersRequested().call(false);
                // Delayed by 1000 ms on the main looper before pushing the sub-screen.
                new Handler(Looper.getMainLooper()).postDelayed(this::usersClicked, 1000);

            }else if(installation.agent().openLocationRequested().getValue()){
                new Handler(Looper.getMainLooper()).postDelayed(this::locationSettingsClicked, 1000);

            }else if(installation.agent().openSoftwareUpgradeRequested().getValue()){
                installation.agent().openSoftwareUpgradeRequested().call(false);
                new Handler(Looper.getMainLooper()).postDelayed(this::softwareUpgradeClicked, 1000);

            }else if(installation.agent().selectedRoomsAndDevicesItem().getValue() != null){
                new Handler(Looper.getMainLooper()).postDelayed(this::roomsAndDevicesClicked, 1000);
            }
            else if(installation.agent().openRoomsAndDevicesRequested().getValue()){
                new Handler(Looper.getMainLooper()).postDelayed(this::roomsAndDevicesClicked, 1000);
            }
        }

        // eValve visibility depends on live data and is therefore subscribed; T400 and Wivar get a
        // fixed set of visible rows once per bind. Any other agent type skips this block.
        switch (installation.getAgentType())
        {
            case eValve:

                // combineLatest waits until each of the three sources has emitted once and then
                // re-emits on any change. The third element is the internetEnabled value, which
                // updateEvalveVisibility receives as isAlarmNotificationEnabled.
                agentSubscriptions.add(Observable.combineLatest(
                        installation.agent().deviceSettings(),
                        installation.connection().online(),
                        installation.agent().internetEnabled(),
                        Triplet::new)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(triplet -> updateEvalveVisibility(installation, triplet)));
                break;

            case T400:

                // For T400, each settings emission moves the spinner and shows the bathroom
                // heating row only in Automatic mode.
                agentSubscriptions.add(installation
                        .agent()
                        .deviceSettings()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(t -> updateHeatingMode(installation, t)));

                setSoftwareUpgradeVisibility(View.GONE);
                setConnectToInternetVisibility(View.GONE);
                setAlarmNotificationVisibility(View.GONE);
                setWifiSettingsVisibility(View.GONE);
                setRoomsAndDevicesVisibility(View.GONE);
                setInstallerAndRemoteSupportVisibility(View.GONE);
                setHistoryLogVisibility(View.GONE);
                setZeniaSettingsVisibility(View.VISIBLE);
                setWivarSettingsVisibility(View.GONE);
                setSummerVentilationVisibility(View.GONE);

                // The internet switch is disabled as well as hidden, so nothing can toggle it for
                // this agent type.
                connectToInternetSwitch.setEnabled(false);
                break;

            case Wivar:

                agentSubscriptions.add(installation
                        .agent()
                        .deviceSettings()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(t -> applyAgentMode(installation, t)));

                // Wivar never shows the bathroom heating row, so it is hidden here once instead of
                // on every emission.
                bathroomHeatingLinearLayout.setVisibility(View.GONE);

                setSoftwareUpgradeVisibility(View.GONE);
                setConnectToInternetVisibility(View.GONE);
                setAlarmNotificationVisibility(View.GONE);
                setWifiSettingsVisibility(View.GONE);
                setRoomsAndDevicesVisibility(View.GONE);
                setInstallerAndRemoteSupportVisibility(View.GONE);
                setHistoryLogVisibility(View.GONE);
                setZeniaSettingsVisibility(View.GONE);
                setWivarSettingsVisibility(View.VISIBLE);
                setSummerVentilationVisibility(View.GONE);

                connectToInternetSwitch.setEnabled(false);
                break;
        }

        // These four subscriptions apply to every agent type. Each switch setter goes through its
        // toggle handler, and the handler compares the switch against the same observable, so
        // echoing a value back sends no write.
        agentSubscriptions.add(installation.agent().internetEnabled().observeOn(AndroidSchedulers.mainThread()).subscribe(this::setConnectToInternetChecked));
        agentSubscriptions.add(installation.agent().bathroomHeatingEnabled().observeOn(AndroidSchedulers.mainThread()).subscribe(this::setBathroomHeatingChecked));
        agentSubscriptions.add(installation.alarmNotificationsEnabled.observeOn(AndroidSchedulers.mainThread()).subscribe(this::setAlarmNotificationChecked));
        // Every deviceSettings emission rebuilds the boost subscription, so the labels follow the
        // latest settings object.
        agentSubscriptions.add(installation
                .agent()
                .deviceSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> observeBoostTimes(installation, t)));
    }

    /**
     * Runs on every combined emission, and every row it shows or hides is set again each time, so
     * the layout always matches the latest online state.
     */
    private void updateEvalveVisibility(Installation installation, Triplet<DeviceSettings, Boolean, Boolean> triplet)
    {
        DeviceSettings deviceSettings = triplet.getValue0();
        Boolean isOnline = triplet.getValue1();
        Boolean isAlarmNotificationEnabled = triplet.getValue2();

        // Null settings skip the spinner update, but the visibility below is still applied.
        if(deviceSettings != null) {
            applyAgentMode(installation, deviceSettings);
            bathroomHeatingLinearLayout.setVisibility(View.GONE);
        }

        setSoftwareUpgradeVisibility(View.VISIBLE);
        setConnectToInternetVisibility(View.VISIBLE);
        setAlarmNotificationVisibility(View.VISIBLE);

        // Offline uses INVISIBLE rather than GONE, so the Wi-Fi row keeps its space and the layout
        // does not jump when connectivity flips.
        setWifiSettingsVisibility(isOnline ? View.VISIBLE : View.INVISIBLE);

        setRoomsAndDevicesVisibility(View.VISIBLE);
        setInstallerAndRemoteSupportVisibility(View.VISIBLE);
        setHistoryLogVisibility(View.VISIBLE);
        setZeniaSettingsVisibility(View.GONE);
        setWivarSettingsVisibility(View.GONE);
        // The availability flag is read with getValue at emission time, not subscribed to, so a
        // change to it alone shows up only at the next combined emission.
        setSummerVentilationVisibility(
                (Boolean)(installation.agent().summerVentilationAvailable().getValue()) ? View.VISIBLE : View.GONE);

        connectToInternetSwitch.setEnabled(isOnline);
        // The alarm switch stays usable offline when the third value is true; for example, offline
        // with true gives an enabled alarm switch and a disabled internet switch.
        alarmNotificationSwitch.setEnabled(isOnline || isAlarmNotificationEnabled);
    }

    /**
     * T400 handler: null settings are ignored, and the bathroom heating row is visible only while
     * the heating mode is Automatic.
     */
    private void updateHeatingMode(Installation installation, DeviceSettings deviceSettings){
        if(deviceSettings != null) {
            boolean isAutomatic = deviceSettings.heatingMode
                    == HeatingMode.Automatic;
            updateStateSpinner(installation, deviceSettings.heatingMode);
            bathroomHeatingLinearLayout.setVisibility(isAutomatic ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Moves the spinner to match the heating mode; null settings leave it untouched.
     */
    private void applyAgentMode(Installation installation, DeviceSettings deviceSettings){
        if(deviceSettings != null) {
            updateStateSpinner(installation, deviceSettings.heatingMode);
        }
    }

    private void setConnectToInternetChecked(Boolean isConnectedToInternet){
        // If this ends up calling connectToInternetToggled, the switch then equals
        // internetEnabled, so no write is sent.
        connectToInternetSwitch.setCheckedSilent(isConnectedToInternet);
    }

    private void setBathroomHeatingChecked(Boolean isBathroomHeatingActive){
        // The toggle handler that setChecked may fire returns early, because the switch now equals
        // bathroomHeatingEnabled.
        bathroomHeatingSwitch.setChecked(isBathroomHeatingActive);
    }

    private void setAlarmNotificationChecked(Boolean enabled){
        boolean alarmSwitchChecked = alarmNotificationSwitch.isChecked();
        // Touches the switch only when it differs, which avoids an extra run of
        // alarmNotificationToggled.
        if(alarmSwitchChecked != enabled){
            alarmNotificationSwitch.setChecked(enabled);
        }
    }

    /**
     * The passed settings serve only as a null check; the boost streams come from the observable's
     * current value. Clearing first keeps exactly one boost subscription alive.
     */
    private void observeBoostTimes(Installation installation, DeviceSettings deviceSettings){
        subscriptions.clear();
        if(deviceSettings != null) {
            subscriptions.add(Observable.combineLatest(((DeviceSettings) (installation.agent().deviceSettings().getValue())).boostActive,
                    ((DeviceSettings) (installation.agent().deviceSettings().getValue())).boostStart,
                    ((DeviceSettings) (installation.agent().deviceSettings().getValue())).boostEnd,
                    Triplet::new)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(b -> updateTimeLabels(b)));
        }
    }

    private void updateTimeLabels(Triplet<Boolean, Date, Date> tripletButton){
        Date now = new Date();
        // Boost counts as active only when all three values are present, the active flag is true
        // and the end is not before now. For example, an end 10 minutes ahead gives true, and an
        // end 1 minute ago gives false.
        binding.setBoostActive((tripletButton.getValue0() != null && tripletButton.getValue1() != null && tripletButton.getValue2() != null) &&
                (boolean)tripletButton.getValue0() &&
                (!((Date)(tripletButton.getValue2())).before(now) || ((Date)(tripletButton.getValue2())).equals(now)));

        // When boost is inactive the start and end strings are not cleared; the binding keeps the
        // previous text.
        if(binding.getBoostActive()){
            // Medium date with short time, in the device's default locale and time zone.
            DateFormat fmt = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            binding.setBoostStart(fmt.format(tripletButton.getValue1()));
            binding.setBoostEnd(fmt.format(tripletButton.getValue2()));
        }
    }

    @Override
    protected void onAgentChanged(Installation agent)
    {
        // Everything is rebuilt from AgentProvider's current installation, which bindViewState
        // reads itself.
        bindViewState();
    }

    /**
     * One-shot guard consumed by the next onItemSelected; it is set only right before a
     * programmatic selection change.
     */
    private boolean ignoreSpinnerEvent = false;

    /**
     * Maps the spinner position to a heating mode through StateMapper, which depends on the agent
     * type, and derives home/away from the resolved agent mode. It writes only when the mode
     * differs; with no installation or no settings it does nothing.
     */
    public void setStateFromSpinner(int nSelection) {

        Installation installation = AgentProvider.getInstance().currentInstallation().getValue();

        if( installation == null || installation.agent().deviceSettings().getValue() == null)
            return;

        HeatingMode newHeatingMode = StateMapper.toHeatingMode(installation, nSelection);

        // Get the mode from the displayed device settings
        AgentMode agentMode = installation.agent().deviceSettings().getValue().resolveAgentMode(installation);
        // Home is the fallback when the agent mode cannot be resolved or matches no case.
        HomeAwayMode homeAwayMode = HomeAwayMode.Home;

        if( agentMode != null ) {
            // Ensure that we set the home/away state to match the agent mode.
            switch( agentMode ) {
                case ModeHomeAwake:
                    homeAwayMode = HomeAwayMode.Home;
                    break;
                case ModeHomeAsleep:
                    homeAwayMode = HomeAwayMode.Home;
                    break;
                case ModeAway:
                    homeAwayMode = HomeAwayMode.Away;
                    break;
                // ModeAntifreeze has no break and falls into default, which only breaks, so it
                // ends as Home.
                case ModeAntifreeze:
                    homeAwayMode = HomeAwayMode.Home;
                default:
                    break;
            }
        }

        // Reselecting the mode already in effect sends nothing.
        if(installation.agent().deviceSettings().getValue().heatingMode != newHeatingMode){
            // The callback receives the success flag, the heating mode and the home/away mode, and
            // hands them on to observableApplyModeChange.
            SettingsWriter.setHeatingMode(installation,
                    newHeatingMode,
                    homeAwayMode,
                    null,
                    null,
                    (smh, h, home)-> observableApplyModeChange(installation, newHeatingMode, smh, h, home));
        }
    }

    /**
     * Callback for DeviceLockChecker.refresh; it ignores both the reachability flag and the write
     * result.
     */
    private static void discardAgent(boolean isDeviceReachable, WriteResult result){

    }

    /**
     * On success, writes the returned heating mode into the current settings object and re-emits
     * that same object, so every deviceSettings subscriber, including the spinner, refreshes. On
     * failure nothing changes here.
     */
    private static void observableApplyModeChange(Installation installation, HeatingMode newHeatingMode, boolean success, HeatingMode heatingMode, HomeAwayMode homeAwayMode){
        if(success) {
            DeviceSettings deviceSettings = installation.agent().deviceSettings().getValue();
            if(deviceSettings != null) {
                // The shared settings instance is changed in place and then pushed again through
                // call.
                deviceSettings.heatingMode = heatingMode;
                installation.agent().deviceSettings().call(deviceSettings);

                if (installation.getAgentType() == Installation.AgentType.Wivar) {
                    // For Wivar, Manual sets agentMode to ModeHomeAwake, and this happens after
                    // the re-emission above.
                    if (newHeatingMode == HeatingMode.Manual) {
                        ((DeviceSettings) (installation.agent().deviceSettings().getValue())).agentMode = AgentMode.ModeHomeAwake;
                    }

                    // Clears the pending command and the busy flag on the primary write result,
                    // and the manual override and expiry on its device when one is present.
                    WriteResult writeResult = installation.primaryWriteResult();
                    if (writeResult != null) {
                        Device deviceWithBat = writeResult.getDevice();
                        writeResult.pendingCommand.call(null);
                        writeResult.busy.call(false);
                        if (deviceWithBat != null) {
                            deviceWithBat.manualOverride.call(null);
                            deviceWithBat.overrideExpiry.call(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag is set only when the position really changes, because the Spinner reports a
     * selection only on change; setting it for the same position would swallow the user's next
     * pick.
     */
    private void updateStateSpinner(Installation installation, HeatingMode heatingMode) {
        int newPosition = StateMapper.toPosition(installation, heatingMode);

        if( newPosition != stateSpinner.getSelectedItemPosition() ) {
            ignoreSpinnerEvent = true;
            // The second argument turns off the selection animation.
            stateSpinner.setSelection(newPosition, false);
        }
    }

    /**
     * Sends a write only when the switch disagrees with internetEnabled, so programmatic updates
     * that match the observable cost nothing.
     */
    @OnCheckedChanged(R.id.connectToInternetSwitch)
    public void connectToInternetToggled()
    {
        Installation installation = AgentProvider.getInstance().currentInstallation().getValue();

        if(installation != null) {
            Boolean connectingToInternet = installation.agent().internetEnabled().getValue();
            if (connectingToInternet != connectToInternetSwitch.isChecked()) {
                InternetState internetState = connectToInternetSwitch.isChecked() ? InternetState.Enabled : InternetState.Disabled;
                SettingsWriter.setInternetState(
                        installation,
                        internetState,
                        (isDeviceO) -> applyConnectToInternet(installation, internetState, isDeviceO));
            }
        }
    }

    /**
     * Ignored when the fragment has no activity. On failure the switch reverts to the opposite of
     * the requested state; for example, a failed enable sets it back to unchecked.
     */
    private void applyConnectToInternet(Installation installation, InternetState internetState, boolean success){
        if (getActivity() != null) {
            if (!success) {
                connectToInternetSwitch.setCheckedSilent(internetState != InternetState.Enabled);
                return;
            }
            // Publishing the new state lets the internetEnabled subscriber and the eValve combined
            // stream refresh.
            installation.agent().internetEnabled().call(internetState == InternetState.Enabled);
            // Disabling internet also turns alarm notifications off. setChecked triggers the
            // handler, which sends the disable request.
            if(alarmNotificationSwitch.isChecked() && internetState == InternetState.Disabled){
                alarmNotificationSwitch.setChecked(false);
            }
        }
    }

    /**
     * Needs country, language, name and time zone to all be present; otherwise nothing is written
     * and the switch keeps the user's position.
     */
    @OnCheckedChanged(R.id.bathroomHeatingSwitch)
    public void bathroomHeatingToggled()
    {
        Installation installation = AgentProvider.getInstance().currentInstallation().getValue();
        // If the observable holds null, equals is false and the write proceeds.
        if (Boolean.valueOf(bathroomHeatingSwitch.isChecked()).equals(installation.agent().bathroomHeatingEnabled().getValue()))
            return;
        Country country = installation.agent().country().getValue();
        Language language = installation.agent().language().getValue();
        String agentName = installation.agent().name().getValue();
        if (country != null && language != null && agentName != null && installation.agent().timeZone().getValue() != null) {
            DeviceLockChecker.setBathroomHeating(
                    installation,
                    agentName,
                    language,
                    country,
                    installation.agent().timeZone().getValue(),
                    bathroomHeatingSwitch.isChecked(),
                    (isSet, name, lang, ctry, zone, aBoolean, aBoolean1) -> applyBathroomHeating(installation, isSet, name, lang, ctry, zone, aBoolean, aBoolean1));
        }
    }

    /**
     * On success it publishes the switch's current state, not the value returned by the callback,
     * and then refreshes with the primary write result, or the fallback when there is no primary.
     * On failure it leaves everything as it is.
     */
    private void applyBathroomHeating(Installation installation, boolean isSet, String name, Language language, Country country, TimeZone timeZone, Boolean aBoolean, Boolean aBoolean1){
        if (isSet) {
            installation.agent().bathroomHeatingEnabled().call(bathroomHeatingSwitch.isChecked());

            WriteResult writeResult = installation.primaryWriteResult() != null
                    ? installation.primaryWriteResult()
                    : installation.fallbackWriteResult();

            if(writeResult != null){
                DeviceLockChecker.refresh(
                        installation,
                        writeResult.id,
                        SettingsFragment::discardAgent);
            }
        }
    }

    @OnCheckedChanged(R.id.alarmNotificationSwitch)
    public void alarmNotificationToggled()
    {
        Installation installation = AgentProvider.getInstance().currentInstallation().getValue();
        // Acts only when the switch disagrees with alarmNotificationsEnabled, so a programmatic
        // set that matches it sends no request.
        if(installation != null && alarmNotificationSwitch.isChecked() != installation.alarmNotificationsEnabled.getValue()){

            if(alarmNotificationSwitch.isChecked()){ // enable alarm push
                // Enabling passes the client UUID from AgentProvider; the callback gets the
                // outcome and whether the UUID exists.
                installation.enableAlarmPush( AgentProvider.getInstance().clientUuid().getValue(), false, (isDeviceO, isUuidExistsO) -> setAlarmNotificationState(isDeviceO, isUuidExistsO));
            }else{ // disable alarm push
                installation.disableAlarmPush((isDeviceO) -> onAlarmNotificationResult(isDeviceO));
            }
        }
    }

    /**
     * The switch shows the outcome of the enable request, and the error toast appears only when it
     * failed and the UUID was not found.
     */
    private void setAlarmNotificationState(boolean isDeviceO, boolean isUuidExistsO){

        alarmNotificationSwitch.setChecked(isDeviceO);
        if(!isDeviceO && getContext() != null & !isUuidExistsO){
            Toast.makeText(getContext(), getContext().getString(R.string.EditGateway_pushErrorMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success leaves the switch unchecked; a failure re-checks it and shows the error toast.
     */
    private void onAlarmNotificationResult(boolean isDeviceO){
        alarmNotificationSwitch.setChecked(!isDeviceO);
        if(!isDeviceO && getContext() != null){
            Toast.makeText(getContext(), getContext().getString(R.string.EditGateway_pushErrorMessage), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.stateSpinner)
    public void tvStateClicked()
    {
        // Tapping the spinner view opens its dropdown.
        stateSpinner.performClick();
    }

    /**
     * Each navigation handler stores its own button as the scroll anchor before pushing the
     * sub-screen onto hostFragment, so scrollToAnchor can bring that row back into view later.
     */
    @OnClick(R.id.locationSettingsButton)
    public void locationSettingsClicked()
    {
        scrollTarget.setAnchor(locationSettingsButton);
        hostFragment.pushFragment(LocationSettingsFragment.newInstance());
    }

    @OnClick(R.id.roomsAndDevicesButton)
    public void roomsAndDevicesClicked()
    {
        scrollTarget.setAnchor(roomsAndDevicesButton);
        hostFragment.pushFragment(RoomsAndDevicesSettingsFragment.newInstance());
    }

    @OnClick(R.id.usersButton)
    public void usersClicked()
    {
        scrollTarget.setAnchor(usersButton);
        hostFragment.pushFragment(UsersSettingsFragment.newInstance());
    }

    /**
     * Reached through the binding's click handler set in onCreateView; the anchor is the
     * RelativeLayout row.
     */
    public void openFrostProtectionTimer(){
        scrollTarget.setAnchor(frostProtectionTimerButton);
        hostFragment.pushFragment(FrostProtectionTimerSettingsFragment.newInstance());
    }

    @OnClick(R.id.connectConnectionHubToAnotherWifiButton)
    public void connectConnectionHubToAnotherWifiClicked()
    {
        scrollTarget.setAnchor(connectConnectionHubToAnotherWifiButton);
        hostFragment.pushFragment(WifiSettingsFragment.newInstance());
    }

    @OnClick(R.id.historyLogButton)
    public void historyLogClicked()
    {
        scrollTarget.setAnchor(historyLogButton);
        hostFragment.pushFragment(HistoryLogSettingsFragment.newInstance());
    }

    @OnClick(R.id.supportButton)
    public void supportClicked()
    {
        scrollTarget.setAnchor(supportButton);
        hostFragment.pushFragment(SupportSettingsFragment.newInstance(false));
    }

    @OnClick(R.id.softwareUpgradeButton)
    public void softwareUpgradeClicked()
    {
        scrollTarget.setAnchor(softwareUpgradeButton);
        hostFragment.pushFragment(SoftwareUpgradeSettingsFragment.newInstance(false));
    }

    @OnClick(R.id.remoteSupportButton)
    public void remoteSupportClicked()
    {
        scrollTarget.setAnchor(remoteSupportButton);
        hostFragment.pushFragment(RemoteSupportSettingsFragment.newInstance());
    }

    @OnClick(R.id.zeniaSettingsButton)
    public void zeniaSettingsButton()
    {
        scrollTarget.setAnchor(zeniaSettingsButton);
        hostFragment.pushFragment(T400SettingsFragment.newInstance());
    }

    @OnClick(R.id.wivarSettingsButton)
    public void wivarSettingsButton()
    {
        scrollTarget.setAnchor(wivarSettingsButton);
        hostFragment.pushFragment(WivarSettingsFragment.newInstance());
    }

    @OnClick(R.id.summerVentilationSettingsButton)
    public void summerVentilationSettingsButton(){
        scrollTarget.setAnchor(summerVentilationSettingsButton);
        hostFragment.pushFragment(SummerVentilationSettingsFragment.newInstance());
    }

    @Override
    public String getTitle(Context context)
    {
        // The title comes from a string resource, so it follows the device language.
        return context.getString(R.string.Settings_title);
    }

    /**
     * Each row helper sets the same visibility on a row and its companion view; callers pass GONE
     * to collapse the row or INVISIBLE to keep its space.
     */
    private void setSoftwareUpgradeVisibility(int visibility){
        softwareUpgradeButton.setVisibility(visibility);
        softwareUpgradeView.setVisibility(visibility);
    }

    private void setConnectToInternetVisibility(int visibility){
        connectToInternetSwitch.setVisibility(visibility);
        connectToInternetView.setVisibility(visibility);
    }

    private void setAlarmNotificationVisibility(int visibility){
        alarmNotificationSwitch.setVisibility(visibility);
        alarmNotificationView.setVisibility(visibility);
    }

    private void setWifiSettingsVisibility(int visibility){
        connectConnectionHubToAnotherWifiButton.setVisibility(visibility);
        connectConnectionHubToAnotherWifiView.setVisibility(visibility);
    }

    private void setRoomsAndDevicesVisibility(int visibility){
        roomsAndDevicesButton.setVisibility(visibility);
        roomsAndDevicesView.setVisibility(visibility);
    }

    /**
     * Four views go together here: the installer text, the remote support button and the companion
     * view of each.
     */
    private void setInstallerAndRemoteSupportVisibility(int visibility){
        installerCompanySettingsTextView.setVisibility(visibility);
        installerCompanySettingsTextViewView.setVisibility(visibility);
        remoteSupportButton.setVisibility(visibility);
        remoteSupportButtonView.setVisibility(visibility);
    }

    private void setHistoryLogVisibility(int visibility){
        historyLogButton.setVisibility(visibility);
        historyLogButtonView.setVisibility(visibility);
    }

    private void setZeniaSettingsVisibility(int visibility){
        zeniaSettingsButton.setVisibility(visibility);
        zeniaSettingsView.setVisibility(visibility);
    }

    private void setWivarSettingsVisibility(int visibility){
        wivarSettingsButton.setVisibility(visibility);
        wivarSettingsView.setVisibility(visibility);
    }

    private void setSummerVentilationVisibility(int visibility){
        summerVentilationSettingsButton.setVisibility(visibility);
        summerVentilationSettingsView.setVisibility(visibility);
    }

    /**
     * Set from ScrollTarget.getInstance in onCreateView and null before that; every navigation
     * handler writes it.
     */
    private ScrollTarget scrollTarget;

    @BindView(R.id.softwareUpgradeButton) Button softwareUpgradeButton;
    @BindView(R.id.softwareUpgradeView) View softwareUpgradeView;
    @BindView(R.id.settingsScrollView) ScrollView settingsScrollView;
    /**
     * Its setCheckedSilent is used both by the observable mirror and by the failure revert in
     * applyConnectToInternet.
     */
    @BindView(R.id.connectToInternetSwitch) SilentUpdateSwitch connectToInternetSwitch;
    @BindView(R.id.connectToInternetView) View connectToInternetView;
    @BindView(R.id.bathroomHeatingLinearLayout) LinearLayout bathroomHeatingLinearLayout;
    @BindView(R.id.bathroomHeatingSwitch) Switch bathroomHeatingSwitch;
    @BindView(R.id.alarmNotificationSwitch)Switch alarmNotificationSwitch;
    @BindView(R.id.alarmNotificationView)View alarmNotificationView;
    @BindView(R.id.stateSpinner) Spinner stateSpinner;
    @BindView(R.id.frostProtectionTimerButton) RelativeLayout frostProtectionTimerButton;
    @BindView(R.id.locationSettingsButton) Button locationSettingsButton;
    @BindView(R.id.roomsAndDevicesButton) Button roomsAndDevicesButton;
    @BindView(R.id.roomsAndDevicesView) View roomsAndDevicesView;
    @BindView(R.id.usersButton) Button usersButton;
    @BindView(R.id.connectConnectionHubToAnotherWifiButton) Button connectConnectionHubToAnotherWifiButton;
    @BindView(R.id.connectConnectionHubToAnotherWifiView) View connectConnectionHubToAnotherWifiView;
    @BindView(R.id.historyLogButton) Button historyLogButton;
    @BindView(R.id.historyLogButtonView) View historyLogButtonView;
    @BindView(R.id.supportButton) Button supportButton;
    @BindView(R.id.remoteSupportButton) Button remoteSupportButton;
    @BindView(R.id.remoteSupportButtonView) View remoteSupportButtonView;
    @BindView(R.id.installerCompanySettingsTextView) TextView installerCompanySettingsTextView;
    @BindView(R.id.installerCompanySettingsTextViewView) View installerCompanySettingsTextViewView;
    @BindView(R.id.zeniaSettingsButton) Button zeniaSettingsButton;
    @BindView(R.id.zeniaSettingsView) View zeniaSettingsView;
    @BindView(R.id.wivarSettingsButton) Button wivarSettingsButton;
    @BindView(R.id.wivarSettingsView) View wivarSettingsView;
    @BindView(R.id.summerVentilationSettingsButton) Button summerVentilationSettingsButton;
    @BindView(R.id.summerVentilationSettingsView) View summerVentilationSettingsView;
}
