/*
 * Lets the user pick a Wi-Fi network that the connection hub found and move the hub onto it, then
 * follows the phone and the hub until both are on that network. The hub's Wi-Fi scanner results
 * arrive through the base class's installation callback, are sorted by signal strength and shown
 * in a RecyclerView whose taps lead through connectToNetwork, promptForPassword and
 * sendWifiSettings to the hub's settings writer. After the hub accepts the settings, a connecting
 * dialog, a phone-side scan timer, a 60-second no-connection timer and a connection-mode
 * subscription run side by side until one of them ends the flow. A discovery button toggles
 * hub-side scanning with a 10-second countdown, and in access-point mode a separate timer brings
 * the phone back to its previous network. onPause cancels the timers and the mode subscription,
 * and onDestroy ends the hub status subscription.
 */
package com.zenberel.evalvecontrol.ui.settings.connect_connection_hub_to_another_wifi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.commands.DeviceLockChecker;
import com.minelix.evalvecommon.commands.SettingsWriter;
import com.minelix.evalvecommon.connection.state.ConnectionState;
import com.minelix.evalvecommon.logs.actions.ActionLogList;
import com.minelix.evalvecommon.model.agent.DeviceInfo;
import com.minelix.evalvecommon.model.agent.WifiNetwork;
import com.minelix.evalvecommon.model.agent.wifi.ConnectionMode;
import com.minelix.evalvecommon.model.agent.wifi.WifiSecurity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.databinding.ApViewHelper;
import com.zenberel.evalvecontrol.databinding.NoConnectionHelper;
import com.zenberel.evalvecontrol.databinding.WifiInstructionHelper;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.common.LockCheckTask;
import com.zenberel.evalvecontrol.ui.views.DividerDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WifiSettingsFragment extends BaseFragment3 {

    @BindView(R.id.wifiDiscoveryButton)
    Button wifiDiscoveryButton;

    @BindView(R.id.wifiNetworksRecyclerView)
    RecyclerView wifiNetworksRecyclerView;

    @BindView(R.id.noWifiNetworkFoundTextView)
    TextView noWifiNetworkFoundTextView;

    @BindView(R.id.noWifiNetworkFoundView)
    View noWifiNetworkFoundView;

    @BindView(R.id.wifiDiscoveryProgressBar)
    ProgressBar wifiDiscoveryProgressBar;

    @BindView(R.id.foundWifiSectionTitle)
    TextView foundWifiSectionTitle;

    /**
     * Backing list for the adapter; it is cleared and refilled in place on every non-null scanner
     * result.
     */
    private ArrayList<WifiNetwork> networks = new ArrayList<>();
    private WifiNetworkAdapter adapter;
    /**
     * Seconds left in the current hub discovery; a value above zero makes the discovery button
     * stop discovery instead of starting it.
     */
    private int discoveryCountdown = 0;
    /**
     * Handler and self-reposting runnable that drive the one-second countdown; both are null
     * whenever no countdown is running.
     */
    private Handler handler;
    private Runnable tickRunnable;
    /**
     * Watches the hub's connection mode while the connecting dialog is open; it is released when
     * that dialog is dismissed or the fragment pauses.
     */
    private Subscription connectionSubscription;
    /**
     * SSID of the phone Wifi when a connection to a network was requested
     */
    private String phoneSsid = null;
    /**
     * Becomes true after the first discovery callback and stays true, so later access-point-mode
     * taps take the info-alert and reconnect path.
     */
    private boolean discoveryResultReceived = false;
    /**
     * Set when discovery is requested in access-point mode before any result came back, so the
     * next access-point-mode request shows the info alert once before scanning.
     */
    private boolean showApInfoPending = false;
    /**
     * When false, the next connection-mode emission is only consumed and flips this to true; the
     * success check runs only while it is true.
     */
    private boolean ignoreNextUpdate;
    /**
     * Three java.util timers: the 60-second no-connection fallback, the phone-side scan for the
     * previous network in access-point mode, and the phone-side scan for the target network. A
     * cancelled Timer cannot be reused, so each run creates a new one.
     */
    private Timer noConnectionTimer;
    private Timer apScanTimer;
    private Timer connectScanTimer;
    /**
     * Counts scan rounds in which the target network was not configured on the phone; the connect
     * scan gives up at 12.
     */
    private int scanAttempts;

    /**
     * Hub connection status subscription used only while reconnecting after an access-point-mode
     * scan; it is replaced on each new subscription and released in onDestroy.
     */
    private Subscription statusSubscription;


    /**
     * Creates the fragment with no arguments, since all its state comes from the current
     * installation.
     */
    public static WifiSettingsFragment newInstance() {
        WifiSettingsFragment fragment = new WifiSettingsFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_connect_connection_hub_to_another_wifi_settings, container, false);

        ButterKnife.bind(this, view);

        wifiDiscoveryProgressBar.setVisibility(View.GONE);

        adapter = new WifiNetworkAdapter(networks, this::connectToNetwork, getContext());
        wifiNetworksRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        wifiNetworksRecyclerView.addItemDecoration(new DividerDecoration(getContext(), LinearLayoutManager.VERTICAL));
        wifiNetworksRecyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Called when the current installation changes. It drops all earlier subscriptions first, so
     * results from a previous hub never reach this list, then listens to the new hub's scanner
     * results.
     */
    @Override
    protected void onAgentChanged(Installation installation) {
        subscriptions.clear();
        if (installation != null) {
            // debounce(500 ms) delivers only the last result of a burst, for example three results
            // 100 ms apart give one update 500 ms after the third; observeOn moves the update to
            // the main thread because it touches views.
            subscriptions.add(installation.getAgent().getWifiScanner().getResults().debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateNetworks));
        }
    }

    /**
     * A null result is ignored and the current list stays on screen; an empty result hides the
     * list and shows the empty-state views instead.
     */
    private void updateNetworks(ActionLogList networks1) {
        if (networks1 != null) {
            networks.clear();
            networks.addAll(Stream.of(networks1.items).sorted(WifiSettingsFragment::compareByStrength).collect(Collectors.toList()));
            if (networks.size() > 0) {
                setNetworksVisible(true);
                adapter.setNetworks(networks);
                adapter.notifyDataSetChanged();
            } else {
                setNetworksVisible(false);
            }
        }
    }

    /**
     * Sorts strongest first: with signal strengths -40 and -70 it returns -1, so the -40 network
     * is listed above the -70 one; equal strengths compare as 0.
     */
    private static int compareByStrength(WifiNetwork n1, WifiNetwork n2) {
        return n1.signalStrength > n2.signalStrength ? -1 : (n1.signalStrength < n2.signalStrength ? 1 : 0);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.Mrh_Pd_nX1_text);
    }

    /**
     * Builds the navigation lock check from two functions: one that locks the hub's site settings
     * before this screen opens and one that releases the lock.
     */
    @Override
    protected LockCheckTask createNavigationConfig(final Context context) {
        return new LockCheckTask(
                (callback) -> WifiSettingsFragment.checkSiteLock(context, callback),
                WifiSettingsFragment::queryLockStatus);
    }

    /**
     * Asks the hub to lock its settings for this device. When no installation is current, no lock
     * request is made and the callback is not invoked.
     */
    private static void checkSiteLock(final Context context, final LockCheckTask.LockCallback callback) {
        final Installation agent = AgentHolder.instance.getManager().getInstallation().getValue();
        if (agent != null) {
            DeviceLockChecker.lock(agent, (locked, device) -> WifiSettingsFragment.handleLockResult(callback, context, locked, device));
        }
    }

    /**
     * Passes the lock result to the navigation callback first. When the lock failed and the hub
     * named the device holding it, an error alert shows that device's name.
     */
    private static void handleLockResult(LockCheckTask.LockCallback callback, Context context, boolean locked, DeviceInfo device) {
        callback.handleResult(locked);
        if (!locked && device != null) {
            final String deviceName = device != null ? device.name : context.getString(R.string.DeviceName_unknownConnectDevice);
            AlertDialogs.getInstance().show(context.getString(R.string._errorAlertTitle), String.format(context.getString(R.string.SiteSettings_siteAlreadyLocked), deviceName), WifiSettingsFragment::onLockAlertOk, null, null);
        }
    }

    /**
     * Releases the settings lock on the current hub; the result goes to onLockStatus, which does
     * nothing with it.
     */
    private static void queryLockStatus() {
        final Installation agent = AgentHolder.instance.getManager().getInstallation().getValue();
        if (agent != null) {
            DeviceLockChecker.unlock(agent, WifiSettingsFragment::onLockStatus);
        }
    }

    private static void onLockAlertOk() {

    }

    private static void onLockStatus(boolean locked, DeviceInfo deviceInfo) {

    }

    /**
     * Every resume runs the same toggle as a button tap, so resuming while a countdown is above
     * zero stops discovery rather than starting it.
     */
    @Override
    public void onResume() {
        super.onResume();

        wifiDiscoveryButtonClicked();
    }

    /**
     * Toggles hub discovery. The countdown ticker is always stopped first; then a zero countdown
     * starts discovery and a nonzero one asks the hub to stop, which resets the countdown in
     * stopDiscovery.
     */
    @OnClick(R.id.wifiDiscoveryButton)
    public void wifiDiscoveryButtonClicked() {
        stopCountdown();

        final Installation agent = AgentHolder.instance.getManager().getInstallation().getValue();
        if (agent != null) {
            final ConnectionMode mode = agent.getAgent().getConnectionMode().getValue();
            if (discoveryCountdown == 0) {
                // In access-point mode the first request only marks the info alert as pending.
                // Once a result has arrived, the next request shows that alert and returns, and
                // its OK button calls this method again, which then scans because the pending flag
                // is now cleared.
                boolean shouldSkipInfo = mode == ConnectionMode.WifiAP && discoveryResultReceived;
                if (mode == ConnectionMode.WifiAP && !discoveryResultReceived) {
                    this.showApInfoPending = true;
                }
                if (shouldSkipInfo && showApInfoPending && discoveryResultReceived) {
                    showApInfoPending = false;
                    AlertDialogs.getInstance().show(
                            getString(R.string.WifiDiscovery_infoAlertTitle),
                            getString(R.string.WifiDiscovery_infoAlertBody),
                            this::retryDiscovery, null, null);
                    return;
                }

                // Starts hub discovery with the arguments 10 and 1 plus the skip flag; the result
                // goes to onDiscoveryResult with the mode captured here, not the mode at callback
                // time.
                SettingsWriter.startWifiDiscovery(agent, 10, 1, shouldSkipInfo, (success, last) -> onDiscoveryResult(mode, success, last));

                // In access-point mode the phone is expected to lose its own network while the hub
                // scans, so a dialog with a cancel button is shown and a timer tries to move the
                // phone back to the network it had before.
                if (mode == ConnectionMode.WifiAP && shouldSkipInfo) {

                    installation.getAgent().setDiscoveryInApMode(true);

                    LayoutInflater inflater = LayoutInflater.from(this.getContext());
                    View apView = inflater.inflate(R.layout.wifi_discovery_ap_view, null, false);
                    ApViewHelper helper = ApViewHelper.bind(apView);
                    helper.setScanning(true);

                    final Context ctx = getContext();
                    if (ctx != null && ctx.getApplicationContext() != null) {

                        final AlertDialog alertDialog = new AlertDialog.Builder(ctx)
                                .setTitle(R.string.android_wifi_discovery_ap_mode_title)
                                .setView(apView)
                                .setNegativeButton(R.string.android_cancel, this::onCancelApScan)
                                .create();

                        alertDialog.show();

                        // Any earlier access-point scan timer is cancelled first so that two
                        // timers never reconnect the phone at the same time.
                        if (apScanTimer != null) apScanTimer.cancel();

                        // Captured before scanning starts. If it is null, no scan result matches,
                        // and the timer runs until the dialog's cancel button or onPause stops it.
                        final String ssid = getPhoneSsid();

                        // Looks for the phone's previous network and reconnects to it once it is in range
                        final Timer apTimer = new Timer();
                        apScanTimer = apTimer;
                        apTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                if (wm != null) {
                                    wm.startScan();
                                    for (ScanResult result : wm.getScanResults()) {
                                        // The timer stops as soon as the previous network is seen,
                                        // whether or not the phone has a saved configuration for
                                        // it. Saved configurations store the SSID in double
                                        // quotes, hence the quoted comparison.
                                        if (result.SSID.equals(ssid)) {
                                            boolean configured = false;
                                            for (WifiConfiguration config : wm.getConfiguredNetworks()) {
                                                if (config.SSID != null && config.SSID.equals("\"" + result.SSID + "\"")) {
                                                    configured = true;
                                                    wm.disconnect();
                                                    // Disconnecting, enabling the saved network and
                                                    // reconnecting moves the phone to it. The hub status
                                                    // subscription then closes the dialog once the hub
                                                    // is reachable locally again.
                                                    wm.enableNetwork(config.networkId, true);
                                                    wm.reconnect();
                                                    subscribeConnectionStatus(alertDialog);
                                                    break;
                                                }
                                            }
                                            apTimer.cancel();

                                            if (!configured) {
                                                // Dialogs can only be created on a looper thread
                                                new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(ctx)
                                                        .setTitle(R.string.android_wifi_discovery_ap_mode_ap_not_found_title)
                                                        .setMessage(getString(R.string.android_wifi_discovery_ap_mode_ap_not_found_message, ssid))
                                                        .setPositiveButton(R.string.android_wifi_discovery_ap_mode_ap_not_found_positive, (dialog, which) -> openWifiSettings())
                                                        .setNegativeButton(R.string.android_cancel, null)
                                                        .create()
                                                        .show());
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                            // Opens the system Wi-Fi picker so the user can join the previous
                            // network by hand.
                            private void openWifiSettings() {
                                Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                                WifiSettingsFragment.this.startActivity(intent);
                            }
                        }, 5000, 3000);
                    }
                }
            } else {
                SettingsWriter.stopWifiDiscovery(agent, this::stopDiscovery);
            }
        }
    }

    private void retryDiscovery() {
        wifiDiscoveryButtonClicked();
    }

    /**
     * Handles the hub's discovery reply. The first reply in access-point mode that carries a
     * last-scan date puts that date under the section title, formatted as a medium date and short
     * time, and shows an alert that discovery cannot start in this mode.
     */
    private void onDiscoveryResult(ConnectionMode mode, boolean success, Date last) {
        if (!discoveryResultReceived && mode == ConnectionMode.WifiAP && last != null) {
            DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

            foundWifiSectionTitle.setText(getContext().getString(R.string.WifiDiscovery_foundWifiSectionTitle) + "\n" + df.format(last));
            AlertDialogs.getInstance().show(
                    getString(R.string.WifiDiscovery_cantStartDiscoveryInAPModeTitle),
                    String.format(getString(R.string.WifiDiscovery_cantStartDiscoveryInAPModeBody), last.toString()),
                    WifiSettingsFragment::onNoDiscoveryOk, null, null);
        }
        discoveryResultReceived = true;
        // Success starts a 10-second countdown on the button. The check on getActivity skips the
        // view update once the fragment is detached, because the callback can arrive after that.
        if (success && getActivity() != null) {
            discoveryCountdown = 10;
            startCountdown();
            updateDiscoveryButton(true);
        }
    }

    private static void onNoDiscoveryOk() {

    }

    /**
     * The cancel button of the access-point dialog stops the reconnect scan; the hub discovery
     * itself keeps running.
     */
    private void onCancelApScan(DialogInterface dialogInterface, int i) {
        if (apScanTimer != null) {
            apScanTimer.cancel();
        }
    }

    /**
     * Callback of the hub's stop request. It resets the countdown to zero so that the next tap
     * starts discovery again.
     */
    private void stopDiscovery(final boolean onAgentCallback) {
        if (getActivity() != null) {
            discoveryCountdown = 0;
            stopCountdown();
            updateDiscoveryButton(false);
        }
    }

    /**
     * Keeps at most one status subscription by releasing the old one before subscribing. Updates
     * arrive on the main thread because the handler dismisses a dialog.
     */
    private void subscribeConnectionStatus(AlertDialog alertDialog) {
        if (installation != null && installation.getConnection() != null) {
            if (statusSubscription != null) {
                statusSubscription.unsubscribe();
            }
            statusSubscription = installation.getConnection().getStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(state -> onConnectionStatusChanged(alertDialog, state));
        }
    }

    private void onConnectionStatusChanged(AlertDialog alertDialog, ConnectionState state) {
        if (installation != null && installation.getConnection() != null) {
            Log.d("XXX", "Connection status: " + state + " local: " + installation.getConnection().getLocalState());

            // Acts only when the hub is connected and reachable on the local network. It stops
            // listening and starts another scan without the skip flag; that scan's callback closes
            // the access-point dialog.
            if (state == ConnectionState.CONNECTED && installation.getConnection().getLocalState().getValue()) {
                if (statusSubscription != null) {
                    statusSubscription.unsubscribe();
                }
                SettingsWriter.startWifiDiscovery(installation, 10, 1, false, (success, last) -> onApReconnectScan(alertDialog, success, last));
            }
        }
    }

    /**
     * Logs the result of the scan after the reconnect and closes the access-point dialog, whether
     * the scan succeeded or not.
     */
    private static void onApReconnectScan(AlertDialog alertDialog, boolean success, Date last) {
        Log.d("XXX", "After reconnect Wifi AP network scan result: " + success + ", lastScan: " + last);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Entry point from a tap in the list. In Lan mode, choosing a network other than the phone's
     * current one first shows a warning naming both SSIDs ("Unknown" when the phone SSID cannot be
     * read), and confirming it leads to the password prompt. All other modes go straight to the
     * prompt.
     */
    public void connectToNetwork(WifiNetwork aWifiNetwork) {
        this.phoneSsid = getPhoneSsid();
        final Installation agent = agentManager.getInstallation().getValue();
        if (agent != null) {
            final ConnectionMode mode = agent.getAgent().getConnectionMode().getValue();
            if (mode == ConnectionMode.Lan) {
                if (isSameNetwork(aWifiNetwork)) {
                    promptForPassword(aWifiNetwork, agent);
                }
                else {
                    new AlertDialog.Builder(getContext()).setTitle(R.string._warningAlertTitle)
                            .setMessage(getString(R.string.WifiDiscovery_lan_to_wifi_ssid_check_msg, getPhoneSsid() == null ? "Unknown" : getPhoneSsid(), aWifiNetwork.ssid))
                            .setPositiveButton(R.string.WifiDiscovery_connectButton, (diag, which) -> onLanWarningConfirmed(aWifiNetwork, agent, diag, which))
                            .setNegativeButton(R.string.android_cancel, null)
                            .create()
                            .show();
                }
            } else {
                promptForPassword(aWifiNetwork, agent);
            }
        }
    }

    private void onLanWarningConfirmed(WifiNetwork aWifiNetwork, Installation agent, DialogInterface dialogInterface, int i) {
        promptForPassword(aWifiNetwork, agent);
    }

    /**
     * Shows the success alert named after the SSID the hub and the phone moved to.
     */
    public void showConnectionSuccess(String ssid) {
        AlertDialogs.getInstance().show(getString(R.string.WifiDiscovery_alert_connection_successful_title),
                getString(R.string.WifiDiscovery_alert_connection_successful_message, ssid), WifiSettingsFragment::onConnectSuccessOk, null, null);
    }

    private static void onConnectSuccessOk() {
    }

    /**
     * True only when the phone's SSID can be read and equals the network's SSID exactly; an
     * unreadable phone SSID counts as a different network.
     */
    private boolean isSameNetwork(WifiNetwork network) {
        return getPhoneSsid() != null && network.ssid.equals(getPhoneSsid());
    }

    /**
     * Reads the phone's current SSID from WifiManager. Android reports a named network in double
     * quotes, for example "\"Home\"" gives Home. A value without surrounding quotes, such as an
     * unknown-SSID placeholder, gives null, as do a missing context or missing WifiManager.
     */
    private String getPhoneSsid() {
        if (getContext() != null && getContext().getApplicationContext() != null) {
            WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    String ssid = wi.getSSID();
                    if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        ssid = ssid.substring(1, ssid.length() - 1);

                        Log.d("XXX", "Phone SSID: " + ssid);
                        return ssid;
                    }
                }
            }
        }

        Log.d("XXX", "Phone SSID: unknown");
        return null;
    }

    /**
     * Open networks are sent at once with a null password. Secured networks get a single-line text
     * dialog, and its connect button passes the typed text to onPasswordEntered.
     */
    private void promptForPassword(WifiNetwork network, Installation agent) {
        if (network.security == WifiSecurity.NoSecurity) {
            sendWifiSettings(agent, network, null);
        } else {
            if (getContext() != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.WifiDiscovery_connectPasswordAlertTitle))
                        .setMessage(String.format(getString(R.string.WifiDiscovery_connectPasswordAlertBody), network.ssid));

                final LayoutInflater inflater = LayoutInflater.from(getContext());
                final View promptsView = inflater.inflate(R.layout.dialog_edittext_layout, null);
                final EditText editText = (EditText) promptsView.findViewById(R.id.dialog_edittext);
                editText.setMaxLines(1);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine(true);
                editText.setHint(getString(R.string.WifiDiscovery_connectPasswordAlertTitle));
                builder.setView(promptsView);

                builder.setPositiveButton(R.string.WifiDiscovery_connectButton, (dialog, which) -> onPasswordEntered(editText, agent, network, dialog, which));
                builder.setNegativeButton(R.string.android_cancel, null);
                builder.create().show();
            }
        }
    }

    /**
     * An empty password shows an error alert and sends nothing; the user has to tap the network
     * again to retry.
     */
    private void onPasswordEntered(EditText editText, Installation agent, WifiNetwork network, DialogInterface dialog, int which) {
        final String password = editText.getText().toString();
        if (password.length() == 0) {
            AlertDialogs.getInstance().show(getString(R.string._errorAlertTitle), getString(R.string.WifiDiscovery_nopasswordEntered), WifiSettingsFragment::onNoPasswordOk, null, null);
        } else {
            sendWifiSettings(agent, network, password);
        }
    }

    private static void onNoPasswordOk() {
    }

    /**
     * Sends the network and password to the hub; the reply goes to onWifiSettingsApplied together
     * with the same network and password.
     */
    private void sendWifiSettings(final Installation agent, final WifiNetwork network, final String password) {
        SettingsWriter.applyWifiClientSettings(agent, network, password, (success) -> onWifiSettingsApplied(agent, network, password, success));
    }

    /**
     * After the hub accepts the new settings, this starts the connect flow: an uncancellable
     * dialog with a 60-second countdown, a phone-side scan for the target in some modes, a
     * 60-second no-connection timer and a connection-mode subscription. A rejection shows an error
     * alert, and a detached fragment does nothing.
     */
    private void onWifiSettingsApplied(Installation agent, WifiNetwork network, String password, boolean success) {
        if (getActivity() != null) {
            if (success) {
                final ConnectionMode mode = agent.getAgent().getConnectionMode().getValue();
                final Context context = getContext();
                if (context != null) {
                    final LayoutInflater inflater = LayoutInflater.from(context);
                    final View modeView = inflater.inflate(R.layout.dialog_connect_wifi_instruction, null, false);

                    final WifiInstructionHelper helper = WifiInstructionHelper.bind(modeView);
                    helper.setMode(mode);
                    helper.setContext(context);
                    helper.setFragment(this);
                    helper.setCountdown(60);

                    // Marks the installation as being in the middle of a Wi-Fi change.
                    AgentHolder.instance.getManager().getInstallation().getValue().wifiChangeStarted.call(true);

                    final Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.android_connect_wifi_connecting_title)
                            .setView(modeView).setCancelable(false)
                            .setNegativeButton(R.string.android_cancel, null)
                            .setOnDismissListener(this::onConnectDialogDismissed)
                            .create();

                    dialog.show();

                    // A TimerTask used here only as a Runnable, posted on the view so each tick
                    // runs on the main thread. It ticks once per second and stops reposting when
                    // the countdown reaches 1, so from 60 it runs 59 times.
                    modeView.postDelayed(new TimerTask() {
                        @Override
                        public void run() {
                            helper.setCountdown(helper.getCountdown() - 1);

                            if (helper.getCountdown() > 1) {
                                modeView.postDelayed(this, 1000);
                            }
                        }
                    }, 1000);

                    // Because && binds tighter than ||, the phone scan runs in WifiAP or
                    // WifiClient mode, and in Lan mode only when the phone is not already on the
                    // target network.
                    if (mode == ConnectionMode.WifiAP || mode == ConnectionMode.WifiClient || mode == ConnectionMode.Lan && !isSameNetwork(network)) {
                        scheduleWifiConnectScan(network, password);
                    }

                    noConnectionTimer = new Timer();
                    // After 60 seconds this fires on a timer thread and moves to the UI thread,
                    // since it touches dialogs. It only acts if the connecting dialog is still
                    // showing, meaning no success was detected in that time.
                    noConnectionTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> showNoConnectionDialog(dialog, network, context, mode, agent));
                            }
                        }

                        private void showNoConnectionDialog(Dialog dialog, WifiNetwork network, Context context, ConnectionMode mode, Installation agent) {
                            if (dialog != null && dialog.isShowing() && getActivity() != null) {
                                dialog.dismiss();
                                // If the phone's SSID is unknown or already equals the target, the
                                // user gets instructions with an OK button that also turns off the
                                // installation's Wi-Fi change state. Otherwise the phone is on a
                                // different network, and an alert names both SSIDs and offers the
                                // system Wi-Fi settings.
                                if (getPhoneSsid() == null || getPhoneSsid().equals(network.ssid)) {
                                    final LayoutInflater inflater = LayoutInflater.from(context);
                                    final View modeView = inflater.inflate(R.layout.dialog_wifi_no_connection_instruction, null, false);

                                    final NoConnectionHelper helper2 = NoConnectionHelper.bind(modeView);
                                    helper2.setMode(mode);
                                    helper2.setContext(context);
                                    helper2.setFragment(WifiSettingsFragment.this);
                                    helper2.setTargetSsid(network.ssid);
                                    helper2.setPhoneSsid(getPhoneSsid());

                                    AgentHolder.instance.getManager().getInstallation().getValue().wifiChangeStarted.call(true);

                                    final Dialog dialog2 = new AlertDialog.Builder(context).setTitle(R.string.android_connect_wifi_instruction_title)
                                            .setView(modeView)
                                            .setPositiveButton(R.string.android_WifiDiscovery_no_connection_ok_text, (dialog3, which2) -> dismissAndDisable(agent, dialog3, which2))
                                            .create();

                                    if (getActivity() != null) {
                                        dialog2.show();
                                    }
                                } else {
                                    AlertDialogs.getInstance().showWithButtons(
                                            getString(R.string.WifiDiscovery_lan_to_wifi_no_network_title),
                                            getString(R.string.WifiDiscovery_wifi_to_wifi_no_network_msg, getPhoneSsid(), network.ssid),
                                            getString(R.string.WifiDiscovery_wifi_to_wifi_no_network_ok_text),
                                            getString(R.string.WifiDiscovery_wifi_to_wifi_no_network_cancel_text),
                                            this::onWifiNoNetworkOk, this::openWifiSettings, null
                                    );
                                }
                            }
                        }

                        // Opens the system Wi-Fi settings screen.
                        private void openWifiSettings() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }

                        private void onWifiNoNetworkOk() {

                        }

                        // Closes the instruction dialog and ends the installation's Wi-Fi change
                        // state.
                        private void dismissAndDisable(Installation agent, DialogInterface dialog3, int which2) {
                            dialog3.dismiss();
                            agent.wifiChangeState.setActive(false);
                        }
                    }, 60000);

                    // If the mode is already WifiClient when subscribing, the first mode emission
                    // is skipped; in any other mode every emission is checked.
                    ignoreNextUpdate = agent.getAgent().getConnectionMode().getValue() != ConnectionMode.WifiClient;
                    connectionSubscription = agent.getAgent().getConnectionMode().observeOn(AndroidSchedulers.mainThread()).subscribe(updatedMode -> onConnectionStateChanged(agent, network, dialog, updatedMode));
                }

            } else {
                AlertDialogs.getInstance().show(getString(R.string._errorAlertTitle),
                        getString(R.string.WifiDiscovery_setWifiClientSettingsFailed), WifiSettingsFragment::onSettingsFailedOk, null, null);
            }

        }
    }

    private static void onSettingsFailedOk() {

    }

    /**
     * Dismissing the connecting dialog, by cancel or on success, ends the mode subscription so no
     * further success checks run.
     */
    private void onConnectDialogDismissed(DialogInterface dialogInterface) {
        if (connectionSubscription != null) {
            connectionSubscription.unsubscribe();
        }
    }

    /**
     * Success needs the hub to be in WifiClient mode and the phone to be on the target SSID. On
     * success it stops listening, closes the dialog, shows the success alert and cancels the
     * 60-second timer so the no-connection dialog never appears.
     */
    private void onConnectionStateChanged(Installation agent, WifiNetwork network, Dialog dialog, ConnectionMode mode) {
        if (ignoreNextUpdate) {
            boolean inWifiClientMode = agent.getAgent().getConnectionMode().getValue() == ConnectionMode.WifiClient;
            if (inWifiClientMode) {
                boolean phoneSsidKnown = getPhoneSsid() != null;
                if (phoneSsidKnown && getPhoneSsid().equals(network.ssid)) {
                    connectionSubscription.unsubscribe();
                    dialog.dismiss();
                    showConnectionSuccess(network.ssid);
                    if (noConnectionTimer != null) noConnectionTimer.cancel();
                }
            }
        } else {
            ignoreNextUpdate = true;
        }
    }

    /**
     * Moves the phone onto the target network so it can reach the hub again. It scans every 5
     * seconds, starting after 5 seconds, and resets the attempt counter for each new flow.
     */
    private void scheduleWifiConnectScan(final WifiNetwork aWifiNetwork, final String password) {
        if (getContext() != null && getContext().getApplicationContext() != null) {
            final WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                scanAttempts = 0;
                final Timer scanTimer = new Timer();
                connectScanTimer = scanTimer;
                scanTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        wifiManager.startScan();
                        boolean configured = false;
                        for (ScanResult result : wifiManager.getScanResults()) {
                            // When the target is in range and the phone has no saved configuration
                            // for it, one is added, with the password in quotes as a pre-shared
                            // key, or with no key management for an open network.
                            if (result.SSID.equals(aWifiNetwork.ssid)) {
                                boolean known = false;
                                for (WifiConfiguration existing : wifiManager.getConfiguredNetworks()) {
                                    if (existing.SSID.equals("\"" + result.SSID + "\"")) {
                                        known = true;
                                        break;
                                    }
                                }
                                if (!known) {
                                    WifiConfiguration config = new WifiConfiguration();
                                    config.SSID = "\"" + aWifiNetwork.ssid + "\"";
                                    if (password != null) {
                                        config.preSharedKey = "\"" + password + "\"";
                                    } else {
                                        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                    }
                                    wifiManager.addNetwork(config);
                                }
                                // Every saved configuration with the target's quoted SSID is
                                // enabled and reconnected, and the round counts as configured.
                                for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
                                    if (config.SSID != null && config.SSID.equals("\"" + result.SSID + "\"")) {
                                        wifiManager.disconnect();
                                        wifiManager.enableNetwork(config.networkId, true);
                                        wifiManager.reconnect();
                                        configured = true;
                                    }
                                }
                            }
                        }
                        // A configured round stops the timer. Otherwise the round counts as an
                        // attempt, and after 12 failed rounds, the last at 5 + 11 × 5 = 60
                        // seconds, the timer stops as well.
                        if (configured) {
                            scanTimer.cancel();
                        }
                        else {
                            scanAttempts++;
                        }

                        if (scanAttempts >= 12) {
                            scanTimer.cancel();
                        }
                    }
                    }, 5000, 5000);

            }
        }
    }

    /**
     * Returns the Wi-Fi mode drawable whatever mode is passed.
     */
    public Drawable getDefaultModeIcon(ConnectionMode mode) {
        return ContextCompat.getDrawable(getContext(), R.drawable.connectbox_modes_wifi);
    }

    /**
     * Picks the drawable for the hub mode: Lan and WifiAP have their own, and any other mode,
     * including null, gets the Wi-Fi one.
     */
    public Drawable getModeIcon(ConnectionMode mode) {
        if (mode == ConnectionMode.Lan) {
            return ContextCompat.getDrawable(getContext(), R.drawable.connectbox_modes_lan);
        } else if (mode == ConnectionMode.WifiAP) {
            return ContextCompat.getDrawable(getContext(), R.drawable.connectbox_modes_ap);
        }

        return ContextCompat.getDrawable(getContext(), R.drawable.connectbox_modes_wifi);
    }

    /**
     * Stops the background work that could touch this fragment's views or the phone's Wi-Fi while
     * it is not visible. The scan timers are set to null because a cancelled Timer cannot be
     * scheduled again. The countdown handler and the hub status subscription are not stopped here.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (connectionSubscription != null) {
            connectionSubscription.unsubscribe();
        }
        if (noConnectionTimer != null) {
            noConnectionTimer.cancel();
        }
        if (apScanTimer != null) {
            apScanTimer.cancel();
            apScanTimer = null;
        }
        if (connectScanTimer != null) {
            connectScanTimer.cancel();
            connectScanTimer = null;
        }
    }

    /**
     * Releases the hub status subscription, which can outlive onPause while the access-point
     * reconnect is pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (statusSubscription != null) {
            statusSubscription.unsubscribe();
        }
    }

    /**
     * Shows the remaining seconds and the progress bar while discovery runs, and the stopped label
     * without the progress bar otherwise.
     */
    private void updateDiscoveryButton(boolean running) {
        if (running) {
            wifiDiscoveryButton.setText(String.format(getString(R.string.WifiDiscovery_discoveryRunningFormat), discoveryCountdown));
            wifiDiscoveryProgressBar.setVisibility(View.VISIBLE);
        } else {
            wifiDiscoveryButton.setText(getString(R.string.WifiDiscovery_discoveryStopped));
            wifiDiscoveryProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Ticks once per second on the thread that called it, which is the main thread in the
     * callbacks shown here. The runnable reposts itself only while handler is non-null, so
     * stopCountdown called from inside a tick stops the chain.
     */
    private void startCountdown() {
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                tickCountdown();
                if (handler != null) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(tickRunnable, 1000);
    }

    /**
     * Cancels the pending tick and clears both fields, so that a later startCountdown creates a
     * fresh handler.
     */
    private void stopCountdown() {
        if (tickRunnable != null && handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler = null;
            tickRunnable = null;
        }
    }

    /**
     * Each tick counts down and updates the label, so from 10 the ticks show 9 to 0. The following
     * tick finds zero, stops the ticker and restores the stopped label, about 11 seconds after
     * success.
     */
    private void tickCountdown() {
        if (getActivity() != null) {
            if (discoveryCountdown > 0) {
                discoveryCountdown--;
                wifiDiscoveryButton.setText(String.format(getContext().getString(R.string.WifiDiscovery_discoveryRunningFormat), discoveryCountdown));
            } else {
                stopCountdown();
                updateDiscoveryButton(false);
            }
        }
    }

    /**
     * Shows either the network list or the two empty-state views, never both.
     */
    private void setNetworksVisible(boolean visible) {
        wifiNetworksRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        noWifiNetworkFoundTextView.setVisibility(visible ? View.GONE : View.VISIBLE);
        noWifiNetworkFoundView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
