/*
 * Resolves the display names for the connect device and for the solution from a gateway type. When
 * no type is passed, the type is taken from the current gateway held by the Model singleton. Both
 * lookups use the same order of cases: a null context gives an empty string, no type at all gives
 * the unknown-device string, and a recognised type gives its own string.
 */
package com.zenberel.connectcontrol.ui.utils;

import android.content.Context;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.FlavorType;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.utils.CustomerFeatures;

public class DeviceNameUtils {
	/**
	 * Shorthand for the two-argument form with no type, so the current gateway decides.
	 */
	public static String getSolutionName(Context context) {
		return getSolutionName(context, null);
	}

	public static String getConnectDeviceName(Context context) {
		return getConnectDeviceName(context, null);
	}

	public static String getConnectDeviceName(Context context, Gateway.GatewayType type) {
		if (context != null) {
			// A null type falls back to the current gateway's type; if there is no current gateway
			// either, type stays null.
			if (type == null && Model.Static.getInstance().getCurrentGateway().getValue() != null) {
				type = Model.Static.getInstance().getCurrentGateway().getValue().getGatewayType();
			}

			if (type != null) {
				switch (type) {
					case ConnectBox:
						String eValveConnectDevice = context.getString(R.string.DeviceName_eValveConnectDevice);
						String acovaConnectDevice = context.getString(R.string.DeviceName_AcovaConnectDevice);

						// The ConnectBox name also depends on the build flavor reported by
						// CustomerFeatures; both strings are loaded before one is chosen.
						return CustomerFeatures.getFlavorType() == FlavorType.ACOVA ? acovaConnectDevice : eValveConnectDevice;
					case RF_KIT:
						return context.getString(R.string.DeviceName_rfKitConnectDevice);
					case RF_KIT_LITE_IHD:
						return context.getString(R.string.DeviceName_rfKitLiteIHDConnectDevice);
					case Zenia:
						return context.getString(R.string.DeviceName_t400ConnectDevice);
					// Any gateway type not listed above, including any added later, gets the wivar
					// name.
					default:
						return context.getString(R.string.DeviceName_wivarConnectDevice);
				}
			}
			else {
				// Reached only when neither the caller nor the current gateway supplied a type.
				return context.getString(R.string.DeviceName_unknownConnectDevice);
			}
		}
		// A null context returns an empty string rather than throwing.
		return "";
	}

	public static String getSolutionName(Context context, Gateway.GatewayType type) {
		if (context != null) {
			if (type == null && Model.Static.getInstance().getCurrentGateway().getValue() != null) {
				type = Model.Static.getInstance().getCurrentGateway().getValue().getGatewayType();
			}

			// Same resolution as getConnectDeviceName, with solution strings in place of device
			// strings; a change to one switch usually needs the matching change in the other.
			if (type != null) {
				switch (type) {
					case ConnectBox:
						String eValveSolution = context.getString(R.string.DeviceName_eValveSolution);
						String acovaSolution = context.getString(R.string.DeviceName_AcovaSolution);

						return CustomerFeatures.getFlavorType() == FlavorType.ACOVA ? acovaSolution : eValveSolution;
					case RF_KIT:
						return context.getString(R.string.DeviceName_rfKitSolution);
					case RF_KIT_LITE_IHD:
						return context.getString(R.string.DeviceName_rfKitLiteIHDSolution);
					case Zenia:
						return context.getString(R.string.DeviceName_t400Solution);
					default:
						return context.getString(R.string.DeviceName_wivarSolution);
				}
			}
			else {
				return context.getString(R.string.DeviceName_unknownSolution);
			}
		}
		return "";
	}
}
