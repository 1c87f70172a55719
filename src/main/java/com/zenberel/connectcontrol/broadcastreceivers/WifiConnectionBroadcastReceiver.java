/*
 * Passes connectivity broadcasts about Wi-Fi on to the shared Reachability instance. The result is
 * true when the network state is CONNECTED and false for any other state. Broadcasts without
 * network info, or about other network types, are ignored.
 */
package com.zenberel.connectcontrol.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenberel.connectcontrol.network.reachability.Reachability;

public class WifiConnectionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null) {
            // Only Wi-Fi counts, so a mobile-data change never updates reachability.
            if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI) {
                    if(networkInfo.getState()==NetworkInfo.State.CONNECTED){
                        Reachability.getInstance().notifyReachabilityChanged(true);
                    }else{
                        Reachability.getInstance().notifyReachabilityChanged(false);

                    }
            }
        }
    }
}
