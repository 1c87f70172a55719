/*
 * Resolves display colors. Temperatures and temperature modes become color ints through
 * ContextCompat, while the menu-icon and up-button helpers return color resource ids, so callers
 * must check which kind they get. Those two helpers depend on the colored-navigation-bar setting
 * and on the shared toolbar singleton.
 */
package com.zenberel.connectcontrol.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.R;

public class ColorZehnder {

    public static int getTemperatureColor(Context context, double temperature) {
        // The thresholds are 190 and 230 (19 and 23 times 10), so the input must be on that scale:
        // 190 is green, 215 is orange and 231 is red.
        if (temperature <= 19 * 10) {
            return ContextCompat.getColor(context, R.color.temperatureColorGreen);
        } else if (temperature > 19 * 10 && temperature <= 23 * 10) {
            return ContextCompat.getColor(context, R.color.temperatureColorOrange);
        } else {
            return ContextCompat.getColor(context, R.color.temperatureColorRed);
        }
    }

    public static Drawable getDrawableInColor(Context context, Drawable drawable, int color) {
        // Mutating first keeps the color filter from reaching other drawables that share the same
        // loaded state; the color argument is a resource id and is resolved before tinting.
        drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static int getMenuIconColor() {
        if (CustomerFeatures.useColoredNavigationBar()) {
            return R.color.white;
        }
        return R.color.colorAccent;
    }

    public static int getDisplayHomeUpAsEnabledColor() {
        // Returns the middle (attributes) value of the toolbar triplet; recomputing it also
        // updates the toolbar's remembered colors.
        return CustomToolbarUtils.getInstance().getToolbarValues().getValue1();
    }

    public static int zehnderTempModeColor(TempMode tempMode, Context context) {
        switch (tempMode) {
            case ModeHomeAwake:
                return zehnderModeHomeAwake(context);
            case ModeHomeAsleep:
                return zehnderModeHomeAsleep(context);
            case ModeAway:
                return zehnderModeAway(context);
            case ModeAntifreeze:
            // Any mode not listed also gets the antifreeze color; a null mode throws
            // NullPointerException at the switch.
            default:
                return zehnderModeAntifreeze(context);
        }
    }

    public static int zehnderModeAntifreeze(Context context) {
        return ContextCompat.getColor(context, R.color.tempmode_antiFreeze);
    }

    public static int zehnderModeAway(Context context) {
        return ContextCompat.getColor(context, R.color.tempmode_away);
    }

    public static int zehnderModeHomeAsleep(Context context) {
        return ContextCompat.getColor(context, R.color.tempmode_homeAsleep);
    }

    public static int zehnderModeHomeAwake(Context context) {
        return ContextCompat.getColor(context, R.color.tempmode_homeAwake);
    }

    public static int getBlackColor() {
        return 0xff000000;
    }

}
