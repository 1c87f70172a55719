/*
 * Keeps ConnectionMonitor's Wi-Fi flag in step with network state broadcasts. The flag is true
 * only when the intent's network info is for Wi-Fi and reports CONNECTED.
 */
package com.zenberel.evalvecontrol.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zenberel.evalvecontrol.network.connection.ConnectionMonitor;

public class WifiConnectionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo nwInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

        // only Wi-Fi connections are of interest
        if(nwInfo != null && nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            NetworkInfo.State state = nwInfo.getState();
            // Any state other than CONNECTED, including CONNECTING, counts as disconnected.
            // Intents with no network info, or for another network type, leave the flag unchanged.
            if(state == NetworkInfo.State.CONNECTED) {
                ConnectionMonitor.getInstance().setWifiConnected(true);
            } else {
                ConnectionMonitor.getInstance().setWifiConnected(false);
            }

        }
    }
}
