// Host side of the app's run under Robolectric: what a phone gives the app that Robolectric does not
// by default. Google Play services are present and up to date, and the phone is on Wi-Fi, with DHCP
// info on loopback. These take effect before Application.onCreate, which builds the Model and its
// Reachability and Discovery. List them in @Config(shadows = ...) of every class that runs the Driver.
package com.zenberel.connectcontrol.driver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

public final class HostShadows {
    private HostShadows() {
    }

    /** 127.0.0.1 as Android's DhcpInfo stores it: the first octet in the lowest byte. */
    private static final int LOOPBACK = 0x0100007f;

    /** Play services are installed and current, as on a phone. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The security provider is already current: nothing to install. */
    @Implements(ProviderInstaller.class)
    public static class Installer {
        @Implementation
        protected static void installIfNeeded(Context context) {
        }
    }

    /**
     * Every WifiManager sees the phone connected to "home" at 127.0.0.1. The netmask is
     * 255.255.255.255, so the discovery broadcast address, (ip & mask) | ~mask, is 127.0.0.1.
     * A scan finds the networks the host sees: none.
     */
    @Implements(WifiManager.class)
    public static class Wifi extends ShadowWifiManager {
        public Wifi() {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("\"home\"");
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            setConnectionInfo(info);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.ipAddress = LOOPBACK;
            dhcp.gateway = LOOPBACK;
            dhcp.netmask = 0xffffffff;
            setDhcpInfo(dhcp);
            setScanResults(new java.util.ArrayList<>());
        }
    }

    /** Wi-Fi is the connected, active network (Robolectric's default is mobile data). */
    @Implements(ConnectivityManager.class)
    public static class Connectivity extends ShadowConnectivityManager {
        public Connectivity() {
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            setActiveNetworkInfo(wifi);
        }
    }
}
