/*
 * Shows the gateway's installed and available firmware versions and lets the user start or cancel
 * the gateway upgrade. It also lists each room's devices with their own update status and an
 * estimated remaining time. currentGatewayChanged fills in the versions, subscribes to the
 * local-connection flag and to the combined update state and connection, and starts a timer that
 * polls end-device progress. Each poll stores its result in remainingMinutes, updatingDevice,
 * progress, upToDateDevices and inQueueDevices, which updateUpdateStatus then renders on the UI
 * thread. Starting and cancelling go through static helpers that send intents to
 * SoftwareUpgradeService, and onPause cancels the timer and subscriptions.
 */
package com.zenberel.connectcontrol.ui.settings.software_upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.requests.AgentOperations;
import com.zenberel.connectcontrol.MainActivity;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentSoftwareUpgradeSettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.utils.DeviceNameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.javatuples.Pair;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SoftwareUpgradeSettingsFragment extends BasePageFragment {
        /**
         * Cleared rather than unsubscribed, on each gateway change and in onPause, so the same
         * composite can take the next gateway's subscriptions.
         */
        private CompositeSubscription gatewaySubscriptions = new CompositeSubscription();
        private Subscription upgradeSubscription;
    /**
     * Becomes non-null once goToMainActivity has subscribed and then serves as the guard against a
     * second subscription.
     */
    private Subscription gatewayConnectionStateObserver;
    /**
     * These hold the results of the last successful poll; they are null until the first success
     * and stay unchanged when a poll fails.
     */
    private List<Device> upToDateDevices;
    private List<Device> inQueueDevices;

    /**
     * updateUpdateStatus matches this field by reference, while the two lists are searched with
     * contains.
     */
    private Device updatingDevice;
    private Integer progress;

    /**
     * Chooses the forced-update introduction text and the site-name page title.
     */
    private boolean forcedUpdate = false;

    /**
     * Minutes until the device updates finish, shown as minutes, as hours and minutes, or as days
     * and hours.
     */
    private Integer remainingMinutes;
    /**
     * TimerTask runs on the timer's own thread, which is why every view change it causes is posted
     * to a view.
     */
    private Timer timer;

    private FragmentSoftwareUpgradeSettingsBinding binding;

    public SoftwareUpgradeSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * The flag is set before any view exists, so onCreateView can already choose the forced
     * introduction text.
     */
    public static SoftwareUpgradeSettingsFragment newInstance(boolean forcedUpdate) {
        SoftwareUpgradeSettingsFragment fragment = new SoftwareUpgradeSettingsFragment();
        fragment.setForcedUpdate(forcedUpdate);
        return fragment;
    }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            binding = FragmentSoftwareUpgradeSettingsBinding.inflate(inflater, container, false);

            // With no activity the introduction stays unset here; currentGatewayChanged sets it
            // again.
            if (getActivity() != null) {
                if (forcedUpdate) {
                    binding.setIntroductionText(getActivity().getString(R.string.FirmwareUpgrade_introductionSectionTextForcedUpdate));
                } else {
                    binding.setIntroductionText(getActivity().getString(R.string.dg2_6d_MR8_text));
                }
            }

            binding.startUpdateButton.setOnClickListener(view -> startUpdateClicked());

            return binding.getRoot();
        }

        /**
         * Rebuilds the page for a new gateway; a null gateway leaves the previous subscriptions
         * and timer running.
         */
        @Override
        protected void currentGatewayChanged(Gateway gateway) {
        if (gateway != null) {
            // Removes the previous gateway's subscriptions before new ones are added, so two
            // gateways never drive the same views.
            gatewaySubscriptions.clear();

            // A null value means the installed version is unknown, which hides the update section
            // below.
            CNVersion currentFwVersion = gateway.getModel().getSystemVersion().getValue();
            if (getActivity() != null) {
                if (forcedUpdate) {
                    binding.setIntroductionText(getActivity().getString(R.string.FirmwareUpgrade_introductionSectionTextForcedUpdate));
                } else {
                    binding.setIntroductionText(getActivity().getString(R.string.dg2_6d_MR8_text));
                }
            }

            if (currentFwVersion != null) {
                binding.setCurrentVersion(currentFwVersion.toString());
            }

            CNVersion availableFwVersion = model.getFwVersion();
            if (availableFwVersion != null) {
                binding.setAvailableVersion(availableFwVersion.toString());
            }

            if (currentFwVersion != null && availableFwVersion != null) {
                // Only a strictly newer available version shows the update section; an equal
                // version, an older one, or a missing one hides it.
                if (availableFwVersion.compareTo(currentFwVersion) > 0) {
                    binding.setUpdateVisible(true);
                } else {
                    binding.setUpdateVisible(false);
                }
            } else {
                    binding.setUpdateVisible(false);
            }

            if (model.getBundledFwNotes() != null) {
                binding.updateNotesText.loadData(model.getBundledFwNotes(), "text/html", "utf-8");
            }

            gatewaySubscriptions.add(gateway.getConnection().getLocalConnection().observeOn(AndroidSchedulers.mainThread()).subscribe(isLocal -> {
                // The button is enabled only for a true local connection; null, meaning not yet
                // known, counts as not local.
                binding.setUpdateAvailable(isLocal != null && isLocal);
            }));

            // setup a timer to update every 2 seconds
            if (timer != null) {
                // Cancelling the old timer first keeps a single polling thread per page.
                timer.cancel();
            }
            timer = new Timer();
            // The first poll runs 3 s after scheduling, and later polls follow every 2 s.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                  requestDeviceListUpdate();
                }
            }, 3000, 2000);

            if (upgradeSubscription != null) {
                upgradeSubscription.unsubscribe();
            }
            // combineLatest emits only after both sources have emitted once, then again on each
            // change of either. The first switch sets the gateway status text, and the second sets
            // the button label.
            gatewaySubscriptionBag.add(Observable.combineLatest(gateway.firmwareUpdateState, gateway.getConnection().getLocalConnection(), Pair::new).observeOn(AndroidSchedulers.mainThread()).subscribe(values -> {
                Gateway.UpdateState updateState = values.getValue0();
                switch (updateState) {
                    default:
                        // Every state not listed, such as IDLE, ABORTED or FAILED, shows the
                        // available title when a newer version exists, or a tick otherwise.
                        if (availableFwVersion != null && currentFwVersion != null && availableFwVersion.compareTo(currentFwVersion) > 0) {
                            binding.firmwareUpgradeConnectBoxStatus.setText(R.string.Notifications_firmwareUpgradeAvailableTitle);
                        } else {
                            binding.firmwareUpgradeConnectBoxStatus.setText("✓");
                        }
                        break;
                    case UPDATING:
                        // A progress of 0.5 is shown as "50 %".
                        binding.firmwareUpgradeConnectBoxStatus.setText(String.format("%d %%", (int) (updateState.progress * 100.0)));
                        break;
                    case FINISHING:
                    case COMPLETE:
                        // Repeated FINISHING and COMPLETE emissions are harmless because
                        // goToMainActivity subscribes only once.
                        goToMainActivity();
                        break;
                    case LOCKED:
                        if (getActivity() != null) {
                            // The alert is shown only while the fragment is attached, and its
                            // dismiss action does nothing.
                            AlertFactory.getInstance().showAlert(getActivity().getString(R.string._errorAlertTitle), getActivity().getString(R.string.SoftwareUpgrade_Locked), () -> {
                            }, null, null);
                        }
                        break;
                }

                switch (updateState) {

                    case UPDATING:
                        if (getContext() != null) {
                            binding.setUpdateButtonText(getContext().getString(R.string.FirmwareUpgrade_cancelUpdateConnectBoxTitle));
                        }
                        break;
                    default:
                        if (getContext() != null) {
                            // Value1 is the local-connection flag: null or false selects the
                            // not-via-cloud label, and true selects the normal label.
                            if (values.getValue1() == null || !values.getValue1()) {
                                binding.setUpdateButtonText(getContext().getString(R.string.FirmwareUpgrade_updateConnectBoxTitleNotViaCloud));
                            } else {
                                binding.setUpdateButtonText(getContext().getString(R.string.pQI_UP_7Ew_normalTitle));
                            }

                        }
                        break;
                }
            }));
        }
    }

    private void goToMainActivity() {
        // Without a gateway or a connection there is nothing to wait on, so no restart is
        // arranged.
        if (gateway != null && gateway.getConnection() != null) {
            // The observer unsubscribes itself on the first CONNECTED, and only the first call
            // makes one, so MainActivity is restarted only once.
            if (gatewayConnectionStateObserver != null) {
                return;
            }
            // Waits until the connection status is CONNECTED, then starts a fresh MainActivity
            // with FORCE_MODEL_UPDATE set to true.
            gatewayConnectionStateObserver = gateway.getConnection().getStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(status -> {
                if (status == GatewayConnection.Status.CONNECTED) {
                    gatewayConnectionStateObserver.unsubscribe();
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("FORCE_MODEL_UPDATE", true);
                        // NEW_TASK together with CLEAR_TASK starts MainActivity in an emptied
                        // task, and finish closes the current activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            });
        }
    }


    /**
     * Called from the Timer thread, so the stored fields are written off the UI thread and
     * rendered through posts.
     */
    private void requestDeviceListUpdate() {
        long startTime = System.currentTimeMillis();

        // No poll while the gateway itself is UPDATING or while its state is unknown.
        if (gateway == null || gateway.firmwareUpdateState.getValue() == null || gateway.firmwareUpdateState.getValue() == Gateway.UpdateState.UPDATING) {
            return;
        }

        // Polls are also skipped when the connection status is anything other than CONNECTED.
        if (gateway.getConnection().getStatus().getValue() != GatewayConnection.Status.CONNECTED) {
            return;
        }

        // The callback re-renders on both success and failure; after a failure the view shows the
        // last good values again.
        AgentOperations.getEndDeviceUpdateProgress(gateway, (
                success,
                remainingMinutes,
                updatingDevice,
                progress,
                upToDateDevices,
                inQueueDevices) -> {

            if (success) {
                this.remainingMinutes = remainingMinutes;
                this.updatingDevice = updatingDevice;
                this.progress = progress;
                this.upToDateDevices = upToDateDevices;
                this.inQueueDevices = inQueueDevices;
            }

            updateUpdateStatus();
        });


    }

    /**
     * Produces made-up progress in the same fields that a poll writes. Each call lowers
     * remainingMinutes by 30 to 59 from a fixed start, fills the queue with every room's devices
     * on first use, and moves the current device up by 10 percent.
     */
    private void simulateUpdateStatus() {
        if (gateway == null) {
            return;
        }

        if (remainingMinutes == null) {
            remainingMinutes = 3369;
        } else {
            // Math.random() times 30 lies in 0 to just under 30; the cast gives 0 to 29, and
            // adding 30 gives 30 to 59.
            remainingMinutes -= (int)(Math.random() * 30) + 30;
        }

        if (inQueueDevices == null) {
            inQueueDevices = new ArrayList<>();
            for (Room room : gateway.getModel().getRooms()) {
                inQueueDevices.addAll(room.devices);
            }
        }

        if (upToDateDevices == null) {
            upToDateDevices = new ArrayList<>();
        }

        // updatingDevice is checked first, so the null progress is never unboxed on the first
        // call. After ten calls progress reaches 100, and the eleventh call moves that device to
        // upToDateDevices and takes a random queued one at 0.
        if (updatingDevice == null || progress >= 100) {
            progress = 0;

            if (updatingDevice != null) {
                upToDateDevices.add(updatingDevice);
            }
            if (!inQueueDevices.isEmpty()) {
                // The int cast selects List.remove(int), so the device is removed by index in 0 to
                // size-1 rather than by object.
                updatingDevice = inQueueDevices.remove((int)(Math.random() * inQueueDevices.size()));
            } else {
                updatingDevice = null;
            }
        }

        // Progress is capped at 100; with an empty queue it still becomes 10 while no device
        // counts as updating.
        progress = Math.min(100, progress + 10) ;
    }

    private void updateUpdateStatus() {
        if (gateway == null) {
            return;
        }

        // Posting moves the rebuild onto the UI thread. The null checks repeat inside because the
        // fragment can detach before the runnable runs.
        binding.deviceStatusContainer.post(() -> {
            if (gateway == null || getContext() == null) {
                return;
            }

            // Every row is rebuilt from scratch on each call, so the list follows changes to rooms
            // and devices.
            binding.deviceStatusContainer.removeAllViews();

            for (Room room : gateway.getModel().getRooms()) {
                TextView header = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.row_fw_upgrade_room, null, false);
                header.setText(room.roomName.getValue());
                binding.deviceStatusContainer.addView(header);

                for (Device device : room.devices) {

                    View row = LayoutInflater.from(getContext()).inflate(R.layout.row_fw_updrade_device, null, false);

                    TextView name = row.findViewById(R.id.fw_upgrade_device_name);
                    TextView status = row.findViewById(R.id.fw_upgrade_device_status);

                    name.setText(DeviceNameUtil.getDeviceTypeName(getContext(), device));

                    // The first match wins: up to date, then queued, then updating, and otherwise
                    // a blank status.
                    if (upToDateDevices != null && upToDateDevices.contains(device)) {
                        status.setText("✓");
                    } else if (inQueueDevices != null && inQueueDevices.contains(device)) {
                        status.setText(R.string.android_DeviceUpdateCell_in_queue);
                    } else if (updatingDevice == device) {
                        // Shows the integer percent, for example 70 as "70 %".
                        status.setText(String.format("%d %%", progress));
                    } else {
                        status.setText("");
                    }

                    binding.deviceStatusContainer.addView(row);
                }
            }
        });

        final String estimatedText;
        // Examples: 45 gives the minutes form with 45. 135 gives 2 hours and 15 minutes. 3000
        // gives 2 days and 2 hours, since 3000/60 is 50, 50/24 is 2 and 50%24 is 2. A negative
        // value falls in the first branch and shows 0.
        if (remainingMinutes != null && remainingMinutes < 60) {
            estimatedText = getString(R.string.firmware_upgrade_estimation_minutes, Math.max(0, remainingMinutes));
        } else if (remainingMinutes != null && remainingMinutes < 60*24) {
            estimatedText = getString(R.string.firmware_upgrade_estimation_hours, remainingMinutes / 60, remainingMinutes % 60);
        } else if (remainingMinutes != null) {
            estimatedText = getString(R.string.firmware_upgrade_estimation_days, remainingMinutes / 60 / 24, (remainingMinutes / 60) % 24);
        } else {
            // A null estimate hides the estimate container below.
            estimatedText = null;
        }

        // Each view change is posted because this method can run on the Timer thread.
        binding.estimatedUpdateTimeContainer.post(() -> {
            binding.estimatedUpdateTimeContainer.setVisibility(estimatedText == null ? View.GONE : View.VISIBLE);
        });

        binding.estimatedUpdateTime.post(() -> {
            binding.estimatedUpdateTime.setText(estimatedText);
        });
    }

        @Override
        public void onPause() {
            // Polling and subscriptions stop here and are created again only by
            // currentGatewayChanged.
            if (timer != null) {
                timer.cancel();
            }
            if (upgradeSubscription != null) {
                upgradeSubscription.unsubscribe();
            }
            if (gatewaySubscriptions != null) {
                    gatewaySubscriptions.clear();
            }
            super.onPause();
        }

        @Override
        public String getTitle(Context context) {
            // Reads the current gateway at call time, so the title follows whichever gateway is
            // current.
            Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            String title;
            if (forcedUpdate && gateway != null) {
                title = gateway.getModel().getSiteName().getValue();
            } else {
                title = context.getString(R.string.LwZ_rw_tLW_text);
            }
            return title;
        }

        /**
         * Works as a toggle: while the gateway reports UPDATING the button cancels, and otherwise
         * it starts an upgrade.
         */
        public void startUpdateClicked() {
            if (gateway != null && gateway.firmwareUpdateState.getValue() == Gateway.UpdateState.UPDATING) {
                stopFirmwareUpgrade(getContext(), gateway);
                MainActivity mainActivity = (MainActivity) getActivity();
                // After a cancel, if the tab bar is hidden and the gateway no longer needs
                // forcing, the forced flag is cleared and, 1 ms later, the Home tab and the tab
                // bar return.
                if (mainActivity != null && mainActivity.isTabbarHidden() && !gateway.shouldForceUpdate()) {
                    gateway.forcedUpdateNeeded.call(gateway.shouldForceUpdate());
                    new Handler(Looper.myLooper()).postDelayed(() -> {

                        mainActivity.selectTab(MainActivity.HomeTabs.Home, true, true);
                        mainActivity.tabbarHidden(false);
                    }, 1);
                }
            } else {
                startFirmwareUpgrade(getContext(), gateway);
                // Starting from the normal tab view marks the update as forced and switches to the
                // Home tab after 3 s.
                if (!((MainActivity) getActivity()).isTabbarHidden()) {
                    setForcedUpdate(true);
                    gateway.forcedUpdateNeeded.call(true);
                    MainActivity mainActivity = (MainActivity) getActivity();
                    new Handler(Looper.myLooper()).postDelayed(() -> {
                        mainActivity.selectTab(MainActivity.HomeTabs.Home, false);
                    }, 3000);

                }
            }
        }


        /**
         * Does nothing when the state is unknown or already UPDATING or FINISHING; any other state
         * sends the start intent, after which the service shows its notification.
         */
        public static void startFirmwareUpgrade(Context context, Gateway gateway) {
            Gateway.UpdateState state = gateway.firmwareUpdateState.getValue();
            if (state == null) return;
            switch (state) {
                case UPDATING:
                case FINISHING:
                    break;
                default:
                    Intent startIntent = new Intent(context, SoftwareUpgradeService.class);
                    startIntent.setAction(SoftwareUpgradeService.START_SOFTWARE_UPGRADE);
                    context.startService(startIntent);
                    break;
            }
        }

        public static void stopFirmwareUpgrade(Context context, Gateway gateway) {
            // Only an UPDATING gateway can be stopped; every other state returns without sending
            // anything.
            if (gateway.firmwareUpdateState.getValue() != Gateway.UpdateState.UPDATING) return;

            Intent stopIntent = new Intent(context, SoftwareUpgradeService.class);
            stopIntent.setAction(SoftwareUpgradeService.STOP_SOFTWARE_UPGRADE);
            context.startService(stopIntent);

            // After the stop intent is sent, site selection is opened.
            Model.Static.getInstance().openSiteSelection(false);
        }

        /**
         * Called by newInstance and, on a start from the normal tab view, by startUpdateClicked.
         */
        public void setForcedUpdate(boolean forcedUpdate) {
            this.forcedUpdate = forcedUpdate;
        }

    /**
     * Drops the reference to the view binding that onCreateView created.
     */
    @Override
    public void clearBinding() {
        binding = null;
    }
}
