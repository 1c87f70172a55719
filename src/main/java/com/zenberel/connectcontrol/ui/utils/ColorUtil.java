/*
 * Maps each temperature mode to its colour resource. The two-argument overload delegates with
 * disabled set to false.
 */
package com.zenberel.connectcontrol.ui.utils;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.R;

public class ColorUtil {
	/**
	 * The mode must be non-null, because a switch on a null enum throws NullPointerException.
	 * ModeAway and every mode not listed share tempmode_away, and the colour is read with no
	 * theme.
	 */
	public static int getColorForTempMode(Context context, TempMode mode, boolean disabled) {
		switch (mode) {
			case ModeHomeAwake: {
				return ResourcesCompat.getColor(context.getResources(), R.color.tempmode_homeAwake, null);
			}
			case ModeHomeAsleep: {
				return ResourcesCompat.getColor(context.getResources(), R.color.tempmode_homeAsleep, null);
			}
			case ModeAway: {
				return ResourcesCompat.getColor(context.getResources(), R.color.tempmode_away, null);
			}
			case ModeAntifreeze: {
				return ResourcesCompat.getColor(context.getResources(), R.color.tempmode_antiFreeze, null);
			}
			default: {
				return ResourcesCompat.getColor(context.getResources(), R.color.tempmode_away, null);
			}
		}
	}

	public static int getColorForTempMode(Context context, TempMode mode) {
		return getColorForTempMode(context, mode, false);
	}
}
