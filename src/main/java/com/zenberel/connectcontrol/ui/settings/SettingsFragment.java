/*
 * Shows the settings screen for the model's current gateway. It shows or hides its buttons and
 * switches by the gateway's features and type, and it routes each button tap to a sub-screen
 * through getBaseTabFragment().goTo. Before navigating, it records the tapped button in the
 * singleton SettingsFragmentModel, so the scroll position can be restored when the view is
 * rebuilt. Each time the current gateway changes, updateUIBinding drops all subscriptions and
 * resubscribes to the gateway's observables, which keeps the switches, the run-mode spinner and
 * the frost-protection text in step with the model. Switch toggles send requests through
 * AgentOperations, SiteOperations or the gateway's push methods. When a request fails or the user
 * cancels, the switch is set back with setCheckedSilent.
 */
package com.zenberel.connectcontrol.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.FirmwareUpdateMechanism;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.enums.HomeAway;
import com.minelix.connectcommon.model.agent.enums.Language;
import com.minelix.connectcommon.model.agent.enums.Location;
import com.minelix.connectcommon.model.agent.enums.RemoteAccess;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentSettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.settings.cloud.CloudLevelFragment;
import com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.energy_saving.AdaptiveStartStopControlFragment;
import com.zenberel.connectcontrol.ui.settings.energy_saving.IHDPowerMeteringFragment;
import com.zenberel.connectcontrol.ui.settings.frost_protection_timer.FrostProtectionTimerSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.history_log_settings.HistoryLogSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.location_settings.LocationSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.prid_singlevent_unit.SummerVentilationSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.remote_support.RemoteSupportSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.rfkit_settings.RFKITSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings.RoomsAndDevicesSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.software_upgrade.BTLEFirmwareUpgradeFragment;
import com.zenberel.connectcontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.support.SupportSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.t400_settings.T400SettingsFragment;
import com.zenberel.connectcontrol.ui.settings.users_settings.UsersSettingsFragment;
import com.zenberel.connectcontrol.ui.settings.wivar_settings.WivarSettingsFragment;
import com.zenberel.connectcontrol.ui.utils.UIUtils;
import com.zenberel.connectcontrol.utils.Constants;
import com.zenberel.connectcontrol.utils.StringResolver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.javatuples.Triplet;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingsFragment extends BasePageFragment {
    /**
     * Created in onCreateView and set to null by clearBinding. The asynchronous callbacks below
     * check it for null before touching views, because they can finish after the view is gone.
     */
    private FragmentSettingsBinding binding;
    /**
     * Holds the inner subscription to the standby fields of one RunState. It is cleared on each
     * new RunState emission, in onPause and at the start of updateUIBinding, so at most one set of
     * standby observables is active.
     */
    CompositeSubscription runstateSubscription = new CompositeSubscription();
    /**
     * Set to true just before the spinner's adapter or selection is changed in code. The next
     * onItemSelected call consumes it by resetting it to false instead of sending a run-mode
     * change, so exactly one event is swallowed per programmatic change.
     */
    private boolean ignoreStateSpinnerEvent = false;
    /**
     * Obtained through getInstance, so the last selected button outlives this fragment instance
     * and can be used to restore the scroll position on return.
     */
    private SettingsFragmentModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        viewModel = SettingsFragmentModel.getInstance();
        // Posted to the scroll view so it runs after layout, when the saved button's top is
        // meaningful. The view scrolls to that top minus 25dp. For example, a top of 800px and a
        // conversion result of 50px give scrollTo(0, 750). The saved button is then cleared, so
        // the restore happens only once.
        binding.settingsScrollView.post(() -> {
            // restore previous position
            if (binding != null && viewModel.getLastSelectedButtonTop() != null) {
                binding.settingsScrollView.scrollTo(0, (int) (viewModel.getLastSelectedButtonTop() - UIUtils.convertDpToPixel(25, getContext())));
                viewModel.setLastSelectedButton(null);
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners ignore the isChecked argument. Each handler reads the switch state from
        // binding itself and compares it with the model before acting.
        binding.connectToInternetSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> connectToInternetToggled());
        binding.bathroomHeatingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> bathroomHeatingToggled());
        binding.alarmNotificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> alarmNotificationToggled());
        binding.stateTextView.setOnClickListener(v -> tvStateClicked());
        binding.locationSettingsButton.setOnClickListener(v -> locationSettingsClicked());
        binding.roomsAndDevicesButton.setOnClickListener(v -> roomsAndDevicesClicked());
        binding.usersButton.setOnClickListener(v -> usersClicked());
        binding.absencePlannerButton.setOnClickListener(v -> absencePlannerClicked());
        binding.connectConnectionHubToAnotherWifiButton.setOnClickListener(v -> connectConnectionHubToAnotherWifiClicked());
        binding.historyLogButton.setOnClickListener(v -> historyLogClicked());
        binding.supportButton.setOnClickListener(v -> supportClicked());
        binding.softwareUpgradeButton.setOnClickListener(v -> softwareUpgradeClicked());
        binding.remoteSupportButton.setOnClickListener(v -> remoteSupportClicked());
        binding.zeniaSettingsButton.setOnClickListener(v -> zeniaSettingsButton());
        binding.wivarSettingsButton.setOnClickListener(v -> wivarSettingsButton());
        binding.rfkitSettingsButton.setOnClickListener(v -> rfkitSettingsButton());
        binding.summerVentilationSettingsButton.setOnClickListener(v -> summerVentilationSettingsButton());
        binding.cloudapiSwitchRow.setOnClickListener(v -> cloudApiClicked());
        binding.btleSoftwareUpgradeButton.setOnClickListener(v -> btleSoftwareUpgradeClicked());
        binding.adaptiveStartStopControlSettingsButton.setOnClickListener(v -> adaptiveStartStopControlClicked());
        binding.powerConsumptionInformationSettingsButton.setOnClickListener(v -> powerConsumptionInformationClicked());
    }

    private void btleSoftwareUpgradeClicked() {
        viewModel.setLastSelectedButton(binding.btleSoftwareUpgradeButton);
        // Passes false to the upgrade screen, as the other upgrade and support entries do.
        getBaseTabFragment().goTo(BTLEFirmwareUpgradeFragment.newInstance(false));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the standby subscription is cleared here; gatewaySubscriptionBag is left as it is
        // on pause.
        if (runstateSubscription != null) {
            runstateSubscription.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // MARK: - GatewayDepenedentView

    private void updateUIBinding() {
        // Both containers are cleared first, because this method runs on every gateway change and
        // would otherwise stack duplicate subscriptions on the same views.
        gatewaySubscriptionBag.clear();
        runstateSubscription.clear();

        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {

            List<RunMode> runModes = gateway.getGatewayParameters().getSupportedRunModes();
            // Spinner labels are built in the same order as runModes, so spinner position i stands
            // for runModes.get(i). Both onItemSelected and setStateSpinnerSelection rely on this
            // mapping.
            List<String> runModesStrings = Stream.of(runModes)
                    .map(it -> StringResolver.getString(it.getDescription(gateway), getContext()))
                    .collect(Collectors.toList());

            ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getContext(), R.layout.item_state_spinner, runModesStrings);
            // Installing the adapter below produces a selection event for the initial item. This
            // flag makes sure that event is not mistaken for a user choice and sent to the
            // gateway.
            ignoreStateSpinnerEvent = true;
            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                    if (!ignoreStateSpinnerEvent) {
                        // A real user pick is mapped back to its RunMode by position and passed to
                        // spinnerItemSelected.
                        spinnerItemSelected(runModes.get(position));
                    } else {
                        ignoreStateSpinnerEvent = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            binding.stateSpinner.setAdapter(stateAdapter);

            // auto-open a settings screen if the model requests it
            if (isAdded() && getBaseTabFragment().isAdded()) {
                // The branch order sets the priority: only the first flag that holds opens a
                // screen, after a 1000 ms delay. The paired-users and firmware flags are set back
                // to false before scheduling, so a later rebind does not open them again.
                if (gateway.getModel().getAutoOpenPairedUsersSettings().getValue()) {
                    gateway.getModel().getAutoOpenPairedUsersSettings().call(false);
                    new Handler(Looper.getMainLooper()).postDelayed(this::usersClicked, 1000);
                } else if (gateway.getModel().getAutoOpenSiteInfoSettings().getValue()) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::locationSettingsClicked, 1000);
                } else if (gateway.getModel().getAutoOpenFirmwareUpdateSettings().getValue()) {
                    gateway.getModel().getAutoOpenFirmwareUpdateSettings().call(false);
                    // The firmware screen is chosen by update mechanism. With any mechanism other
                    // than TCP or BTLE, no screen opens, although the flag has already been
                    // cleared.
                    if (gateway.getGatewayFeatures().getFirmwareUpdateMethod() == FirmwareUpdateMechanism.TCP) {
                        new Handler(Looper.getMainLooper()).postDelayed(this::softwareUpgradeClicked, 1000);
                    } else if (gateway.getGatewayFeatures().getFirmwareUpdateMethod() == FirmwareUpdateMechanism.BTLE) {
                        new Handler(Looper.getMainLooper()).postDelayed(this::btleSoftwareUpgradeClicked, 1000);
                    }
                } else if (gateway.getModel().getAutoOpenRoomDetailsSettings().getValue() != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::roomsAndDevicesClicked, 1000);
                } else if (gateway.getModel().getAutoOpenRoomSettings().getValue()) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::roomsAndDevicesClicked, 1000);
                } else if (gateway.getModel().getAutoOpenCloudSettings().getValue()) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::cloudApiClicked, 1000);
                }
            }

            // combineLatest emits only after all three sources have emitted at least once. After
            // that it emits on any change, carrying the latest value of each: run state, local
            // connection and remote access.
            gatewaySubscriptionBag.add(Observable.combineLatest
                    (
                            gateway.getModel().getRunstate(),
                            gateway.getConnection().getLocalConnection(),
                            gateway.getModel().getRemoteAccessEnabled(),
                            Triplet::new
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(triplet -> {
                        RunState runState = triplet.getValue0();
                        // A null run state skips only the run-state rows. The connection-dependent
                        // rows below are still updated.
                        if (runState != null) {
                            binding.bathroomHeatingLinearLayout.setVisibility(gateway.getGatewayFeatures().getSupportsConditionalHeatingMode() ? View.VISIBLE : View.GONE);
                            // The bathroom heating switch is usable only when the feature is
                            // supported and the run mode is Automatic. In any other mode it stays
                            // visible but disabled.
                            binding.bathroomHeatingSwitch.setEnabled(gateway.getGatewayFeatures().getSupportsConditionalHeatingMode() && runState.runMode == RunMode.Automatic);
                            setStateSpinnerSelection(gateway, runState.runMode);
                        }

                        Boolean connected = triplet.getValue1();
                        // The Wi-Fi button needs both feature support and a live local connection.
                        // When the connection drops, the button disappears on the next emission.
                        setConnectToAnotherWifiVisibility(gateway.getGatewayFeatures().getSupportsConnectToOtherWifi() && connected ? View.VISIBLE : View.GONE);
                        // Ventilation rooms are read as the model's current value, not observed,
                        // so this row updates only when one of the three combined sources emits.
                        setSummerVentilationButtonVisibility(gateway.getModel().getHasVentilationRooms().getValue() ? View.VISIBLE : View.GONE);
                        setConnectToInternetButtonVisibility(gateway.getGatewayFeatures().getSupportsConnectToInternet() ? View.VISIBLE : View.GONE);
                        binding.connectToInternetSwitch.setEnabled(gateway.getGatewayFeatures().getSupportsConnectToInternet() && connected);
                        setAlarmNotificationsVisibility(gateway.getGatewayFeatures().getSupportsAlarmNotifications() ? View.VISIBLE : View.GONE);
                        Boolean remoteAccessEnabled = triplet.getValue2();
                        // Alarm notifications can be toggled locally or through remote access. For
                        // example, connected false and remote access true still enables the
                        // switch, while false and false disables it.
                        binding.alarmNotificationSwitch.setEnabled(gateway.getGatewayFeatures().getSupportsAlarmNotifications() && (connected || remoteAccessEnabled));
                    })
            );

            // From here on, visibility is computed once per binding from the gateway's features
            // and type. Unlike the rows above, it does not react to later changes until
            // updateUIBinding runs again.
            setRoomsAndDevicesVisibility(gateway.getGatewayFeatures().getCanOpenRoomsAndDevicesScreen() ? View.VISIBLE : View.GONE);

            setRemoteSupportVisibility(gateway.getGatewayFeatures().getSupportsRemoteSupport() ? View.VISIBLE : View.GONE);
            setHistoryButtonVisibility(gateway.getGatewayFeatures().getSupportsHistoryButton() ? View.VISIBLE : View.GONE);
            setAbsencePlannerVisible(gateway.getGatewayFeatures().getSupportsAbsencePlanner() ? View.VISIBLE : View.GONE);
            setZeniaButtonVisibility(gateway.getGatewayType() == Gateway.GatewayType.Zenia ? View.VISIBLE : View.GONE);
            setRFKITButtonVisibility();
            setWivarButtonVisibility(gateway.getGatewayType() == Gateway.GatewayType.Wivar ? View.VISIBLE : View.GONE);

            setSoftwareButtonVisibility(gateway.getGatewayFeatures().getFirmwareUpdateMethod() == FirmwareUpdateMechanism.TCP ? View.VISIBLE : View.GONE);
            // The BTLE upgrade button appears only when the mechanism is BTLE and the update
            // delegate reports updates at binding time.
            setBTLESoftwareButtonVisibility(gateway.getGatewayFeatures().getFirmwareUpdateMethod() == FirmwareUpdateMechanism.BTLE && gateway.btleFwUpdateDelegate.hasAvailableUpdates() ? View.VISIBLE : View.GONE);

            setEnergySavingVisibility(gateway.getGatewayFeatures().getSupportsEnergySaving() ? View.VISIBLE : View.GONE);

            gatewaySubscriptionBag.add(gateway.getModel().getRemoteAccessEnabled()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(enabled -> {
                        // Keeps the internet switch in step with the model's remote-access value,
                        // including changes made by setRemoteAccess.
                        binding.connectToInternetSwitch.setCheckedSilent(enabled);
                    }));

            gatewaySubscriptionBag.add(gateway.getModel().getT400HeatingModeEnabled()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(enabled -> {
                        // Writes only on a real difference, so an emission that matches the switch
                        // leaves it untouched.
                        if (binding.bathroomHeatingSwitch.isChecked() != enabled) {
                            binding.bathroomHeatingSwitch.setCheckedSilent(enabled);
                        }
                    }));

            gatewaySubscriptionBag.add(gateway.pushEnabled
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(enabled -> {
                        if (binding.alarmNotificationSwitch.isChecked() != enabled) {
                            binding.alarmNotificationSwitch.setCheckedSilent(enabled);
                        }
                    }));

            // The cloud row follows cloud availability here. setConnectToInternetButtonVisibility
            // also sets the same row from the current value, so whichever runs last decides what
            // is shown.
            gatewaySubscriptionBag.add(Model.Static.getInstance().getCloud().cloudAvailable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> binding.cloudapiSwitchRow.setVisibility(it.available ? View.VISIBLE : View.GONE)));

            gatewaySubscriptionBag.add(gateway.cloudState
                    .map(state -> {
                        // Runs before observeOn, so it may execute off the main thread. When the
                        // fragment is detached, getContext is null and the status becomes an empty
                        // string.
                        Context context = getContext();
                        if (context != null) {
                            return StringResolver.getString(state.description(), context);
                        }
                        return "";
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> binding.cloudapiStatus.setText(it)));

            // Each run-state emission throws away the previous inner subscription and observes the
            // standby fields of the new state.
            gatewaySubscriptionBag.add(gateway.getModel().getRunstate()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(runState -> {
                        runstateSubscription.clear();
                        if (runState != null) {
                            // The three standby fields are read from the run state the model holds
                            // at this moment and combined into one triplet.
                            runstateSubscription.add(Observable.combineLatest(
                                    gateway.getModel().getRunstate().getValue().scheduledStandbyModeActive
                                    , gateway.getModel().getRunstate().getValue().scheduledStandbyStartDate
                                    , gateway.getModel().getRunstate().getValue().scheduledStandbyEndDate
                                    , Triplet::new)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(triplet -> {

                                        Date currentDate = new Date(System.currentTimeMillis());
                                        // Frost protection counts as running when all three values
                                        // are non-null, the active flag is true and the end date
                                        // is now or later. For example, an end one hour ahead
                                        // gives true, and an end one minute ago gives false. The
                                        // start date is only checked for null, and the result is
                                        // recomputed only when a field emits, not as time passes.
                                        binding.setFrostProtectionRunning(
                                                triplet.getValue0() != null
                                                        && triplet.getValue1() != null
                                                        && triplet.getValue2() != null
                                                        && triplet.getValue0() // scheduledStandbyModeActive must be true
                                                        && (triplet.getValue2().after(currentDate)
                                                        || triplet.getValue2().equals(currentDate))
                                        );

                                        // The from/to texts are written only while running.
                                        // Otherwise they keep their previous values.
                                        if (binding.getFrostProtectionRunning()) {
                                            // Uses the default locale's medium date style and
                                            // short time style.
                                            DateFormat format = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                                            binding.setFrostProtectionFrom(format.format(triplet.getValue1()));
                                            binding.setFrostProtectionTo(format.format(triplet.getValue2()));
                                        }
                                    })
                            );
                        }
                    })
            );
        }
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        // The passed gateway is not used. updateUIBinding reads the current gateway from Model
        // itself.
        updateUIBinding();
    }

    // MARK: - Actions

    public void spinnerItemSelected(RunMode runMode) {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null && gateway.getModel().getRunstate().getValue() != null) {
            // The current temperature mode decides whether the new run mode is sent as Home or
            // Away. Only ModeAway maps to Away; every other mode, and a null mode, keeps Home.
            TempMode tempMode = gateway.getModel().getRunstate().getValue().currentTempMode(gateway);

            HomeAway homeAway = HomeAway.Home;

            if (tempMode != null) {
                switch (tempMode) {
                    case ModeHomeAwake:
                        homeAway = HomeAway.Home;
                        break;
                    case ModeHomeAsleep:
                        homeAway = HomeAway.Home;
                        break;
                    case ModeAway:
                        homeAway = HomeAway.Away;
                        break;
                    case ModeAntifreeze:
                        homeAway = HomeAway.Home;
                        break;
                    default:
                        break;
                }
            }

            // No request is sent when the chosen mode equals the current one. This covers
            // re-selections that reach this method.
            if (gateway.getModel().getRunstate().getValue().runMode != runMode) {
                AgentOperations.setRunstate(gateway, runMode, homeAway, null, null, (success, rm, has) -> {
                    // Only on success, and only when the gateway's parameters ask for it, is the
                    // local model updated without waiting for the gateway. The held RunState gets
                    // the returned mode and is emitted again through call, which wakes the
                    // run-state subscriptions in updateUIBinding.
                    if (success && this.gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_AFTER_RUN_MODE_CHANGE)) {
                        RunState newRunstate = gateway.getModel().getRunstate().getValue();
                        if (newRunstate != null) {
                            newRunstate.runMode = rm;
                            gateway.getModel().getRunstate().call(newRunstate);

                            if (gateway.getGatewayType() == Gateway.GatewayType.Wivar) {
                                // when we changed the wivar into State Manual, reset the temp mode to TempMode.ModeHomeAwake
                                if (runMode == RunMode.Manual) {
                                    // For Wivar, switching to Manual sets the temperature mode to
                                    // ModeHomeAwake on the RunState object after it has been
                                    // emitted.
                                    gateway.getModel().getRunstate().getValue().tempMode = TempMode.ModeHomeAwake;
                                }
                                Room wivarRoom = gateway.getWivarRoom();

                                if (wivarRoom != null) {
                                    Device wivarDevice = wivarRoom.getWivarDevice(this.gateway);
                                    // Clears the room's temperature booster end date and enabled
                                    // flag, and the device's towel preheat duration and end date,
                                    // after a run-mode change on Wivar.
                                    wivarRoom.temperatureBoosterFunctionEndDate.call(null);
                                    wivarRoom.temperatureBoosterFunctionEnabled.call(false);

                                    if (wivarDevice != null) {
                                        wivarDevice.towelPreheatFunctionSelectedDuration.call(null);
                                        wivarDevice.towelPreheatFunctionEndDate.call(null);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public void connectToInternetToggled() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        // Acts only when the switch differs from the model. Silent updates that bring the two into
        // agreement therefore send nothing. Turning remote access on goes straight to
        // setRemoteAccess, while turning it off depends on the cloud state below.
        if (gateway != null && gateway.getModel().getRemoteAccessEnabled().getValue() != binding.connectToInternetSwitch.isChecked()) {
            RemoteAccess remoteAccess = binding.connectToInternetSwitch.isChecked() ? RemoteAccess.Enabled : RemoteAccess.Disabled;
            if (remoteAccess == RemoteAccess.Disabled) {
                switch (gateway.cloudState.getValue()) {
                    case DISABLED:
                        setRemoteAccess(gateway, remoteAccess);
                        break;
                        // on all other cloud states, ask the user in a dialog if he really wants to disable cloud api and disable it if confirmed.
                    default:
                        final RemoteAccess remoteAccessRef = remoteAccess;
                        // Confirming first disables the cloud and then remote access. A failed
                        // cloud disable, or the dismiss action, puts the switch back on, since
                        // remote access is unchanged.
                        AlertFactory.getInstance().showAlert(
                                getString(R.string._confirmAlertTitle),
                                getString(R.string.Cloud_confirmDisable),
                                () -> Model.Static.getInstance().getCloud().disableCloud(gateway, success -> {
                                    if (success) {
                                        setRemoteAccess(gateway, remoteAccessRef);
                                    } else {
                                        Log.e("SettingsFragment", "Disable cloud failed");
                                        if (binding != null) {
                                            binding.connectToInternetSwitch.setCheckedSilent(true);
                                        }
                                    }
                                }),
                                () -> binding.connectToInternetSwitch.setCheckedSilent(true),
                                null);
                        break;
                }
            } else {
                setRemoteAccess(gateway, remoteAccess);
            }
        }
    }

    /**
     * Sends the remote-access change and handles the result only while the fragment has an
     * activity. On refusal, the switch goes back to the opposite of the request; for example, a
     * refused Enabled sets it to false. On success, the model value is updated.
     */
    private void setRemoteAccess(final Gateway gateway, final RemoteAccess remoteAccess) {
        AgentOperations.setEnableRemoteAccessRequest(gateway, remoteAccess, result -> {
            if (getActivity() != null) {
                // Only updated while the fragment is still attached to an activity. A refused
                // change turns the switch back.
                if (!result) {
                    if (binding != null) binding.connectToInternetSwitch.setCheckedSilent(remoteAccess != RemoteAccess.Enabled);
                    return;
                }
                gateway.getModel().getRemoteAccessEnabled().call(remoteAccess == RemoteAccess.Enabled);

                // if "Alarm notifications" is enabled and remote access was disabled, disable alarm notifications
                if (binding != null && binding.alarmNotificationSwitch.isChecked() && remoteAccess == RemoteAccess.Disabled) {
                    binding.alarmNotificationSwitch.setCheckedSilent(false);
                    alarmNotificationToggled();
                }
            }
        });
    }

    public void bathroomHeatingToggled() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        // The heating flag is sent as part of the full site info, so name, language, location and
        // time zone must all be known. If any is null, the method returns with no request and the
        // switch keeps its new state.
        Location location = gateway.getModel().getSiteLocation().getValue();
        Language language = gateway.getModel().getSiteLanguage().getValue();
        String fileName = gateway.getModel().getSiteName().getValue();
        if (location == null || language == null || fileName == null) return;
        if (gateway.getModel().getTimeZone().getValue() == null) return;

        SiteOperations.setSiteInfo(gateway, fileName, language, location, gateway.getModel().getTimeZone().getValue(), binding.bathroomHeatingSwitch.isChecked(), (success, file, lang, loc, tz, bhsm, srmm) -> {
            if (success) {
                // On success, the model's heating flag takes the switch's current state, provided
                // the view still exists.
                if (binding != null) {
                    gateway.getModel().getT400HeatingModeEnabled().call(binding.bathroomHeatingSwitch.isChecked());
                }
                // Evaluate if we have to update the room.
                if (gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_ROOM_AFTER_BATHROOM_HEATING_CHANGE)) {
                    // The Wivar room is preferred over the Zenia room. The room request has an
                    // empty callback, so any model change comes from getRoomRequest itself.
                    Room room;
                    if (gateway.getWivarRoom() != null) {
                        room = gateway.getWivarRoom();
                    } else {
                        room = gateway.getZenia();
                    }
                    if (room != null) {
                        SiteOperations.getRoomRequest(gateway, room.id, (succ, rooom) -> {
                        });
                    }
                }
            }
        });

    }

    public void alarmNotificationToggled() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway == null) return;

        // Only a real difference from the gateway's push state triggers a request.
        if (binding.alarmNotificationSwitch.isChecked() != gateway.pushEnabled.getValue()) {
            if (binding.alarmNotificationSwitch.isChecked()) {
                // Registers for push with the model's push UUID. The switch ends up matching the
                // outcome, and an error toast is shown unless the failure was reported as silent.
                gateway.enablePush(Model.Static.getInstance().getPushUUID().getValue(), false, (success, failedSilently) -> {
                    if (binding != null)
                        binding.alarmNotificationSwitch.setCheckedSilent(success);
                    if (!success & getContext() != null & !failedSilently)
                        Toast.makeText(getContext(), getContext().getString(R.string.EditGateway_pushErrorMessage), Toast.LENGTH_SHORT).show();
                });
            } else {
                // When disabling push fails, the switch goes back on (!success), and a toast is
                // shown if a context is still available.
                gateway.disablePush(success -> {
                    if (binding != null)
                        binding.alarmNotificationSwitch.setCheckedSilent(!success);
                    if (!success && getContext() != null)
                        Toast.makeText(getContext(), getContext().getString(R.string.EditGateway_pushErrorMessage), Toast.LENGTH_SHORT).show();
                });
            }
        }
    }

    public void tvStateClicked() {
        // Tapping the state label opens the run-mode spinner as if the spinner itself were tapped.
        binding.stateSpinner.performClick();
    }

    public void locationSettingsClicked() {
        viewModel.setLastSelectedButton(binding.locationSettingsButton);
        getBaseTabFragment().goTo(LocationSettingsFragment.newInstance());
    }

    public void roomsAndDevicesClicked() {
        viewModel.setLastSelectedButton(binding.roomsAndDevicesButton);
        getBaseTabFragment().goTo(RoomsAndDevicesSettingsFragment.newInstance());
    }

    public void usersClicked() {
        viewModel.setLastSelectedButton(binding.usersButton);
        getBaseTabFragment().goTo(UsersSettingsFragment.newInstance());
    }

    public void absencePlannerClicked() {
        viewModel.setLastSelectedButton(binding.absencePlannerButton);
        getBaseTabFragment().goTo(FrostProtectionTimerSettingsFragment.newInstance());
    }

    public void connectConnectionHubToAnotherWifiClicked() {
        viewModel.setLastSelectedButton(binding.connectConnectionHubToAnotherWifiButton);
        getBaseTabFragment().goTo(WifiSettingsFragment.newInstance());
    }

    public void historyLogClicked() {
        viewModel.setLastSelectedButton(binding.historyLogButton);
        getBaseTabFragment().goTo(HistoryLogSettingsFragment.newInstance());
    }

    public void supportClicked() {
        viewModel.setLastSelectedButton(binding.supportButton);
        getBaseTabFragment().goTo(SupportSettingsFragment.newInstance(false));
    }

    public void softwareUpgradeClicked() {
        viewModel.setLastSelectedButton(binding.softwareUpgradeButton);
        getBaseTabFragment().goTo(SoftwareUpgradeSettingsFragment.newInstance(false));
    }

    public void remoteSupportClicked() {
        viewModel.setLastSelectedButton(binding.remoteSupportButton);
        getBaseTabFragment().goTo(RemoteSupportSettingsFragment.newInstance());
    }

    public void zeniaSettingsButton() {
        viewModel.setLastSelectedButton(binding.zeniaSettingsButton);
        getBaseTabFragment().goTo(T400SettingsFragment.newInstance());
    }

    public void wivarSettingsButton() {
        viewModel.setLastSelectedButton(binding.wivarSettingsButton);
        getBaseTabFragment().goTo(WivarSettingsFragment.newInstance());
    }

    public void rfkitSettingsButton() {
        viewModel.setLastSelectedButton(binding.rfkitSettingsButton);
        getBaseTabFragment().goTo(RFKITSettingsFragment.newInstance());
    }

    public void summerVentilationSettingsButton() {
        viewModel.setLastSelectedButton(binding.summerVentilationSettingsButton);
        getBaseTabFragment().goTo(SummerVentilationSettingsFragment.newInstance());
    }

    public void adaptiveStartStopControlClicked() {
        viewModel.setLastSelectedButton(binding.adaptiveStartStopControlSettingsButton);
        // Uses the fragment's gateway field and the first device found across rooms in list order.
        // If no room has a device, nothing opens, although the button has already been recorded
        // for scroll restore.
        Device device = Stream.of(gateway.getModel().getRooms()).flatMap(room -> Stream.of(room.devices)).findFirst().orElse(null);
        if (device != null) {
            AdaptiveStartStopControlFragment fragment = AdaptiveStartStopControlFragment.Companion.newInstance(gateway, device.id);
            getBaseTabFragment().goTo(fragment);
        }
    }

    public void powerConsumptionInformationClicked() {
        viewModel.setLastSelectedButton(binding.powerConsumptionInformationSettingsButton);
        // Chooses the device the same way as the adaptive start/stop entry.
        Device device = Stream.of(gateway.getModel().getRooms()).flatMap(room -> Stream.of(room.devices)).findFirst().orElse(null);
        if (device != null) {
            IHDPowerMeteringFragment fragment = IHDPowerMeteringFragment.Companion.newInstance(gateway, device.id);
            getBaseTabFragment().goTo(fragment);
        }
    }

    // MARK: - Fragment Protocol

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.Settings_title);
    }

    private void setStateSpinnerSelection(Gateway gateway, RunMode runMode) {
        // Relies on the spinner entries being in getSupportedRunModes order, as built in
        // updateUIBinding.
        int currentPosition = gateway.getGatewayParameters().getSupportedRunModes().indexOf(runMode);

        // The flag is set only when the position actually changes. Setting the same position
        // produces no selection event, so a flag set then would linger and swallow the user's next
        // real pick.
        if (currentPosition != binding.stateSpinner.getSelectedItemPosition()) {
            ignoreStateSpinnerEvent = true;
            // Passing false selects the item without animation.
            binding.stateSpinner.setSelection(currentPosition, false);
        }
    }

    private void setSoftwareButtonVisibility(int vsb) {
        binding.softwareUpgradeButton.setVisibility(vsb);
        binding.softwareUpgradeView.setVisibility(vsb);
    }

    private void setBTLESoftwareButtonVisibility(int vsb) {
        binding.btleSoftwareUpgradeButton.setVisibility(vsb);
        binding.btleSoftwareUpgradeView.setVisibility(vsb);
    }

    private void setConnectToInternetButtonVisibility(int vsb) {
        // The internet switch, the cloud row and the divider view are shown or hidden together,
        // with the cloud row needing its own extra condition.
        binding.connectToInternetSwitch.setVisibility(vsb);

        // display the cloud button row only if remote access is supported and the cloud is available
        if (vsb == View.VISIBLE) {
            // When the internet switch is shown, the cloud row also requires the cloud's current
            // availability value.
            binding.cloudapiSwitchRow.setVisibility(Model.Static.getInstance().getCloud().cloudAvailable.getValue().available ? View.VISIBLE : View.GONE);
        } else {
            binding.cloudapiSwitchRow.setVisibility(vsb);
        }

        binding.connectToInternetView.setVisibility(vsb);
    }

    private void setAbsencePlannerVisible(int vsb) {
        binding.absencePlannerButton.setVisibility(vsb);
        binding.absencePlannerView.setVisibility(vsb);
    }

    private void setAlarmNotificationsVisibility(int vsb) {
        binding.alarmNotificationSwitch.setVisibility(vsb);
        binding.alarmNotificationView.setVisibility(vsb);
    }

    private void setConnectToAnotherWifiVisibility(int vsb) {
        binding.connectConnectionHubToAnotherWifiButton.setVisibility(vsb);
        binding.connectConnectionHubToAnotherWifiView.setVisibility(vsb);
    }

    private void setRoomsAndDevicesVisibility(int vsb) {
        binding.roomsAndDevicesButton.setVisibility(vsb);
        binding.roomsAndDevicesView.setVisibility(vsb);
    }

    private void setRemoteSupportVisibility(int vsb) {
        // Hides or shows the installer company header together with the remote support button, so
        // the section never appears empty.
        binding.installerCompanySettingsTextView.setVisibility(vsb);
        binding.installerCompanySettingsTextViewView.setVisibility(vsb);
        binding.remoteSupportButton.setVisibility(vsb);
        binding.remoteSupportButtonView.setVisibility(vsb);
    }

    private void setHistoryButtonVisibility(int vsb) {
        binding.historyLogButton.setVisibility(vsb);
        binding.historyLogButtonView.setVisibility(vsb);
    }

    private void setZeniaButtonVisibility(int vsb) {
        binding.zeniaSettingsButton.setVisibility(vsb);
        binding.zeniaSettingsView.setVisibility(vsb);
    }

    private void setWivarButtonVisibility(int vsb) {
        binding.wivarSettingsButton.setVisibility(vsb);
        binding.wivarSettingsView.setVisibility(vsb);
    }

    private void setRFKITButtonVisibility() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        // Both RF kit variants share one button and differ only in its label text. Every other
        // gateway type hides it.
        if (gateway.getGatewayType() == Gateway.GatewayType.RF_KIT) {
            binding.rfkitSettingsButton.setText(R.string.rfkitSettings);
            binding.rfkitSettingsButton.setVisibility(View.VISIBLE);
            binding.rfkitSettingsView.setVisibility(View.VISIBLE);
        } else if (gateway.getGatewayType() == Gateway.GatewayType.RF_KIT_LITE_IHD) {
            binding.rfkitSettingsButton.setText(R.string.rfkitSettingsRFKitLiteIHD);
            binding.rfkitSettingsButton.setVisibility(View.VISIBLE);
            binding.rfkitSettingsView.setVisibility(View.VISIBLE);
        } else {
            binding.rfkitSettingsButton.setVisibility(View.GONE);
            binding.rfkitSettingsView.setVisibility(View.GONE);
        }
    }

    private void setSummerVentilationButtonVisibility(int vsb) {
        binding.summerVentilationSettingsButton.setVisibility(vsb);
        binding.summerVentilationSettingsView.setVisibility(vsb);
    }

    private void setEnergySavingVisibility(int vsb) {
        // The energy-saving header and both of its entries share one visibility, which comes from
        // getSupportsEnergySaving.
        binding.energySavingTextView.setVisibility(vsb);
        binding.adaptiveStartStopControlSettingsButton.setVisibility(vsb);
        binding.adaptiveStartStopControlSettingsView.setVisibility(vsb);
        binding.powerConsumptionInformationSettingsButton.setVisibility(vsb);
        binding.powerConsumptionInformationSettingsView.setVisibility(vsb);
    }

    public void cloudApiClicked() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            // Counts devices across all rooms whose type is in the IoT-supported set. With zero, a
            // no-op alert explains that none are paired and no screen opens. This entry does not
            // record a last selected button, so returning from it does not restore the scroll
            // position.
            long count = Stream.of(gateway.getModel().getRooms())
                    .flatMap(it -> Stream.of(it.devices))
                    .filter(it -> Constants.iotSupportedDeviceTypes.contains(it.type))
                    .count();
            if (count == 0) {
                AlertFactory.getInstance().showAlert(
                        getString(R.string.Cloud_noDevicesPairedTitle),
                        getString(R.string.Cloud_noDevicesPairedDescription),
                        () -> {
                        },
                        null, null);
            } else {
                getBaseTabFragment().goTo(new CloudLevelFragment(gateway));
            }
        }
    }

    @Override
    public void clearBinding() {
        // After this, callbacks that check binding for null skip their view updates.
        binding = null;
    }
}
