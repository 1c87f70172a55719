/*
 * Lists the gateways already paired together with gateways found by network and Bluetooth
 * discovery, and lets the user start or stop discovery, pair a found gateway, switch to a paired
 * one, or delete paired ones through a contextual action bar. On resume, four model streams
 * (current gateway, paired list, network results, Bluetooth results) are combined into the
 * adapter, and a found entry is dropped when its uuid matches a paired gateway. Pairing goes
 * through a nickname dialog, then disconnects any connected gateways, opens PairingActivity,
 * connects after a delay and follows the registration state until it succeeds or fails. The fields
 * isDiscovering, viewsLoaded, actionMode and binding are shared by the button handlers, the timer
 * and the lifecycle methods, so the UI changes in startDiscovery and stopDiscovery only happen
 * after onViewCreated has set viewsLoaded.
 */
package com.zenberel.connectcontrol.ui.discovery;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.GatewayConfigurationFactory;
import com.minelix.connectcommon.gatewayconfiguration.IGatewayConfigurationAbstractFactory;
import com.minelix.connectcommon.gatewayconfiguration.IGatewayFeatures;
import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.utils.LocalizedString;
import com.zenberel.connectcontrol.Application;
import com.zenberel.connectcontrol.DiscoveryActivity;
import com.zenberel.connectcontrol.HelpWizardActivity;
import com.zenberel.connectcontrol.PairingActivity;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.SupportActivity;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentDiscoveryBinding;
import com.zenberel.connectcontrol.model.BTLEUpdateDelegateImpl;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.network.discovery.DiscoveredGateway;
import com.zenberel.connectcontrol.ui.common.BaseFragment;
import com.zenberel.connectcontrol.ui.utils.UIUtils;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.javatuples.Pair;
import org.javatuples.Quartet;

import rx.Observable;
import com.minelix.connectcommon.model.agent.enums.GatewayRegisterState;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class DiscoveryFragment extends BaseFragment {
    private static final DiscoveryFragment INSTANCE = new DiscoveryFragment();

    /**
     * Implemented by the host so the fragment can ask it to hide the discovery container once a
     * gateway becomes current, either from a tap on a paired row or after registration.
     */
    public interface IDiscoveryContainerCallback {
        void hideContainer();
    }

    /**
     * Set this before the view exists to have onViewCreated start discovery once; onViewCreated
     * clears the flag right after that start.
     */
    public void setStartDiscoveryAfterDisplay(boolean start) {
        startDiscoveryAfterDisplay = start;
    }

    private FragmentDiscoveryBinding binding;
    /**
     * Created in onViewCreated; holds both the paired and the discovered rows plus the current
     * multi-selection.
     */
    DiscoveryAdapter adapter;
    /**
     * Guards startDiscovery and stopDiscovery so each does its work once per toggle, and picks the
     * button text and the progress bar visibility.
     */
    private boolean isDiscovering = false;
    /**
     * Becomes true at the end of onViewCreated's setup; startDiscovery and stopDiscovery change
     * the button and progress bar only when it is true.
     */
    private boolean viewsLoaded = false;
    /**
     * Holds the Bluetooth progress subscription; it is cleared on every start, every stop and in
     * onPause, so at most one is live.
     */
    private CompositeSubscription progressSubscription = new CompositeSubscription();
    private boolean startDiscoveryAfterDisplay = false;
    private IDiscoveryContainerCallback containerCallback;

    /**
     * Pending one-minute "no devices" check, or null when none is scheduled.
     */
    private Subscription noDevicesCheckTimer = null;
    /**
     * Kept so that a later non-empty discovery result can hide the alert raised by the timer.
     */
    private AlertFactory.Alert noDevicesFoundAlert = null;
    /**
     * When true at onResume, that onResume runs processCompletedDiscovery once and resets the flag
     * to false.
     */
    public boolean autoConnectFirstAgent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentDiscoveryBinding.inflate(inflater, container, false);
        setHasOptionsMenu(true);
        // The numeric Bluetooth progress bar starts hidden and is kept hidden by every later
        // update as well.
        binding.addLocationProgressBarProgress.setVisibility(View.GONE);
        return binding.getRoot();
    }

    /**
     * Takes the first network-discovered gateway, or the first Bluetooth-discovered one if the
     * network list is empty, and does nothing if both are empty. The work is posted to the main
     * looper so that stopDiscovery and the dialog run on the UI thread whatever thread the caller
     * is on.
     */
    public void pairFirstGateway() {
        DiscoveredGateway firstGateway = null;
        if (!Model.Static.getInstance().getDiscovery().visibleGateways.isEmpty()) {
            firstGateway = Model.Static.getInstance().getDiscovery().visibleGateways.get(0);
        } else if (!Model.Static.getInstance().getBtDiscovery().visibleGateways.isEmpty()) {
            firstGateway = Model.Static.getInstance().getBtDiscovery().visibleGateways.get(0);
        }
        if (firstGateway != null) {
            // firstGateway is reassigned above and so cannot be captured by the lambda; this final
            // copy can.
            DiscoveredGateway gatewayToPair = firstGateway;
            new Handler(Looper.getMainLooper()).post(() -> {
                stopDiscovery();
                connectToDiscoveredGateway(gatewayToPair);
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // A tap on a discovered row stops discovery before opening the pairing dialog, a long
        // press starts selection, and a tap on a paired row goes to clickedOnSelectedGateway.
        adapter = new DiscoveryAdapter(getContext(), gateway -> {
            stopDiscovery();
            connectToDiscoveredGateway(gateway);
        }, this::recyclerViewRowLongPressed, this::clickedOnSelectedGateway);

        binding.discoveryRecyclerView.setLayoutManager(linearLayoutManager);
        binding.discoveryRecyclerView.setAdapter(adapter);

        // The wizard and support buttons are shown only while no gateway is current.
        binding.installationWizardButton.setVisibility(this.model.getCurrentGateway().getValue() != null ? View.GONE : View.VISIBLE);
        binding.supportButton.setVisibility(this.model.getCurrentGateway().getValue() == null ? View.VISIBLE : View.GONE);
        binding.addLocationProgressBar.setVisibility(isDiscovering ? View.VISIBLE : View.INVISIBLE);

        binding.addLocationButton.setText(getString(isDiscovering ? R.string.SiteSelection_stopAgentDiscovery : R.string.SiteSelection_startAgentDiscovery));
        binding.addLocationButton.setOnClickListener(v -> addLocationClicked());
        binding.installationWizardButton.setOnClickListener(v -> installationWizardButtonClicked());
        binding.supportButton.setOnClickListener(v -> supportButtonClicked());
        // viewsLoaded must be set before the deferred startDiscovery so that its UI updates are
        // applied.
        viewsLoaded = true;
        if (startDiscoveryAfterDisplay) {
            startDiscovery();
            startDiscoveryAfterDisplay = false;
        }

        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            // Both values must be known and false, meaning no local connection and remote access
            // disabled; that combination is reported as a failed pairing, while a null value shows
            // no alert.
            if (gateway.getConnection().getLocalConnection().getValue() != null && !gateway.getConnection().getLocalConnection().getValue() &&
                    gateway.getModel().getRemoteAccessEnabled().getValue() != null && !gateway.getModel().getRemoteAccessEnabled().getValue()) {
                //Pairing has failed
                AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.PairingAgent_pairingFailed), ()->{}, null, null);
            }
        }
    }

    /**
     * While the action bar is open, a tap only updates the selection. Otherwise a different
     * gateway (compared by reference) becomes current: the old one is disconnected, the new one is
     * published and then connected. Tapping the current gateway while it is not CONNECTED
     * reconnects it after 100 ms and shows its connecting screen. In both of these cases the
     * container is hidden.
     */
    private void clickedOnSelectedGateway(Gateway gateway) {
        if (actionMode != null) {
            clickedForActionMode(getView());
        } else {
            Gateway oldGateway = Model.Static.getInstance().getCurrentGateway().getValue();
            if (oldGateway != gateway) {
                if(oldGateway != null) {
                    oldGateway.disconnect();
                }
                Model.Static.getInstance().getCurrentGateway().call(gateway);
                gateway.connect();
            }  else if (gateway.getConnection().getStatus().getValue() != GatewayConnection.Status.CONNECTED) {
                new Handler(Looper.myLooper()).postDelayed(()-> {
                    gateway.getConnection().connect();
                    gateway.showInitialConnectingScreen();
                }, 100 );
            }
            if(containerCallback != null) {
                containerCallback.hideContainer();
            }
        }
    }

    /**
     * Returns early when detached. Otherwise it builds a dialog titled with the site name, showing
     * the serial number, with an editable nickname prefilled with the device name.
     */
    private void connectToDiscoveredGateway(DiscoveredGateway discoveredGateway) {
        if (getActivity() == null || getContext() == null) { return; }

        AlertDialog.Builder siteNameAlert = new AlertDialog.Builder(getContext())
                .setTitle(discoveredGateway.siteName)
                .setMessage(getContext().getString(R.string.PairingAgent_serialNumber, discoveredGateway.serialNumber) + "\n\n" + getContext().getString(R.string.JGS_EQ_S5M_text))
                ;

        EditText gatewayNickname = new EditText(getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);

        int marginInPixels = (int) UIUtils.convertDpToPixel(16, getContext());
        layoutParams.setMargins(marginInPixels, marginInPixels, marginInPixels, marginInPixels);

        gatewayNickname.setText(UIUtils.getDeviceName(getContext()));
        // Places the cursor at the end of the prefilled name.
        gatewayNickname.setSelection(gatewayNickname.getText().length(), gatewayNickname.getText().length());
        gatewayNickname.setLayoutParams(layoutParams);

        siteNameAlert.setView(gatewayNickname);

        siteNameAlert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // The nickname must be between textSizeMin and textSizeMax characters inclusive; a
            // name one character shorter than textSizeMin shows an error, and the dialog closes
            // without pairing.
            if (((gatewayNickname.getText() != null) && (gatewayNickname.getText().length() < Constants.textSizeMin)) ||
                    (gatewayNickname.getText().length() > Constants.textSizeMax)) {
                LocalizedString message = new LocalizedString("PairingAgent.incorrectLengthNameLabel");
                AlertFactory.getInstance().showError(message, () -> {}, null, null);
            } else {
                // When a Bluetooth address is known the gateway is built with it, otherwise only
                // from uuid and type.
                Gateway gateway = discoveredGateway.bluetoothAddress != null
                    ? new Gateway(discoveredGateway.uuid, discoveredGateway.bluetoothAddress, discoveredGateway.gatewayType)
                    : new Gateway(discoveredGateway.uuid, discoveredGateway.gatewayType);

                gateway.getModel().getSiteName().call(discoveredGateway.siteName);
                // The model receives the new gateway's model, firmware-update and platform
                // callbacks.
                gateway.modelDelegate = this.model;
                gateway.fwUpdateDelegate = this.model;
                gateway.platformDelegate = this.model;

                Application app = Model.Static.getInstance().getApplication();
                // The BTLE firmware delegate is attached only when the Application instance is
                // available.
                if (app != null) {
                    gateway.btleFwUpdateDelegate = new BTLEUpdateDelegateImpl(gateway, app);
                }

                // Falls back to "Unknown" when the field has no text object.
                String nickname =  gatewayNickname.getText() != null ? gatewayNickname.getText().toString() : "Unknown";
                gateway.nickName.call(nickname);

                // Close down any connections before pairing:
                boolean disconnectedFirst = false;
                // Each connected gateway is disconnected; if any were, the connect below starts
                // 3000 ms later instead of at once.
                if (model != null) {
                    for (Gateway g : model.getGateways()) {
                        if (g.isConnected()) {
                            g.disconnect();
                            disconnectedFirst = true;
                        }
                    }
                }
                if ((getContext() != null) && (getContext().getApplicationContext() != null)) {
                    Intent intent = new Intent(getContext().getApplicationContext(), PairingActivity.class);
                    // The pairing gateway is published before PairingActivity is started.
                    Model.Static.getInstance().getPairingGateway().call(gateway);
                    startActivity(intent);
                }

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    gateway.connect();

                    // Registering and Registered are treated alike: add, make current, hide the
                    // container. Not in compositeSubscription: the pairing screen on top pauses
                    // this fragment, and onPause clears that; it ends with the outcome instead.
                    gateway.registerState.takeUntil(s -> s == GatewayRegisterState.Registered || s == GatewayRegisterState.RegisterFailed).subscribe((state) -> {
                        switch (state) {
                            case Registering:
                            case Registered:
                                Model.Static.getInstance().addGateway(gateway);
                                Model.Static.getInstance().getCurrentGateway().call(gateway);
                                if (containerCallback != null) {
                                    containerCallback.hideContainer();
                                }
                                break;
                            case RegisterFailed:
                                // A failed registration unpairs and removes the gateway, which can
                                // send the user back to DiscoveryActivity.
                                removePinedGateway(gateway);
                                break;
                        }
                    });
                }, disconnectedFirst ? 3000 : 0);
            }

        });

        // Cancel only dismisses the dialog; nothing is paired.
        siteNameAlert.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
        });

        siteNameAlert.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // combineLatest emits only after all four sources have emitted once, then again on any
        // change; value1 is the paired list and values 2 and 3 are the network and Bluetooth
        // results.
        compositeSubscription.add(Observable.combineLatest(model.getCurrentGateway(), model.getGateways().getObservable(), model.getDiscovery().visibleGateways.getObservable(), model.getBtDiscovery().visibleGateways.getObservable(), Quartet::with)
            .observeOn(AndroidSchedulers.mainThread()).subscribe((pair) -> {
                List<Gateway> visibleGateways = pair.getValue1().list;

                List<DiscoveredGateway> discoveredList = new ArrayList<>();
                discoveredList.addAll(pair.getValue2().list);
                discoveredList.addAll(pair.getValue3().list);

                if (visibleGateways != null) {
                    for (Gateway g : visibleGateways) {
                        // For each paired gateway, only the first found entry with the same uuid
                        // is removed; if a gateway shows up in both the network and Bluetooth
                        // lists, one of its two entries stays in the list.
                        for (int i = 0; i < discoveredList.size(); i++) {
                            if (discoveredList.get(i).uuid.equals(g.getGatewayUUID())) {
                                discoveredList.remove(i);
                                break;
                            }
                        }
                    }
                }
                adapter.setGateways(visibleGateways, discoveredList);
                adapter.notifyDataSetChanged();
                // Any found entry cancels the pending one-minute check and hides its alert if one
                // is showing.
                if (!discoveredList.isEmpty()) {
                    stopMinuteTimer();
                    if (noDevicesFoundAlert != null) {
                        noDevicesFoundAlert.hide();
                    }
                }
                // Scrolls after the layout pass to the last row; binding is re-checked because the
                // view may be gone by the time the post runs.
                binding.discoveryRecyclerView.post(() -> {
                    if (binding != null ) {
                        binding.discoveryRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                });
            })
        );
        // processCompletedDiscovery runs only once both discoveries report completion as true.
        compositeSubscription.add(Observable.combineLatest(model.getDiscovery().completedDiscovery.asObservable(), model.getBtDiscovery().completedDiscovery.asObservable(), Pair::new)
                .observeOn(AndroidSchedulers.mainThread()).subscribe((discoveryDone -> {
                    if (discoveryDone.getValue0() && discoveryDone.getValue1()) {
                        processCompletedDiscovery();
                    }
        })));
        if (autoConnectFirstAgent) {
            autoConnectFirstAgent = false;
            processCompletedDiscovery();
        }
    }

    /**
     * Acts only when nothing is paired and exactly two entries were found. It sorts every gateway
     * type into types supporting TCP and types supporting both BluetoothLE and ComfoRF (a type can
     * be in both) and shows the environment alert when exactly one entry falls into each. For
     * example, one TCP-type entry plus one BLE-and-ComfoRF-type entry gives counts 1 and 1 and the
     * alert is shown, while two entries of the same TCP type give a TCP count of 2 and no alert.
     */
    void processCompletedDiscovery() {
        List<DiscoveredGateway> discoveredList = new ArrayList<>();
        discoveredList.addAll(model.getDiscovery().visibleGateways);
        discoveredList.addAll(model.getBtDiscovery().visibleGateways);

        if (Model.Static.getInstance().getGateways().isEmpty() && discoveredList.size() == 2) {

            List<Gateway.GatewayType> tcpOnly = new ArrayList<>();
            List<Gateway.GatewayType> tcpAndBLE = new ArrayList<>();
            for(Gateway.GatewayType type: Gateway.GatewayType.values()) {
                IGatewayConfigurationAbstractFactory gcFactory = GatewayConfigurationFactory.Companion.gatewayConfigurationFactory(type);
                IGatewayFeatures gwFeatures = gcFactory.createGatewayFeatures();
                if (gwFeatures.getSupportedConnectionInterfaces().contains(ConnectionInterface.TCP)) {
                    tcpOnly.add(type);
                }
                if (gwFeatures.getSupportedConnectionInterfaces().contains(ConnectionInterface.BluetoothLE) &&
                        gwFeatures.getSupportedConnectionInterfaces().contains(ConnectionInterface.ComfoRF)) {
                    tcpAndBLE.add(type);
                }
            }
                long matchingPairs = Stream.of(discoveredList).filter((a) -> tcpAndBLE.contains(a.gatewayType)).count();
                long tcpOnlyCount = Stream.of(discoveredList).filter((a) -> tcpOnly.contains(a.gatewayType)).count();
                if (matchingPairs == 1 && tcpOnlyCount == 1) {
                if (getContext() != null) {
                    AlertFactory.getInstance().showAlert(getString(R.string.PairingAgent_T400_Connect_Environment_Title),
                            getString(R.string.PairingAgent_T400_Connect_Environment_Body),
                            () -> {
                            },
                            null, null);
                }
            }
        }
    }

    /**
     * Toggles discovery. On start it also warns with a toast when a Bluetooth adapter exists but
     * is off; discovery is started anyway.
     */
    public void addLocationClicked() {
        if (isDiscovering) {
            stopDiscovery();
        } else {
            startDiscovery();
            BluetoothManager bluetoothManager = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE));
            if (bluetoothManager != null && bluetoothManager.getAdapter() != null) {
                if (!bluetoothManager.getAdapter().isEnabled()) {
                    Toast.makeText(getContext(), R.string.Progress_wizard_no_bluetooth_label, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the wizard and finishes the host activity.
     */
    public void installationWizardButtonClicked() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), HelpWizardActivity.class));
            getActivity().finish();
        }
    }

    public void supportButtonClicked() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), SupportActivity.class));
        }
    }

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    /**
     * Unpairs the gateway, unpins it in the adapter and removes it from the model. If it was the
     * last gateway or the current one, and the host is not DiscoveryActivity, this opens
     * DiscoveryActivity and finishes the host.
     */
    private void removePinedGateway(Gateway gateway) {

        gateway.unpair();
        adapter.unpinGateway(gateway);

        model.getGateways().remove(gateway);

        // Computed before the current gateway is cleared below, because after that it could no
        // longer match the gateway.
        boolean needsDiscovery = (model.getGateways().isEmpty() || Model.Static.getInstance().getCurrentGateway().getValue() == gateway);

        if(model.getCurrentGateway().getValue() == gateway) {
            model.getCurrentGateway().call(null);
        }
        if(getActivity() != null && needsDiscovery && !(getActivity() instanceof DiscoveryActivity)) {
            if ((getContext() != null) && (getContext().getApplicationContext() != null)) {
                Intent intent = new Intent(getContext().getApplicationContext(), DiscoveryActivity.class);
                startActivity(intent);
            } else if ((getActivity() != null) && (getActivity().getApplicationContext() != null)) {
                Intent intent = new Intent(getActivity().getApplicationContext(), DiscoveryActivity.class);
                startActivity(intent);
            }
            getActivity().finish();
        }
    }

    public void setModel(Model m) {
        model = m;
    }

    /**
     * Always restarts the wait from zero. After one minute on the main thread, if the fragment is
     * still added and both result lists are empty, an alert offers Continue, which waits another
     * minute, or Stop, which ends discovery.
     */
    private void startMinuteTimer() {
        stopMinuteTimer();
        noDevicesCheckTimer = Observable.timer(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(a -> {
            if (isAdded() && Model.Static.getInstance().getDiscovery().visibleGateways.isEmpty() &&
                    Model.Static.getInstance().getBtDiscovery().visibleGateways.isEmpty()) {
                noDevicesFoundAlert = AlertFactory.getInstance().showAlert(
                        getString(R.string.Discovery_NoDevicesOneMinute_Title),
                    getString(R.string.Discovery_NoDevicesOneMinute_Body),
                    getString(R.string.Discovery_NoDevicesOneMinute_Continue),
                    getString(R.string.Discovery_NoDevicesOneMinute_Stop),
                    () -> startMinuteTimer(),
                    () -> stopDiscovery(),
                    null
                );
            }
            // Clears the handle once the timer has fired, so a later stopMinuteTimer has nothing
            // to cancel.
            stopMinuteTimer();
        });
    }

    private void stopMinuteTimer() {
        if (noDevicesCheckTimer != null) {
            noDevicesCheckTimer.unsubscribe();
            noDevicesCheckTimer = null;
        }
    }

    /**
     * Does nothing if discovery is already running or the fragment is detached. It starts both
     * discoveries and the one-minute check, and updates the UI only once views are loaded.
     */
    public void startDiscovery() {
        if (!isDiscovering && getActivity() != null) {
            isDiscovering = true;
            model.getDiscovery().startDiscovery();
            model.getBtDiscovery().startDiscovery();
            startMinuteTimer();
            if (viewsLoaded) {
                binding.addLocationProgressBar.setVisibility(View.VISIBLE);
                binding.addLocationProgressBar.setElevation(10f);
                binding.addLocationButton.setText(getString(R.string.SiteSelection_stopAgentDiscovery));
                binding.installationWizardButton.setVisibility(model.getCurrentGateway().getValue() != null ? View.GONE : View.VISIBLE);
                binding.supportButton.setVisibility(model.getCurrentGateway().getValue() != null ? View.GONE : View.VISIBLE);
            }
            progressSubscription.clear();
            binding.addLocationProgressBarProgress.setVisibility(View.GONE);
            progressSubscription.add(model.getBtDiscovery().progress.observeOn(AndroidSchedulers.mainThread()).subscribe( completed -> {
                // The Bluetooth progress arrives as a fraction, so 0.25 becomes 25.
                int progress = (int)(completed * 100.0f);
                if (binding != null) {
                    binding.addLocationProgressBarProgress.setProgress(progress);
                    binding.addLocationProgressBarProgress.setVisibility(View.GONE);
                }
            }));
        }
    }

    /**
     * The timer is stopped even when no discovery is running; the model stops and the UI changes
     * happen only while discovering and attached.
     */
    public void stopDiscovery() {
        stopMinuteTimer();
        if (isDiscovering && getActivity() != null) {
            isDiscovering = false;
            model.getDiscovery().stopDiscovery();
            model.getBtDiscovery().stopDiscovery();
            if (viewsLoaded) {
                binding.addLocationProgressBar.setVisibility(View.INVISIBLE);
                binding.addLocationButton.setText(getString(R.string.SiteSelection_startAgentDiscovery));
                binding.installationWizardButton.setVisibility(model.getCurrentGateway().getValue() != null ? View.GONE : View.VISIBLE);
                binding.supportButton.setVisibility(model.getCurrentGateway().getValue() != null ? View.GONE : View.VISIBLE);
            }
        }
        progressSubscription.clear();
        // The binding is touched only while the fragment is added.
        if (isAdded()) {
            binding.addLocationProgressBarProgress.setVisibility(View.GONE);
        }
    }

    public void setContainerCallback(IDiscoveryContainerCallback callback) {
        containerCallback = callback;
    }

    /**
     * Non-null while the contextual bar is shown; in this state, taps on paired rows change the
     * selection instead of connecting.
     */
    private ActionMode actionMode;

    public void recyclerViewRowLongPressed(Gateway gateway, View view) {
        clickedForActionMode(view);
    }

    /**
     * The first call opens the bar, disables the add button and hides the progress bar. If the
     * adapter's selection is empty the bar is closed again; otherwise its title shows how many
     * rows are selected.
     */
    public void clickedForActionMode(View view) {
        if (actionMode == null && getActivity() != null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
            binding.addLocationButton.setEnabled(false);
            binding.addLocationProgressBar.setVisibility(View.INVISIBLE);
        }

        // remain checking if elements exist
        if (this.adapter.getSelectedGateways().isEmpty()) {
            clearActionMode();
        } else {
            // Put a word of the number of items inside de CAB
            actionMode.setTitle(getString(R.string.android_action_mode_selected, this.adapter.getSelectedGateways().size()));

            // change this View state
            if (view != null) {
                view.setSelected(true);
            }
        }
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_delete_row_menu, menu);

            // Tints the first menu item's icon with the accent colour.
            ColorZehnder.getDrawableInColor(getContext(), menu.getItem(0).getIcon(), R.color.colorAccent);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_item_delete:
                    // Each selected gateway goes through the same removal as a failed
                    // registration; the selection is reset afterwards.
                    for (int i = 0; i < adapter.getSelectedGateways().size(); i++) {
                        Gateway g = adapter.getSelectedGateways().get(i);
                        removePinedGateway(g);
                    }

                    clearActionMode();

                    break;
                default:
                    // Other items are also reported as handled.
                    return true;
                }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closing the bar with back or done also resets the selection and the add button.
            clearActionMode();
        }
    };


    /**
     * Ends the bar if it is open and empties the selection. When the view exists it re-enables the
     * add button and restores the progress bar to match isDiscovering.
     */
    public void clearActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
        adapter.setSelectedGateways(new ArrayList<>());
        adapter.notifyDataSetChanged();
        if (this.getView() != null) {
            binding.addLocationButton.setEnabled(true);
            binding.addLocationProgressBar.setVisibility(isDiscovering ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any selection and stops the Bluetooth progress updates.
        clearActionMode();
        progressSubscription.clear();
    }

    @Override
    public void clearBinding() {
        // After this, the posted scroll and the progress updates find binding null and skip their
        // UI work.
        binding = null;
    }
}
