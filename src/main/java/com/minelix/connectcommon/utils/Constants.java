/*
 * Holds one shared constant string, named as the forced-update version.
 */
package com.minelix.connectcommon.utils;

public class Constants {
    public static final String FORCED_UPDATE_VERSION = "0.0.0";
}
