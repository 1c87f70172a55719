/*
 * Finds nearby Bluetooth LE gateways and publishes each one it can identify into visibleGateways,
 * with progress and completedDiscovery relays for observers. The scan callback keeps only devices
 * whose MAC address starts with a prefix taken from one of the gateway configurations, skips known
 * or already seen devices, and queues the rest. processDiscoveredDevices takes queued devices one
 * at a time, guarded by processingADevice. Each one is connected over GATT and checked for the
 * expected read and write characteristics, then reused by a GatewayConnection that sends a search
 * request. The reply becomes a DiscoveredGateway, the connection is closed, and the next device
 * starts. A one-second timer on the main handler drives the queue and ends the run; startDiscovery
 * and stopDiscovery count clients, and foreground and background changes pause or resume the scan.
 */
package com.zenberel.connectcontrol.network.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.GatewayConfigurationFactory;
import com.minelix.connectcommon.gatewayconfiguration.IGatewayParameters;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.rx.ObservableList;
import com.minelix.connectcommon.utils.Utils;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.sjl.foreground.Foreground;
import com.zehnder.connect.proto.Zehnder;
import com.zenberel.connectcontrol.Application;
import com.zenberel.connectcontrol.model.BTLEUpdateDelegateImpl;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.network.bluetoothle.BTLEConnection;
import com.zenberel.connectcontrol.network.bluetoothle.BluetoothGattCallbackRelay;
import com.zenberel.connectcontrol.ui.utils.BluetoothPermissions;
import com.zenberel.connectcontrol.utils.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Listens to the Foreground library so that scanning stops while the app is in the background and
 * starts again on return, as long as clients are registered.
 */
public class BTDiscovery implements Foreground.Listener {
    private static final Logger Log = LoggerFactory.getLogger(BTDiscovery.class);
    /**
     * Set only by getInstance(Application); the no-argument getInstance returns the last instance
     * created, or null before any was built.
     */
    private static BTDiscovery ourInstance;

    private final Application application;
    private final Foreground.Binding foregroundBinding;
    private Handler mainHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    public static BTDiscovery getInstance() {
        return ourInstance;
    }

    /**
     * Builds a new instance on every call and replaces the stored one, so callers should create it
     * once and use the no-argument overload afterwards.
     */
    public static BTDiscovery getInstance(Application application) {
        ourInstance = new BTDiscovery(application);
        return ourInstance;
    }

    private BTDiscovery(Application application) {
        this.application = application;
        this.mainHandler = new Handler(Looper.getMainLooper());

        // The binding is kept so the registration stays attached to this instance; the callbacks
        // are onBecameForeground and onBecameBackground.
        foregroundBinding = Foreground.get().addListener(this);

        BluetoothManager bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // One shared callback handles every device; processDiscoveredDevices wraps it in a fresh
        // BluetoothGattCallbackRelay for each connection.
        processBluetoothDeviceCallback = createCallback();

        // Gathers the MAC prefixes of every gateway type into one list; a type whose configuration
        // returns null adds nothing, and repeated prefixes only make the later search a little
        // longer.
        for (Gateway.GatewayType gt : Gateway.GatewayType.values()) {
            IGatewayParameters params = GatewayConfigurationFactory.Companion.gatewayConfigurationFactory(gt).createGatewayParameters();
            if (params.getBluetoothLEDiscoveryMacAddressPrefixes() != null) {
                bluetoothDiscoveryMacAddressPrefixes.addAll(params.getBluetoothLEDiscoveryMacAddressPrefixes());
            }
        }

        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            // BluetoothAdapter.LeScanCallback
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Scan results that arrive after stop() has cleared running are dropped, so
                // nothing new is queued between runs.
                if (!running) {
                    return;
                }

                // These addresses were already examined in this run, either handed to a gateway
                // connection or rejected for lacking the characteristics.
                if (processedBluetoothDeviceAddresses.contains(device.getAddress())) {
                    Log.debug("Already processed: " + device);
                    return;
                } else {
                    // Skip devices that belong to an already known gateway
                    long numberOfMatches = Stream.of(Model.Static.getInstance().getGateways()).filter(x -> x.getBluetoothAddress() != null && x.getBluetoothAddress().equalsIgnoreCase(device.getAddress())).count();
                    if (numberOfMatches > 0) {
                        Log.debug("Already subscribed to " + device.getAddress() + ", ignore");
                        return;
                    }
                }

                // A device is reported many times during one scan; this check and the next one
                // keep it from being queued again while it waits or after it was taken.
                Optional<BluetoothDevice> notYetProcessedDevice = Stream.of(toBeProcessedBluetoothDevices).filter(x -> x.getAddress().equals(device.getAddress())).findFirst();
                Optional<BluetoothDevice> oldDevice = Stream.of(processedBluetoothDevices).filter(x -> x.getAddress().equals(device.getAddress())).findFirst();

                // Now check if the mac address is known to be a Zehnder device
                int i = 0;
                // Linear search for the first matching prefix; i ends equal to the list size when
                // none matches. For example, with the prefixes ["AA:BB"] and the address
                // "AA:BB:CC:…", the loop breaks with i = 0 and the device is accepted.
                while (i < bluetoothDiscoveryMacAddressPrefixes.size()) {
                    if (device.getAddress().startsWith(bluetoothDiscoveryMacAddressPrefixes.get(i))) {
                        break;
                    }
                    i++;
                }
                if (i < bluetoothDiscoveryMacAddressPrefixes.size()) {
                    if (!notYetProcessedDevice.isPresent() && !oldDevice.isPresent()) {
                        Log.debug("Add to toBeProcessed: " + device);
                        toBeProcessedBluetoothDevices.add(device);

                        Date now = new Date();
                        // Whole seconds since the scan started, truncated: 2500 ms becomes 2.5 and
                        // then 2. Used only in the log line below.
                        int elapsed = (int) ((now.getTime() - discoveryStartTime.getTime()) / 1000.0f);

                        String sigStrengthLabel;
                        // Bands are checked from the weakest up, and are used for logging only. An
                        // RSSI of -85 is not below -90 but is below -80, so it is "Not good"; -68
                        // is "Very good"; -67 is not below -67, so it is "Amazing/good".
                        if (rssi < -90) {
                            sigStrengthLabel = "Unusable";
                        } else if (rssi < -80) {
                            sigStrengthLabel = "Not good";
                        } else if (rssi < -70) {
                            sigStrengthLabel = "Minimum strength";
                        } else if (rssi < -67) {
                            sigStrengthLabel = "Very good";
                        } else {
                            sigStrengthLabel = "Amazing/good";
                        }
                        Log.info("Found gateway at seconds: " + elapsed + " - with mac address: " + device.getAddress() + " RSSI: " + rssi + " (" + sigStrengthLabel + ")");

                        // Processing is moved to the main handler, where the timer and the
                        // connection-state handler also call processDiscoveredDevices.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                processDiscoveredDevices();
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Per-device lifecycle: connect, discover services, then either keep the gatt for a gateway
     * connection or disconnect it. The disconnect comes back through onConnectionStateChange,
     * which frees the processing slot and starts the next device.
     */
    private BluetoothGattCallback createCallback() {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(
                    final BluetoothGatt gatt,
                    final int status,
                    final int newState
            ) {
                super.onConnectionStateChange(gatt, status, newState);
                // Posted to the main thread so that processingADevice and the mapping change in
                // step with processDiscoveredDevices.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.error("onConnectionStateChange: status=" + status + " newState=" + newState);
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            Log.debug("Discover services for " + gatt.getDevice());
                            // The work continues in onServicesDiscovered once the service list is
                            // known.
                            gatt.discoverServices();
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            // A disconnect with status 62 or 133 reconnects the same gatt after a
                            // 1000 ms delay while connectRetries is above zero. Because the
                            // counter is reset to 3 for each device, there are at most three
                            // retries, and processingADevice stays true throughout.
                            if (((status == 62) || (status == 133)) && (connectRetries != 0)) {
                                if (connectRetries > 0) {
                                    connectRetries--;
                                    Log.debug("Odd connection state " + status + ", retrying " + connectRetries + " - " + gatt.getDevice().getAddress() + " after 500ms");
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            gatt.connect();
                                        }
                                    }, 1000);
                                }
                            } else {
                                // Ordinary disconnect, or retries used up: free the slot, forget
                                // the relay, start the next queued device, then release the gatt.
                                Log.debug(gatt.getDevice() + " disconnected, remove");
                                processingADevice = false;
                                gattToGattCallbackMapping.remove(gatt);
                                processDiscoveredDevices();
                                gatt.close();
                            }
                        } else {
                            // Any other state, such as connecting or disconnecting, also ends
                            // processing of this gatt and moves on to the next device.
                            gatt.close();
                            Log.debug(gatt.getDevice() + " other status, remove");
                            processingADevice = false;
                            gattToGattCallbackMapping.remove(gatt);
                            processDiscoveredDevices();
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                // Runs directly in the GATT callback rather than through the main handler; only
                // the BTLEConnection hand-off below is posted.
                super.onServicesDiscovered(gatt, status);

                // When discovery fails, the code skips to the disconnect at the end; the address
                // is not marked processed, so a later scan report can queue the device again only
                // if it is no longer in processedBluetoothDevices.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.debug(gatt.getDevice() + " services discovered");
                    final BluetoothGattService service = gatt.getService(Constants.BLUETOOTH_LE_SERVICE_UUID);
                    final BluetoothGattCharacteristic bluetoothGattCharacteristicRead = service != null ? service.getCharacteristic(Constants.BLUETOOTH_LE_READCHARACTERISTIC_UUID) : null;
                    final BluetoothGattCharacteristic bluetoothGattCharacteristicWrite = service != null ? service.getCharacteristic(Constants.BLUETOOTH_LE_WRITECHARACTERISTIC_UUID) : null;

                    // Both characteristics of the expected service must be present; otherwise the
                    // address is marked processed and the gatt is disconnected.
                    if ((bluetoothGattCharacteristicRead != null) && (bluetoothGattCharacteristicWrite != null)) {
                        if (!validBluetoothDeviceAddresses.contains(gatt.getDevice().getAddress())) {
                            Log.debug("Add to validAddresses: " + gatt.getDevice());
                            validBluetoothDeviceAddresses.add(gatt.getDevice().getAddress());
                        }

                        // Only an address not yet processed creates a gateway; one that was
                        // already processed falls through to the disconnect.
                        if (validBluetoothDeviceAddresses.contains(gatt.getDevice().getAddress())) {
                            if (!processedBluetoothDeviceAddresses.contains(gatt.getDevice().getAddress())) {
                                Log.debug("Add to processedAddresses: " + gatt.getDevice());
                                processedBluetoothDeviceAddresses.add(gatt.getDevice().getAddress());

                                // Create gateway
                                Gateway gateway = new Gateway(GatewayConnection.Companion.getEmptyUUID(), gatt.getDevice().getAddress(), Gateway.GatewayType.Zenia);
                                gateway.platformDelegate = Model.Static.getInstance();
                                gateway.modelDelegate = Model.Static.getInstance();
                                gateway.fwUpdateDelegate = Model.Static.getInstance();
                                if (application != null) {
                                    gateway.btleFwUpdateDelegate = new BTLEUpdateDelegateImpl(gateway, application);
                                }

                                // Create gateway connection
                                final GatewayConnection gatewayConnection = new GatewayConnection();
                                gatewayConnection.setGateway(gateway);

                                // Keep reference during discovery
                                processingConnections.add(gatewayConnection);

                                // The subscription lives in disposeSubscriptions, which is cleared
                                // at the next start. Once the connection reports CONNECTED, a
                                // search request is sent with a 2000 ms timeout.
                                disposeSubscriptions.add(gatewayConnection.getStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(connectionStatus -> {
                                    if (connectionStatus == GatewayConnection.Status.CONNECTED) {
                                        Zehnder.SearchGatewayRequest searchGatewayRequest = Zehnder.SearchGatewayRequest.newBuilder().build();
                                        // Whatever the result, this callback closes the connection
                                        // afterwards and frees the slot, so each device is queried
                                        // once per run.
                                        GatewayConnection.GatewayOperationResult searchGatewayOperationResult = gatewayConnection.sendOperation(Zehnder.GatewayOperation.OperationType.SearchGatewayRequestType, searchGatewayRequest, 2000L, (result, operation, summary) -> {
                                            if (result == GatewayConnection.GatewayOperationResult.OK) {
                                                if (summary instanceof Zehnder.SearchGatewayResponse) {
                                                    Zehnder.SearchGatewayResponse searchGatewayResponse = (Zehnder.SearchGatewayResponse) summary;
                                                    // The default is Zenia when the response has no type
                                                    // or a value not listed here; the eValve type maps
                                                    // to ConnectBox.
                                                    Gateway.GatewayType gatewayType = Gateway.GatewayType.Zenia;
                                                    if (searchGatewayResponse.hasGatewayType()) {
                                                        switch (searchGatewayResponse.getGatewayType()) {
                                                            case Wivar:
                                                                gatewayType = Gateway.GatewayType.Wivar;
                                                                break;
                                                            case Zenia:
                                                                gatewayType = Gateway.GatewayType.Zenia;
                                                                break;
                                                            case eValve:
                                                                gatewayType = Gateway.GatewayType.ConnectBox;
                                                                break;
                                                            case RF_KIT:
                                                                gatewayType = Gateway.GatewayType.RF_KIT;
                                                                break;
                                                            case RF_KIT_LITE_IHD:
                                                                gatewayType = Gateway.GatewayType.RF_KIT_LITE_IHD;
                                                                break;
                                                        }
                                                    }
                                                    // Optional fields stay null when absent, so
                                                    // observers can tell "not reported" apart from zero
                                                    // or false.
                                                    Integer capacity = null;
                                                    if (searchGatewayResponse.hasPossibleLocalConnections()) {
                                                        capacity = searchGatewayResponse.getPossibleLocalConnections();
                                                    }
                                                    Boolean connectedToCloud = null;
                                                    if (searchGatewayResponse.hasConnectedToCloud()) {
                                                        connectedToCloud = searchGatewayResponse.getConnectedToCloud();
                                                    }
                                                    Log.debug("Add to visible gateways: " + gatt.getDevice());
                                                    // Only responses whose UUID bytes convert to a
                                                    // non-null UUID are listed; the others are dropped
                                                    // silently.
                                                    if (Utils.bytesToUUID(searchGatewayResponse.getUuid().toByteArray()) != null) {
                                                        visibleGateways.add(new DiscoveredGateway(gatewayType, searchGatewayResponse.getSiteName(), gatt.getDevice().getAddress(), searchGatewayResponse.getSerialNumber(), Utils.bytesToUUID(searchGatewayResponse.getUuid().toByteArray()), capacity, connectedToCloud));
                                                    }
                                                }
                                            }

                                            // Close connection
                                            Log.debug("Remove from processingprocessingConnections, close gatewayConnection: " + gatt.getDevice());
                                            // Tear down in a fixed order: stop tracking the
                                            // connection, drop the relay mapping, close the
                                            // connection, free the slot, then post the next step
                                            // to the main thread.
                                            processingConnections.remove(gatewayConnection);
                                            gattToGattCallbackMapping.remove(gatt);
                                            gatewayConnection.close();
                                            processingADevice = false;
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    processDiscoveredDevices();
                                                }
                                            });
                                        });
                                        // When sendOperation does not return OK, the same teardown
                                        // runs at once instead of waiting for a response.
                                        if (searchGatewayOperationResult != GatewayConnection.GatewayOperationResult.OK) {
                                            // Close connection
                                            Log.error("Remove from processingConnections, close gatewayConnection: " + gatt.getDevice());
                                            processingConnections.remove(gatewayConnection);
                                            gattToGattCallbackMapping.remove(gatt);
                                            gatewayConnection.close();
                                            processingADevice = false;
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    processDiscoveredDevices();
                                                }
                                            });
                                        }
                                    }
                                }));
                                // Picks up the relay that processDiscoveredDevices stored for this
                                // gatt and builds a BTLEConnection over the already open gatt
                                // instead of reconnecting. If the mapping was already removed, for
                                // example by a disconnect, no connection is attached.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BluetoothGattCallbackRelay bluetoothGattCallbackRelay = gattToGattCallbackMapping.get(gatt);
                                        if (bluetoothGattCallbackRelay != null) {
                                            Log.debug("Create new BTLEConnection with reused connection for: " + gatt.getDevice());
                                            BTLEConnection connection = new BTLEConnection(application, gatewayConnection, gatt, mBluetoothAdapter, bluetoothGattCallbackRelay);
                                            gatewayConnection.setConnection(connection);
                                            gattToGattCallbackMapping.remove(gatt);
                                        }
                                    }
                                });
                                // Returning skips the disconnect below, so the gatt stays open for
                                // the gateway connection.
                                return;
                            }
                        }
                    } else {
                        if (!processedBluetoothDeviceAddresses.contains(gatt.getDevice().getAddress())) {
                            Log.debug("Add to processedAddresses: " + gatt.getDevice());
                            processedBluetoothDeviceAddresses.add(gatt.getDevice().getAddress());
                        }
                    }
                }

                // Reached when service discovery failed, the characteristics are missing, or the
                // address was already processed; the resulting disconnect event frees the slot.
                Log.debug("Disconnect gatt for " + gatt.getDevice());
                gatt.disconnect();
            }
        };
    }

    /**
     * stop() does not change clientCounter, so returning to the foreground restarts discovery,
     * which clears all state and empties visibleGateways.
     */
    @Override
    public void onBecameForeground() {
        Log.debug("DISCOVERY FOREGROUND: " + clientCounter);
        if (clientCounter > 0) start();
    }

    @Override
    public void onBecameBackground() {
        Log.debug("DISCOVERY BACKGROUND: " + clientCounter);
        if (clientCounter > 0) stop();
    }

    /**
     * Starts the oldest queued device when no device is being processed. Otherwise it ends the run
     * once more than maxBTDiscoveryDuration + maxBTDiscoveryDurationConnectionTime = 35 seconds
     * have passed; for example, at second 36 it emits progress 1.0 and completed true, then stops,
     * even if a device is still in flight.
     */
    private void processDiscoveredDevices() {
        Date now = new Date();
        int elapsed = (int) ((now.getTime() - discoveryStartTime.getTime()) / 1000.0f);

        if ((!processingADevice) && (!toBeProcessedBluetoothDevices.isEmpty())) {
            // Each device gets its own retry budget for the odd disconnect statuses.
            connectRetries = 3;
            processingADevice = true;

            BluetoothDevice selectedDevice = toBeProcessedBluetoothDevices.get(0);
            toBeProcessedBluetoothDevices.remove(0);
            // Moving the device to the processed list before connecting keeps onLeScan from
            // queuing it again.
            processedBluetoothDevices.add(selectedDevice);
            Log.debug("Start processing " + selectedDevice);

            BluetoothGattCallbackRelay bluetoothGattCallback = new BluetoothGattCallbackRelay(processBluetoothDeviceCallback);
            // The gatt is opened with autoConnect false. Its relay is stored so
            // onServicesDiscovered can hand that same relay to the BTLEConnection.
            BluetoothGatt bluetoothGatt = selectedDevice.connectGatt(application, false, bluetoothGattCallback);
            gattToGattCallbackMapping.put(bluetoothGatt, bluetoothGattCallback);
        } else if (elapsed > maxBTDiscoveryDuration + maxBTDiscoveryDurationConnectionTime) {
            Log.debug("processing finished");
            progress.call(1.0f);
            completedDiscovery.call(true);
            stop();
        }
    }

    /**
     * Request code used with startActivityForResult when asking the user to turn Bluetooth on.
     */
    public static final int REQUEST_ENABLE_BT = 5001;
    /**
     * Because it is a BehaviorRelay, late subscribers get the latest value. It is false during a
     * run and true once the run ends or Bluetooth is unavailable.
     */
    public final BehaviorRelay<Boolean> completedDiscovery = BehaviorRelay.create(false);
    public ObservableList<DiscoveredGateway> visibleGateways = new ObservableList<>();
    /**
     * Counts startDiscovery calls not yet matched by stopDiscovery; it only grows when Bluetooth
     * is enabled.
     */
    private int clientCounter;
    private boolean running;
    private List<String> validBluetoothDeviceAddresses = new ArrayList<>();
    private List<String> processedBluetoothDeviceAddresses = new ArrayList<>();
    /**
     * Single-slot lock: true from connectGatt until the disconnect or search teardown, so only one
     * device is handled at a time.
     */
    private boolean processingADevice = false;
    private BluetoothGattCallback processBluetoothDeviceCallback = null;
    private Date discoveryStartTime;
    private int proccessedTimeoutCall;
    private List<GatewayConnection> processingConnections = new ArrayList<>();
    private List<BluetoothDevice> toBeProcessedBluetoothDevices = new ArrayList<>();
    private List<BluetoothDevice> processedBluetoothDevices = new ArrayList<>();
    /**
     * Holds the relay of each gatt still being processed, from connectGatt until hand-off or
     * teardown.
     */
    private Map<BluetoothGatt, BluetoothGattCallbackRelay> gattToGattCallbackMapping = new HashMap<>();
    private CompositeSubscription disposeSubscriptions = new CompositeSubscription();

    /**
     * Set to 0 when a scan starts and to 1.0 when it ends or Bluetooth is unavailable.
     */
    public BehaviorRelay<Float> progress = BehaviorRelay.create(Float.valueOf(0));
    /**
     * The run ends after this plus maxBTDiscoveryDurationConnectionTime, that is 30 + 5 = 35
     * seconds.
     */
    private int maxBTDiscoveryDuration = 30; // seconds
    private int maxBTDiscoveryDurationStopScanWait = 2;
    private int maxBTDiscoveryDurationConnectionTime = 5;
    private ArrayList<String> bluetoothDiscoveryMacAddressPrefixes = new ArrayList<>();
    private int connectRetries;

    /**
     * Runs every second while running is true and stops rescheduling itself after stop(); start()
     * removes any pending copy so two chains never run.
     */
    private final Runnable discoveryTimer = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            processDiscoveredDevices();
            if (running) mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Resets the per-run state and closes gateway connections still in progress. visibleGateways
     * is left alone here; start() clears it separately.
     */
    private void clearStateParameters() {
        processingADevice = false;
        validBluetoothDeviceAddresses.clear();
        processedBluetoothDeviceAddresses.clear();
        completedDiscovery.call(false);
        processedBluetoothDevices.clear();
        toBeProcessedBluetoothDevices.clear();
        for (GatewayConnection gatewayConnection : processingConnections) {
            gatewayConnection.close();
        }
        processingConnections.clear();
        gattToGattCallbackMapping.clear();
        disposeSubscriptions.clear();
    }

    /**
     * Checks permission first, and does nothing if a run is already active. The scan passes no
     * service filter, so every device is reported and the MAC prefix filter in onLeScan does the
     * selection.
     */
    private void start() {
        Log.debug("START: " + running);
        boolean hasPermission = BluetoothPermissions.INSTANCE.hasPermission(application.getApplicationContext());
        if (!hasPermission) {
            Log.warn("START: no permission to use Bluetooth, aborting..");
            return;
        }
        if (!running) {
            running = true;
            clearStateParameters();

            // Clear visibleGateways to make the UI blank
            visibleGateways.clear();

            proccessedTimeoutCall = 0;
            Log.error("Scanmode " + mBluetoothAdapter.getScanMode() + " bondedDevices " + mBluetoothAdapter.getBondedDevices().size() + " state " + mBluetoothAdapter.getState());
            if ((mBluetoothAdapter == null) || (!mBluetoothAdapter.startLeScan(null, leScanCallback))) {
                Log.error("ERROR");
            } else {
                // The start time and the timer are set only when startLeScan succeeds.
                progress.call(0f);
                discoveryStartTime = new Date();
                mainHandler.removeCallbacks(discoveryTimer);
                mainHandler.postDelayed(discoveryTimer, 1000);
            }
        }
    }

    /**
     * Only the scan and the running flag are stopped. Queues and open connections are kept until
     * the next start clears them, and the timer ends at its next tick.
     */
    private void stop() {
        Log.debug("STOP: " + (clientCounter > 0 ? "Running" : "Not running"));
        if (running) {
            running = false;
            if (mBluetoothAdapter != null) mBluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * With Bluetooth off or missing, it may ask once to enable it and reports completion at once,
     * without counting a client. Otherwise it counts the client and starts scanning for the first
     * one only.
     */
    public void startDiscovery() {
        Log.debug("");

        if ((mBluetoothAdapter == null) || (!mBluetoothAdapter.isEnabled())) {
            // Ask once to enable Bluetooth
            SharedPreferences pref = application.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
            // True when the key is missing or stored as false; the flag is set before the prompt,
            // so the prompt shows at most once even without a dialog context.
            if ((!pref.contains("bluetooth_enable_question_asked")) || (pref.contains("bluetooth_enable_question_asked") && (pref.getBoolean("bluetooth_enable_question_asked", false) == false))) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("bluetooth_enable_question_asked", true);
                edit.apply();

                final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                if (application.getDialogContext() != null) {
                    application.getDialogContext().startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                }
            }

            completedDiscovery.call(true);
            progress.call(1.0f);
        } else {
            clientCounter++;
            Log.debug("START DISCOVERY: " + clientCounter);
            if (clientCounter == 1) {
                start();
            }
        }
    }

    /**
     * The counter never drops below zero. The last client leaving stops the scan; extra calls call
     * stop() again, which does nothing when no scan is running.
     */
    public void stopDiscovery() {
        if (clientCounter > 0) clientCounter--;
        Log.debug("STOP DISCOVERY: " + clientCounter);
        if (clientCounter == 0) {
            stop();
        }
    }
}
