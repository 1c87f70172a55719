/*
 * Loads the bundled Roboto Regular font from the app's assets as a Typeface.
 */
package com.zenberel.connectcontrol.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Locale;

public class Font {

    private static AssetManager getAssetManager(Context context) {
        return context.getApplicationContext().getAssets();
    }

    /**
     * Creates a typeface for the Roboto Font "Roboto-Regular"
     */
    public static Typeface getRobotoRegular(Context context) {
        // Reads from the application context's assets using the path fonts/Roboto-Regular.ttf; a
        // new Typeface is created on every call.
        return Typeface.createFromAsset(getAssetManager(context), String.format(Locale.getDefault(), "fonts/%s", "Roboto-Regular.ttf"));
    }
}
