package com.zenberel.connectcontrol.model;

/**
 * The app user's level, kept by Model and stored with Gson by name in the "Model" preferences,
 * so the constant names must not change. ZEHNDER_INSTALLER is set while logged in to the cloud as
 * installer; logging out drops it to INSTALLER.
 */
public enum UserLevel {
    NORMAL_USER,
    INSTALLER,
    ZEHNDER_INSTALLER
}
