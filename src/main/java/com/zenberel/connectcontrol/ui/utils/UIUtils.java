/*
 * Static helpers for UI code: a display name for this device, the first day of the week from a
 * gateway's calendar, and conversions between dp, sp and pixels. getDeviceName prefers the
 * Bluetooth adapter name and falls back to the capitalized brand and model. doesWeekStartOnMonday
 * reads the calendar only while holding the gateway model's calendar lock. Apart from that lock
 * the helpers keep no state, so they can be called in any order.
 */
package com.zenberel.connectcontrol.ui.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.minelix.connectcommon.Gateway;

import java.util.Calendar;

public class UIUtils {
    /**
     * Returns the local Bluetooth name when permitted, otherwise the brand and model of the device.
     */
    public static String getDeviceName(Context context) {
        // A null context gives null, not the brand-and-model fallback.
        if(context == null)
            return null;

        String localBluetoothName = null;
        // The adapter is only queried when both the manifest BLUETOOTH permission and the
        // BluetoothPermissions check pass.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED && BluetoothPermissions.INSTANCE.hasPermission(context))
            localBluetoothName = getLocalBluetoothName();

        return (localBluetoothName != null) ? localBluetoothName : getBrandedDeviceName();
    }

    public static String getBrandedDeviceName() {
        // Only the first letter of the brand is upper-cased and the rest is kept as is, so brand
        // "acme" with model "X1" gives "Acme X1".
        return Build.BRAND.substring(0, 1).toUpperCase() + Build.BRAND.substring(1, Build.BRAND.length()) + ' ' + Build.MODEL; // capitalize brand
    }

    public static String getLocalBluetoothName(){
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter returns null here, which makes getDeviceName use the
        // branded name.
        if (myDevice == null)
            return null;
        String deviceName = myDevice.getName();
        // A null adapter name falls back to the adapter address.
        if(deviceName == null){
            System.out.println("Name is null!");
            deviceName = myDevice.getAddress();
        }
        return deviceName;
    }

    public static boolean doesWeekStartOnMonday(Gateway gateway) {
        // Monday is assumed when there is no gateway or its calendar is null.
        boolean doesWeekStartOnMonday = true; // default
        if (gateway != null) {
            gateway.getModel().getCalendarLock().lock();
            try {
                Calendar calendar = gateway.getModel().getCalendar();
                if (calendar != null && calendar.getFirstDayOfWeek() != Calendar.MONDAY)
                    doesWeekStartOnMonday = false;
            } finally {
                // Unlocking in finally releases the lock even if reading the calendar throws.
                gateway.getModel().getCalendarLock().unlock();
            }
        }
        return doesWeekStartOnMonday;
    }

    public static float convertDpToPixel(float dp, Context context){
        if(context != null) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // The scale factor is densityDpi over the 160 dpi baseline, so at 480 dpi 10 dp
            // becomes 30 px; a null context gives 0.
            return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        } else {
            return 0;
        }
    }

    public static float convertSpToPixel(float sp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension uses the scaled density, so the user's font size setting is included.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // This is the inverse of convertDpToPixel: 30 px at 480 dpi gives 10 dp.
        return px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
