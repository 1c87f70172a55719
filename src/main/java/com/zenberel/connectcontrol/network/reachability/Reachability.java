/*
 * Tracks whether the device is on Wi-Fi, judged only by whether a connected Wi-Fi network reports
 * a usable SSID. The relay is seeded with that state when the instance is built, and later values
 * arrive only through notifyReachabilityChanged. The shared instance is replaced by every
 * getInstance(Context) call and read back by getInstance().
 */
package com.zenberel.connectcontrol.network.reachability;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jakewharton.rxrelay.BehaviorRelay;

public class Reachability{
    public BehaviorRelay<Boolean> wifiReachable;

    private Context context;

    private static Reachability ourInstance;

    /**
     * Each call builds a new instance with a new relay, so subscribers of an earlier instance's
     * wifiReachable get no later updates.
     */
    public static Reachability getInstance(Context context){
        ourInstance = new Reachability(context);
        return ourInstance;
    }

    /**
     * Returns null until getInstance(Context) has run at least once.
     */
    public static Reachability getInstance(){
        return ourInstance;
    }

    private Reachability(Context context){
        this.context = context;

        wifiReachable = BehaviorRelay.create(isReachableViaWiFi());
    }

    public void notifyReachabilityChanged(boolean reachable){
        wifiReachable.call(reachable);
    }

    public String getCurrentSsid() {
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // An SSID that is null or empty counts as no Wi-Fi, so the method returns null and
            // isReachableViaWiFi reports false.
            if(connectionInfo != null && connectionInfo.getSSID() != null && !connectionInfo.getSSID().isEmpty()) {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }

    public boolean isReachableViaWiFi(){
        return (getCurrentSsid() != null);
    }
}
