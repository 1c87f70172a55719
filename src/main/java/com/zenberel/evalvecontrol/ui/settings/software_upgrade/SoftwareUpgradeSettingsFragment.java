/*
 * Shows the firmware upgrade status of the current installation and lets the user start or cancel
 * the upgrade. When onDeviceUpdated receives an installation, it fills the data binding with the
 * installed and available versions and the release notes. It then observes the connection's
 * updating flag and the update state, and starts a timer that polls SettingsWriter for progress.
 * Poll results are kept in fields and drawn on the UI thread as a time estimate and a per-room
 * device list. Once the state reaches FINISHING or COMPLETE, the fragment waits for CONNECTED and
 * restarts MainActivity. The start button starts or stops SoftwareUpgradeService through intents.
 */
package com.zenberel.evalvecontrol.ui.settings.software_upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minelix.evalvecommon.firmware.version.FirmwareVersion;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.network.connection.ConnectionState;
import com.minelix.evalvecommon.settings.SettingsWriter;
import com.minelix.evalvecommon.model.agent.Device;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.MainActivity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.databinding.SoftwareUpgradeSettingsBinding;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.viewmodel.AgentViewModelFactory;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.javatuples.Pair;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SoftwareUpgradeSettingsFragment extends BaseFragment3 {

    @Override
    protected void onDeviceUpdated(com.minelix.evalvecommon.Installation installation) {
        // A null installation leaves the screen unchanged. Clearing subscriptions first drops the
        // previous installation's updating observer, so repeated calls do not stack observers. The
        // intro text is set again here because startUpdateClicked can switch forcedUpdate to true
        // after onCreateView.
        if (installation != null) {
            subscriptions.clear();
            FirmwareVersion latest = installation.getAgent().getInstalledVersion().getValue();
            if (getActivity() != null) {
                if (forcedUpdate) {
                    binding.setIntroText(getActivity().getString(R.string.FirmwareUpgrade_introductionSectionTextForcedUpdate));
                } else {
                    binding.setIntroText(getActivity().getString(R.string.dg2_6d_MR8_text));
                }
            }
            if (latest != null) {
                binding.setInstalledVersion(latest.toString());
            }
            if (installation.getAgent().getAvailableVersion() != null) {
                binding.setAvailableVersion(installation.getAgent().getAvailableVersion().toString());
            }
            // The update flag is set only when both versions are known, and compareTo > 0 means
            // the available version is newer. If either version is missing, only the updating flag
            // is cleared and updateAvailable keeps its previous value.
            if (latest != null && installation.getAgent().getAvailableVersion() != null) {
                if (installation.getAgent().getAvailableVersion().compareTo(latest) > 0) {
                    binding.setUpdateAvailable(true);
                } else {
                    binding.setUpdateAvailable(false);
                }
            } else {
                binding.setUpdating(false);
            }
            if (installation.getAgent().getReleaseNotes() != null) {
                binding.releaseNotesView.loadData(installation.getAgent().getReleaseNotes(), "text/html", "utf-8");
            }


            subscriptions.add(installation.getConnection().getUpdating().observeOn(AndroidSchedulers.mainThread()).subscribe(this::showUpdating));
            // The old timer is cancelled before a new one is made, so one polling thread runs at a
            // time. The first poll comes after 3000 ms and then repeats every 2000 ms on the
            // Timer's own thread, not the main thread.
            if (refreshTimer != null) refreshTimer.cancel();
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshProgress();
                }
            }, 3000, 2000);
            if (progressSubscription != null) progressSubscription.unsubscribe();
            // combineLatest emits nothing until both the update state and the updating flag have a
            // value, then emits again on any change to either. This subscription goes into
            // lifecycleSubscriptions, so subscriptions.clear() here and in onPause does not remove
            // it.
            lifecycleSubscriptions.add(Observable.combineLatest(installation.updateState, installation.getConnection().getUpdating(), Pair::new).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> updateStatus(installation, latest, pair)));

        }
    }

    private void showUpdating(Boolean updating) {
        // A null flag counts as not updating.
        binding.setUpdating((updating != null) && updating);
    }


    /**
     * The first switch sets the status text from the update state. The second sets the button
     * title, which reads as cancel while UPDATING and otherwise depends on the updating flag.
     */
    private void updateStatus(com.minelix.evalvecommon.Installation installation, FirmwareVersion latest, Pair<com.minelix.evalvecommon.Installation.UpdateState, Boolean> pair) {
        switch (pair.getValue0()) {
            case UPDATING:
                // The progress fraction is scaled and truncated: 0.456 becomes 45 and shows as "45
                // %".
                int percentage = (int) (pair.getValue0().progress * 100.0);
                binding.statusText.setText(String.format("%d %%", percentage));
                break;
            case FINISHING:
            case COMPLETE:
                // The connection is watched only when busyState is unset or false. Repeated
                // FINISHING or COMPLETE emissions are harmless, because subscribeConnectionState
                // returns early once it is subscribed.
                if (installation.busyState.getValue() == null || !installation.busyState.getValue()) {
                    subscribeConnectionState();
                }
                break;
            case LOCKED:
                if (getActivity() != null) {
                    AlertDialogs.getInstance().showAlert(
                            getActivity().getString(R.string._errorAlertTitle),
                            getActivity().getString(R.string.SoftwareUpgrade_Locked),
                            com.zenberel.evalvecontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment::onLockedDismissed,
                            null,
                            null);
                }
                break;
            default:
                // Outside the listed states, the status shows the update-available title when a
                // newer version exists, and a check mark otherwise.
                if (installation.getAgent().getAvailableVersion() != null && latest != null && installation.getAgent().getAvailableVersion().compareTo(latest) > 0) {
                    binding.statusText.setText(R.string.Notifications_firmwareUpgradeAvailableTitle);
                } else {
                    binding.statusText.setText("✓");
                }
        }

        switch (pair.getValue0()) {
            case UPDATING:
                if (getContext() != null) {
                    binding.setButtonTitle(getContext().getString(R.string.FirmwareUpgrade_cancelUpdateConnectBoxTitle));
                }
                break;
            default:
                if (getContext() != null) {
                    // A null updating flag picks the not-via-cloud title.
                    if (pair.getValue1() != null && pair.getValue1()) {
                        binding.setButtonTitle(getContext().getString(R.string.pQI_UP_7Ew_normalTitle));
                    } else {
                        binding.setButtonTitle(getContext().getString(R.string.FirmwareUpgrade_updateConnectBoxTitleNotViaCloud));
                    }
                }
                break;
        }


    }

    /**
     * Set by the first subscribeConnectionState call and never reset to null, even after it is
     * unsubscribed.
     */
    private Subscription connectionSubscription;

    private void subscribeConnectionState() {
        if (installation != null && installation.getConnection() != null)  {
            // Only the first call makes an observer, so MainActivity is restarted only once.
            if (connectionSubscription != null) return;
            connectionSubscription = installation.getConnection().getConnectionState().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onConnectionStateChanged);
        }
    }

    /**
     * Only CONNECTED has an effect. It stops watching, then relaunches MainActivity in a fresh,
     * cleared task with FORCE_MODEL_UPDATE set to true, and finishes the current activity. Without
     * an activity, it unsubscribes and nothing is relaunched.
     */
    private void onConnectionStateChanged(ConnectionState newState) {
        if (newState == ConnectionState.CONNECTED) {
            connectionSubscription.unsubscribe();
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("FORCE_MODEL_UPDATE", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME
                );
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * A no-op dismiss callback for the locked alert.
     */
    private static void onLockedDismissed() {

    }

    private Subscription progressSubscription;
    /**
     * These fields hold the latest successful progress reply. All of them are replaced together
     * only on success, so a failed poll keeps the previous values.
     */
    private Integer estimatedMinutes;
    private Device currentDevice;
    private Integer progressPercent;
    private List<Device> updatingDevices;
    private List<Device> queuedDevices;

    /**
     * Runs on the Timer thread every two seconds.
     */
    private void refreshProgress() {
        long last = System.currentTimeMillis();
        // poll progress only while no upgrade is running and the hub is connected
        if (installation != null && installation.updateState.getValue() != null
                && installation.updateState.getValue() != Installation.UpdateState.UPDATING
                && installation.getConnection().getConnectionState().getValue() == ConnectionState.CONNECTED) {
            SettingsWriter.requestProgress(installation, this::onProgressUpdated);
        }
    }

    /**
     * After a failed poll, updateEstimate still runs and redraws the previously stored values. The
     * raw lists are assigned to List<Device> fields unchecked.
     */
    private void onProgressUpdated(boolean success, Integer minutes, Device device, Integer percent, List updated, List queued) {
        if (success) {
            estimatedMinutes = minutes;
            currentDevice = device;
            progressPercent = percent;
            updatingDevices = updated;
            queuedDevices = queued;
        }
        updateEstimate();
    }


    /**
     * Every view change is posted to the views' UI thread, so this may be called from any thread
     * the progress callback arrives on.
     */
    private void updateEstimate() {
        if (installation == null) return;

        binding.deviceList.post(this::rebuildDeviceList);

        String text = null;
        // For 45 minutes the minute text is used, and negative values are clamped to 0. For 135
        // the hour text gets 2 and 15. For 3000 the day text gets 3000/60/24 = 2 days and 50 % 24
        // = 2 hours, with the leftover minutes dropped.
        if (estimatedMinutes != null && estimatedMinutes < 60) {
            text = getString(R.string.firmware_upgrade_estimation_minutes, Math.max(0, estimatedMinutes));
        } else if (estimatedMinutes != null && estimatedMinutes < 60 * 24) {
            text = getString(R.string.firmware_upgrade_estimation_hours, estimatedMinutes / 60, estimatedMinutes % 60);
        } else if (estimatedMinutes != null) {
            text = getString(R.string.firmware_upgrade_estimation_days, estimatedMinutes / 60 / 24, (estimatedMinutes / 60 % 24));
        }

        // The estimate box stays hidden until a poll has returned a minute count.
        final int visibility = estimatedMinutes == null ? View.GONE : View.VISIBLE;
        binding.estimateContainer.post(() -> binding.estimateContainer.setVisibility(visibility));

        // Copied into an effectively final local so the posted lambda can capture it.
        final String finalText = text;
        binding.estimateText.post(() -> setEstimateText(finalText));
    }

    /**
     * Rebuilds the list from scratch each time, with a header row per room followed by one row per
     * device. Device status uses this order: in the updating list gives a check mark, queued gives
     * the queue text, the current device gives its percent, and anything else is blank. The list
     * checks use contains (equals), while the current device is matched by reference.
     */
    private void rebuildDeviceList() {
        if (installation == null || getContext() == null) return;
        binding.deviceList.removeAllViews();
        for (com.minelix.evalvecommon.model.agent.WriteResult writeResult : installation.getAgent().getRooms()) {
            TextView headerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.row_fw_upgrade_room, null, false);
            headerView.setText(writeResult.name.getValue());
            binding.deviceList.addView(headerView);

            for (Device dev : writeResult.devices) {
                View rowView = LayoutInflater.from(getContext()).inflate(R.layout.row_fw_updrade_device, null, false);
                TextView name = rowView.findViewById(R.id.fw_upgrade_device_name);
                TextView status = rowView.findViewById(R.id.fw_upgrade_device_status);
                name.setText(AgentViewModelFactory.getDisplayName(getContext(), dev));
                if (updatingDevices != null && updatingDevices.contains(dev)) {
                    status.setText("✓");
                } else if (queuedDevices != null && queuedDevices.contains(dev)) {
                    status.setText(R.string.android_DeviceUpdateCell_in_queue);
                } else if (currentDevice == dev) {
                    status.setText(String.format("%d %%", progressPercent));
                } else {
                    status.setText("");
                }
                binding.deviceList.addView(rowView);
            }
        }
    }

    private void setEstimateText(String text) {
        binding.estimateText.setText(text);
    }

    /**
     * Holds observers tied to the current installation; it is emptied on each onDeviceUpdated call
     * and on pause.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Timer refreshTimer;

    @Override
    public void onPause() {
        if (refreshTimer != null) refreshTimer.cancel();
        if (progressSubscription != null) progressSubscription.unsubscribe();
        if (subscriptions != null) subscriptions.clear();
        super.onPause();
    }

    SoftwareUpgradeSettingsBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SoftwareUpgradeSettingsBinding.inflate(inflater, container, false);
        // Binding ButterKnife to the inflated root attaches the start button's click handler
        // through the generated view binding.
        ButterKnife.bind(this, binding.getRoot());
        if (getActivity() != null) {
            if (forcedUpdate) {
                binding.setIntroText(getActivity().getString(R.string.FirmwareUpgrade_introductionSectionTextForcedUpdate));
            } else {
                binding.setIntroText(getActivity().getString(R.string.dg2_6d_MR8_text));
            }
        }
        return binding.getRoot();
    }
    /**
     * Selects the intro text and the title; startUpdateClicked sets it to true when it starts an
     * upgrade.
     */
    private boolean forcedUpdate = false;

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public static com.zenberel.evalvecontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment newInstance(boolean forcedUpdate) {
        com.zenberel.evalvecontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment fragment = new com.zenberel.evalvecontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment();
        fragment.setForcedUpdate(forcedUpdate);
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        // In forced mode, the title is the agent name of the active installation taken from
        // AgentHolder, not from this fragment's installation field.
        if (forcedUpdate) {
            Installation installation = AgentHolder.provider.getInstallations().getActiveInstallation().getValue();
            return installation.getAgent().getName().getValue();
        } else {
            return context.getString(R.string.LwZ_rw_tLW_text);
        }
    }


    @OnClick(R.id.start_update_button)
    public void startUpdateClicked() {
        // While UPDATING, the button cancels the upgrade. If the bottom navigation is hidden and
        // no busy state has been reported, it also returns to the home tab after a 1 ms post.
        if (installation != null && installation.updateState.getValue() == com.minelix.evalvecommon.Installation.UpdateState.UPDATING) {
            stopUpgradeService(getContext(), installation);

            MainActivity activity = (MainActivity) getActivity();
            if (activity != null && activity.isBottomNavigationHidden() && !installation.isBusyReported()) {
                // Given the check above, the value passed here is false.
                installation.busyState.call(installation.isBusyReported());

                int tabIndex = ((MainActivity) getActivity()).bottomNavigationAdapter.getPositionByMenuId(R.id.main_home);
                new Handler().postDelayed(() -> showHomeTab(activity, tabIndex), 1);
            }
        } else {
            // Without an installation or a known update state, nothing starts; this also keeps the
            // switch in startUpgradeService from receiving null.
            if (installation == null || installation.updateState.getValue() == null) return;
            startUpgradeService(getContext(), installation);

            // Marks the upgrade as forced and busy, then selects the home tab after 3000 ms, only
            // when the bottom navigation is visible.
            if (!((MainActivity) getActivity()).isBottomNavigationHidden()) {
                setForcedUpdate(true);
                installation.busyState.call(true);
                int tabIndex = ((MainActivity) getActivity()).bottomNavigationAdapter.getPositionByMenuId(R.id.main_home);
                MainActivity activity = (MainActivity) getActivity();
                new Handler().postDelayed(() -> selectTab(activity, tabIndex), 3000);
            }
        }
    }

    private static void showHomeTab(MainActivity activity, int tabIndex) {
        activity.showTab(tabIndex, true, true);
        activity.setBottomNavigationHidden(false);
    }

    private static void selectTab(MainActivity activity, int tabIndex) {
        activity.selectTab(tabIndex, false);
    }

    /**
     * The update state must be non-null, because switching on a null enum throws
     * NullPointerException. Nothing is sent while FINISHING or UPDATING, so repeated taps do not
     * restart a running upgrade.
     */
    public static void startUpgradeService(Context context, com.minelix.evalvecommon.Installation installation) {
        switch (installation.updateState.getValue()) {
            case FINISHING:
            case UPDATING:
                break;
            default:
                Intent intent = new Intent(context, SoftwareUpgradeService.class);
                intent.setAction("start_software_upgrade");
                context.startService(intent);
        }
    }

    public static void stopUpgradeService(Context context, Installation installation) {
        // Any state other than UPDATING is a no-op. Otherwise the stop action is sent and the
        // provider is told that no upgrade is running.
        if (installation.updateState.getValue() != Installation.UpdateState.UPDATING) {
            return;
        }
        Intent intent = new Intent(context, SoftwareUpgradeService.class);
        intent.setAction("stop_software_upgrade");
        context.startService(intent);
        AgentHolder.provider.getInstallations().setUpgradeRunning(false);
    }

}
