/*
 * Keeps the app-side state of one gateway and drives the protobuf operations sent to it over a
 * GatewayConnection. State lives in BehaviorRelay fields that other code observes; three of them
 * call save() on change, and the nested Gson serializer and deserializer turn the persisted subset
 * into JSON and back. When the connection reports CONNECTED, connectionStatusChanged either pairs
 * the app first or goes straight to reading remote access, the support id, the cloud state and the
 * version. The model update sequence starts only when the version needs no forced update. Firmware
 * upload is a chain of 256-byte blocks, each sent after the previous confirm and ended by a finish
 * command and a timed reconnect, while the support and cloud toggles combine gateway operations
 * with calls on IModelDelegate.
 */
package com.minelix.connectcommon;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.comfonet.interfaces.IBooleanResultHandler;
import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.gatewayconfiguration.GatewayConfigurationFactory;
import com.minelix.connectcommon.gatewayconfiguration.IGatewayConfigurationAbstractFactory;
import com.minelix.connectcommon.gatewayconfiguration.IGatewayFeatures;
import com.minelix.connectcommon.gatewayconfiguration.IGatewayParameters;
import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface;
import com.minelix.connectcommon.model.GatewayModel;
import com.minelix.connectcommon.model.agent.AppPairing;
import com.minelix.connectcommon.model.agent.FirmwareInstanceInformation;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.UpdateInformation;
import com.minelix.connectcommon.model.agent.WifiNetwork;
import com.minelix.connectcommon.model.agent.enums.DeviceType;
import com.minelix.connectcommon.model.agent.enums.GatewayRegisterState;
import com.minelix.connectcommon.model.agent.enums.RemoteAccess;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.platform.Alert;
import com.minelix.connectcommon.platform.IPlatformDelegate;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.rx.ObservableList;
import com.minelix.connectcommon.sequences.UpdateModelSequence;
import com.minelix.connectcommon.utils.LocalizedString;
import com.minelix.connectcommon.utils.Utils;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.protobuf.ByteString;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zehnder.connect.proto.Zehnder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.subscriptions.CompositeSubscription;

/**
 * Every constructor path, including GatewayDeserializer's use of the private one, runs
 * Gateway(GatewayType) first. That constructor picks the feature and parameter objects for the
 * type and wires the save and connection-status subscriptions before any other field is filled.
 */
public class Gateway {
    /**
     * States of the firmware upload run by startFirmwareUpdate, sendNextBlock, finishUpgrade and
     * abortFirmwareUpgrade; LOCKED is set when the gateway answers a block with a LOCKED result.
     * progress is a field on the enum constant itself, so each constant holds one value shared by
     * every Gateway. It is written just before UPDATING or ABORTING is published and holds
     * blockNum / totalBlocks, e.g. 0.25 after the confirm for block 1 of 4.
     */
    public enum UpdateState {IDLE, UPDATING, FINISHING, COMPLETE, FAILED, ABORTING, ABORTED, LOCKED;
        public double progress;
    }

    public enum CloudState {
        UNKNOWN, DISABLED, ANONYMOUS, ENABLED;
        /**
         * Lives on the shared constant. updateCloudState and cloudEnabled write it on ENABLED just
         * before publishing that constant, so readers should take it from the value they receive
         * at that time.
         */
        public String email;
        public LocalizedString description() {
            switch(this) {
                case ANONYMOUS:
                    return new LocalizedString("Gateway.cloudStateAnonymous");
                case ENABLED:
                    return new LocalizedString("Gateway.cloudStateEnabled");
                case DISABLED:
                    return new LocalizedString("Gateway.cloudStateDisabled");
                case UNKNOWN:
                    return new LocalizedString("Gateway.cloudStateUnknown");
            }
            return null;
        }
    }

    public enum SupportRequestState {
        /**
         * ENABLED means this app set the support id and holds its PIN. ENABLED_OTHER_DEVICE means
         * the gateway has a support id this app holds no PIN for, so only uuid is meaningful.
         * DISABLED means no id is set. pin and uuid live on the shared constants, so every writer
         * sets them just before publishing the constant through supportRequestState.
         */
        DISABLED, ENABLED_OTHER_DEVICE, ENABLED;
        public Integer pin;
        public UUID uuid;

        public LocalizedString description() {
            switch(this) {
                case DISABLED:
                    return new LocalizedString("Gateway.remoteSupportDisabled");
                case ENABLED:
                    return new LocalizedString("Gateway.remoteSupportEnabled");
                case ENABLED_OTHER_DEVICE:
                    return new LocalizedString("Gateway.remoteSupportEnabledByOtherDevice");
            }
            return null;
        }
    }

    /**
     * Property names of the persisted JSON written by GatewaySerializer and read by
     * GatewayDeserializer; changing one makes stored gateways lose that value on the next read.
     */
    private static final String GWUUID_KEY = "gwUUID";
    private static final String APPID_KEY = "appID";
    private static final String APPUUID_KEY = "appUUID";
    private static final String CURRENT_KEY = "current";
    private static final String NAME_KEY = "name";
    private static final String REMOTEUUID_KEY = "remoteUUID";
    private static final String WEBUUID_KEY = "webUUID";
    private static final String SUPPORTUUID_KEY = "supportUUID";
    private static final String SUPPORTPIN_KEY = "supportPIN";
    private static final String PUSHENABLED_KEY = "pushEnabled";
    private static final String NICKNAME = "nickName";
    private static final String MODEL = "model";
    private static final String PAIRED_APP_COUNT = "pairedAppCount";
    private static final String NOTIFICATION_DONT_SHOW_FIRMWARE_UPGRADE = "dontShowFirmwareUpdateNotification";
    private static final String NOTIFICATION_DONT_SHOW_AGENT_CONFIGURE = "dontShowAgentNotConfiguredNotification";
    private static final String NOTIFICATION_DONT_SHOW_HEATING_CONFIGURE = "dontShowHeatingtNotConfiguredNotification";
    private static final String BLUETOOTH_LE_ADDRESS = "bluetoothLEAddress";
    private static final String GATEWAY_TYPE = "gatewayType";
    private static final String SERIAL = "serial";
    /**
     * Both token keys are written only when the token is non-null and non-empty; when a key is
     * absent the restored token is null.
     */
    private static final String AZURE_CLOUDAPI_ACCESSTOKEN = "AZURE_CLOUDAPI_ACCESSTOKEN";
    private static final String AZURE_CLOUDAPI_REFRESHTOKEN = "AZURE_CLOUDAPI_REFRESHTOKEN";
    private static final Logger Log= LoggerFactory.getLogger(Gateway.class);
    public BehaviorRelay<Boolean> switchingFromNetwork = BehaviorRelay.create(false);
    /**
     * Written by checkGatewayVersion after every successful version read, from shouldForceUpdate;
     * true also means the model update sequence was not started for that connection.
     */
    public BehaviorRelay<Boolean> forcedUpdateNeeded = BehaviorRelay.create(false);
    public CNVersion fwVersion = null;

    /**
     * Inner, non-static class, so each instance keeps a reference to the Gateway that created it;
     * it carries only the three values given to its constructor.
     */
    public class RegisteredApp {
        UUID uuid;
        String name;
        Boolean thisApp;

        public String getName() {
            return name;
        }

        public Boolean isThisApp() {
            return thisApp;
        }

        public UUID getUuid() {
            return uuid;
        }

        public RegisteredApp(UUID uuid, String name, Boolean thisApp) {
            this.uuid = uuid;
            this.name = name;
            this.thisApp = thisApp;
        }
    }

    /**
     * startPairing passes null as result in both branches. otherSession comes from
     * AgentOperations.pairApp on failure, and connectionStatusChanged uses it to choose between
     * the other-session alert and the cannot-connect alert.
     */
    public interface IPairingOperationResultHandler {
        void handleResult(boolean success, boolean otherSession, Zehnder.GatewayOperation.GatewayResult result);
    }
    /**
     * result is the gateway's result code when a reply arrived; it is null when the send failed or
     * the session was not connected.
     */
    public interface IOperationResultHandler {
        void handleResult(boolean success, Zehnder.GatewayOperation.GatewayResult result);
    }
    /**
     * doToggleSupport treats the backend registration as successful only when success is true and
     * pin is non-null.
     */
    public interface ISetCloudSupportUUIDResultHandler {
        void handleResult(boolean success, Integer pin);
    }
    public interface IClearCloudSupportUUIDResultHandler {
        void handleResult(boolean success);
    }
    public interface IGetGatewayVersionResponse {
        void handleResult(boolean success);
    }
    /**
     * In enablePush alertShown is true whenever a dialog was shown, whether an error or a confirm
     * the user cancelled, and false only on the direct setPushID path.
     */
    public interface IFailureAllowedResultHandler {
        void handleResult(boolean success, boolean alertShown);
    }
    public interface IResultHandler {
        void handleResult(boolean success);
    }
    public interface IGetCloudStatusResultHandler {
        void handleResult(CloudState cloudState, String email);
    }
    /**
     * Backend and storage side of the gateway. save() calls saveGateways; the support methods are
     * keyed by remoteUUID, getCloudStatus by webUUID, and disableCloud receives the Gateway
     * itself. modelDelegate is null-checked only in save and toggleSupport, so the other call
     * sites need it set.
     */
    public interface IModelDelegate {
        void clearSupportUUID(UUID gateway, IClearCloudSupportUUIDResultHandler handler);
        void setSupportUUID(UUID gateway, UUID support, ISetCloudSupportUUIDResultHandler handler);
        void disableCloud(Gateway gateway, IResultHandler handler);
        void getCloudStatus(UUID webUuid, IGetCloudStatusResultHandler handler);
        void saveGateways();
        void removeGateway(Gateway gateway);
    }
    public interface IListAppsResultHandler {
        void handleResult(boolean success, List<Gateway.RegisteredApp> result);
    }
    /**
     * Supplies the firmware image bundled with the app: startFirmwareUpdate reads the stream and
     * size, shouldForceUpdate compares the version's major number, and finishUpgrade stores that
     * version as the new system version.
     */
    public interface IFwUpdateDelegate {
        InputStream getBundledFwStream();
        long getBundledFwSize();
        CNVersion getBundledFwVersion();
        String getBundledFwNotes();
    }

    /**
     * Within this class only closeConnection, from disconnect, and forceUpdateRequired, from
     * shouldForceUpdate, are called; both sites check the field for null first.
     */
    public interface IBTLEFwUpdateDelegate {
        /**
         * Check if a forced firmware update is required.
         * @return true if a forced firmware update is required, false if not.
         */
        boolean forceUpdateRequired();

        /**
         * Shows an alert asking to update the BTLE firmware.
         */
        void showUpdateAvailableAlert();

        /**
         * Check if the firmware instance information indicates that firmware updates are available.
         * @return true if updates are available, false if not
         */
        boolean hasAvailableUpdates();

        /**
         * Gets information about the current state of the BTLE firmware devices.
         * @param resultHandler A callback that knows if this call was successful or not.
         */
        void retrieveDeviceInformation(final IResultHandler resultHandler);

        /**
         * Gets information about the firmware instances on the BTLE devices.
         * @return A list of {@link FirmwareInstanceInformation} objects with information about the current fw's on the devices.
         */
        List<FirmwareInstanceInformation> firmwareInstanceInformation();

        /**
         * Gets information about the firmware that should be installed on the BTLE devices.
         * @return A queue of {@link UpdateInformation} objects with the firmware and the place it should be installed on.
         */
        List<UpdateInformation> updateQueue();

        /**
         * Sets the callback to notify the UI that a certain state has been reached for the update.
         */
        void setUpdateProgressCallback(UpdateProgressCallback callback);

        /**
         * Closes the connection to all the BTLE devices.
         */
        void closeConnection();

        /**
         * Starts a firmware update with the current firmware queue.
         */
        void startFirmwareUpdate();

        /**
         * Stop the current firmware update.
         */
        void stopFirmwareUpdate();

        /**
         * Tells if an update is currently running or not.
         * @return true if there is an update running, false if not.
         */
        boolean isUpdateRunning();

        /**
         * Lets you control the relation between the {@link Gateway} firmware state and the {@link IBTLEFwUpdateDelegate} firmware state.
         */
        public interface UpdateProgressCallback {
            void updateState(boolean updateRunning, int percentage);
            void updateFinished(boolean success);
            void connectionFailed();
        }
    }

    /**
     * startPairing sends its value as the app name. Created holding null, so hasValue() is true
     * even before a name is set.
     */
    public BehaviorRelay<String> nickName = BehaviorRelay.create((String)null);
    /**
     * Set from the pairing reply, or to the gateway UUID for a web/support gateway. Push, support
     * and cloud all require it to be non-null before they can be turned on, and each change calls
     * save().
     */
    public final BehaviorRelay<UUID> remoteUUID = BehaviorRelay.create((UUID)null);
    public final BehaviorRelay<Boolean> remoteUUIDLoaded = BehaviorRelay.create(false);
    /**
     * Persisted by rawValue. The value given to Gateway(GatewayType) selects the configuration
     * factory; shouldForceUpdate applies the major-version rule for GatewayType.ConnectBox.
     */
    protected GatewayType gatewayType = GatewayType.ConnectBox;
    public ObservableList<WifiNetwork> discoveredWifiNetworks = new ObservableList<>();
    /**
     * Id the gateway holds for cloud access. updateCloudState refreshes it from the gateway, and
     * setWebUUID writes it only after the gateway confirms the new value.
     */
    public final BehaviorRelay<UUID> webUUID = BehaviorRelay.create((UUID)null);
    /**
     * Changes call save(). The serializer stores the uuid of the current constant and, for
     * ENABLED, also its pin.
     */
    public final BehaviorRelay<SupportRequestState> supportRequestState = BehaviorRelay.create(SupportRequestState.DISABLED);
    /**
     * The deserializer replaces this object when the stored JSON carries a model, and points the
     * new model's gateway reference at this instance.
     */
    private GatewayModel model = new GatewayModel(this);
    /**
     * Set by unpair() and by the setter; unpair itself does not reset it.
     */
    private boolean unpairingGateway = false;
    private boolean dontShowFirmwareUpdateNotification = false;
    private boolean dontShowAgentNotConfiguredNotification = false;
    private boolean dontShowHeatingModeNotification = false;

    /**
     * Persisted and calls save() on every change.
     */
    public final BehaviorRelay<Boolean> current = BehaviorRelay.create(false);
    public final BehaviorRelay<Boolean> pushEnabled = BehaviorRelay.create(false);
    /**
     * Becomes Registered when a gateway is restored with an appUUID or pairing succeeds, and
     * RegisterFailed when pairing fails.
     */
    public final BehaviorRelay<GatewayRegisterState> registerState = BehaviorRelay.create(GatewayRegisterState.Unregistered);
    /**
     * Receives true when the model update sequence started after a first pairing finishes, whether
     * it succeeded or not; the sequence run for an already paired app does not touch it.
     */
    private BehaviorRelay<Boolean> updatedModelSequence = BehaviorRelay.create(false);

    public boolean isNew = false;
    public boolean defaultPinUsed = false;
    public boolean remoteSupport = false;
    private boolean deregistered = false;
    /**
     * Persisted only when non-null, so a gateway saved without it restores with null.
     */
    private Integer pairedAppChangeCount = null;
    /**
     * Guard for save(). It stays false while a constructor fills relays, so the replayed and
     * restored values do not write storage half-built.
     */
    private boolean isInitialized = false;
    /**
     * Holds the subscriptions made in Gateway(GatewayType); close() unsubscribes them, after which
     * relay changes no longer save.
     */
    private final CompositeSubscription allSubscriptions = new CompositeSubscription();
    /**
     * Set by checkGatewayVersion only when the version reply carries this field; otherwise it
     * keeps its previous value.
     */
    public BehaviorRelay<CNVersion> deviceSpecificPropsListVersion = BehaviorRelay.create((CNVersion)null);
    /**
     * Filled by cloudEnabled, the setters and the deserializer. Writing them does not save by
     * itself; they reach storage at the next save.
     */
    private BehaviorRelay<String> azureCloudApiRefreshToken = BehaviorRelay.create((String)null);
    private BehaviorRelay<String> azureCloudApiAccessToken = BehaviorRelay.create((String)null);
    private BehaviorRelay<Boolean> updating = BehaviorRelay.create(false);
    /**
     * Set from the version reply in checkGatewayVersion and restored from the SERIAL key.
     */
    public final BehaviorRelay<String> serialNumber = BehaviorRelay.create((String)null);

    public GatewayModel getModel() {
        return model;
    }

    public void setFwVersion(CNVersion fwVersion) {
        this.fwVersion = fwVersion;
    }

    public Integer getPairedAppChangeCount() {
        return pairedAppChangeCount;
    }

    public void setPairedAppChangeCount(Integer pairedAppChangeCount) {
        this.pairedAppChangeCount = pairedAppChangeCount;
    }

    public boolean isUnpairingGateway() {
        return unpairingGateway;
    }

    public void setIsUnpairingGateway(boolean isUnpairingGateway) {
        this.unpairingGateway = isUnpairingGateway;
    }

    /**
     * Both objects come from the factory for the type given to Gateway(GatewayType) and are not
     * replaced later in this class.
     */
    public IGatewayFeatures getGatewayFeatures() {
        return gatewayFeatures;
    }

    public IGatewayParameters getGatewayParameters() {
        return gatewayParameters;
    }

    private IGatewayFeatures gatewayFeatures;
    private IGatewayParameters gatewayParameters;
    // persistent data
    protected UUID gatewayUUID;
    /**
     * One connection per gateway. Each constructor path except a direct Gateway(GatewayType) call
     * ends with setGateway(this), and its status relay feeds connectionStatusChanged.
     */
    private GatewayConnection connection = new GatewayConnection();

    public void showInitialConnectingScreen() {
        connection.showInitialConnectingScreen();
    }

    public GatewayConnection getConnection() {
        return connection;
    }

    /**
     * Assigned by pairing or restore. unpair unboxes it while searching the paired apps, so it
     * must be non-null before unpair runs on a model that lists any paired app.
     */
    protected Integer appID;
    /**
     * Null means the app is not paired yet; connectionStatusChanged starts pairing on CONNECTED
     * when it is null.
     */
    protected UUID appUUID;
    /**
     * startPairing sets it to a random UUID for the request, then replaces it with the UUID the
     * gateway returns; after restore it equals appUUID.
     */
    protected UUID sourceUUID;
    protected String bluetoothAddress;
    public IModelDelegate modelDelegate;
    /**
     * Used without null checks in many reply callbacks, including connection status and firmware
     * handling, so it must be set before connect() is called.
     */
    public IPlatformDelegate platformDelegate;
    public IFwUpdateDelegate fwUpdateDelegate;
    public IBTLEFwUpdateDelegate btleFwUpdateDelegate;
    /**
     * Open from startFirmwareUpdate until closeFwInputStream, which runs on finish, failure, abort
     * and LOCKED.
     */
    private InputStream fwUpdateInputStream;
    /**
     * Hidden and cleared by didEnterBackground unless an upload is in UPDATING or FINISHING.
     */
    private Alert.IAlert sessionAlert;

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public UUID getGatewayUUID() {
        return gatewayUUID;
    }
    public UUID getRemoteUUID() {
        return remoteUUID.getValue();
    }
    public GatewayType getGatewayType() {
        return gatewayType;
    }

    public Integer getAppID() {
        return appID;
    }

    public UUID getAppUUID() {
        return appUUID;
    }

    public void setAppUUID(UUID appUUID) {
        this.appUUID = appUUID;
    }

    public UUID getSourceUUID() {
        return sourceUUID;
    }

    public boolean isDontShowFirmwareUpdateNotification() {
        return dontShowFirmwareUpdateNotification;
    }

    public void setDontShowFirmwareUpdateNotification(boolean dontShowFirmwareUpdateNotification) {
        this.dontShowFirmwareUpdateNotification = dontShowFirmwareUpdateNotification;
    }

    public boolean isDontShowAgentNotConfiguredNotification() {
        return dontShowAgentNotConfiguredNotification;
    }

    public void setDontShowAgentNotConfiguredNotification(boolean dontShowAgentNotConfiguredNotification) {
        this.dontShowAgentNotConfiguredNotification = dontShowAgentNotConfiguredNotification;
    }

    public boolean isDontShowHeatingModeNotification() {
        return dontShowHeatingModeNotification;
    }

    public void setDontShowHeatingModeNotification(boolean dontShowHeatingModeNotification) {
        this.dontShowHeatingModeNotification = dontShowHeatingModeNotification;
    }

    public BehaviorRelay<Boolean> getUpdatedModelSequence() {
        return updatedModelSequence;
    }

    /**
     * Replaces the relay object, so subscribers of the old relay see no later values, including
     * the true set after the first model update.
     */
    public void setUpdatedModelSequence(BehaviorRelay<Boolean> updatedModelSequence) {
        this.updatedModelSequence = updatedModelSequence;
    }

    /**
     * Pushes into the relay only; nothing here calls save().
     */
    public void setAzureCloudApiAccessToken(String azureCloudapiAccesstoken) {
        this.azureCloudApiAccessToken.call(azureCloudapiAccesstoken);
    }
    public String getAzureCloudapiAccesstoken() {
        return this.azureCloudApiAccessToken.getValue();
    }

    public void setAzureCloudApiRefreshToken(String azureCloudApiRefreshToken) {
        this.azureCloudApiRefreshToken.call(azureCloudApiRefreshToken);
    }
    public String getAzureCloudApiRefreshToken() {
        return this.azureCloudApiRefreshToken.getValue();
    }

    /**
     * Writes the persisted subset of a Gateway as a flat JSON object. Optional values are left out
     * when null, and the model is nested as a JSON string.
     */
    public static class GatewaySerializer implements JsonSerializer<Gateway> {
        public GatewaySerializer() {
        }

        @Override
        public JsonElement serialize(Gateway src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            // gatewayUUID must be non-null here, because toString() is called on it without a
            // check.
            object.addProperty(GWUUID_KEY, src.gatewayUUID.toString());
            if(src.appID != null)
                object.addProperty(APPID_KEY, src.appID);
            if (src.appUUID != null)
                object.addProperty(APPUUID_KEY, src.appUUID.toString());
            object.addProperty(CURRENT_KEY, src.current.getValue());
            if(src.remoteUUID.getValue() != null)
                object.addProperty(REMOTEUUID_KEY, src.remoteUUID.getValue().toString());
            if(src.webUUID.getValue() != null)
                object.addProperty(WEBUUID_KEY, src.webUUID.getValue().toString());
            // DISABLED writes no support keys, so it reads back as DISABLED. ENABLED writes uuid
            // and pin and reads back as ENABLED, while ENABLED_OTHER_DEVICE writes only uuid and
            // reads back as ENABLED_OTHER_DEVICE; the uuid must be non-null for both.
            switch (src.supportRequestState.getValue()) {
                case ENABLED:
                    object.addProperty(SUPPORTUUID_KEY, src.supportRequestState.getValue().uuid.toString());
                    object.addProperty(SUPPORTPIN_KEY, src.supportRequestState.getValue().pin);
                    break;
                case ENABLED_OTHER_DEVICE:
                    object.addProperty(SUPPORTUUID_KEY, src.supportRequestState.getValue().uuid.toString());
                    break;
            }
            object.addProperty(PUSHENABLED_KEY, src.pushEnabled.getValue());
            if(src.nickName.hasValue())
                object.addProperty(NICKNAME, src.nickName.getValue());

            // Omitted when null or empty, so an empty address restores as null.
            if(src.getBluetoothAddress()!= null && !src.getBluetoothAddress().isEmpty())
                object.addProperty(BLUETOOTH_LE_ADDRESS, src.getBluetoothAddress());
            // Stored as rawValue, which the deserializer uses as an index into
            // GatewayType.values().
            object.addProperty(GATEWAY_TYPE, src.gatewayType.rawValue);

            // The model is serialized by its own Gson into a string property, so the deserializer
            // reads a string and parses it again with the same Gson.
            object.addProperty(MODEL, GatewayModel.Companion.getGson().toJson(src.getModel()));
            if(src.pairedAppChangeCount != null)
                object.addProperty(PAIRED_APP_COUNT, src.pairedAppChangeCount);
            // The three notification flags are always written; the deserializer defaults each to
            // false when its key is absent.
            object.addProperty(NOTIFICATION_DONT_SHOW_AGENT_CONFIGURE, src.dontShowAgentNotConfiguredNotification);
            object.addProperty(NOTIFICATION_DONT_SHOW_FIRMWARE_UPGRADE, src.dontShowFirmwareUpdateNotification);
            object.addProperty(NOTIFICATION_DONT_SHOW_HEATING_CONFIGURE, src.dontShowHeatingModeNotification);
            object.addProperty(SERIAL, src.serialNumber.getValue());

            if(src.azureCloudApiAccessToken.getValue() != null && !src.azureCloudApiAccessToken.getValue().isEmpty())
                object.addProperty(AZURE_CLOUDAPI_ACCESSTOKEN, src.azureCloudApiAccessToken.getValue());
            if(src.azureCloudApiRefreshToken.getValue() != null && !src.azureCloudApiRefreshToken.getValue().isEmpty())
                object.addProperty(AZURE_CLOUDAPI_REFRESHTOKEN, src.azureCloudApiRefreshToken.getValue());

            return object;
        }
    }

    /**
     * Restores a Gateway in a fixed order: read all keys, build it with the private constructor,
     * then apply the count, the notification flags, the tokens, the model and the serial. None of
     * the steps after the constructor calls save().
     */
    public static class GatewayDeserializer implements JsonDeserializer<Gateway> {
        public GatewayDeserializer() {
        }

        @Override
        public Gateway deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            Integer appID = getInteger(object, APPID_KEY);
            UUID gwUUID = getUUID(object, GWUUID_KEY);
            UUID appUUID = getUUID(object, APPUUID_KEY);
            // These two keys are read without the null check the helpers apply, so a missing key
            // makes the read fail with a NullPointerException.
            boolean current = object.get(CURRENT_KEY).getAsBoolean();
            String sitename = getString(object, NAME_KEY);
            UUID remoteUUID = getUUID(object, REMOTEUUID_KEY);
            UUID webUUID = getUUID(object, WEBUUID_KEY);
            UUID supportUUID = getUUID(object, SUPPORTUUID_KEY);
            Integer supportPIN = getInteger(object, SUPPORTPIN_KEY);
            boolean pushEnabled = object.get(PUSHENABLED_KEY).getAsBoolean();
            String nickName = getString(object, NICKNAME);
            String bluetoothAddress = getString(object, BLUETOOTH_LE_ADDRESS);
            Integer gatewayTypeRaw = getInteger(object, GATEWAY_TYPE);
            // When the key is absent the type stays GatewayType.ConnectBox. Otherwise it indexes
            // values(), which matches rawValue only because the raw values 0 to 4 follow
            // declaration order; an index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
            GatewayType gatewayType = GatewayType.ConnectBox;
            if (gatewayTypeRaw != null) {
                gatewayType = GatewayType.values()[gatewayTypeRaw];
            }

            Gateway gw = new Gateway(gwUUID, appID, appUUID, current, sitename, nickName, remoteUUID, webUUID, supportUUID, supportPIN, pushEnabled, bluetoothAddress, gatewayType);

            Integer pairedAppCount = getInteger(object, PAIRED_APP_COUNT);
            gw.setPairedAppChangeCount(pairedAppCount);

            // The notification flags fall back to false when absent, so data saved before a flag
            // existed still loads.
            boolean dontShowFirmwareUpdateNotification = getBoolean(object, NOTIFICATION_DONT_SHOW_FIRMWARE_UPGRADE, false);

            gw.setDontShowFirmwareUpdateNotification(dontShowFirmwareUpdateNotification);

            boolean dontShowAgentNotConfiguredNotification = getBoolean(object, NOTIFICATION_DONT_SHOW_AGENT_CONFIGURE, false);

            gw.setDontShowAgentNotConfiguredNotification(dontShowAgentNotConfiguredNotification);

            boolean dontShowHeatingModeNotification = getBoolean(object, NOTIFICATION_DONT_SHOW_HEATING_CONFIGURE, false);

            gw.setDontShowHeatingModeNotification(dontShowHeatingModeNotification);


            String azureCloudapiAccessToken = getString(object, AZURE_CLOUDAPI_ACCESSTOKEN);
            gw.setAzureCloudApiAccessToken(azureCloudapiAccessToken);

            String azureCloudApiRefreshToken = getString(object, AZURE_CLOUDAPI_REFRESHTOKEN);
            gw.setAzureCloudApiRefreshToken(azureCloudApiRefreshToken);

            // The string is parsed into a fresh model that replaces the one the constructor
            // filled. Its gateway field is set to gw so the model refers to the new instance.
            String jsonModel = getString(object, MODEL);
            if (jsonModel != null) {
                GatewayModel model = GatewayModel.Companion.getGson().fromJson(jsonModel, new TypeToken<GatewayModel>(){}.getType());
                model.gateway = gw;
                gw.model = model;
            }
            String serialNumber = getString(object, SERIAL);
            gw.serialNumber.call(serialNumber);
            return gw;
        }

        /**
         * Returns null only when the key is absent; a present element is converted with
         * getAsString.
         */
        private String getString(JsonObject object, String key) {
            JsonElement element = object.get(key);
            if(element != null)
                return element.getAsString();
            return null;
        }

        private Integer getInteger(JsonObject object, String key) {
            JsonElement element = object.get(key);
            if(element != null)
                return element.getAsInt();
            return null;
        }

        /**
         * Returns defaultValue only when the key is absent; a present element must convert to a
         * boolean.
         */
        private boolean getBoolean(JsonObject object, String key, boolean defaultValue) {
            JsonElement element = object.get(key);
            if(element != null)
                return element.getAsBoolean();
            return defaultValue;
        }

        /**
         * A present value that is not a valid UUID string makes UUID.fromString throw
         * IllegalArgumentException, which fails the whole gateway read.
         */
        private UUID getUUID(JsonObject object, String key) {
            JsonElement element = object.get(key);
            if(element != null)
                return UUID.fromString(element.getAsString());
            return null;
        }
    }

    /**
     * Registers the serializer and the deserializer for Gateway on one builder, so Gson uses the
     * first for writing and the second for reading. Each call builds a new Gson instance.
     */
    public static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Gateway.class, new Gateway.GatewaySerializer());
        builder.registerTypeAdapter(Gateway.class, new Gateway.GatewayDeserializer());
        return builder.create();
    }

    /**
     * For a new gateway found over Bluetooth LE. The address is set after the chained constructor
     * has already marked the object initialized.
     */
    public Gateway(UUID gatewayUUID, String bluetoothAddress, GatewayType gatewayType) {
        this(gatewayUUID, gatewayType);
        this.bluetoothAddress = bluetoothAddress;
    }

    /**
     * For a new, unpaired gateway. appUUID stays null, so the first CONNECTED status starts
     * pairing.
     */
    public Gateway(UUID gatewayUUID, GatewayType gatewayType) {
        this(gatewayType);
        this.gatewayUUID = gatewayUUID;
        Log.debug("New Gateway: " + gatewayUUID + " / " + this);
        isInitialized = true;
        this.connection.setGateway(this);
    }

    /**
     * Used only by GatewayDeserializer. The relays are filled before isInitialized becomes true,
     * so none of their change subscriptions saves during restore.
     */
    private Gateway(UUID gatewayUUID, Integer appID, UUID appUUID, boolean current, String sitename, String nickName, UUID remoteUUID, UUID webUUID, UUID supportUUID, Integer supportPIN, boolean pushEnabled, String bluetoothLeAddress, GatewayType gatewayType) {
        this(gatewayType);
        Log.debug("Existing Gateway: " + gatewayUUID + " / appuuid: " + appUUID + " / remoteuuid" + remoteUUID);
        this.gatewayUUID = gatewayUUID;
        this.appID = appID;
        this.appUUID = appUUID;
        this.sourceUUID = appUUID;
        this.current.call(current);
        this.getModel().getSiteName().call(sitename);
        this.nickName.call(nickName);
        this.remoteUUID.call(remoteUUID);
        this.webUUID.call(webUUID);
        // The support state is rebuilt from the stored uuid and pin: uuid and pin give ENABLED,
        // uuid alone gives ENABLED_OTHER_DEVICE, and no uuid gives DISABLED with nothing written
        // to the constant.
        SupportRequestState supportRequestState = SupportRequestState.DISABLED;
        if (supportUUID != null) {
            if (supportPIN != null) {
                supportRequestState = SupportRequestState.ENABLED;
            } else {
                supportRequestState = SupportRequestState.ENABLED_OTHER_DEVICE;
            }
            supportRequestState.uuid = supportUUID;
            supportRequestState.pin = supportPIN;
        }
        this.supportRequestState.call(supportRequestState);
        this.pushEnabled.call(pushEnabled);
        isInitialized = true;
        this.connection.setGateway(this);
        // A stored appUUID means the app paired earlier, so the gateway starts as Registered and
        // connectionStatusChanged skips pairing.
        if(appUUID != null) {
            this.registerState.call(GatewayRegisterState.Registered);
        }
        this.bluetoothAddress = bluetoothLeAddress;
        this.gatewayType = gatewayType;
    }

    /**
     * For web or support access. The gateway UUID doubles as remoteUUID and remote access is
     * marked enabled. remoteSupport makes CONNECTED skip every follow-up request, but only when
     * appUUID is non-null, since pairing is checked first.
     */
    public Gateway(UUID gatewayUUID, UUID appUUID, GatewayType gatewayType) {
        this(gatewayType);
        Log.debug("Web/Support Gateway: " + this.gatewayUUID + " / sourceuuid: " + this.sourceUUID);
        this.gatewayUUID = gatewayUUID;
        this.sourceUUID = appUUID;
        this.appUUID = appUUID;
        this.remoteUUID.call(gatewayUUID);
        this.model.getRemoteAccessEnabled().call(true);
        this.remoteSupport = true;
        isInitialized = true;

        this.connection.setGateway(this);
    }

    /**
     * Disconnects first, so the connection and any BLE delegate are closed while the subscriptions
     * still exist, then drops the subscriptions, then closes the connection.
     */
    public void close() {
        disconnect();
        allSubscriptions.unsubscribe();
        connection.close();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.debug("Finalize gateway: " + this);
    }

    /**
     * Does nothing until a constructor has finished filling fields, or while no modelDelegate is
     * set. Otherwise it asks the delegate to store every gateway, which reads this one through the
     * serializer.
     */
    private void save() {
        if(isInitialized && modelDelegate != null)
            modelDelegate.saveGateways();
    }

    /**
     * Base constructor that every other constructor runs first. The factory for gatewayType
     * creates the feature and parameter objects that the rest of the class checks before sending
     * optional requests.
     */
    public Gateway(GatewayType gatewayType) {
        this.gatewayType = gatewayType;
        IGatewayConfigurationAbstractFactory factory = GatewayConfigurationFactory.Companion.gatewayConfigurationFactory(gatewayType);
        gatewayFeatures = factory.createGatewayFeatures();
        gatewayParameters = factory.createGatewayParameters();
        // BehaviorRelay replays its current value to a new subscriber, so each save() here runs at
        // once and is skipped because isInitialized is still false. Of the persisted fields only
        // remoteUUID, supportRequestState and current save on change; the others reach storage
        // when a later save runs.
        allSubscriptions.add(remoteUUID.subscribe(observer -> save()));
        allSubscriptions.add(supportRequestState.subscribe(observer -> save()));
        allSubscriptions.add(current.subscribe(observer -> save()));
        allSubscriptions.add(connection.getStatus().subscribe(next -> connectionStatusChanged(next)));
    }

    public void connect() {
        Log.debug("connect");
        // Moves a failed connection back to DISCONNECTED before connecting. The status
        // subscription sees that value, and connectionStatusChanged ignores it.
        if(connection.getStatus().getValue() == GatewayConnection.Status.CONNECTIONFAILED) {
            connection.getStatus().call(GatewayConnection.Status.DISCONNECTED);
        }
        connection.connect();
    }

    /**
     * Also closes the BLE device connections when a BLE firmware delegate is set.
     */
    public void disconnect() {
        Log.debug("disconnect");
        connection.disconnect();
        if (btleFwUpdateDelegate != null)
            btleFwUpdateDelegate.closeConnection();
    }

    /**
     * Sets unpairingGateway before anything else. It looks up this app's pairing by matching
     * AppPairing.id against appID; when one is found the gateway is asked to unpair it, otherwise
     * the connection is simply closed.
     */
    public void unpair() {
        unpairingGateway = true;
        Optional<AppPairing> pairing = Stream.of(model.getPairedApps()).filter(pair -> pair.id == appID.intValue()).findFirst();
        if (pairing != null && pairing.isPresent()) {
            // Disconnects once the unpair operation reports back, whatever its outcome.
            AgentOperations.unpairApp(this, pairing.get(), unused -> this.disconnect());
        } else {
            this.disconnect();
        }
    }

    /**
     * Keeps the connection while a firmware image is being sent or the gateway is restarting after
     * one. Dropping it then would interrupt the transfer or the reconnect that finishUpgrade
     * schedules.
     */
    public void didEnterBackground() {
        if (firmwareUpdateState.getValue() != UpdateState.UPDATING && firmwareUpdateState.getValue() != UpdateState.FINISHING) {
            this.disconnect();
            if (sessionAlert != null) {
                sessionAlert.hide();
                sessionAlert = null;
            }
        }
    }

    /**
     * Reconnecting raises CONNECTED again, which repeats the pairing or refresh steps in
     * connectionStatusChanged.
     */
    public void didEnterForeground() {
        this.connect();
        this.showInitialConnectingScreen();
    }

    /**
     * The site name relay lives in the model and has no save subscription, so this saves
     * explicitly.
     */
    public void setName(String sitename) {
        model.getSiteName().call(sitename);
        save();
    }

    public void startPairing(String nickname, IPairingOperationResultHandler handler) {
        // create new uuid, pair with appinfo etc
        sourceUUID = UUID.randomUUID();

        // appUUID, sourceUUID and appID are assigned before remoteUUID.call, whose save
        // subscription therefore persists all of them in the same write.
        AgentOperations.pairApp(this, sourceUUID, nickName.getValue(), (success, newSourceUUID, newAppID, remoteuuid, otherSession) -> {
            if (success) {
                this.registerState.call(GatewayRegisterState.Registered);
                this.appUUID = newSourceUUID;
                this.sourceUUID = newSourceUUID;
                this.appID = newAppID;
                remoteUUID.call(remoteuuid);
                Log.debug("FOR GER: AppUUID: " + newSourceUUID.toString());
                Log.debug("FOR GER: RemoteUUID: " + remoteuuid.toString());
                // The follow-up reads run only when the gateway type's features support them. The
                // empty handler on updateCloudState discards its result; the relays carry the new
                // state.
                if (gatewayFeatures.getSupportsRemoteAccess()) {
                    getRemoteAccessEnabled();
                }
                if (gatewayFeatures.getSupportsRemoteSupport()) {
                    getRemoteSupport();
                    updateCloudState(unused -> {
                    });
                }
                handler.handleResult(true, false, null);
            } else {
                // The handler gets otherSession from the operation, so the caller can tell a
                // session held by another app from other failures.
                this.registerState.call(GatewayRegisterState.RegisterFailed);
                handler.handleResult(false, otherSession, null);
            }

        });
    }

    /**
     * Only CONNECTED and CONNECTIONFAILED are handled; every other status is ignored.
     */
    private void connectionStatusChanged(GatewayConnection.Status status) {
        switch (status) {
            case CONNECTED:
                // Clearing the last update time and the Wi-Fi reconnect flag marks the model as
                // not yet refreshed on this connection.
                this.model.getLastModelUpdate().call(null);
                model.setReconnectingWifiAfterScan(false);
                // Three cases in order: no appUUID means pair first, then continue; a web/support
                // gateway does nothing more; a paired app refreshes remote access, support, cloud
                // state and version.
                if(appUUID == null) {
                    this.startPairing(nickName.getValue(), new IPairingOperationResultHandler() {
                        @Override
                        public void handleResult(boolean success, boolean otherSession, Zehnder.GatewayOperation.GatewayResult result) {
                            if (success) {
                                if (gatewayFeatures.getSupportsRemoteAccess()) {
                                    getRemoteAccessEnabled();
                                }
                                if (gatewayFeatures.getSupportsRemoteSupport()) {
                                    getRemoteSupport();
                                }
                                // Runs the model update sequence only when checkGatewayVersion
                                // reports true, meaning the version was read and no forced update
                                // is needed. Otherwise the update path is left to whoever observes
                                // forcedUpdateNeeded.
                                checkGatewayVersion(versionOk -> {
                                    if (versionOk) {
                                        UpdateModelSequence updateModel = new UpdateModelSequence();
                                        updateModel.updateModel(Gateway.this, new UpdateModelSequence.IUpdateModelSequenceCallback() {
                                            @Override
                                            public void updateProgress(int percentage) {
                                                platformDelegate.showUpdateModelProgress(percentage);
                                            }

                                            @Override
                                            public void finished(boolean success) {
                                                // Published before the progress view is hidden and
                                                // regardless of success, so observers learn the
                                                // first sequence has ended.
                                                updatedModelSequence.call(true);
                                                platformDelegate.hideUpdateModelProgress(success);
                                            }
                                        });
                                    }
                                });
                            } else if (otherSession) {
                                // Pairing failed because another session holds the gateway;
                                // dismissing the error returns to site selection.
                                platformDelegate.alertFactory().showError(new LocalizedString("Gateway.otherSessionBody", new Object[]{getModel().getSiteName().getValue()}), () -> platformDelegate.openSiteSelection(false), null, null);
                            } else {
                                // Falls back to the platform's solution name when the site has no
                                // name yet, so the message always names something.
                                String siteName = getModel().getSiteName().getValue();
                                String agentName = platformDelegate.getConnectDeviceName(gatewayType);
                                if (siteName == null || siteName.isEmpty()) {
                                    siteName = platformDelegate.getSolutionName(gatewayType);
                                }
                                String hint;
                                // The hint text is picked by whether the features say the gateway
                                // is a ConnectBox; both variants get the device name through
                                // String.format.
                                if (getGatewayFeatures().isConnectBox())
                                    hint = String.format(platformDelegate.getLocalizedString(new LocalizedString("Gateway.cantConnecteValveHint")), agentName);
                                else
                                hint = String.format(platformDelegate.getLocalizedString(new LocalizedString("Gateway.cantConnectT400Hint")), agentName);
                                // On dismissal the app returns to site selection and drops this
                                // connection, so no further requests run on an unpaired session.
                                platformDelegate.alertFactory().showError(new LocalizedString("Gateway.cantConnectAgentBody", new Object[]{siteName, hint}), () -> {
                                    platformDelegate.openSiteSelection(false);
                                    if (connection != null)
                                        connection.disconnect();
                                }, null, null);
                            }
                        }
                    });
                } else if(remoteSupport) {
                    // do nothing
                } else {
                    // Same refresh as after pairing, but this path never publishes
                    // updatedModelSequence.
                    if (gatewayFeatures.getSupportsRemoteAccess()) {
                        getRemoteAccessEnabled();
                    }
                    if (gatewayFeatures.getSupportsRemoteSupport()) {
                        getRemoteSupport();
                        updateCloudState(unused -> {
                        });
                    }
                    // check version
                    checkGatewayVersion(versionOk -> {
                        if (versionOk) {
                            UpdateModelSequence updateModel = new UpdateModelSequence();
                            updateModel.updateModel(this, new UpdateModelSequence.IUpdateModelSequenceCallback() {
                                @Override
                                public void updateProgress(int percentage) {
                                    platformDelegate.showUpdateModelProgress(percentage);
                                }

                                @Override
                                public void finished(boolean success) {
                                    platformDelegate.hideUpdateModelProgress(success);
                                }
                            });
                        }
                    });
                }
                break;
            case CONNECTIONFAILED:
                // FINISHING is expected to lose the connection, since the gateway restarts and
                // finishUpgrade has already scheduled a reconnect. Every other state opens site
                // selection.
                if (firmwareUpdateState.getValue() == UpdateState.FINISHING) {
                    // stay silent while the gateway restarts after an update
                } else if (firmwareUpdateState.getValue() == UpdateState.COMPLETE) {
                    platformDelegate.openSiteSelection(false);
                } else {
                    platformDelegate.openSiteSelection(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Push needs remote access and a remoteUUID. When either is missing, allowRemoteAccess true
     * enables remote access directly, otherwise a confirm dialog asks first. Once enabling
     * succeeds the method calls itself again with allowRemoteAccess false and, with remote access
     * now on, takes the setPushID path.
     */
    public void enablePush(UUID pushID, boolean allowRemoteAccess, IFailureAllowedResultHandler handler) {
        if (remoteUUID.getValue() == null || !model.getRemoteAccessEnabled().getValue()) {
            if (allowRemoteAccess) {
                this.doToggleRemoteAccess(success -> {
                    if (success) {
                        this.enablePush(pushID, false, handler);
                    } else {
                        platformDelegate.alertFactory().showError(new LocalizedString("Gateway.remoteAccessError"), () -> {
                        }, null, null);
                        handler.handleResult(false, true);
                    }
                });
            } else {
                // Cancelling the confirm reports (false, true): push stays off and a dialog was
                // involved.
                platformDelegate.alertFactory().showConfirm(new LocalizedString("Gateway.alarmsNeedsRemoteAccess"), () -> {
                    this.doToggleRemoteAccess(success -> {
                        if (success) {
                            this.enablePush(pushID, false, handler);
                        } else {
                            platformDelegate.alertFactory().showError(new LocalizedString("Gateway.remoteAccessError"), () -> {
                            }, null, null);
                            handler.handleResult(false, true);
                        }
                    });
                }, () -> handler.handleResult(false, true), null);
            }
        } else {
            // pushEnabled becomes true only when the gateway confirms the push id.
            this.setPushID(pushID, (success, operationResult) -> {
                if (success) {
                    pushEnabled.call(true);
                }
                handler.handleResult(success, false);
            });
        }
    }

    /**
     * Sending a null id clears the push registration on the gateway; pushEnabled drops to false
     * only when the gateway confirms.
     */
    public void disablePush(final IResultHandler handler) {
        this.setPushID(null, (success, operationResult) -> {
            if (success) {
                this.pushEnabled.call(false);
            }
            handler.handleResult(success);
        });
    }

    public boolean isConnected() {
        return connection.getStatus().getValue() == GatewayConnection.Status.CONNECTED;
    }

    /**
     * A null pushID builds a request without a uuid, which disablePush uses to clear the id.
     * sendOperation returns at once with a send result, and the lambda runs later with the
     * gateway's reply.
     */
    private void setPushID(UUID pushID, final IOperationResultHandler handler) {
        if (isConnected()) {
            Zehnder.SetPushIdRequest.Builder builder = Zehnder.SetPushIdRequest.newBuilder();
            if (pushID != null) {
                builder.setUuid(ByteString.copyFrom(Utils.UUIDtoBytes(pushID)));
            }
            Zehnder.SetPushIdRequest req = builder.build();

            GatewayConnection.GatewayOperationResult result = connection.sendOperation(Zehnder.GatewayOperation.OperationType.SetPushIdRequestType, req,
                    null, (sendresult, operation, reply) -> {
                        Log.debug("Result: " + sendresult);
                        // A null handler skips reporting but still sends the request.
                        if (handler != null) {
                            if (sendresult == GatewayConnection.GatewayOperationResult.OK) {
                                if (operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK) {
                                    handler.handleResult(true, operation.getResult());
                                } else {
                                    handler.handleResult(false, operation.getResult());
                                }
                            } else {
                                handler.handleResult(false, null);
                            }
                        }
                    });

            // A send that fails immediately is reported here.
            if(result != GatewayConnection.GatewayOperationResult.OK) {
                Log.error("Send failed: " + result);
                handler.handleResult(false, null);
            }
        } else {
            Log.error("Wrong sessionstatus");
            handler.handleResult(false, null);
        }
    }
    /**
     * Answers only over a Bluetooth LE connection; on any other interface, or when no room has a
     * device of that type, it returns null. It returns the first room, in model order, containing
     * at least one such device.
     */
    public Room getRoomByType(DeviceType type) {
        if (connection.getConnectionInterface() == ConnectionInterface.BluetoothLE) {
            Optional<Room> oRoom = Stream.of(model.getRooms())
                    .filter(room -> Stream.of(room.devices).filter(device -> device.type == type).findFirst().isPresent())
                    .findFirst();
            if (oRoom.isPresent()) {
                return oRoom.get();
            }
        }
        return null;
    }

    public Room getZenia() {
        return getRoomByType(DeviceType.PRID_ZENIA);
    }

    public Room getWivarRoom() {
        return getRoomByType(DeviceType.PRID_WIVAR_ECO);
    }

    /**
     * Looks for an RF kit device first and falls back to an IHD device, so either kind of device
     * yields a room.
     */
    public Room getRFKitRoom() {
        Room room = getRoomByType(DeviceType.PRID_RF_KIT);
        if (room != null)
            return room;
        return getRoomByType(DeviceType.PRID_IHD);
    }

    /**
     * Works only over a local connection. On success the model is set from the requested
     * direction, and the handler gets true only when enabling was requested and succeeded.
     */
    public void doToggleRemoteAccess(final IBooleanResultHandler handler) {
        if (isConnected() && connection.getLocalConnection().getValue()) {
            // change
            RemoteAccess requestedState = !model.getRemoteAccessEnabled().getValue() ? RemoteAccess.Enabled : RemoteAccess.Disabled;
            AgentOperations.setEnableRemoteAccessRequest(this, requestedState, success -> {
                if (success) {
                    getModel().getRemoteAccessEnabled().call(requestedState == RemoteAccess.Enabled);
                }
                handler.handleResult(success && requestedState == RemoteAccess.Enabled);
            });
        } else {
            handler.handleResult(false);
        }
    }


    /**
     * Fire and forget. The send result is ignored and the model changes only when a
     * GetEnableRemoteAccessConfirm arrives; any other access result than AccessEnabled sets it to
     * false.
     */
    private void getRemoteAccessEnabled() {
        Zehnder.GetEnableRemoteAccessRequest req = Zehnder.GetEnableRemoteAccessRequest.newBuilder().build();

        connection.sendOperation(Zehnder.GatewayOperation.OperationType.GetEnableRemoteAccessRequestType, req,
                null, (sendresult, operation, reply) -> {
                    if (sendresult == GatewayConnection.GatewayOperationResult.OK) {
                        if(reply instanceof Zehnder.GetEnableRemoteAccessConfirm) {
                            Zehnder.GetEnableRemoteAccessConfirm confirm = (Zehnder.GetEnableRemoteAccessConfirm)reply;
                            model.getRemoteAccessEnabled().call(confirm.getRemoteAccess() == Zehnder.eRemoteAccessResult.AccessEnabled);
                        }
                    }
                });
    }


    /**
     * Reconciles supportRequestState with the support id stored on the gateway. A missing id means
     * DISABLED; an id this app did not set, or one that differs from the id of an ENABLED state,
     * means ENABLED_OTHER_DEVICE. Reading successfully, even with no id present, reports true.
     */
    private void getSupportID(final IOperationResultHandler handler) {
        if (isConnected()) {

            GatewayConnection.GatewayOperationResult result = connection.sendOperation(Zehnder.GatewayOperation.OperationType.GetSupportIdRequestType, null,
                    null, (sendresult, operation, reply) -> {
                        Log.debug("Result: " + sendresult);
                        if (sendresult == GatewayConnection.GatewayOperationResult.OK && operation != null) {
                            if (operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK) {
                                if(reply instanceof Zehnder.GetSupportIdConfirm) {
                                    Zehnder.GetSupportIdConfirm confirm = (Zehnder.GetSupportIdConfirm)reply;
                                    Log.debug("SupportIdConfirm: " + confirm);
                                    if(confirm.hasUuid()) {
                                        UUID newuuid = Utils.bytesToUUID(confirm.getUuid().toByteArray());

                                        // ENABLED with the same id is left untouched, keeping this
                                        // app's PIN; a different non-null id means another device
                                        // replaced it.
                                        switch (supportRequestState.getValue()) {
                                            case ENABLED:
                                                if (newuuid != null && !newuuid.equals(supportRequestState.getValue().uuid)) {
                                                    SupportRequestState supportRequestState = SupportRequestState.ENABLED_OTHER_DEVICE;
                                                    supportRequestState.uuid = newuuid;
                                                    this.supportRequestState.call(supportRequestState);
                                                }
                                                break;
                                            case ENABLED_OTHER_DEVICE:
                                            case DISABLED:
                                                // From DISABLED or ENABLED_OTHER_DEVICE any stored
                                                // id is attributed to another device, since this app
                                                // holds no PIN for it. Publishing the constant again
                                                // still triggers save().
                                                SupportRequestState supportRequestState = SupportRequestState.ENABLED_OTHER_DEVICE;
                                                supportRequestState.uuid = newuuid;
                                                this.supportRequestState.call(supportRequestState);
                                                break;
                                        }

                                        handler.handleResult(true, operation.getResult());
                                        return;
                                    }
                                }
                                // no support id set on the gateway
                                supportRequestState.call(SupportRequestState.DISABLED);
                                // Reached when the reply had no uuid or was not a
                                // GetSupportIdConfirm; the read itself worked, so the handler gets
                                // true.
                                handler.handleResult(true, operation.getResult());
                            } else {
                                Log.error("GetSupportId failed: " + operation.getResult());
                                handler.handleResult(false, operation.getResult());
                            }
                        } else {
                            Log.error("GetSupportId failed: " + sendresult);
                            handler.handleResult(false, null);
                        }
                    });
            if(result != GatewayConnection.GatewayOperationResult.OK) {
                Log.error("Send failed: " + result);
                handler.handleResult(false, null);
            }
        } else {
            Log.error("Wrong sessionstatus");
            handler.handleResult(false, null);
        }
    }

    /**
     * Both directions of the toggle call modelDelegate, so without one the handler is told false
     * and nothing is sent.
     */
    public void toggleSupport(final IBooleanResultHandler handler) {
        if(modelDelegate != null) {
            doToggleSupport(false, handler);
        } else {
            handler.handleResult(false);
        }
    }
    
    /**
     * Turns support off when an id is set and on when the state is DISABLED. ignoreModelError
     * marks the internal revert call: it keeps the handler quiet, because the caller already got
     * false, and skips the backend clear.
     */
    private void doToggleSupport(boolean ignoreModelError, final IBooleanResultHandler handler) {
        if (isConnected()) {
            // Support requires remoteUUID; without it the user is asked to enable remote access
            // and the toggle is retried afterwards.
            if(remoteUUID.getValue() != null) {
                switch (supportRequestState.getValue()) {
                    case ENABLED_OTHER_DEVICE:
                    case ENABLED:
                        // change to disabled
                        if(supportRequestState.getValue().uuid != null) {
                            // A null request clears the support id on the gateway.
                            GatewayConnection.GatewayOperationResult result = connection.sendOperation(Zehnder.GatewayOperation.OperationType.SetSupportIdRequestType, null,
                                    null, (sendresult, operation, reply) -> {
                                        Log.debug("Result: " + sendresult);
                                        if (sendresult == GatewayConnection.GatewayOperationResult.OK) {
                                            if (operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK) {

                                                supportRequestState.call(SupportRequestState.DISABLED);
                                                if(!ignoreModelError)
                                                    handler.handleResult(true);
                                            } else {
                                                if (operation != null)
                                                    Log.error("SetSupportId failed: " + operation.getResult());
                                                if(!ignoreModelError)
                                                    handler.handleResult(false);
                                            }
                                        } else {
                                            Log.error("SetSupportId failed: " + sendresult);
                                            if(!ignoreModelError)
                                                handler.handleResult(false);
                                        }
                                    });
                            if(result != GatewayConnection.GatewayOperationResult.OK) {

                                Log.error("Send failed: " + result);
                                if(!ignoreModelError)
                                    handler.handleResult(false);
                            }
                            // The backend clear is sent right after the gateway request, without
                            // waiting for its reply, and a backend failure is only logged.
                            if(!ignoreModelError) {
                                modelDelegate.clearSupportUUID(remoteUUID.getValue(), success -> {
                                    if (!success) {
                                        Log.error("ClearSupportId failed on backend, ignore for now");
                                    }
                                });
                            }
                        } else {
                            // With no uuid on the current state nothing is sent and the handler is
                            // not called.
                            Log.error("SupportUUID not set");
                        }
                        break;
                    case DISABLED:
                        // A fresh random id is written to the gateway first; the backend then
                        // registers it under remoteUUID and returns the PIN.
                        UUID uuid = UUID.randomUUID();
                        Zehnder.SetSupportIdRequest.Builder builder = Zehnder.SetSupportIdRequest.newBuilder();
                        builder.setUuid(ByteString.copyFrom(Utils.UUIDtoBytes(uuid)));

                        Zehnder.SetSupportIdRequest req = builder.build();

                        GatewayConnection.GatewayOperationResult result = connection.sendOperation(Zehnder.GatewayOperation.OperationType.SetSupportIdRequestType, req,
                                null, (sendresult, operation, reply) -> {
                                    Log.debug("Result: " + sendresult);
                                    if (sendresult == GatewayConnection.GatewayOperationResult.OK) {
                                        if (operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK) {

                                            modelDelegate.setSupportUUID(remoteUUID.getValue(), uuid, (success, pin) -> {
                                                // Only a success with a PIN yields ENABLED, with
                                                // both pin and uuid stored on the constant.
                                                if (success && pin != null) {
                                                    SupportRequestState supportRequestState = SupportRequestState.ENABLED;
                                                    supportRequestState.pin = pin;
                                                    supportRequestState.uuid = uuid;
                                                    this.supportRequestState.call(supportRequestState);
                                                    handler.handleResult(true);
                                                } else {
                                                    // Reverting works by first marking the new id as
                                                    // ENABLED_OTHER_DEVICE. The recursive call then
                                                    // takes the disable branch and clears the id from
                                                    // the gateway without calling the handler a second
                                                    // time.
                                                    Log.error("SetSupportId failed on backend, revert");
                                                    handler.handleResult(false);

                                                    SupportRequestState supportRequestState = SupportRequestState.ENABLED_OTHER_DEVICE;
                                                    supportRequestState.uuid = uuid;
                                                    this.supportRequestState.call(supportRequestState);

                                                    doToggleSupport(true, handler);
                                                }
                                            });
                                        } else {
                                            if (operation != null)
                                                Log.error("SetSupportId failed: " + operation.getResult());
                                            handler.handleResult(false);
                                        }
                                    } else {
                                        Log.error("SetSupportId failed: " + sendresult);
                                        handler.handleResult(false);
                                    }
                                });

                        if(result != GatewayConnection.GatewayOperationResult.OK) {
                            Log.error("Send failed: " + result);
                            handler.handleResult(false);
                        }
                        break;
                }
            } else {
                // Confirming enables remote access and retries the toggle; cancelling reports
                // false.
                platformDelegate.alertFactory().showConfirm(new LocalizedString("Gateway.supportNeedsRemoteAccess"), () -> {
                    this.doToggleRemoteAccess(success -> {
                        if (success) {
                            this.doToggleSupport(false, handler);
                        } else {
                            platformDelegate.alertFactory().showError(new LocalizedString("Gateway.remoteAccessError"), () -> {
                            }, null, null);
                            handler.handleResult(false);
                        }
                    });
                }, () -> {
                    handler.handleResult(false);
                }, null);
            }
        } else {
            Log.error("Wrong sessionstatus");
            handler.handleResult(false);

        }
    }


    /**
     * Reads versions and the serial number into the model and relays, moves FINISHING to IDLE, and
     * decides the forced update. The response is true only when everything was read and no forced
     * update is needed.
     */
    private void checkGatewayVersion(final IGetGatewayVersionResponse response) {
        if (isConnected()) {
            GatewayConnection.GatewayOperationResult result = connection.sendOperation(Zehnder.GatewayOperation.OperationType.VersionRequestType, null,
                    null, (sendresult, operation, reply) -> {
                        Log.debug("Result: " + sendresult);
                        if (sendresult == GatewayConnection.GatewayOperationResult.OK) {
                            if (operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
                                    && reply instanceof Zehnder.VersionConfirm) {
                                Zehnder.VersionConfirm confirm = (Zehnder.VersionConfirm)reply;
                                try {
                                    // A CNVersion that cannot be built from the reply throws, and
                                    // the catch reports false; values already published before the
                                    // failure stay set.
                                    CNVersion systemVersion = new CNVersion(confirm.getSystemVersion());
                                    CNVersion connectBoxVersion = new CNVersion(confirm.getConnectBoxVersion());
                                    String sn = confirm.getSerialNumber();

                                    model.getSystemVersion().call(systemVersion);
                                    model.getConnectboxVersion().call(connectBoxVersion);
                                    serialNumber.call(sn);
                                    if (confirm.hasDeviceSpecificPropsListVersion()) {
                                        CNVersion deviceSpecificVersion = new CNVersion(confirm.getDeviceSpecificPropsListVersion());
                                        deviceSpecificPropsListVersion.call(deviceSpecificVersion);
                                    }
                                    // A successful version read while FINISHING means the gateway
                                    // is back after an upload, so the update cycle returns to
                                    // IDLE.
                                    switch (firmwareUpdateState.getValue()) {
                                        case FINISHING:
                                            firmwareUpdateState.call(UpdateState.IDLE);
                                            break;
                                    }
                                    // A forced update reports false, which keeps
                                    // connectionStatusChanged from starting the model update
                                    // sequence.
                                    if (shouldForceUpdate()) {
                                        forcedUpdateNeeded.call(true);
                                        response.handleResult(false);
                                    } else {
                                        forcedUpdateNeeded.call(false);
                                        response.handleResult(true);
                                    }

                                } catch(Exception e) {
                                    Log.error("checkGatewayVersion failed", e);
                                    response.handleResult(false);
                                }
                            } else {
                                Log.error("Versionrequest failed: " + operation.getResult());
                                response.handleResult(false);
                            }
                        } else {
                            Log.error("Versionrequest failed: " + sendresult);
                            response.handleResult(false);
                        }
                    });
            if(result != GatewayConnection.GatewayOperationResult.OK) {
                Log.error("Send failed: " + result);
                response.handleResult(false);
            }
        } else {
            Log.error("Wrong sessionstatus");
            response.handleResult(false);
        }
    }

    /**
     * For GatewayType.ConnectBox the update is forced when the system version prints as 0.0.0 or
     * its major number is below the bundled firmware's. E.g. 1.4.2 against a bundled 2.0.0 forces,
     * while 2.1.0 against 2.3.0 does not, since minor numbers are not compared. Otherwise the BLE
     * delegate decides when one is set, and with neither the result is false.
     */
    public boolean shouldForceUpdate() {
        if (gatewayType == GatewayType.ConnectBox) {
            // fwUpdateDelegate is dereferenced once the system version is known and not 0.0.0, so
            // it must be set for this gateway type.
            if (getModel() != null && getModel().getSystemVersion().getValue() != null &&
                    (getModel().getSystemVersion().getValue().toString().equals("0.0.0") ||
                            ((fwUpdateDelegate.getBundledFwVersion() != null) && (getModel().getSystemVersion().getValue().major < fwUpdateDelegate.getBundledFwVersion().major))))
                return true;
        }
        if (btleFwUpdateDelegate != null) {
            return btleFwUpdateDelegate.forceUpdateRequired();
        }

        return false;
    }

    /**
     * Starts at IDLE. sendNextBlock reads it on every block and confirm, so changing it is how an
     * upload is aborted, failed or finished.
     */
    public final BehaviorRelay<UpdateState> firmwareUpdateState = BehaviorRelay.create(UpdateState.IDLE);
    private int updateReconnectAttempts = 0;
    private int maxUpdateReconnectAttempts = 6;
    /**
     * Delay in milliseconds before finishUpgrade reconnects after the gateway drops the connection
     * to restart.
     */
    private final long updateReconnectTimeout = 5000;
    /**
     * totalBlocks is the block count of the current image; sentBlocks counts blocks whose send
     * returned OK and serves as the next block number.
     */
    private int totalBlocks = 0;
    private int sentBlocks = 0;

    /**
     * Bytes per upgrade chunk; the image size is divided by this to get totalBlocks.
     */
    private final int blockSize = 256;
    /**
     * Zero delay, so the next block runs from the platform timer as soon as possible rather than
     * inside the confirm callback.
     */
    private final int fwUpdateSendInterval = 0;
    private final Runnable fwUpdateNextBlock = new Runnable() {
        @Override
        public void run() {
            sendNextBlock();
        }
    };
    public final BehaviorRelay<CloudState> cloudState = BehaviorRelay.create(CloudState.UNKNOWN);

    /**
     * Starts an upload only when connected and not already in UPDATING, FINISHING, ABORTING or
     * LOCKED. Returns true once the first block has been handed to sendNextBlock; every other
     * outcome logs and returns false.
     */
    public boolean startFirmwareUpdate() {

        if(isConnected()) {
            switch (firmwareUpdateState.getValue()) {
                case IDLE:
                case COMPLETE:
                case FAILED:
                case ABORTED:
                    if (fwUpdateDelegate != null) {
                        fwUpdateInputStream = fwUpdateDelegate.getBundledFwStream();
                        if (fwUpdateInputStream != null) {
                            long totalLength = fwUpdateDelegate.getBundledFwSize();
                            // Rounds up to whole blocks, e.g. 513 bytes gives 2 full blocks plus 1
                            // partial block, so 3 blocks, while exactly 512 bytes gives 2.
                            totalBlocks = (int) (totalLength / (long) blockSize);
                            if (totalLength % (long) blockSize > 0) {
                                totalBlocks++;
                            }
                            // A zero-length image gives no blocks, so nothing is sent and the
                            // state stays unchanged.
                            if (totalBlocks > 0) {
                                updateReconnectAttempts = 0;
                                sentBlocks = 0;
                                // Keep-alive stays off during the transfer; every path that leaves
                                // UPDATING turns it back on.
                                connection.setKeepAliveEnabled(false);

                                UpdateState state = UpdateState.UPDATING;
                                // progress is reset on the shared constant before publishing, so
                                // observers do not see the value left from an earlier upload.
                                state.progress = 0;
                                firmwareUpdateState.call(state);
                                sendNextBlock();
                                return true;
                            } else {
                                Log.error("Empty fw file");
                            }
                        } else {
                            Log.error("No fw stream");
                        }
                    } else {
                        Log.error("No fw update delegate set");
                    }
                    break;
                default:
                    Log.error("Already updating or aborting:" + firmwareUpdateState.getValue());
                    break;
            }
        } else {
            Log.error("Wrong sessionstatus");
        }
        return false;
    }


    /**
     * Sends block number sentBlocks while in UPDATING; any other state ends the chain. Each
     * confirm schedules the next block, so at most one block is outstanding at a time.
     */
    private void sendNextBlock() {
        // Captured before sentBlocks is incremented, so the confirm callback knows which block it
        // answers.
        final int blockNum = sentBlocks;

        switch (firmwareUpdateState.getValue()) {
            case UPDATING:

                Zehnder.UpgradeRequest.Builder builder = Zehnder.UpgradeRequest.newBuilder();
                // Block 0 carries the start command and later blocks carry continue, so a
                // restarted upload begins again at the start.
                if(blockNum == 0) {
                    builder.setCommand(Zehnder.UpgradeRequest.UpgradeRequestCommand.UPGRADE_START);
                } else {
                    builder.setCommand(Zehnder.UpgradeRequest.UpgradeRequestCommand.UPGRADE_CONTINUE);
                }
                byte [] buf = new byte[blockSize];
                try {
                    // read can return fewer bytes than asked, so it is repeated until the block
                    // is full or the stream ends. The chunk is cut to nrBytes, so
                    // the last block of a 1000-byte image carries 232 bytes.
                    int nrBytes = 0;
                    int n;
                    while (nrBytes < buf.length && (n = fwUpdateInputStream.read(buf, nrBytes, buf.length - nrBytes)) > 0) {
                        nrBytes += n;
                    }
                    Log.debug("sendBlock " + blockNum + ": nrBytes=" + nrBytes + " / block=" + buf);
                    builder.setChunk(ByteString.copyFrom(buf, 0, nrBytes));

                    Zehnder.UpgradeRequest req = builder.build();

                    // The timeout is at least 60000 ms and grows with image size: 4 blocks give
                    // max(60000, 2 * 1000) = 60000, while 401 blocks give 200 * 1000 = 200000
                    // because totalBlocks / 2 is integer division.
                    GatewayConnection.GatewayOperationResult result = connection.sendOperation(Zehnder.GatewayOperation.OperationType.UpgradeRequestType, req, Math.max((long) 60000, (long) (totalBlocks / 2) * 1000 ),
                            (sendresult, operation, reply) -> {
                                Log.debug("Result: " + sendresult);
                                // A LOCKED result ends the upload in any state, restoring
                                // keep-alive and closing the image.
                                if (operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.LOCKED) {
                                    connection.setKeepAliveEnabled(true);
                                    firmwareUpdateState.call(UpdateState.LOCKED);
                                    closeFwInputStream();
                                } else {
                                    switch (firmwareUpdateState.getValue()) {
                                        case ABORTING:
                                            Log.debug("Ignore confirm, aborting...");
                                            // The abort completes only with the confirm of the
                                            // most recently sent block, e.g. blockNum 5 with
                                            // sentBlocks 6; an older confirm only updates the
                                            // aborting progress.
                                            if (blockNum >= (sentBlocks - 1)) {
                                                // abort until the last sent block has returned
                                                connection.setKeepAliveEnabled(true);
                                                firmwareUpdateState.call(UpdateState.ABORTED);
                                                platformDelegate.hideUpdateModelProgress(false);
                                                closeFwInputStream();
                                            } else {
                                                UpdateState state = UpdateState.ABORTING;
                                                state.progress = ((double) blockNum) / totalBlocks;
                                                firmwareUpdateState.call(state);
                                            }
                                            break;
                                        case UPDATING:
                                            if (sendresult == GatewayConnection.GatewayOperationResult.OK) {
                                                if (operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK) {
                                                    // The confirm of the last block, blockNum equal to
                                                    // totalBlocks - 1, moves on to the finish command
                                                    // instead of publishing progress, e.g. block 3 of 4.
                                                    if (blockNum < (totalBlocks - 1)) {
                                                        UpdateState state = UpdateState.UPDATING;
                                                        state.progress = ((double) blockNum) / totalBlocks;
                                                        firmwareUpdateState.call(state);
                                                        // The next block is scheduled only after this
                                                        // confirm, which keeps blocks strictly in order.
                                                        platformDelegate.timerFactory().runAfterDelay(fwUpdateNextBlock, (long) fwUpdateSendInterval);
                                                    } else {
                                                        // finish
                                                        finishUpgrade();
                                                    }
                                                } else {
                                                    failedUpgrade("UpgradeRequest failed: " + operation.getResult(), null);
                                                }
                                            } else {
                                                failedUpgrade("UpgradeRequest failed: " + sendresult, null);
                                            }
                                            break;
                                        default:
                                            Log.error("Confirm in unexpected state: " + firmwareUpdateState.getValue());
                                    }
                                }
                            });

                    // sentBlocks advances only after a successful send, so a failed send is not
                    // counted and the upload fails.
                    if(result == GatewayConnection.GatewayOperationResult.OK) {
                        sentBlocks++;
                    } else {
                        failedUpgrade("Send failed: " + result, null);
                    }
                } catch (IOException e) {
                    failedUpgrade("Error reading firmware file: ", e);
                }
                break;

            // Any state other than UPDATING stops the chain here. This covers a scheduled block
            // that runs after an abort or failure; after an abort it completes the abort.
            default:
                // Reached when the state changed while a block was scheduled. If that change was
                // an abort, the abort is completed here, since no confirm will come.
                if (firmwareUpdateState.getValue() == UpdateState.ABORTING) {
                    connection.setKeepAliveEnabled(true);
                    firmwareUpdateState.call(UpdateState.ABORTED);
                    platformDelegate.hideUpdateModelProgress(false);
                    closeFwInputStream();
                }
                Log.error("Update aborted");
        }
    }

    /**
     * Clears the field only after a successful close; the stream stays referenced if close throws.
     */
    private void closeFwInputStream() {
        if (fwUpdateInputStream != null) {
            try {
                fwUpdateInputStream.close();
                fwUpdateInputStream = null;
            } catch (IOException e) {
                //Ignore
            }
        }
    }

    /**
     * Acts on the first failure only: later failures of the same upload neither log nor publish
     * FAILED again.
     */
    private void failedUpgrade(String logmessage, Exception e) {
        if (firmwareUpdateState.getValue() != UpdateState.FAILED) {
            Log.error(logmessage, e);
            connection.setKeepAliveEnabled(true);
            firmwareUpdateState.call(UpdateState.FAILED);
            closeFwInputStream();
        }
    }

    /**
     * The image is closed and keep-alive restored before the finish command, because the gateway
     * is expected to restart and drop the connection.
     */
    private void finishUpgrade() {
        closeFwInputStream();
        connection.setKeepAliveEnabled(true);
        switch (firmwareUpdateState.getValue()) {
            case UPDATING:
                Zehnder.UpgradeRequest.Builder builder = Zehnder.UpgradeRequest.newBuilder();
                builder.setCommand(Zehnder.UpgradeRequest.UpgradeRequestCommand.UPGRADE_FINISH);

                Zehnder.UpgradeRequest req = builder.build();

                // Unlike the block timeout this one has no lower bound, e.g. 4 blocks give (4 / 2)
                // * 1000 = 2000 ms and a 1-block image gives 0.
                GatewayConnection.GatewayOperationResult result = connection.sendOperation(Zehnder.GatewayOperation.OperationType.UpgradeRequestType, req, (long)(totalBlocks / 2) * 1000,
                        (sendresult, operation, reply) -> {
                            Log.debug("Result: " + sendresult);
                            // Records the bundled version as the system version and publishes
                            // FINISHING before the outcome is checked. A reconnect and a
                            // successful version read then return the state to IDLE.
                            model.getSystemVersion().call(fwUpdateDelegate.getBundledFwVersion());
                            firmwareUpdateState.call(UpdateState.FINISHING);
                            showInitialConnectingScreen();
                            // NOT_CONNECTED is the expected outcome because the gateway restarts;
                            // a reconnect is scheduled after updateReconnectTimeout. Any other
                            // result, including OK, marks the upload failed.
                            if (sendresult == GatewayConnection.GatewayOperationResult.NOT_CONNECTED) {
                                connection.setKeepAliveEnabled(true);
                                platformDelegate.timerFactory().runAfterDelay(() -> connect(), updateReconnectTimeout);
                            } else {
                                failedUpgrade("UpdateRequest failed: " + sendresult, null);
                            }
                        });
                if(result != GatewayConnection.GatewayOperationResult.OK) {
                    failedUpgrade("Send failed: " + result, null);
                }
                break;
            default:
                Log.debug("Update aborted");
        }
    }

    /**
     * Only UPDATING can be aborted. This only sets ABORTING with progress 0. The pending block
     * confirm, or the scheduled next block, in sendNextBlock completes the abort and sets ABORTED.
     */
    public void abortFirmwareUpgrade() {
        // The progress value shared by the ABORTING constant is reset to 0 before publishing.
        switch (firmwareUpdateState.getValue()) {
            case UPDATING:
                UpdateState state = UpdateState.ABORTING;
                state.progress = 0;
                firmwareUpdateState.call(state);
                break;
            default:
                Log.error("Invalid state: " + firmwareUpdateState.getValue());
        }
    }


    /**
     * After reading the support id, the platform is told support is still on, with a flag showing
     * whether another device set it. Nothing is shown when support is off or the read failed.
     */
    private void getRemoteSupport() {
        getSupportID((success, operationResult) -> {
            if(success) {
                if ((supportRequestState.getValue() == SupportRequestState.ENABLED_OTHER_DEVICE) || (supportRequestState.getValue() == SupportRequestState.ENABLED)) {
                    platformDelegate.showRemoteSupportStillEnabled(supportRequestState.getValue() == SupportRequestState.ENABLED_OTHER_DEVICE);
                }
            }
        });
    }


    /**
     * Passes straight through with true when remoteUUID is set and remote access is on. Otherwise
     * the user must confirm enabling it, and the callback gets true only if enabling succeeds.
     */
    public void checkRemoteAccessEnabled(IBooleanResultHandler callback) {
        if (remoteUUID.getValue() == null || !this.getModel().getRemoteAccessEnabled().getValue()) {
            platformDelegate.alertFactory().showConfirm(new LocalizedString("Gateway.cloudNeedsRemoteAccess"), () -> {
                this.doToggleRemoteAccess(success -> {
                    if (success) {
                        callback.handleResult(true);
                    } else {
                        platformDelegate.alertFactory().showError(new LocalizedString("Gateway.remoteAccessError"), () -> {
                        }, null, null);
                        callback.handleResult(false);
                    }
                });
            }, () -> {
                callback.handleResult(false);
            }, null);
        } else {
            callback.handleResult(true);
        }
    }

    /**
     * Decides cloudState from the web id on the gateway and the backend status for that id.
     * Without remoteUUID or remote access it reports DISABLED with true; without a session or on
     * failure it reports UNKNOWN with false. Every path sets webUUID and cloudState before calling
     * the handler.
     */
    public void updateCloudState(final IResultHandler handler) {
        if (isConnected()) {
            if (remoteUUID.getValue() != null && model.getRemoteAccessEnabled().getValue()) {
                GatewayConnection.GatewayOperationResult result = connection.sendOperation(Zehnder.GatewayOperation.OperationType.GetWebIdRequestType, null,
                        null, (sendresult, operation, reply) -> {
                            Log.debug("Result: " + sendresult);
                            if (sendresult == GatewayConnection.GatewayOperationResult.OK && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK) {
                                if(reply instanceof Zehnder.GetWebIdConfirm) {
                                    Zehnder.GetWebIdConfirm confirm = (Zehnder.GetWebIdConfirm) reply;
                                    if (confirm.hasUuid()) {
                                        // The gateway's web id is published before the backend is
                                        // asked, so getCloudStatus receives the new value.
                                        webUUID.call(Utils.bytesToUUID(confirm.getUuid().toByteArray()));

                                        // The lambda parameter cloudState shadows the field, which
                                        // is why the field is written through this.
                                        modelDelegate.getCloudStatus(webUUID.getValue(), (cloudState, email) -> {
                                            switch (cloudState) {
                                                case ENABLED:
                                                    CloudState.ENABLED.email = email;
                                                    this.cloudState.call(CloudState.ENABLED);
                                                    if (handler != null)
                                                        handler.handleResult(true);
                                                    break;
                                                case ANONYMOUS:
                                                    this.cloudState.call(CloudState.ANONYMOUS);
                                                    if (handler != null)
                                                        handler.handleResult(true);
                                                    break;
                                                case DISABLED:
                                                    // clean up webuuid on agent
                                                    setWebUUID(null, (success, operationResult) -> {
                                                        // The web id is cleared on the gateway first, and
                                                        // the state becomes DISABLED with true whether or
                                                        // not clearing worked.
                                                        this.cloudState.call(CloudState.DISABLED);
                                                        if (handler != null)
                                                            handler.handleResult(true);
                                                    });
                                                    break;
                                                case UNKNOWN:
                                                    this.cloudState.call(CloudState.UNKNOWN);
                                                    if (handler != null)
                                                        handler.handleResult(false);
                                                    break;

                                            }
                                        });
                                        return;
                                    }
                                }
                                // No web id on the gateway means no cloud link: the backend side
                                // is disabled too, and the state becomes DISABLED whatever the
                                // backend answers.
                                modelDelegate.disableCloud(this, success -> {
                                    webUUID.call(null);
                                    cloudState.call(CloudState.DISABLED);
                                    if (handler != null)
                                        handler.handleResult(true);
                                });
                            } else {
                                if (operation != null) {
                                    Zehnder.GatewayOperation.GatewayResult res = operation.getResult();
                                    Log.error("getWebUUID Failed: " + sendresult + "/" + res);
                                } else {
                                    Log.error("getWebUUID Failed: " + sendresult);
                                }
                                webUUID.call(null);
                                cloudState.call(CloudState.UNKNOWN);
                                if (handler != null)
                                    handler.handleResult(false);
                            }
                        });

                if(result != GatewayConnection.GatewayOperationResult.OK) {
                    Log.error("Send failed: " + result);
                    webUUID.call(null);
                    cloudState.call(CloudState.UNKNOWN);
                    if (handler != null)
                        handler.handleResult(false);
                }
            } else {
                Log.error("No remoteuuid, no cloud");
                webUUID.call(null);
                cloudState.call(CloudState.DISABLED);
                if (handler != null)
                    handler.handleResult(true);
            }
        } else {
            Log.error("No session ");
            webUUID.call(null);
            cloudState.call(CloudState.UNKNOWN);
            if (handler != null)
                handler.handleResult(false);
        }
    }


    /**
     * Needs a local connection. After remote access is confirmed a new random web id is written to
     * the gateway. The handler gets true as soon as the gateway stores it, while cloudState
     * changes only when cloudEnabled or cloudEnableFailed is called later.
     */
    public void enableCloud(final IResultHandler handler) {
        if(isConnected() && connection.getLocalConnection().getValue()) {
            checkRemoteAccessEnabled(success -> {
                UUID currentRemoteUUID = remoteUUID.getValue();
                if(success && currentRemoteUUID != null) {
                    // Local variable shadowing the webUUID field; setWebUUID publishes it to the
                    // field once the gateway confirms.
                    UUID webUUID = UUID.randomUUID();

                    setWebUUID(webUUID, (webUUIDSet, operationResult) -> {
                        if (webUUIDSet) {
                            handler.handleResult(true);
                        } else {
                            Log.error("Enable cloud failed");
                            handler.handleResult(false);
                        }
                    });
                } else {
                    handler.handleResult(false);
                }
            });
        } else {
            Log.error("Must be registered and connected locally for enableCloud");
            handler.handleResult(false);
        }
    }

    /**
     * A null access token marks the cloud link as ANONYMOUS, otherwise ENABLED with the email
     * stored on the shared constant. The explicit save() persists the tokens, which have no save
     * subscription.
     */
    public void cloudEnabled(String accessToken, String refreshToken, String email) {
        azureCloudApiAccessToken.call(accessToken);
        azureCloudApiRefreshToken.call(refreshToken);

        if(accessToken != null) {
            CloudState.ENABLED.email = email;
            cloudState.call(CloudState.ENABLED);
        } else {
            cloudState.call(CloudState.ANONYMOUS);
        }
        save();
    }
    /**
     * Clears the web id on the gateway without waiting for or reporting the result.
     */
    public void cloudEnableFailed() {
        setWebUUID(null, null );
    }

    /**
     * Needs a local connection. Once the gateway answers, cloudState becomes DISABLED and the
     * handler gets true even if clearing the web id failed.
     */
    public void disableCloud(final IResultHandler handler) {
        if(isConnected() && connection.getLocalConnection().getValue()) {
            setWebUUID(null, (success, operationResult) -> {
                if(success) {
                    this.cloudState.call(CloudState.DISABLED);
                } else {
                    // even if this fails, set to disabled
                    this.cloudState.call(CloudState.DISABLED);
                }
                handler.handleResult(true);
            });
        } else {
            Log.error("Must be registered and connected locally for disableCloud");
            handler.handleResult(false);
        }
    }

    /**
     * Writes a web id, or clears it when webUUID is null, and updates the webUUID relay only when
     * the gateway confirms. A null handler still sends the request and simply skips reporting.
     */
    private void setWebUUID(UUID webUUID, final IOperationResultHandler handler ) {
        if (isConnected()) {

            Zehnder.SetWebIdRequest.Builder builder = Zehnder.SetWebIdRequest.newBuilder();
            if(webUUID != null) {
                builder.setUuid(ByteString.copyFrom(Utils.UUIDtoBytes(webUUID)));
            }
            Zehnder.SetWebIdRequest req = builder.build();

            GatewayConnection.GatewayOperationResult result = connection.sendOperation(Zehnder.GatewayOperation.OperationType.SetWebIdRequestType, req,
                    null, (sendresult, operation, reply) -> {
                        Log.debug("Result: " + sendresult);
                        if (handler != null) {
                            if (sendresult == GatewayConnection.GatewayOperationResult.OK) {
                                if (operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK) {
                                    this.webUUID.call(webUUID);
                                    handler.handleResult(true, operation.getResult());
                                } else {
                                    handler.handleResult(false, operation.getResult());
                                }
                            } else {
                                handler.handleResult(false, null);
                            }
                        }

                    });

            if(result != GatewayConnection.GatewayOperationResult.OK) {
                Log.error("Send failed: " + result);
                if (handler != null)
                    handler.handleResult(false, null);
            }
        } else {
            Log.error("Wrong sessionstatus");
            if (handler != null)
                handler.handleResult(false, null);
        }
    }

    /**
     * rawValue is what GatewaySerializer stores, and GatewayDeserializer maps it back through
     * values()[rawValue], so the raw values must stay equal to the declaration positions.
     */
    public enum GatewayType {
        ConnectBox(0),
        Zenia(1),
        Wivar(2),
        RF_KIT(3),
        RF_KIT_LITE_IHD(4);

        int rawValue;
        public int getRawValue() {
            return rawValue;
        }

        GatewayType(int i) {
            this.rawValue = i;
        }
    }
}
