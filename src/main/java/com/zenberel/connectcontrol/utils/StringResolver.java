/*
 * Turns LocalizedString values into display text and colors by looking up Android resources by
 * name at run time. getString finds the string resource named by the key, resolves any nested
 * LocalizedString arguments recursively and formats the result. getColor finds the color resource
 * named by the color field. Both log lookup misses through SLF4J and return a fallback value.
 */
package com.zenberel.connectcontrol.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.minelix.connectcommon.utils.LocalizedString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringResolver {

    private static final Logger Log = LoggerFactory.getLogger(StringResolver.class);

    public static String getString(LocalizedString localizedString, Context c) {
        // A null Context, or a null or empty key, returns an empty string rather than the key.
        if (c == null) {
            return "";
        }
        if (localizedString == null || localizedString.key.isEmpty()) {
            return "";
        }

        String packageName = c.getPackageName();
        // getIdentifier returns 0 when no string resource has this name; that case logs an error
        // and falls through to returning the key itself.
        int stringId = c.getResources().getIdentifier(localizedString.key, "string", packageName);
        if (stringId != 0) {
            String tempString = c.getString(stringId);

            if (tempString != null) {
                if (localizedString.vars != null && localizedString.vars.length > 0) {

                    // Resolve all the parameters again. They are either strings,
                    // or (nested) LocalizedStrings
                    Object[] array = localizedString.vars;

                    // Nested LocalizedString arguments are resolved first and the text is written
                    // back into the vars array itself, so the caller's object holds plain strings
                    // afterwards. Other argument types pass to String.format unchanged.
                    for (int i = 0; i < array.length; i++)
                        if (array[i] instanceof LocalizedString) {
                            array[i] = getString((LocalizedString) array[i], c);
                        }
                    return String.format(tempString, array);

                } else {
                    return tempString;
                }
            } else {
                Log.error( "Cannot find string with id: " + stringId);
            }

        } else {
            Log.error("Cannot find string with key: " + localizedString.key);
        }

        return localizedString.key;
    }

    public static int getColor(LocalizedString localizedString, Context c) {

        String packageName = c.getPackageName();
        // Looks up a color resource named by the color field. A miss, an exception, or a resolved
        // ARGB value of 0 all end in a return of 0.
        int colorId = c.getResources().getIdentifier(localizedString.color, "color", packageName);
        if (colorId != 0) {
            try {
                int tempInt = ContextCompat.getColor(c, colorId);
                if (tempInt != 0) {
                    return tempInt;
                }
                else {

                    Log.error("Cannot find color with id: " + colorId);
                }
            } catch (Exception ex) {
                Log.error("Cannot find color with id: " + colorId,ex);
            }

        } else {
            Log.error("Cannot find color with key: " + localizedString.color);
        }

        return 0;
    }
}
