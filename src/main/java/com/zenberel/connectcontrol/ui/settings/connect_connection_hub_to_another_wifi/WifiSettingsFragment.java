/*
 * Lists the Wi-Fi networks the hub has discovered and switches the hub, and where needed the
 * phone, to the network the user picks. Discovery starts on each resume through
 * wifiDiscoveryButtonClicked, and the gateway model's discovered-network observable fills the
 * list, strongest signal first. A tap goes through wifiNetworkClicked and authenticateWifi to
 * connectToWifi. That method sends the client settings and shows a countdown dialog, then waits
 * for the hub to report WifiClient mode while the phone is on the chosen SSID, with a 60-second
 * timeout that shows fallback dialogs. In WifiAP mode a forced scan is followed by polling the
 * phone's own scan results to rejoin the network the phone was on. Timers and subscriptions are
 * shared fields: onPause stops most of them, and onDestroy stops the reconnect wait.
 */
package com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.WifiNetwork;
import com.minelix.connectcommon.model.agent.enums.AgentNetworkMode;
import com.minelix.connectcommon.model.agent.enums.WifiClientSecurity;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.DialogConnectWifiInstructionBinding;
import com.zenberel.connectcontrol.databinding.DialogWifiNoConnectionInstructionBinding;
import com.zenberel.connectcontrol.databinding.FragmentConnectConnectionHubToAnotherWifiSettingsBinding;
import com.zenberel.connectcontrol.databinding.WifiDiscoveryApViewBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.LockableObject;
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WifiSettingsFragment extends BasePageFragment {

    /**
     * Created in onCreateView and set to null by clearBinding, so code that runs after the view is
     * gone must check it before use.
     */
    private FragmentConnectConnectionHubToAnotherWifiSettingsBinding binding;

    /**
     * The same list object is handed to the adapter and refilled in place, sorted by descending
     * rssi, on each non-empty update.
     */
    private ArrayList<WifiNetwork> wifiNetworks = new ArrayList<>();
    private WifiNetworkAdapter wifiNetworkAdapter;

    /**
     * A value of zero means no discovery countdown is running, and that decides whether a button
     * press starts or stops discovery. A successful request sets it to 10 and timerTick counts it
     * down once per second.
     */
    private int remainingDiscoverySeconds = 0;
    /**
     * Together with discoveryRunnable it drives the one-second countdown. Both are null whenever
     * no tick is scheduled, and invalidateHandler clears them as a pair.
     */
    private Handler discoveryHandler;
    private Runnable discoveryRunnable;

    /**
     * Watches the hub's network mode while the connect dialog is open. It is unsubscribed on
     * success, on dialog dismissal and in onPause.
     */
    private Subscription networkModeWatcher;
    /**
     * Fires once, CONNECTION_TIMEOUT after the hub accepts the new client settings, to show the
     * fallback dialogs if the connect dialog is still open.
     */
    private Timer connectionTimer;
    /**
     * Polls the phone's scan results after a forced scan in WifiAP mode. A new poll cancels the
     * previous one, so only one runs at a time.
     */
    private Timer apDiscoveryTimer;
    /**
     * Polls every 5 seconds to move the phone onto the network chosen for the hub.
     */
    private Timer wifiConnectionTimer;
    /**
     * Waits for the gateway connection to come back, local and connected, after the phone rejoins
     * its network following a forced scan.
     */
    private Subscription waitForReconnectAfterWifiAPNetworkScan;
    private String initialPhoneNetwork = null;
    /**
     * Stays false until the first discovery request answers, whether or not it succeeded. After
     * that, button presses in WifiAP mode request a forced scan instead of the stored list.
     */
    private boolean didInitialNonForceScan = false;
    /**
     * Set on the first WifiAP press and cleared when the info alert is shown, so that alert
     * appears once, just before the first forced scan.
     */
    private boolean showInfoPopup = false;
    /**
     * Counts the phone-connection polls that found no matching saved network;
     * connectPhoneToNetwork stops polling at 12.
     */
    private int wifiConnectionTries;

    /**
     * 60 seconds in milliseconds; the delay of connectionTimer.
     */
    private final static long CONNECTION_TIMEOUT = 60 * 1000;
    private final static long AP_DISCOVERY_TIMEOUT = 12 * 1000;

    /**
     * When false, the network-mode watcher ignores the next value it receives and then sets this
     * to true.
     */
    private boolean listenForNetworkChange;

    public static WifiSettingsFragment newInstance() {
        return new WifiSettingsFragment();
    }

    /**
     * The adapter reports taps to wifiNetworkClicked. The progress bar stays hidden until
     * setButtonState(true) shows it when a discovery request succeeds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment using Data Binding
        binding = FragmentConnectConnectionHubToAnotherWifiSettingsBinding.inflate(inflater, container, false);

        // Hide the progress bar
        binding.wifiDiscoveryProgressBar.setVisibility(View.GONE);

        // Create a new array adapter for the wifi networks list and attach it to a recycler view
        wifiNetworkAdapter = new WifiNetworkAdapter(wifiNetworks, this::wifiNetworkClicked, getContext());
        binding.wifiNetworksRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.wifiNetworksRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        binding.wifiNetworksRecyclerView.setAdapter(wifiNetworkAdapter);

        binding.wifiDiscoveryButton.setOnClickListener(v -> wifiDiscoveryButtonClicked());

        return binding.getRoot();
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        // Drops the subscriptions made for the previous gateway so only the current gateway's list
        // reaches the view. A null gateway leaves the list as it was.
        gatewaySubscriptionBag.clear();

        // With a 500 ms debounce, updates arriving at 0, 200 and 400 ms produce one delivery, of
        // the 400 ms value, 500 ms after it arrived.
        if (gateway != null) {
            // Only take the last update
            gatewaySubscriptionBag.add(gateway.getModel().getDiscoveredWifiNetworks().getObservable()
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(update -> {
                        // A null update is skipped and the list keeps its current contents.
                        if (update != null) {
                            wifiNetworks.clear();
                            // Long.compare(b.rssi, a.rssi) sorts in descending order, so a network
                            // at -40 comes before one at -70.
                            wifiNetworks.addAll(Stream.of(update.list).sorted((a, b) -> Long.compare(b.rssi, a.rssi)).collect(Collectors.toList()));

                            // When the update is empty the adapter is not refreshed; it keeps its
                            // old items, but the list is hidden behind the empty-state views.
                            if (!wifiNetworks.isEmpty()) {
                                setNoWifiNetworksFoundViews(true);
                                wifiNetworkAdapter.setWifiNetworks(wifiNetworks);
                                wifiNetworkAdapter.notifyDataSetChanged();
                            } else {
                                setNoWifiNetworksFoundViews(false);
                            }
                        }
                    })
            );
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.Mrh_Pd_nX1_text);
    }

    @Nullable
    @Override
    protected LockableObject getLockableObject(final Context context) {
        final Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null && gateway.getGatewayFeatures().getConcurrentMultiUser()) {
            return new LockableObject(
                    response -> {
                        final Gateway lockedGateway = Model.Static.getInstance().getCurrentGateway().getValue();
                        if (lockedGateway != null) {
                            // The lock result goes back through response. An alert naming the
                            // other device appears only when the lock was refused and lockingAp is
                            // known.
                            SiteOperations.lockSite(lockedGateway, (locked, lockingAp) -> {
                                response.handleResult(locked);
                                if (!locked && lockingAp != null) {
                                    final String nickname = lockingAp != null ? lockingAp.nickName : context.getString(R.string.DeviceName_unknownConnectDevice);
                                    AlertFactory.getInstance().showAlert(
                                            context.getString(R.string._errorAlertTitle),
                                            String.format(context.getString(R.string.SiteSettings_siteAlreadyLocked),
                                                    nickname),
                                            () -> {
                                            },
                                            null,
                                            null
                                    );
                                }
                            });
                        }
                    },
                    () -> {
                        // The release result is ignored, and with no current gateway nothing is
                        // released.
                        final Gateway releaseGateway = Model.Static.getInstance().getCurrentGateway().getValue();
                        if (releaseGateway != null) {
                            SiteOperations.releaseLockSite(releaseGateway, (released, releasingAp) -> {
                            });
                        }
                    }
            );
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        wifiDiscoveryButtonClicked();
    }

    /**
     * If zero is seconds left do a scan, otherwise stop it
     */
    public void wifiDiscoveryButtonClicked() {
        // Removes any pending tick first, so two countdown runnables never run at once.
        invalidateHandler();
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            // Captured before the request so the callback can tell whether the hub was in WifiAP
            // mode when the scan began.
            AgentNetworkMode modeBeforeDiscover = gateway.getModel().getAgentNetworkMode().getValue();

            // Trace for WifiAP mode. The first press sends a non-forced request and sets
            // showInfoPopup. The second press finds forceScan true, shows the info alert and
            // returns, and the alert's action calls this method again, which now runs the forced
            // scan. Later presses scan at once. In any other mode forceScan stays false.
            if (remainingDiscoverySeconds == 0) {
                boolean forceScan = (modeBeforeDiscover == AgentNetworkMode.WifiAP && didInitialNonForceScan);

                if (modeBeforeDiscover == AgentNetworkMode.WifiAP && !didInitialNonForceScan) {
                    showInfoPopup = true;
                }

                if (forceScan && showInfoPopup && didInitialNonForceScan) {
                    showInfoPopup = false;
                    AlertFactory.getInstance().showAlert(
                            getString(R.string.WifiDiscovery_infoAlertTitle),
                            getString(R.string.WifiDiscovery_infoAlertBody),
                            () -> {
                                // By now showInfoPopup is false, so this second call goes past the
                                // alert and starts the forced scan.
                                wifiDiscoveryButtonClicked();
                            },
                            null, null);
                    return;
                }

                // The callback gets a success flag and lastScan, the time of the hub's last scan,
                // which is shown and passed to the alert's format string.
                AgentOperations.getAvailableWifiNetworksRequest(gateway, 10, 1, forceScan, ((success, lastScan) -> {
                    // Only the first answer in WifiAP mode writes the last-scan time under the
                    // section title and shows the alert. The binding and context checks cover an
                    // answer that arrives after the view is gone.
                    if (!didInitialNonForceScan && modeBeforeDiscover == AgentNetworkMode.WifiAP && lastScan != null
                            && binding != null && getContext() != null) {
                        DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);
                        binding.foundWifiSectionTitle.setText(getContext().getString(R.string.WifiDiscovery_foundWifiSectionTitle) + '\n' + df.format(lastScan));
                        AlertFactory.getInstance().showAlert(
                                getString(R.string.WifiDiscovery_cantStartDiscoveryInAPModeTitle),
                                String.format(getString(R.string.WifiDiscovery_cantStartDiscoveryInAPModeBody), lastScan),
                                () -> {
                                }, null, null);
                    }

                    // Set even on failure, so a failed first request still makes later WifiAP
                    // presses forced.
                    didInitialNonForceScan = true;
                    // Only a successful request starts the 10-second countdown, and only while the
                    // fragment is attached to an activity.
                    if (success) {
                        if (getActivity() != null) {
                            remainingDiscoverySeconds = 10;
                            setTimer();
                            setButtonState(true);
                        }
                    }
                }));

                // A forced scan in WifiAP mode marks the model as reconnecting and opens a dialog.
                // The dialog stays up until the phone has rejoined and a fresh list has been
                // requested, or until the user cancels.
                if (modeBeforeDiscover == AgentNetworkMode.WifiAP && forceScan) {
                    this.gateway.getModel().setReconnectingWifiAfterScan(true);

                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View view = inflater.inflate(R.layout.wifi_discovery_ap_view, null, false);
                    WifiDiscoveryApViewBinding apViewBinding = WifiDiscoveryApViewBinding.bind(view);
                    apViewBinding.setReconnecting(true);

                    final Context context = getContext();
                    if (context != null && context.getApplicationContext() != null) {
                        AlertDialog alertDialog = new AlertDialog.Builder(context)
                                .setTitle(R.string.android_wifi_discovery_ap_mode_title)
                                .setView(view)
                                .setNegativeButton(R.string.android_cancel, (dialog, which) -> {
                                    // Cancel stops the scan polling. Any dismissal, including the
                                    // one in onReconnectAfterWifiAPNetworkScan, also ends the wait
                                    // for the gateway to reconnect.
                                    if (apDiscoveryTimer != null) {
                                        apDiscoveryTimer.cancel();
                                    }
                                })
                                .setOnDismissListener(dialog -> {
                                    if (waitForReconnectAfterWifiAPNetworkScan != null) {
                                        waitForReconnectAfterWifiAPNetworkScan.unsubscribe();
                                    }
                                })
                                .create();
                        alertDialog.show();

                        // Replaces any earlier poll so only one timer scans at a time.
                        if (apDiscoveryTimer != null) {
                            apDiscoveryTimer.cancel();
                        }

                        // The phone's current SSID, read before the scan, is the network the poll
                        // tries to rejoin. When it is null, no scan result can match, so polling
                        // continues until it is cancelled.
                        String apName = getPhoneSSID();
                        apDiscoveryTimer = new Timer();
                        // The task cancels this captured timer, which stays correct even after
                        // apDiscoveryTimer is replaced by a newer poll.
                        final Timer discoveryTimer = apDiscoveryTimer;
                        // Runs on the Timer's background thread, first after 5 seconds and then
                        // every 3 seconds.
                        apDiscoveryTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                if (wifiManager != null) {
                                    wifiManager.startScan();

                                    for (ScanResult scanResult : wifiManager.getScanResults()) {
                                        if (scanResult.SSID.equals(apName)) {
                                            boolean didNetwork = false;
                                            for (WifiConfiguration conf : wifiManager.getConfiguredNetworks()) {
                                                // Saved configurations keep the SSID in double
                                                // quotes, so "Home" from a scan is compared as
                                                // "\"Home\"".
                                                if (conf.SSID != null && conf.SSID.equals("\"" + scanResult.SSID + "\"")) {
                                                    // WifiAP available by phone.
                                                    wifiManager.disconnect();
                                                    // With the second argument set to true,
                                                    // enableNetwork also disables the other saved
                                                    // networks, so the reconnect goes to this
                                                    // configuration.
                                                    wifiManager.enableNetwork(conf.networkId, true);
                                                    wifiManager.reconnect();
                                                    // The phone has been told to rejoin; from here the
                                                    // gateway connection status decides when the dialog
                                                    // closes.
                                                    onReconnectAfterWifiAPNetworkScan(alertDialog);
                                                    didNetwork = true;
                                                    break;
                                                }
                                            }
                                            // Polling stops as soon as the network shows up in a
                                            // scan, whether or not a saved configuration was
                                            // found.
                                            discoveryTimer.cancel();

                                            // Without a saved configuration the phone cannot be
                                            // switched here. Because this code runs on the timer
                                            // thread, the alert offering the system Wi-Fi picker
                                            // is posted to the main looper.
                                            if (!didNetwork) {
                                                // WifiAP not available by phone.
                                                new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context)
                                                        .setTitle(R.string.android_wifi_discovery_ap_mode_ap_not_found_title)
                                                        .setMessage(getString(R.string.android_wifi_discovery_ap_mode_ap_not_found_message, apName))
                                                        .setPositiveButton(R.string.android_wifi_discovery_ap_mode_ap_not_found_positive, (dialog, which) -> {
                                                            startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                                                        })
                                                        .setNegativeButton(R.string.android_cancel, null)
                                                        .create().show());
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }, 5000, 3000);
                    }
                }
            } else {
                // A press while the countdown runs stops discovery on the hub. The UI is reset
                // only after the hub answers and only while attached.
                AgentOperations.stopAvailableWifiNetworksRequest(gateway, success -> {
                    if (getActivity() != null) {
                        remainingDiscoverySeconds = 0;
                        invalidateHandler();
                        setButtonState(false);
                    }
                });
            }
        }
    }

    /**
     * Called from the poll's timer thread. The status is observed on the main thread, and values
     * are ignored until the gateway reports CONNECTED over a local connection.
     */
    private void onReconnectAfterWifiAPNetworkScan(AlertDialog alertDialog) {
        if (gateway == null || gateway.getConnection() == null) {
            return;
        }

        waitForReconnectAfterWifiAPNetworkScan = gateway.getConnection().getStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connected -> {
                    if (gateway == null || gateway.getConnection() == null) {
                        return;
                    }

                    Log.d("XXX", "Connection status: " + connected + " local: " + gateway.getConnection().getLocalConnection());

                    if (connected != GatewayConnection.Status.CONNECTED) {
                        return;
                    }

                    if (!gateway.getConnection().getLocalConnection().getValue()) {
                        return;
                    }

                    // Unsubscribing here stops later status changes from requesting the list
                    // again.
                    if (waitForReconnectAfterWifiAPNetworkScan != null) {
                        waitForReconnectAfterWifiAPNetworkScan.unsubscribe();
                    }

                    // Requests the stored, non-forced list, and closes the dialog when the answer
                    // arrives, whether or not it succeeded.
                    AgentOperations.getAvailableWifiNetworksRequest(gateway, 10, 1, false, ((success, lastScan) -> {
                        Log.d("XXX", "After reconnect Wifi AP network scan result: " + success + ", lastScan: " + lastScan);
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }));
                });
    }

    public void wifiNetworkClicked(WifiNetwork network) {
        // Records the phone's SSID at the time of the tap.
        initialPhoneNetwork = getPhoneSSID();

        Gateway gateway = model.getCurrentGateway().getValue();
        if (gateway != null) {
            // In Lan mode a network whose SSID differs from the phone's needs confirmation first;
            // the warning shows "Unknown" when the phone's SSID cannot be read. In other modes the
            // tap goes straight to authentication.
            if (gateway.getModel().getAgentNetworkMode().getValue() == AgentNetworkMode.Lan) {
                if (isSameAsPhoneSSID(network)) {
                    authenticateWifi(network, gateway);
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string._warningAlertTitle)
                            .setMessage(getString(R.string.WifiDiscovery_lan_to_wifi_ssid_check_msg,
                                    getPhoneSSID() == null ? "Unknown" : getPhoneSSID(), network.ssid))
                            .setPositiveButton(R.string.WifiDiscovery_connectButton, (dialog, which) -> {
                                authenticateWifi(network, gateway);
                            })
                            .setNegativeButton(R.string.android_cancel, null)
                            .create().show();
                }
            } else {
                authenticateWifi(network, gateway);
            }
        }
    }

    /**
     * Called by the network-mode watcher in connectToWifi once both the hub and the phone are on
     * the chosen network.
     */
    public void connectionSuccessful(String ssid) {
        AlertFactory.getInstance().showAlert(
                getString(R.string.WifiDiscovery_alert_connection_successful_title),
                getString(R.string.WifiDiscovery_alert_connection_successful_message, ssid),
                () -> {
                },
                null,
                null);
    }

    /**
     * Returns false when the phone's SSID cannot be read, so an unknown phone network never counts
     * as a match.
     */
    private boolean isSameAsPhoneSSID(WifiNetwork network) {
        return getPhoneSSID() != null && network.ssid.equals(getPhoneSSID());
    }

    /**
     * WifiInfo reports the SSID in double quotes when it is a readable name, and the quotes are
     * stripped here, so "\"Home\"" becomes "Home". Any value without surrounding quotes, such as
     * the unknown-SSID placeholder, gives null.
     */
    private String getPhoneSSID() {
        String ssid = null;
        if (getContext() != null && getContext().getApplicationContext() != null) {
            if (getContext() != null && getContext().getApplicationContext() != null) {
                WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String name = wifiInfo.getSSID();
                        if (name.startsWith("\"") && name.endsWith("\"")) {
                            name = name.substring(1, name.length() - 1);
                            ssid = name;
                        }
                    }
                }
            }
        }
        Log.d("XXX", "Phone SSID: " + (ssid != null ? ssid : "unknown"));
        return ssid;
    }

    private void authenticateWifi(final WifiNetwork network, final Gateway gateway) {
        // Open networks connect at once with a null password. For other security types the user is
        // asked for a password first.
        if (network.wifiClientSecurity == WifiClientSecurity.NoSecurity) {
            connectToWifi(gateway, network, null);
        } else {
            if (getContext() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.WifiDiscovery_connectPasswordAlertTitle))
                        .setMessage(String.format(getString(R.string.WifiDiscovery_connectPasswordAlertBody), network.ssid));

                LayoutInflater inflater = LayoutInflater.from(getContext());
                View textEntryView = inflater.inflate(R.layout.dialog_edittext_layout, null);
                final EditText passwordEditText = textEntryView.findViewById(R.id.dialog_edittext);
                passwordEditText.setMaxLines(1);
                passwordEditText.setSingleLine(true);
                passwordEditText.setHint(getString(R.string.WifiDiscovery_connectPasswordAlertTitle));
                builder.setView(textEntryView);
                builder.setPositiveButton(R.string.WifiDiscovery_connectButton, (dialog, which) -> {
                    String password = passwordEditText.getText().toString();

                    // An empty password only shows an error. The password dialog still closes, so
                    // the user has to tap the network again.
                    if (password.isEmpty()) {
                        AlertFactory.getInstance().showAlert(
                                getString(R.string._errorAlertTitle),
                                getString(R.string.WifiDiscovery_nopasswordEntered),
                                () -> {
                                },
                                null,
                                null);
                    } else {
                        connectToWifi(gateway, network, password);
                    }
                });
                builder.setNegativeButton(R.string.android_cancel, null);
                builder.create().show();
            }
        }
    }

    private void connectToWifi(Gateway gw, WifiNetwork network, String password) {
        // The hub is given the new client settings first; the dialogs, timers and phone switching
        // start only after it reports success and while the fragment is attached.
        AgentOperations.setWifiClientSettings(gw, network, password, success -> {
            if (getActivity() != null) {
                if (success) {
                    // The mode before the switch is kept so the dialogs can show the matching
                    // instructions and so the code can decide whether the phone must move too.
                    AgentNetworkMode initialAgentNetworkMode = gw.getModel().getAgentNetworkMode().getValue();
                    Context context = getContext();
                    if (context != null) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View view = inflater.inflate(R.layout.dialog_connect_wifi_instruction, null, false);
                        DialogConnectWifiInstructionBinding instructionBinding = DialogConnectWifiInstructionBinding.bind(view);
                        instructionBinding.setInitialMode(initialAgentNetworkMode);
                        instructionBinding.setContext(context);
                        instructionBinding.setWifiSettingsFragment(this);
                        // Starts at 60 to match CONNECTION_TIMEOUT and is counted down by the
                        // delayed task below.
                        instructionBinding.setSecondsLeft(60);

                        Gateway g = Model.Static.getInstance().getCurrentGateway().getValue();
                        // Reads the current gateway again instead of using gw before calling
                        // switchingFromNetwork.
                        g.switchingFromNetwork.call(true);

                        // The dialog cannot be dismissed by back or outside touches; only Cancel
                        // or code closes it. Any dismissal ends the network-mode watcher.
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle(R.string.android_connect_wifi_instruction_title)
                                .setView(view)
                                .setCancelable(false)
                                .setNegativeButton(R.string.android_cancel, null)
                                .setOnDismissListener(dialogInterface -> {
                                    if (networkModeWatcher != null) {
                                        networkModeWatcher.unsubscribe();
                                    }
                                })
                                .create();
                        dialog.show();

                        // Lowers the shown value once per second. Rescheduling stops once the
                        // value reaches 1, so the display goes 59, 58 and so on down to 1.
                        view.postDelayed(new TimerTask() {
                            @Override
                            public void run() {
                                instructionBinding.setSecondsLeft(instructionBinding.getSecondsLeft() - 1);
                                if (instructionBinding.getSecondsLeft() > 1) {
                                    view.postDelayed(this, 1000);
                                }
                            }
                        }, 1000);

                        // entering wifi client on Android phone is only applicable when
                        // - connect hub is in wifiAP
                        // - connect hub is in wifiClient on another wifi than the phone
                        // it is not applicable when phone is in the same wifi network as gateway is in Lan mode
                        if (initialAgentNetworkMode == AgentNetworkMode.WifiAP ||
                                initialAgentNetworkMode == AgentNetworkMode.WifiClient ||
                                (initialAgentNetworkMode == AgentNetworkMode.Lan && !isSameAsPhoneSSID(network))) {
                            connectPhoneToNetwork(network, password);
                        }

                        // After 60 seconds the task runs on the timer thread, switches to the UI
                        // thread, and acts only if the connect dialog is still open, which means
                        // neither success nor Cancel has closed it.
                        connectionTimer = new Timer();
                        connectionTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                        if (dialog != null && dialog.isShowing()) {
                                            if (getActivity() != null) {
                                                dialog.dismiss();

                                                // When the phone is on a known network other than
                                                // the target, an alert names both SSIDs, and one of
                                                // its actions opens the system Wi-Fi settings. When
                                                // the phone's SSID is unknown or already equals the
                                                // target, the no-connection instruction dialog
                                                // appears instead.
                                                if (getPhoneSSID() != null && !getPhoneSSID().equals(network.ssid)) {
                                                    AlertFactory.getInstance().showAlert(
                                                            getString(R.string.WifiDiscovery_lan_to_wifi_no_network_title),
                                                            getString(R.string.WifiDiscovery_wifi_to_wifi_no_network_msg, getPhoneSSID(), network.ssid),
                                                            getString(R.string.WifiDiscovery_wifi_to_wifi_no_network_ok_text),
                                                            getString(R.string.WifiDiscovery_wifi_to_wifi_no_network_cancel_text),
                                                            () -> {
                                                            },
                                                            () -> {
                                                                Intent intent = new Intent();
                                                                intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                                                                startActivity(intent);
                                                            },
                                                            null);
                                                } else {
                                                    LayoutInflater inflater = LayoutInflater.from(context);
                                                    View view = inflater.inflate(R.layout.dialog_wifi_no_connection_instruction, null, false);
                                                    DialogWifiNoConnectionInstructionBinding instructionBinding = DialogWifiNoConnectionInstructionBinding.bind(view);
                                                    instructionBinding.setInitialMode(initialAgentNetworkMode);
                                                    instructionBinding.setContext(context);
                                                    instructionBinding.setWifiSettingsFragment(WifiSettingsFragment.this);
                                                    instructionBinding.setSsid(network.ssid);
                                                    instructionBinding.setOldssid(getPhoneSSID());

                                                    Gateway g = Model.Static.getInstance().getCurrentGateway().getValue();
                                                    g.switchingFromNetwork.call(true);

                                                    AlertDialog dialog = new AlertDialog.Builder(context)
                                                            .setTitle(R.string.android_connect_wifi_instruction_title)
                                                            .setView(view)
                                                            .setPositiveButton(R.string.android_WifiDiscovery_no_connection_ok_text, (dialogInterface, i) -> {
                                                                dialogInterface.dismiss();
                                                                // The instruction dialog's only button leads to site
                                                                // selection.
                                                                gw.platformDelegate.openSiteSelection(false);
                                                            })
                                                            .create();

                                                    if (getActivity() != null) {
                                                        dialog.show();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }, CONNECTION_TIMEOUT);

                        // If the mode is already WifiClient, the watcher skips the first emitted value
                        listenForNetworkChange = gw.getModel().getAgentNetworkMode().getValue() != AgentNetworkMode.WifiClient;

                        // The phone's SSID is checked only when a mode value arrives. If the phone
                        // reaches the network after the hub's last mode change, success is never
                        // seen here and the timeout takes over.
                        networkModeWatcher = gw.getModel().getAgentNetworkMode()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(agentNetworkMode -> {
                                    if (!listenForNetworkChange) {
                                        listenForNetworkChange = true;
                                        return;
                                    }

                                    // Success needs both the hub in WifiClient mode and the phone
                                    // on the chosen SSID. Until then the watcher stays on.
                                    if (gw.getModel().getAgentNetworkMode().getValue() == AgentNetworkMode.WifiClient) {
                                        if (getPhoneSSID() != null && getPhoneSSID().equals(network.ssid)) {
                                            // The dismissal below would also unsubscribe through
                                            // the dismiss listener. Cancelling the timeout keeps
                                            // the fallback dialogs from appearing after a success.
                                            networkModeWatcher.unsubscribe();
                                            dialog.dismiss();
                                            connectionSuccessful(network.ssid);
                                            if (connectionTimer != null) {
                                                connectionTimer.cancel();
                                            }
                                        }
                                    }
                                });
                    }
                } else {
                    // A failure only shows an error; no dialog, timer or watcher is started.
                    AlertFactory.getInstance().showAlert(
                            getString(R.string._errorAlertTitle),
                            getString(R.string.WifiDiscovery_setWifiClientSettingsFailed),
                            () -> {
                            },
                            null,
                            null);
                }
            }
        });
    }

    /**
     * Runs every 5 seconds, starting after 5 seconds. Each pass asks for a scan, reads the scan
     * results, and for the target SSID adds a saved configuration if none exists, then enables it.
     * getScanResults returns the last completed scan, so a pass can see results from before its
     * own startScan.
     */
    private void connectPhoneToNetwork(WifiNetwork network, String password) {
        if (getContext() != null && getContext().getApplicationContext() != null) {
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiConnectionTries = 0;
                wifiConnectionTimer = new Timer();
                final Timer connectTimer = wifiConnectionTimer;
                connectTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        wifiManager.startScan();
                        boolean didNetwork = false;
                        for (ScanResult scanResult : wifiManager.getScanResults()) {
                            if (scanResult.SSID.equals(network.ssid)) {
                                boolean registered = false;
                                for (WifiConfiguration conf : wifiManager.getConfiguredNetworks()) {
                                    // Saved configurations use quoted SSIDs, so the scan SSID is
                                    // wrapped in quotes before comparing.
                                    if (conf.SSID.equals("\"" + scanResult.SSID + "\"")) {
                                        registered = true;
                                        break;
                                    }
                                }

                                if (!registered) {
                                    WifiConfiguration wifiConfig = new WifiConfiguration();

                                    // A password is stored as a quoted pre-shared key. A null
                                    // password means an open network, so no key management is
                                    // allowed.
                                    wifiConfig.SSID = "\"" + network.ssid + "\"";
                                    if (password != null) {
                                        wifiConfig.preSharedKey = "\"" + password + "\"";
                                    } else {
                                        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                    }
                                    wifiManager.addNetwork(wifiConfig);
                                }

                                // Every saved configuration with the target SSID is enabled, so
                                // the connect sequence can run more than once in a single pass.
                                for (WifiConfiguration conf : wifiManager.getConfiguredNetworks()) {
                                    if (conf.SSID != null && conf.SSID.equals("\"" + scanResult.SSID + "\"")) {

                                        wifiManager.disconnect();
                                        wifiManager.enableNetwork(conf.networkId, true);
                                        wifiManager.reconnect();
                                        didNetwork = true;
                                    }
                                }
                            }
                        }

                        if (didNetwork) {
                            connectTimer.cancel();
                        } else {
                            wifiConnectionTries++;
                        }

                        // Misses are counted at 5, 10 and so on up to 60 seconds, so a network
                        // that never appears stops the polling on the 12th miss, about 60 seconds
                        // after start.
                        if (wifiConnectionTries >= 12) {
                            connectTimer.cancel();
                        }
                    }
                }, 5000, 5000);
            }
        }
    }

    /**
     * Returns the Wi-Fi mode icon whatever mode is passed in.
     */
    public Drawable getInstructionImageDrawable(AgentNetworkMode initialAgentNetworkMode) {
        Drawable iconDrawable;

        iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.connectbox_modes_wifi);

        return iconDrawable;
    }

    /**
     * Lan maps to the LAN icon and WifiAP to the AP icon. Any other value, including WifiClient or
     * null, gets the Wi-Fi icon.
     */
    public Drawable getInstructionNoConnectionDrawable(AgentNetworkMode initialAgentNetworkMode) {
        Drawable iconDrawable;

        // Based on the agent network mode before switching the network, different icons has to been shown
        if (initialAgentNetworkMode == AgentNetworkMode.Lan) {
            iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.connectbox_modes_lan);
        } else if (initialAgentNetworkMode == AgentNetworkMode.WifiAP) {
            iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.connectbox_modes_ap);
        } else {
            iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.connectbox_modes_wifi);
        }

        return iconDrawable;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the mode watcher, the connect timeout and both polls. The discovery countdown
        // handler is left alone; the handler call in onResume removes it first.
        if (networkModeWatcher != null) {
            networkModeWatcher.unsubscribe();
        }

        // A cancelled Timer cannot be reused, which is fine because connectToWifi always creates a
        // new one.
        if (connectionTimer != null) {
            connectionTimer.cancel();
        }

        if (apDiscoveryTimer != null) {
            apDiscoveryTimer.cancel();
            apDiscoveryTimer = null;
        }

        if (wifiConnectionTimer != null) {
            wifiConnectionTimer.cancel();
            wifiConnectionTimer = null;
        }
    }

    /**
     * While running, the button shows the remaining seconds through the format string and the
     * progress bar is visible. When stopped, the bar is hidden.
     */
    private void setButtonState(boolean runningDiscovery) {
        if (runningDiscovery) {
            binding.wifiDiscoveryButton.setText(String.format(getString(R.string.WifiDiscovery_discoveryRunningFormat), remainingDiscoverySeconds));
            binding.wifiDiscoveryProgressBar.setVisibility(View.VISIBLE);
        } else {
            binding.wifiDiscoveryButton.setText(getString(R.string.WifiDiscovery_discoveryStopped));
            binding.wifiDiscoveryProgressBar.setVisibility(View.GONE);
        }
    }

    private void setTimer() {
        // Each call creates a new handler and runnable. Callers run invalidateHandler first so an
        // older runnable is not left posting.
        discoveryHandler = new Handler();
        discoveryRunnable = new Runnable() {
            @Override
            public void run() {
                timerTick();
                // The runnable reposts itself only while discoveryHandler is set;
                // invalidateHandler clears it, which ends the loop even for a tick already
                // running.
                if (discoveryHandler != null)
                    discoveryHandler.postDelayed(this, 1000);
            }
        };
        // 1 second timer interval
        discoveryHandler.postDelayed(discoveryRunnable, 1000);
    }

    private void invalidateHandler() {
        // Does nothing unless both are set. After it runs, no tick is pending and setTimer has to
        // start a fresh loop.
        if (discoveryRunnable != null && discoveryHandler != null) {
            discoveryHandler.removeCallbacks(discoveryRunnable);
            discoveryHandler = null;
            discoveryRunnable = null;
        }
    }

    private void timerTick() {
        if (getActivity() != null) {
            // Starting from 10, ten ticks bring the count to 0 and show 9 down to 0. The eleventh
            // tick finds 0, ends the loop and shows the stopped label. No stop request is sent to
            // the hub when the count runs out.
            if (remainingDiscoverySeconds > 0) {
                remainingDiscoverySeconds = remainingDiscoverySeconds - 1;
                binding.wifiDiscoveryButton.setText(String.format(getContext().getString(R.string.WifiDiscovery_discoveryRunningFormat), remainingDiscoverySeconds));
            } else {
                invalidateHandler();
                setButtonState(false);
            }
        }
    }

    /**
     * Passing true shows the list and hides both empty-state views; passing false does the
     * reverse.
     */
    private void setNoWifiNetworksFoundViews(boolean visible) {
        binding.wifiNetworksRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.noWifiNetworkFoundTextView.setVisibility(visible ? View.GONE : View.VISIBLE);
        binding.noWifiNetworkFoundView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This subscription can outlive onPause, so it is ended when the fragment is destroyed.
        if (waitForReconnectAfterWifiAPNetworkScan != null) {
            waitForReconnectAfterWifiAPNetworkScan.unsubscribe();
        }
    }

    @Override
    public void clearBinding() {
        binding = null;
    }
}
