/*
 * Holds shared preference keys, Bluetooth LE service and characteristic UUIDs, size and timeout
 * limits and a list of device types as public static values. Fields without final can be
 * reassigned at runtime, so their values are only the initial ones.
 */
package com.zenberel.connectcontrol.utils;

import com.minelix.connectcommon.model.agent.enums.DeviceType;
import com.google.android.gms.common.util.ArrayUtils;

import java.util.List;
import java.util.UUID;

public class Constants {
    public static final String PREFERENCES_KEY = "sharedpreferences";
    public static final String PREFERENCE_KEY_PREVIOUS_APPLICATION_VERSIONCODE = "previous_application_versioncode";
    public static final String PREFERENCE_KEY_LOCATION_ALERT_SHOWN = "location_access_alert_shown";
    public static final String PREFERENCE_KEY_ASKED_BLUETOOTH_ENABLE = "bluetooth_enable_question_asked";
    public static final String PREFERENCE_KEY_ASKED_BLUETOOTH_PERMISSIONS = "bluetooth_permissions_question_asked";
    public static final String PREFERENCE_KEY_ASKED_BLUETOOTH_PERMISSIONS_PERMANENTLY_DENIED = "bluetooth_permissions_permanently_denied_question_asked";
    /**
     * Unlike the other preference keys, the three order keys end with an underscore.
     */
    public static final String PREFERENCE_KEY_DAYPLAN_ORDER = "dayplan_order_";
    public static final String PREFERENCE_KEY_ROOM_ORDER = "room_order_";
    public static final String PREFERENCE_KEY_WEEKPLAN_ORDER = "weekplan_order_";
    /**
     * The service UUID and both characteristic UUIDs match in every digit except the last.
     */
    public static UUID BLUETOOTH_LE_SERVICE_UUID = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D701");
    public static UUID BLUETOOTH_LE_WRITECHARACTERISTIC_UUID = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D702");
    public static UUID BLUETOOTH_LE_READCHARACTERISTIC_UUID = UUID.fromString("2456E1B9-26E2-8F83-E744-F34F01E9D703");
    public static UUID BLUETOOTH_LE_READCHARACTERISTIC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    public static int BLUETOOTH_LE_MAX_EMPTY_READS = 5;
    public static int BLUETOOTH_LE_MAX_MAX_PACKAGE_LENGTH = 1024;
    public static int roomsMax = 32;
    public static int textSizeMin = 1;
    public static int textSizeMax = 32;
    public static int discoveryTimeoutDevicesSec = 60;
    public static int bluetoothCharacteristicMaxSize = 20;
    public static boolean TLSConnectedGateWayEnabled = true;
    public static String AZURE_AUTH_DER_FILE = "";
    /**
     * Built from a two-element array, so it starts with exactly PRID_ZENIA and
     * PRID_SINGLE_VENT_UNIT.
     */
    public static List<DeviceType> iotSupportedDeviceTypes = ArrayUtils.toArrayList(new DeviceType[]{
            DeviceType.PRID_ZENIA,
            DeviceType.PRID_SINGLE_VENT_UNIT
    });

}
