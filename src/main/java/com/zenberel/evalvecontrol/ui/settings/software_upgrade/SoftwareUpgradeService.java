/*
 * Runs a firmware upgrade for an installation as a foreground service and reports its progress in
 * an ongoing notification. A "start_software_upgrade" intent posts the initial notification under
 * id 666. Any action other than stop then subscribes once to the agent's installation stream. The
 * first installation emitted becomes `gateway`: its upgradeState is reset to IDLE, observed and
 * refreshed. UPDATING states redraw the notification, and terminal states stop the service. Any
 * later installation emission, or a "stop_software_upgrade" intent, also stops the service; the
 * stop intent additionally aborts the gateway.
 */
package com.zenberel.evalvecontrol.ui.settings.software_upgrade;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.minelix.evalvecommon.Installation;
import com.zenberel.evalvecontrol.MainActivity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.agent.AgentHolder;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SoftwareUpgradeService extends Service {

    /**
     * Holds only the installation-stream subscription and is unsubscribed in onDestroy.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Assigned on the first installation emission and never replaced; once it is set, further
     * emissions stop the service.
     */
    private Installation gateway;
    /**
     * Set in onGatewayChanged and unsubscribed when a terminal state arrives.
     */
    private Subscription stateSubscription;
    /**
     * Built by the start action and reused by every later progress notification, so taps always
     * open MainActivity with a fresh task.
     */
    private PendingIntent contentIntent;
    private Bitmap largeIcon;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky service restarted by the system receives a null intent; here that case stops
        // the service instead of resuming it.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if (intent.getAction().equals("start_software_upgrade")) {
            Log.i("XXX", "Received Start Foreground Intent ");

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setAction("main_action");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 and no flags.
            contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            largeIcon = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.app_icon);

            // Determinate progress bar at 0 of 100; ongoing so the user cannot swipe it away.
            NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.android_upgrading))
                    .setContentText(getString(R.string.android_upgrade_initializing))
                    .setProgress(100, 0, false)
                    .setSmallIcon(R.drawable.ic_system_update_white_24dp)
                    .setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false))
                    .setColor(ContextCompat.getColor(this, R.color.redColor))
                    .setContentIntent(contentIntent)
                    .setOngoing(true);

            // Notification channels are only applied on Android O and later
            NotificationChannel channel = AgentHolder.AgentProvider.getNotificationChannel(getApplication(), true);

            if (Build.VERSION.SDK_INT >= 26 && channel != null) {
                notificationCompat.setChannelId(channel.getId());
            }

            // Id 666 is reused by onUpgradeStateChanged, so progress updates replace this
            // notification rather than adding new ones.
            startForeground(666, notificationCompat.build());
        } else if (intent.getAction().equals("stop_software_upgrade")) {
            Log.i("XXX", "Received Stop Foreground Intent");

            // Passing true removes the notification along with foreground status.
            stopForeground(true);
            stopSelf();
            // Null when no installation has arrived yet, in which case there is nothing to abort.
            if (gateway != null) {
                gateway.abort();
            }

            return START_NOT_STICKY;
        }

        // Any action other than the stop action reaches this point. Only the first such start adds
        // an installation subscription.
        Toast.makeText(this, R.string.android_firmware_upgrade_started, Toast.LENGTH_LONG).show();

        if (!subscriptions.hasSubscriptions()) {
            // Emissions are moved to the main thread so onGatewayChanged can show Toasts and post
            // notifications.
            subscriptions.add(AgentHolder.AgentProvider.getAgent().observeInstallation()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onGatewayChanged));
        }

        // Sticky, so a system restart delivers the null intent that the check at the top turns
        // into a stop.
        return START_STICKY;
    }

    private void onGatewayChanged(Installation newGateway) {

        if (this.gateway == null) {
            gateway = newGateway;
            // Resetting the state to IDLE before subscribing means the first value the subscriber
            // sees is IDLE, which does nothing, rather than a terminal state left from an earlier
            // run.
            gateway.upgradeState.call(Installation.UpgradeState.IDLE);
            stateSubscription = gateway.upgradeState
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onUpgradeStateChanged);

            // Called after subscribing, so every state change the refresh causes reaches
            // onUpgradeStateChanged.
            gateway.refresh();
        } else {
            // Warns only when a switch interrupts an active upgrade (UPDATING or FINISHING);
            // otherwise it stops silently.
            if (gateway.upgradeState.hasValue() && (gateway.upgradeState.getValue() == Installation.UpgradeState.UPDATING || gateway.upgradeState.getValue() == Installation.UpgradeState.FINISHING)) {
                Toast.makeText(this, R.string.android_gateway_changed_upgrade_aborted, Toast.LENGTH_LONG).show();
            }
            stopForeground(true);
            stopSelf();
        }

    }

    private void onUpgradeStateChanged(Installation.UpgradeState state) {

        switch (state) {
            case IDLE:
                break;
            case UPDATING:
                // Progress is a fraction scaled to a whole percent and truncated, e.g. 0.456 × 100
                // = 45.6 → 45.
                int progress = (int) (state.progress * 100.0);

                NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.android_upgrading))
                        .setContentText(progress + "%")
                        .setProgress(100, progress, false)
                        .setColor(ContextCompat.getColor(this, R.color.redColor))
                        .setSmallIcon(R.drawable.ic_system_update_white_24dp)
                        .setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false))
                        .setContentIntent(contentIntent)
                        .setOngoing(true);

                // Notification channels are only applied on Android O and later
                NotificationChannel channel = AgentHolder.AgentProvider.getNotificationChannel(getApplication(), true);

                if (Build.VERSION.SDK_INT >= 26 && channel != null) {
                    notificationCompat.setChannelId(channel.getId());
                }

                // Calling startForeground again with the same id updates the shown notification in
                // place.
                startForeground(666, notificationCompat.build());

                break;
            // FINISHING is reported as complete, just like COMPLETE.
            case FINISHING:
            case COMPLETE:
                Toast.makeText(this, R.string.android_FirmwareUpgrade_complete, Toast.LENGTH_LONG).show();
                stateSubscription.unsubscribe();
                stopForeground(true);
                stopSelf();

                break;
            case ABORTED:
                Toast.makeText(this, R.string.android_upgrade_aborted, Toast.LENGTH_LONG).show();
                stateSubscription.unsubscribe();
                stopForeground(true);
                stopSelf();

                break;
            // LOCKED ends the service the same way as the other terminal states, but without a
            // Toast.
            case LOCKED:
                stateSubscription.unsubscribe();
                stopForeground(true);
                stopSelf();

                break;
            case FAILED:
                Toast.makeText(this, R.string.Notifications_firmwareUpgradeFailed, Toast.LENGTH_LONG).show();
                stateSubscription.unsubscribe();
                stopForeground(true);
                stopSelf();

                break;
            // Any other state leaves the notification and subscription untouched.
            default:
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing the composite also unsubscribes anything added to it later.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }

        Log.i("XXX", "In onDestroy");
    }
}
