/*
 * Runs a firmware upgrade of the current gateway as a started foreground service and reports its
 * progress in an ongoing notification. A START_SOFTWARE_UPGRADE intent posts the first
 * notification. A subscription to the current gateway then takes its first emission, resets that
 * gateway's firmwareUpdateState to IDLE, watches the state and calls startFirmwareUpdate. UPDATING
 * values redraw the notification, while COMPLETE, FINISHING, ABORTED, FAILED and LOCKED stop the
 * service, all but LOCKED with a toast. A STOP_SOFTWARE_UPGRADE intent removes the notification,
 * stops the service and aborts the upgrade on the gateway it holds.
 */
package com.zenberel.connectcontrol.ui.settings.software_upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.minelix.connectcommon.Gateway;
import com.zenberel.connectcontrol.MainActivity;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SoftwareUpgradeService extends Service {

    private static final String LOG_TAG = "SoftwareUpgradeService";

    /**
     * These two action strings are what the fragment's static start and stop helpers put on their
     * intents; MAIN_ACTION is set on the activity intent that the notification opens.
     */
    public static final String START_SOFTWARE_UPGRADE = "start_software_upgrade";
    public static final String STOP_SOFTWARE_UPGRADE = "stop_software_upgrade";
    public static final String MAIN_ACTION = "main_action";

    private Bitmap icon;
    /**
     * The initial notification and every progress notification use this id, so progress replaces
     * the first notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 666;
    /**
     * Set once, from the first current-gateway emission; while it is null the stop path has
     * nothing to abort.
     */
    private Gateway gateway;
    private PendingIntent pendingIntent;
    private Subscription upgradeSubscription;
    /**
     * Holds every current-gateway subscription added by onStartCommand and is disposed only in
     * onDestroy.
     */
    private CompositeSubscription gatewaySubscription = new CompositeSubscription();

    public SoftwareUpgradeService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because of START_STICKY the system can recreate the service and deliver a null intent;
        // there is no upgrade to resume then, so the service ends at once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // An action other than the two constants skips both branches and still reaches the toast
        // and subscription below, but without a foreground notification.
        if (intent.getAction().equals(START_SOFTWARE_UPGRADE)) {
            Log.i(LOG_TAG, "Received Start Foreground Intent ");

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setAction(MAIN_ACTION);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Android 12 and later require an explicit mutability flag; this intent has nothing
            // for the receiver to fill in, so immutable is enough.
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            // Kept in a field because each UPDATING notification scales this bitmap again to 128
            // by 128.
            icon = BitmapFactory.decodeResource(getResources(), R.mipmap.fallback);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.android_upgrading))
                    .setContentText(getString(R.string.android_upgrade_initializing))
                    .setProgress(100, 0, false)
                    .setSmallIcon(R.drawable.ic_system_update_white_24dp)
                    .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                    .setColor(ContextCompat.getColor(this, R.color.redColor))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);
            // The channel id is applied only on Android O and later, and only when a channel was
            // returned; older versions have no channels.
            NotificationChannel pushChannel = Model.Static.createPushChannel(getApplication(), true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pushChannel != null) {
                notificationBuilder.setChannelId(pushChannel.getId());
            }
            Notification notification = notificationBuilder.build();
            startForeground(NOTIFICATION_ID, notification);

        } else if (intent.getAction().equals(STOP_SOFTWARE_UPGRADE)) {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            // The abort happens only if the subscription below already captured a gateway.
            if (gateway != null) {
                gateway.abortFirmwareUpgrade();
            }
            return START_NOT_STICKY;
        }

        Toast.makeText(this, R.string.android_firmware_upgrade_started, Toast.LENGTH_LONG).show();

        // Each non-stop command adds one more subscription. The first emission seen while
        // this.gateway is null starts the upgrade; any later emission, from this or an added
        // subscription, takes the else branch and ends the service.
        gatewaySubscription.add(Model.Static.getInstance().getCurrentGateway().observeOn(AndroidSchedulers.mainThread()).subscribe(gateway -> {
            if (this.gateway == null) {
                this.gateway = gateway;

                // If firmwareUpdateState replays its latest value, writing IDLE first makes the
                // subscriber's first value IDLE, which no case handles, instead of a terminal
                // state from an earlier run that would stop the service immediately.
                this.gateway.firmwareUpdateState.call(Gateway.UpdateState.IDLE);
                upgradeSubscription = this.gateway.firmwareUpdateState.observeOn(AndroidSchedulers.mainThread()).subscribe(state -> {
                    switch (state) {
                        case UPDATING:
                            // progress is a fraction: 0.427 times 100 is 42.7, and the int cast
                            // gives 42, so the bar shows 42 of 100.
                            int progressPercent = (int) ((state.progress) * 100.0);
                            // The "0" channel id is replaced below on Android O and later when a
                            // push channel exists.
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "0")
                                    .setContentTitle(getString(R.string.android_upgrading))
                                    .setContentText(progressPercent + "%")
                                    .setProgress(100, progressPercent, false)
                                    .setColor(ContextCompat.getColor(this, R.color.redColor))
                                    .setSmallIcon(R.drawable.ic_system_update_white_24dp)
                                    .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                                    .setContentIntent(pendingIntent)
                                    .setOngoing(true);
                            NotificationChannel notificationChannel = Model.Static.createPushChannel(getApplication(), true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannel != null) {
                                notificationBuilder.setChannelId(notificationChannel.getId());
                            }
                            Notification notification = notificationBuilder.build();
                            // Calling startForeground again with the same NOTIFICATION_ID updates
                            // the notification already shown.
                            startForeground(NOTIFICATION_ID, notification);
                            break;
                        // FINISHING is treated as done too, so the service can stop before
                        // COMPLETE is ever reported.
                        case COMPLETE:
                        case FINISHING:
                            Toast.makeText(this, R.string.android_FirmwareUpgrade_complete, Toast.LENGTH_LONG).show();

                            // Unsubscribing inside its own callback keeps further states from
                            // reaching this switch while the service shuts down.
                            upgradeSubscription.unsubscribe();
                            stopForeground(STOP_FOREGROUND_REMOVE);
                            stopSelf();
                            break;
                        case ABORTED:
                            Toast.makeText(this, R.string.android_upgrade_aborted, Toast.LENGTH_LONG).show();
                            upgradeSubscription.unsubscribe();
                            stopForeground(STOP_FOREGROUND_REMOVE);
                            stopSelf();
                            break;
                        case FAILED:
                            Toast.makeText(this, R.string.Notifications_firmwareUpgradeFailed, Toast.LENGTH_LONG).show();
                            upgradeSubscription.unsubscribe();
                            stopForeground(STOP_FOREGROUND_REMOVE);
                            stopSelf();
                            break;
                        case LOCKED:
                            // stop without showing a message
                            upgradeSubscription.unsubscribe();
                            stopForeground(STOP_FOREGROUND_REMOVE);
                            stopSelf();
                            break;
                    }
                });
                // Called only after the state subscription exists, so the states this upgrade
                // produces reach the switch above.
                this.gateway.startFirmwareUpdate();
            } else {
                // The toast appears only when the gateway changed mid-upgrade (UPDATING or
                // FINISHING); in every other case the service stops silently.
                if (this.gateway.firmwareUpdateState.hasValue() && (this.gateway.firmwareUpdateState.getValue() == Gateway.UpdateState.UPDATING || this.gateway.firmwareUpdateState.getValue() == Gateway.UpdateState.FINISHING)) {
                    Toast.makeText(this, R.string.android_gateway_changed_upgrade_aborted, Toast.LENGTH_LONG).show();
                }
                stopForeground(STOP_FOREGROUND_REMOVE);
                stopSelf();
            }

        }));

        // START_STICKY lets the system restart the service after it is killed; that restart
        // arrives with the null intent handled at the top.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends every current-gateway subscription that onStartCommand added.
        if (gatewaySubscription != null) {
            gatewaySubscription.unsubscribe();
        }

        Log.i(LOG_TAG, "In onDestroy");
    }


    /**
     * Returning null makes this a start-only service to which clients cannot bind.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
