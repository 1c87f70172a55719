/*
 * Gathers everything shared code needs from the host platform behind one interface: connection and
 * timer factories, alerts, localization, persisted article ids, progress and reconnect screens,
 * and gateway-specific names and device definitions. Methods that wait for the user take a
 * response callback rather than returning a value.
 */
package com.minelix.connectcommon.platform;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateDefinition;
import com.minelix.connectcommon.network.IBluetoothLEConnectionFactory;
import com.minelix.connectcommon.network.ISocketConnectionFactory;
import com.minelix.connectcommon.utils.LocalizedString;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public interface IPlatformDelegate {

    ISocketConnectionFactory socketConnectionFactory();

    IBluetoothLEConnectionFactory bluetoothLEConnectionFactory();

    Timer.ITimerFactory         timerFactory();

    Alert.IAlertFactory         alertFactory();

    /**
     * Load and save form a pair: the map passed to saveArticleIdStore is the store that later
     * calls to loadArticleIdStore are meant to give back.
     */
    HashMap<String, String> loadArticleIdStore();
    void saveArticleIdStore(HashMap<String, String> articleIdStore);

    /**
     * There are two separate formatters, so day-and-time text and time-only text can be formatted
     * differently.
     */
    IDateTimeFormatter      shortDayTimeFormatter();
    IDateTimeFormatter      shortTimeFormatter();

    String getLocalizedString(LocalizedString key);

    Locale getLocale();

    /**
     * The user's answer comes back asynchronously through response(boolean) rather than as a
     * return value.
     */
    void showAdminRequest(IShowAdminRequestResponse response);

    /**
     * The callback lets the reconnect screen ask shared code to stop trying; hideReconnection
     * closes the same screen.
     */
    void showReconnecting(IShowReconnectingResponse response);

    void hideReconnection();

    /**
     * Progress is reported as an int and the screen is removed with hideUpdateModelProgress.
     */
    void showUpdateModelProgress(int progress);

    void hideUpdateModelProgress(boolean animated);

    void showConnectionFailed();

    void showNoAvailableLocalConnection();

    void showRemoteSupportStillEnabled(boolean byOtherUser);

    void openSiteSelection(boolean animated);

    String getConnectDeviceName(Gateway.GatewayType gatewayType);

    String getSolutionName(Gateway.GatewayType gatewayType);

    List<ZoneStateDefinition> zoneStateDefinitions();

    List<DevicePropertyDefinition> devicePropertyDefinitions();

    List<DeviceMethodDefinition> deviceMethodDefinitions();

    CNVersion devicePropertyDefinitionsVersion();

    /**
     * Callback for showAdminRequest that carries the user's yes or no answer.
     */
    interface IShowAdminRequestResponse {
        void response(boolean value);
    }

    interface IShowReconnectingResponse {
        void cancelReconnect();
    }

    boolean wivarII027Fix_twoStepAddDayplan();

}
