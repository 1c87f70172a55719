/*
 * Converts Wi-Fi client security modes in both directions between the protobuf enum
 * Zehnder.eWifiClientSecurity and the app's WifiClientSecurity enum, with one switch per
 * direction. Both switches list the same nine pairs, so a listed value mapped one way and back
 * returns to itself.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.WifiClientSecurity;
import com.zehnder.connect.proto.Zehnder;

public class WifiClientSecurityMapper {

	/**
	 * A protobuf constant without a case here falls to default and yields null. A null argument
	 * throws NullPointerException at the switch instead of returning null.
	 */
	public static WifiClientSecurity mapWifiClientSecurity(Zehnder.eWifiClientSecurity security) {
		switch(security) {
			case P2P_PBC: 				return WifiClientSecurity.P2PPbc;
			case P2P_PIN_DISPLAY: 		return WifiClientSecurity.P2PPinDisplay;
			case P2P_PIN_KEYPAD: 		return WifiClientSecurity.P2PPinKeypad;
			case NoSecurity: 			return WifiClientSecurity.NoSecurity;
			case WPA_ENT: 				return WifiClientSecurity.WpaEnt;
			case WPA_WPA2: 				return WifiClientSecurity.WpaWpa2;
			case WEP: 					return WifiClientSecurity.Wep;
			case WPS_PBC: 				return WifiClientSecurity.WpsPbc;
			case WPS_PIN: 				return WifiClientSecurity.WpsPin;
			default: 					 return null;
		}
	}

	/**
	 * Inverse of the method above, with the same null behaviour for unlisted values and for a null
	 * argument.
	 */
	public static Zehnder.eWifiClientSecurity mapWifiClientSecurity(WifiClientSecurity security) {
		switch(security) {
			case P2PPbc: 				return Zehnder.eWifiClientSecurity.P2P_PBC;
			case P2PPinDisplay: 		return Zehnder.eWifiClientSecurity.P2P_PIN_DISPLAY;
			case P2PPinKeypad: 			return Zehnder.eWifiClientSecurity.P2P_PIN_KEYPAD;
			case NoSecurity: 			return Zehnder.eWifiClientSecurity.NoSecurity;
			case WpaEnt: 				return Zehnder.eWifiClientSecurity.WPA_ENT;
			case WpaWpa2: 				return Zehnder.eWifiClientSecurity.WPA_WPA2;
			case Wep: 					return Zehnder.eWifiClientSecurity.WEP;
			case WpsPbc: 				return Zehnder.eWifiClientSecurity.WPS_PBC;
			case WpsPin: 				return Zehnder.eWifiClientSecurity.WPS_PIN;
			default: 					 return null;
		}
	}
}
