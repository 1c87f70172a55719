/*
 * Describes one Wi-Fi network by SSID, signal strength and security type.
 */
package com.minelix.connectcommon.model.agent;

import com.minelix.connectcommon.model.agent.enums.WifiClientSecurity;

public class WifiNetwork {

    public String ssid;
    public long rssi;
    public WifiClientSecurity wifiClientSecurity;
}
