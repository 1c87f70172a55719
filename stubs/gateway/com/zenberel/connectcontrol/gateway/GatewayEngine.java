// Stand-in for the gateway device the app talks to: the protocol engine of one gateway, without
// transport (TcpTransport carries it over TLS today, a BLE transport can reuse it later). It holds
// the gateway's state, loaded from one entry of a site file (stubs/sites/*.json), answers every
// GatewayOperation the app sends (src/main/proto/zehnder.proto) from that state, changes the state
// on every Set/Add/Remove/Lock, and after a change sends the matching indications to every paired
// app connected to it (the sender included; the app applies them idempotently).
//
// Results: NOT_PAIRED when the sending app's UUID is not paired (except for the operations in
// OPEN), LOCKED when another app holds the lock on the site/room/plan, NOT_ADMIN for the
// operations in ADMIN while "adminRequired" is set and AppOpenAdministrationModeRequest has not
// arrived yet, FAILED for unknown ids and refused removals.
//
// Firmware over TCP (UpgradeRequest): the blocks are kept until UPGRADE_FINISH, which installs the
// version the image names and restarts the gateway; an upload that stops before it (no block for
// UPGRADE_IDLE_MS after a confirm, or the sending app's connection closes) is dropped and logged.
// A gateway's "upgradeBlockMs" in the site file delays each block's confirm (writing it).
package com.zenberel.connectcontrol.gateway;

import static com.zehnder.connect.proto.Zehnder.GatewayOperation.OperationType.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.zehnder.connect.proto.Zehnder.*;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.GatewayResult;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.OperationType;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class GatewayEngine {
    /** One connection to one app, as a transport provides it. */
    public interface Link {
        void send(UUID src, UUID dst, byte[] operation, byte[] body);

        void close();
    }

    /** One connected app: the UUID it sends from (frame source or SetAddress) and the one it addresses. */
    public static final class Session {
        final Link link;
        volatile UUID peer;
        volatile UUID addressedAs;
        boolean supportValidated;

        Session(Link link) {
            this.link = link;
        }
    }

    static final UUID ZERO = new UUID(0, 0);
    /** Answered without a paired app UUID. */
    private static final Set<OperationType> OPEN = EnumSet.of(AppPairingRequestType, SetAddressRequestType,
            VersionRequestType, SearchGatewayRequestType, ValidateSupportIdRequestType);
    /** Refused with NOT_ADMIN while "adminRequired" is set and administration mode is closed. */
    private static final Set<OperationType> ADMIN = EnumSet.of(AppUnpairingRequestType, SetEnableRemoteAccessRequestType,
            SetSiteInfoRequestType, AddRoomRequestType, RemoveRoomRequestType, AgentInPairingModeRequestType,
            RemoveDeviceRequestType, SetWifiClientSettingsRequestType, UpgradeRequestType);
    private static final int LOG_MAX = 40;
    private static final String[] ROOM_END_DATES = {"temperatureBoosterFunctionEndDate", "electricRadiatorFunctionEndDate",
            "temperatureOverrideEndDate", "ventilationBoosterFunctionEndDate", "ventilationOverrideEndDate"};
    private static final String[] ROOM_SETTINGS = {"roomName", "type", "temperatures", "targetHumidity",
            "temperatureBoosterFunctionEnabled", "openWindowDetectionEnabled", "presenceDetectionEnabled",
            "linkedTemperaturesEnabled", "temperatureBoosterFunctionDurationMin", "electricRadiatorFunctionDurationMin",
            "ventilation", "ventilationBoosterFunctionEnabled", "ventilationBoosterFunctionDurationMin"};
    private static final String[] DEVICE_SETTINGS = {"towelDryFunctionDurationMin", "towelPreheatFunctionDurationMin",
            "towelDryEcoModeEnabled", "fluidTemperature", "towelPreheatFunctionSelectedDuration"};

    private enum Aspect {SCHEDULE, ROOMS, ROOM_VALUES, RUN_STATE, SITE_INFO, ACTION_LOG}

    private static final class App {
        int id;
        String nickName;
        UUID uuid;
        long lastActive;
        UUID pushId;
    }

    private static final class Lock {
        final int appId;
        final Session session;

        Lock(int appId, Session session) {
            this.appId = appId;
            this.session = session;
        }
    }

    private static final class Refused extends RuntimeException {
        final GatewayResult result;
        final Message body;

        Refused(GatewayResult result, Message body) {
            super(result.name(), null, false, false);
            this.result = result;
            this.body = body;
        }
    }

    /** One request being answered: who sent it, and what it changed. */
    private final class Call {
        final Session session;
        final App app;
        final EnumSet<Aspect> changed = EnumSet.noneOf(Aspect.class);
        final List<Object[]> toSender = new ArrayList<>();   // {OperationType, Message}
        final List<Object[]> toAll = new ArrayList<>();
        boolean restart;
        long answerAfterMs;                   // the confirm goes out this much later (a firmware block being written)

        Call(Session session, App app) {
            this.session = session;
            this.app = app;
        }

        int appId() {
            return app == null ? 0 : app.id;
        }

        String who() {
            return app == null ? "support" : app.nickName;
        }

        void log(String msgKey, Object... params) {
            addLog(who(), msgKey, params);
            changed.add(Aspect.ACTION_LOG);
        }
    }

    private interface Op<T extends Message> {
        Message run(Call c, T request) throws Exception;
    }

    private static final class Handler<T extends Message> {
        final T proto;
        final Op<T> op;

        Handler(T proto, Op<T> op) {
            this.proto = proto;
            this.op = op;
        }

        @SuppressWarnings("unchecked")
        Message run(Call c, byte[] body) throws Exception {
            T request = proto == null ? null : (T) proto.getParserForType().parseFrom(body == null ? new byte[0] : body);
            return op.run(c, request);
        }
    }

    // ---------------------------------------------------------------------------------- state
    final UUID uuid;
    final String type;                       // Gateway.GatewayType name
    private final eGatewayType wireType;     // its name in discovery answers
    final InetAddress address;               // where TcpTransport listens and UDP answers come from
    final String bluetoothAddress;           // BLE types: where BleTransport is in range of the phone
    final JsonObject otaSite;                // BLE types: the firmware update side, as the site file has it
    OtaTarget ota;                           // made (and served) by the first BleTransport, in the app's sandbox
    private String serial;
    private UUID remoteUuid;
    private String systemVersion;
    private String connectBoxVersion;
    private String propsListVersion;
    private boolean adminRequired;
    private boolean adminOpen;
    private int maxLocalConnections;
    private boolean remoteAccess;
    private UUID supportId;
    private UUID webId;
    private final GetSiteInfoConfirm.Builder site = GetSiteInfoConfirm.newBuilder();
    private final cRunstate.Builder run = cRunstate.newBuilder();
    private eHomeAway userLocation = eHomeAway.Home;
    private long locationOverrideUntil;      // Automatic: the user's home/away holds until the next switch
    private final cSummerVentilation.Builder summerVentilation = cSummerVentilation.newBuilder();
    private final List<cRoom.Builder> rooms = new ArrayList<>();
    private final List<cDayplan> dayplans = new ArrayList<>();
    private final List<cWeekplan> weekplans = new ArrayList<>();
    private final List<App> apps = new ArrayList<>();
    private int appChangeCounter;
    private final List<cActionLog> actionLog = new ArrayList<>();
    private final List<cWifiNetwork> wifiNetworks = new ArrayList<>();
    private cWifiNetwork wifiClient;
    private final List<cDevice> pairableDevices = new ArrayList<>();
    private final Map<Integer, String> lastDeviceMethod = new LinkedHashMap<>();
    private final List<SetDeviceSpecificPropertyListRequest.cDeviceSpecificProperty> propertyList = new ArrayList<>();
    private final Map<String, Lock> locks = new LinkedHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private long clockOffset;
    private ByteArrayOutputStream upgradeImage;
    private Session upgradeSession;          // the app sending it, and who that is
    private String upgradeBy;
    private long upgradeDeadline;            // wall clock: no block by then and the upload is dropped
    private final int upgradeBlockMs;        // how long writing one firmware block takes before it is confirmed
    /** An upload with no next block for this long after the last confirm is aborted (the app stopped sending). */
    private static final long UPGRADE_IDLE_MS = 5000;
    private static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "gateway stand-in timers");
        t.setDaemon(true);
        return t;
    });
    private final Map<OperationType, Handler<?>> handlers = new EnumMap<>(OperationType.class);
    private final boolean trace = Boolean.getBoolean("gateway.trace");

    GatewayEngine(JsonObject g, InetAddress address) {
        Set<String> known = Set.of("uuid", "type", "serialNumber", "remoteUuid", "systemVersion", "connectBoxVersion",
                "deviceSpecificPropsListVersion", "adminRequired", "maxLocalConnections", "remoteAccess", "supportId",
                "webId", "siteInfo", "runState", "userLocation", "summerVentilation", "rooms", "dayplans", "weekplans",
                "pairedApps", "actionLog", "wifiNetworks", "pairableDevices", "locks", "bluetoothAddress", "ota", "upgradeBlockMs");
        for (String k : g.keySet()) if (!known.contains(k)) throw new IllegalArgumentException("site file: unknown gateway key '" + k + "'");
        this.address = address;
        uuid = UUID.fromString(g.get("uuid").getAsString());
        type = str(g, "type", "ConnectBox").replace("eValve", "ConnectBox");
        wireType = eGatewayType.valueOf(type.equals("ConnectBox") ? "eValve" : type);
        serial = str(g, "serialNumber", "SN0000000001");
        bluetoothAddress = str(g, "bluetoothAddress", null);
        otaSite = g.has("ota") ? g.getAsJsonObject("ota") : null;
        remoteUuid = g.has("remoteUuid") ? UUID.fromString(g.get("remoteUuid").getAsString()) : null;
        systemVersion = str(g, "systemVersion", "R2.1.0");
        connectBoxVersion = str(g, "connectBoxVersion", systemVersion);
        propsListVersion = str(g, "deviceSpecificPropsListVersion", null);
        adminRequired = g.has("adminRequired") && g.get("adminRequired").getAsBoolean();
        upgradeBlockMs = g.has("upgradeBlockMs") ? g.get("upgradeBlockMs").getAsInt() : 0;
        maxLocalConnections = g.has("maxLocalConnections") ? g.get("maxLocalConnections").getAsInt() : 4;
        remoteAccess = g.has("remoteAccess") && g.get("remoteAccess").getAsBoolean();
        supportId = g.has("supportId") ? UUID.fromString(g.get("supportId").getAsString()) : null;
        webId = g.has("webId") ? UUID.fromString(g.get("webId").getAsString()) : null;
        if (g.has("siteInfo")) ProtoJson.merge(g.get("siteInfo"), site);
        if (g.has("runState")) ProtoJson.merge(g.get("runState"), run);
        if (g.has("userLocation")) userLocation = eHomeAway.valueOf(g.get("userLocation").getAsString());
        if (g.has("summerVentilation")) ProtoJson.merge(g.get("summerVentilation"), summerVentilation);
        for (JsonElement e : arr(g, "rooms")) rooms.add(ProtoJson.merge(e, cRoom.newBuilder()));
        for (JsonElement e : arr(g, "dayplans")) dayplans.add(ProtoJson.merge(e, cDayplan.newBuilder()).build());
        for (JsonElement e : arr(g, "weekplans")) weekplans.add(ProtoJson.merge(e, cWeekplan.newBuilder()).build());
        for (JsonElement e : arr(g, "actionLog")) actionLog.add(ProtoJson.merge(e, cActionLog.newBuilder()).build());
        for (JsonElement e : arr(g, "wifiNetworks")) wifiNetworks.add(ProtoJson.merge(e, cWifiNetwork.newBuilder()).build());
        for (JsonElement e : arr(g, "pairableDevices")) pairableDevices.add(ProtoJson.merge(e, cDevice.newBuilder()).build());
        for (JsonElement e : arr(g, "pairedApps")) {
            JsonObject o = e.getAsJsonObject();
            App a = new App();
            a.id = o.get("id").getAsInt();
            a.nickName = str(o, "nickName", "app " + a.id);
            a.uuid = UUID.fromString(o.get("uuid").getAsString());
            a.lastActive = ProtoJson.time(o, "lastActive", now());
            apps.add(a);
        }
        // locks another app holds: {"room:2": <app id>} (keys "site", "room:<id>", "dayplan:<id>", "weekplan:<id>")
        if (g.has("locks")) for (String k : g.getAsJsonObject("locks").keySet()) locks.put(k, new Lock(g.getAsJsonObject("locks").get(k).getAsInt(), null));
        register();
    }

    private static String str(JsonObject o, String key, String dflt) {
        return o.has(key) ? o.get(key).getAsString() : dflt;
    }

    private static Iterable<JsonElement> arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : List.of();
    }

    // ------------------------------------------------------------------------- transport side
    public synchronized Session open(Link link) {
        Session s = new Session(link);
        sessions.add(s);
        return s;
    }

    public synchronized void closed(Session s) {
        sessions.remove(s);
        locks.values().removeIf(l -> l.session == s);
        if (s == upgradeSession) abortUpgrade();
    }

    /** The firmware upload stops before UPGRADE_FINISH: the gateway drops what it has and logs it. */
    private void abortUpgrade() {
        if (upgradeImage == null) return;
        addLog(upgradeBy, "Firmware upgrade aborted after %1$s bytes", upgradeImage.size());
        upgradeImage = null;
        upgradeSession = null;
        broadcast(Aspect.ACTION_LOG);
    }

    private synchronized void upgradeIdle() {
        if (upgradeImage != null && System.currentTimeMillis() >= upgradeDeadline) abortUpgrade();
    }

    synchronized void unpair(String app) {
        if (apps.removeIf(a -> String.valueOf(a.id).equals(app) || a.nickName.equals(app))) appChangeCounter++;
    }

    synchronized void adminRequired(boolean on) {
        adminRequired = on;
        adminOpen = false;
    }

    synchronized void runMode(String mode) {
        eRunMode to = eRunMode.valueOf(mode);
        if (run.getRunMode() != to) towelFunctionsEnd(to);
        run.setRunMode(to);
        addLog("gateway", "Run mode set to %1$s", "ENUM_eRunMode_" + mode);
        for (Aspect a : EnumSet.of(Aspect.RUN_STATE, Aspect.ROOM_VALUES, Aspect.ACTION_LOG)) broadcast(a);
    }

    /** The devices of a room (id or name) raise or clear an alarm, overheat or filter; apps get the rooms indication. */
    synchronized void alarm(String type, boolean on, String room) {
        if (!type.equals("overheat") && !type.equals("filter")) throw new IllegalArgumentException("alarm overheat|filter");
        for (cRoom.Builder r : rooms) {
            if (!String.valueOf(r.getId()).equals(room) && !r.getRoomName().equals(room)) continue;
            for (cDevice.Builder d : r.getDevicesBuilderList()) {
                if (type.equals("overheat")) d.setOverheatAlarm(on);
                else d.setFilterReplaceAlarm(on);
            }
        }
        broadcast(Aspect.ROOMS);
    }

    public synchronized void closeAll() {
        for (Session s : sessions) s.link.close();
    }

    /** The relay reaches this gateway under its remote UUID while remote access is on. */
    synchronized boolean reachableAs(UUID remote) {
        return remoteAccess && remote.equals(remoteUuid);
    }

    /** One frame from an app: source and destination UUIDs, a GatewayOperation, an optional body. */
    public synchronized void receive(Session s, UUID src, UUID dst, byte[] operation, byte[] body) {
        GatewayOperation op;
        try {
            op = GatewayOperation.parseFrom(operation);
        } catch (InvalidProtocolBufferException e) {
            trace("bad operation header: " + e);
            return;
        }
        if (src != null && !ZERO.equals(src)) s.peer = src;
        if (dst != null && !ZERO.equals(dst)) s.addressedAs = dst;
        Handler<?> h = handlers.get(op.getType());
        if (h == null) {
            trace("not answered: " + op.getType());
            return;
        }
        OperationType confirmType = op.getType() == SearchGatewayRequestType ? SearchGatewayResponseType
                : OperationType.valueOf(op.getType().name().replace("RequestType", "ConfirmType"));
        App app = s.peer == null ? null : appByUuid(s.peer);
        Call c = new Call(s, app);
        GatewayResult result = GatewayResult.OK;
        Message reply;
        try {
            if (app == null && !s.supportValidated && !OPEN.contains(op.getType())) throw refuse(GatewayResult.NOT_PAIRED);
            if (app != null) app.lastActive = now();
            if (adminRequired && !adminOpen && ADMIN.contains(op.getType())) throw refuse(GatewayResult.NOT_ADMIN);
            reply = h.run(c, body);
        } catch (Refused r) {
            result = r.result;
            reply = r.body;
            c = null;
        } catch (InvalidProtocolBufferException e) {
            trace("unreadable " + op.getType() + ": " + e);
            result = GatewayResult.FAILED;
            reply = null;
            c = null;
        } catch (Exception e) {                  // a fault of the stand-in itself: always shown
            System.out.println("[gateway " + site.getSiteName() + "] " + op.getType() + " failed: " + e);
            e.printStackTrace(System.out);
            result = GatewayResult.FAILED;
            reply = null;
            c = null;
        }
        trace(op.getReference() + " " + op.getType() + " from " + s.peer + " -> " + result);
        if (c != null && c.restart) {           // firmware installed: restart without answering
            adminOpen = false;
            closeAll();
            return;
        }
        GatewayOperation.Builder env = GatewayOperation.newBuilder().setType(confirmType).setResult(result);
        if (op.hasReference()) env.setReference(op.getReference());
        if (c != null && c.answerAfterMs > 0) {
            Call later = c;
            Message answer = reply;
            LATER.schedule(() -> {
                synchronized (this) {
                    if (sessions.contains(s)) answer(s, env.build(), answer, later);
                }
            }, c.answerAfterMs, TimeUnit.MILLISECONDS);
            return;
        }
        answer(s, env.build(), reply, c);
    }

    private void answer(Session s, GatewayOperation env, Message reply, Call c) {
        send(s, env, reply);
        if (c == null) return;
        for (Object[] m : c.toSender) send(s, indication((OperationType) m[0]), (Message) m[1]);
        for (Object[] m : c.toAll) broadcast((OperationType) m[0], (Message) m[1]);
        for (Aspect a : c.changed) broadcast(a);
    }

    private void send(Session s, GatewayOperation env, Message body) {
        byte[] b = body == null ? null : body.toByteArray();
        // the app's socket turns a zero-length body into "no body", and its handlers need the typed
        // confirm: every confirm carries a field (zehnder.proto)
        if (b != null && b.length == 0) System.out.println("[gateway] " + env.getType() + " goes out without a body");
        UUID src = s.addressedAs != null ? s.addressedAs : uuid;
        s.link.send(src, s.peer != null ? s.peer : ZERO, env.toByteArray(), b);
    }

    private static GatewayOperation indication(OperationType t) {
        return GatewayOperation.newBuilder().setType(t).build();
    }

    private void broadcast(OperationType t, Message m) {
        for (Session s : sessions) {
            if (s.peer != null && (s.supportValidated || appByUuid(s.peer) != null)) send(s, indication(t), m);
        }
    }

    private void broadcast(Aspect a) {
        switch (a) {
            case SCHEDULE:
                broadcast(ScheduleUpdateIndicationType, ScheduleUpdateIndication.newBuilder().addAllDPlan(dayplans).addAllWPlan(weekplans).build());
                break;
            case ROOMS:
                broadcast(RoomsUpdateIndicationType, RoomsUpdateIndication.newBuilder().addAllRoom(roomsOut()).build());
                break;
            case ROOM_VALUES:
                RoomValueUpdateIndication.Builder v = RoomValueUpdateIndication.newBuilder();
                for (cRoom r : roomsOut()) v.addRoomValue(roomValue(r));
                broadcast(RoomValueUpdateIndicationType, v.build());
                break;
            case RUN_STATE:
                broadcast(RunStateUpdateIndicationType, RunStateUpdateIndication.newBuilder().setRunState(runState()).build());
                break;
            case SITE_INFO:
                SiteInfoUpdateIndication.Builder si = SiteInfoUpdateIndication.newBuilder();
                ProtoJson.copyByName(site.build(), si);
                broadcast(SiteInfoUpdateIndicationType, si.build());
                break;
            default:
                broadcast(ActionLogUpdateIndicationType, ActionLogUpdateIndication.newBuilder().addAllLog(actionLog).build());
        }
    }

    private static Refused refuse(GatewayResult r) {
        return new Refused(r, null);
    }

    private void trace(String line) {
        if (trace) System.out.println("[gateway " + site.getSiteName() + "] " + line);
    }

    // ------------------------------------------------------------------------- the operations
    private <T extends Message> void on(OperationType t, T requestPrototype, Op<T> op) {
        handlers.put(t, new Handler<>(requestPrototype, op));
    }

    private void register() {
        // --- connection, versions, firmware, discovery over a connection (BLE)
        on(SetAddressRequestType, SetAddressRequest.getDefaultInstance(), (c, r) -> {
            UUID a = ProtoJson.uuid(r.getUuid());
            if (a != null) c.session.peer = a;
            return SetAddressConfirm.newBuilder().setUuid(r.getUuid()).build();
        });
        on(VersionRequestType, null, (c, r) -> {
            VersionConfirm.Builder v = VersionConfirm.newBuilder().setSystemVersion(systemVersion)
                    .setConnectBoxVersion(connectBoxVersion).setSerialNumber(serial);
            if (propsListVersion != null) v.setDeviceSpecificPropsListVersion(propsListVersion);
            return v.build();
        });
        on(SearchGatewayRequestType, SearchGatewayRequest.getDefaultInstance(), (c, r) -> searchResponse());
        on(UpgradeRequestType, UpgradeRequest.getDefaultInstance(), (c, r) -> {
            checkLock(c, "site");
            if (r.getCommand() == UpgradeRequest.UpgradeRequestCommand.UPGRADE_START) {
                abortUpgrade();                  // an unfinished earlier upload
                upgradeImage = new ByteArrayOutputStream();
                upgradeSession = c.session;
                upgradeBy = c.who();
            }
            if (upgradeImage == null) throw refuse(GatewayResult.FAILED);
            if (r.getCommand() != UpgradeRequest.UpgradeRequestCommand.UPGRADE_FINISH) {
                upgradeImage.write(r.getChunk().toByteArray());
                c.answerAfterMs = upgradeBlockMs;
                upgradeDeadline = System.currentTimeMillis() + upgradeBlockMs + UPGRADE_IDLE_MS;
                LATER.schedule(this::upgradeIdle, upgradeBlockMs + UPGRADE_IDLE_MS + 10, TimeUnit.MILLISECONDS);
                return UpgradeConfirm.newBuilder().setCommand(r.getCommand()).build();
            }
            Matcher m = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)").matcher(new String(upgradeImage.toByteArray(), StandardCharsets.ISO_8859_1));
            if (m.find()) systemVersion = connectBoxVersion = "R" + m.group();
            c.log("Firmware updated to %1$s (%2$s bytes)", systemVersion, upgradeImage.size());
            upgradeImage = null;
            upgradeSession = null;
            c.restart = true;
            return null;
        });

        // --- apps, administration, support, cloud, remote access
        on(AppPairingRequestType, AppPairingRequest.getDefaultInstance(), (c, r) -> {
            UUID appUuid = ProtoJson.uuid(r.getAppPairing().getUuid());
            if (appUuid == null) appUuid = c.session.peer;
            App a = appByUuid(appUuid);
            if (a == null) {
                a = new App();
                a.id = apps.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                a.uuid = appUuid;
                apps.add(a);
            }
            a.nickName = r.getAppPairing().getNickName();
            a.lastActive = now();
            appChangeCounter++;
            c.session.peer = appUuid;
            if (remoteUuid == null) remoteUuid = ProtoJson.uuid(r.getRemoteuuid());
            addLog(a.nickName, "App %1$s paired", a.nickName);
            c.changed.add(Aspect.ACTION_LOG);
            AppPairingConfirm.Builder b = AppPairingConfirm.newBuilder().setAppPairing(
                    cAppPairing.newBuilder().setId(a.id).setNickName(a.nickName).setUuid(ProtoJson.uuid(appUuid)));
            if (remoteUuid != null) b.setRemoteuuid(ProtoJson.uuid(remoteUuid));
            return b.build();
        });
        on(AppUnpairingRequestType, AppUnpairingRequest.getDefaultInstance(), (c, r) -> {
            App a = apps.stream().filter(x -> x.id == r.getId()).findFirst().orElseThrow(() -> refuse(GatewayResult.FAILED));
            apps.remove(a);
            locks.values().removeIf(l -> l.appId == a.id);
            appChangeCounter++;
            c.log("App %1$s unpaired", a.nickName);
            return AppUnpairingConfirm.newBuilder().setId(a.id).build();
        });
        on(GetPairedAppChangeCounterRequestType, GetPairedAppChangeCounterRequest.getDefaultInstance(),
                (c, r) -> GetPairedAppChangeCounterConfirm.newBuilder().setCounter(appChangeCounter).build());
        on(GetPairedAppRequestType, GetPairedAppRequest.getDefaultInstance(), (c, r) -> GetPairedAppConfirm.newBuilder()
                .addAllApps(apps.stream().map(a -> cAppPairingResult.newBuilder().setId(a.id).setNickName(a.nickName)
                        .setLastActiveTimestamp(a.lastActive).build()).collect(Collectors.toList())).build());
        on(AppOpenAdministrationModeRequestType, AppOpenAdministrationModeRequest.getDefaultInstance(), (c, r) -> {
            adminOpen = true;
            return AppOpenAdministrationModeConfirm.newBuilder().setOpen(true).build();
        });
        on(SetPushIdRequestType, SetPushIdRequest.getDefaultInstance(), (c, r) -> {
            if (c.app != null) c.app.pushId = ProtoJson.uuid(r.getUuid());
            return SetPushIdConfirm.newBuilder().setEnabled(r.hasUuid()).build();
        });
        on(GetSupportIdRequestType, null, (c, r) -> withUuid(GetSupportIdConfirm.newBuilder().setEnabled(supportId != null), supportId));
        on(SetSupportIdRequestType, SetSupportIdRequest.getDefaultInstance(), (c, r) -> {
            supportId = ProtoJson.uuid(r.getUuid());
            c.log("Remote support %1$s", supportId == null ? "off" : "on");
            return SetSupportIdConfirm.newBuilder().setEnabled(supportId != null).build();
        });
        on(ValidateSupportIdRequestType, ValidateSupportIdRequest.getDefaultInstance(), (c, r) -> {
            UUID u = ProtoJson.uuid(r.getUuid());
            if (u == null || !u.equals(supportId)) throw refuse(GatewayResult.NOT_PAIRED);
            c.session.supportValidated = true;
            return ValidateSupportIdConfirm.newBuilder().setUuid(r.getUuid()).build();
        });
        on(GetWebIdRequestType, null, (c, r) -> withUuid(GetWebIdConfirm.newBuilder().setEnabled(webId != null), webId));
        on(SetWebIdRequestType, SetWebIdRequest.getDefaultInstance(), (c, r) -> {
            webId = ProtoJson.uuid(r.getUuid());
            c.log("Cloud connection %1$s", webId == null ? "off" : "on");
            return SetWebIdConfirm.newBuilder().setEnabled(webId != null).build();
        });
        on(GetEnableRemoteAccessRequestType, GetEnableRemoteAccessRequest.getDefaultInstance(), (c, r) ->
                GetEnableRemoteAccessConfirm.newBuilder().setRemoteAccess(remoteAccess()).build());
        on(SetEnableRemoteAccessRequestType, SetEnableRemoteAccessRequest.getDefaultInstance(), (c, r) -> {
            remoteAccess = r.getRemoteAccess() == eRemoteAccessResult.AccessEnabled;
            c.log("Remote access %1$s", remoteAccess ? "on" : "off");
            return SetEnableRemoteAccessConfirm.newBuilder().setRemoteAccess(remoteAccess()).build();
        });

        // --- site
        on(GetSiteInfoRequestType, GetSiteInfoRequest.getDefaultInstance(), (c, r) -> site.build());
        on(SetSiteInfoRequestType, SetSiteInfoRequest.getDefaultInstance(), (c, r) -> {
            checkLock(c, "site");
            ProtoJson.copyByName(r, site);
            site.setConfigured(eConfigured.AlreadyConfigured);
            c.changed.add(Aspect.SITE_INFO);
            c.changed.addAll(EnumSet.of(Aspect.RUN_STATE, Aspect.ROOM_VALUES));   // the time zone moves the schedule
            c.log("Site settings changed: %1$s", site.getSiteName());
            SetSiteInfoConfirm.Builder b = SetSiteInfoConfirm.newBuilder();
            ProtoJson.copyByName(site.build(), b);
            return b.build();
        });
        on(LockSiteRequestType, LockSiteRequest.getDefaultInstance(), (c, r) ->
                LockSiteConfirm.newBuilder().setId(lock(c, "site", id -> LockSiteConfirm.newBuilder().setId(id).build())).build());
        on(ReleaseLockSiteRequestType, ReleaseLockSiteRequest.getDefaultInstance(), (c, r) ->
                ReleaseLockSiteConfirm.newBuilder().setId(release(c, "site")).build());
        on(GetTimeRequestType, null, (c, r) -> GetTimeConfirm.newBuilder().setUtcTime(now())
                .setDaylightSaving(zone().getRules().isDaylightSavings(Instant.ofEpochSecond(now())) ? eDaylightSaving.Summer : eDaylightSaving.Winter).build());
        on(SetTimeRequestType, SetTimeRequest.getDefaultInstance(), (c, r) -> {
            clockOffset = r.getUtcTime() - System.currentTimeMillis() / 1000;
            return SetTimeConfirm.newBuilder().setUtcTime(r.getUtcTime()).build();
        });
        on(GetActionLogRequestType, GetActionLogRequest.getDefaultInstance(), (c, r) -> GetActionLogConfirm.newBuilder().addAllLog(actionLog).build());

        // --- run state
        on(GetRunStateRequestType, GetRunStateRequest.getDefaultInstance(), (c, r) -> GetRunStateConfirm.newBuilder().setRunState(runState()).build());
        on(SetRunStateRequestType, SetRunStateRequest.getDefaultInstance(), (c, r) -> {
            eRunMode oldMode = run.getRunMode();
            eHomeAway oldLocation = location();
            if (r.hasRunMode()) run.setRunMode(r.getRunMode());
            if (r.hasUserLocation()) {
                userLocation = r.getUserLocation();
                locationOverrideUntil = run.getRunMode() == eRunMode.Automatic && userLocation != locationOf(scheduledMode()) ? nextSwitch() : 0;
            }
            if (r.hasSummerVentilationActive()) {
                run.setSummerVentilationActive(r.getSummerVentilationActive());
                if (r.getSummerVentilationActive()) {
                    run.setSummerVentilationEndDate(r.hasSummerVentilationEndDate() ? r.getSummerVentilationEndDate()
                            : now() + 3600L * (summerVentilation.hasDuration() ? summerVentilation.getDuration() : 4));
                    c.log("Summer ventilation on until %1$s", localTime(run.getSummerVentilationEndDate()));
                } else {
                    run.clearSummerVentilationEndDate();
                    c.log("Summer ventilation off");
                }
            }
            if (oldMode != run.getRunMode()) c.log("Run mode set to %1$s", "ENUM_eRunMode_" + run.getRunMode().name());
            if (oldMode != run.getRunMode()) towelFunctionsEnd(run.getRunMode());
            if (oldLocation != location()) c.log("Switched to %1$s", location().name());
            c.changed.addAll(EnumSet.of(Aspect.RUN_STATE, Aspect.ROOM_VALUES));
            return SetRunStateConfirm.newBuilder().setRunMode(run.getRunMode()).setUserLocation(location()).build();
        });
        on(SetStandbyTimeRangeRequestType, SetStandbyTimeRangeRequest.getDefaultInstance(), (c, r) -> {
            run.setStandbyMode(r.getMode()).setStartStandby(r.getStartDateTime()).setEndStandby(r.getEndDateTime());
            c.log(r.getMode() == eStandByMode.Enabled ? "Frost protection planned from %1$s to %2$s" : "Frost protection plan off",
                    localTime(r.getStartDateTime()), localTime(r.getEndDateTime()));
            c.changed.addAll(EnumSet.of(Aspect.RUN_STATE, Aspect.ROOM_VALUES));
            return SetStandbyTimeRangeConfirm.newBuilder().setMode(run.getStandbyMode()).build();
        });
        on(GetSummerVentilationRequestType, GetSummerVentilationRequest.getDefaultInstance(), (c, r) ->
                GetSummerVentilationConfirm.newBuilder().setSummerVentilation(summerVentilation.build()).build());
        on(SetSummerVentilationRequestType, SetSummerVentilationRequest.getDefaultInstance(), (c, r) -> {
            summerVentilation.clear().mergeFrom(r.getSummerVentilation());
            c.log("Summer ventilation setting: %1$s, %2$s h", summerVentilation.getEnabled() ? "on" : "off", summerVentilation.getDuration());
            return SetSummerVentilationConfirm.newBuilder().setSummerVentilation(summerVentilation.build()).build();
        });

        // --- rooms
        on(GetRoomsRequestType, GetRoomsRequest.getDefaultInstance(), (c, r) -> GetRoomsConfirm.newBuilder().addAllRoom(roomsOut()).build());
        on(GetRoomRequestType, GetRoomRequest.getDefaultInstance(), (c, r) -> GetRoomConfirm.newBuilder().setRoom(roomOut(room(r.getRoomId()))).build());
        on(AddRoomRequestType, AddRoomRequest.getDefaultInstance(), (c, r) -> {
            cRoom.Builder n = r.getRoom().toBuilder().clearDevices().clearState()
                    .setId(rooms.stream().mapToInt(cRoom.Builder::getId).max().orElse(0) + 1);
            if (n.getTemperaturesCount() == 0) {
                int[] t = {0, 210, 180, 160, 70};
                for (eTempMode m : eTempMode.values()) n.addTemperatures(cRoomTemperature.newBuilder().setMode(m).setValue(t[m.getNumber()]));
            }
            rooms.add(n);
            c.log("Room %1$s added", n.getRoomName());
            c.changed.add(Aspect.ROOMS);
            return AddRoomConfirm.newBuilder().setRoom(roomOut(n)).build();
        });
        on(SetRoomRequestType, SetRoomRequest.getDefaultInstance(), (c, r) -> {
            cRoom.Builder room = room(r.getRoom().getId());
            checkLock(c, "room:" + room.getId());
            copyFields(r.getRoom(), room, ROOM_SETTINGS);
            for (cDevice d : r.getRoom().getDevicesList()) {
                for (cDevice.Builder own : room.getDevicesBuilderList()) {
                    if (own.getId() != d.getId()) continue;
                    copyFields(d, own, DEVICE_SETTINGS);
                    own.setFilterReplaceAlarm(d.hasFilterReplaceAlarm() && d.getFilterReplaceAlarm());   // absent: reset
                    own.setOverheatAlarm(d.hasOverheatAlarm() && d.getOverheatAlarm());
                }
            }
            c.log("Room %1$s changed", room.getRoomName());
            c.changed.add(Aspect.ROOMS);
            return SetRoomConfirm.newBuilder().setRoom(roomOut(room)).build();
        });
        on(RemoveRoomRequestType, RemoveRoomRequest.getDefaultInstance(), (c, r) -> {
            cRoom.Builder room = room(r.getRoomId());
            checkLock(c, "room:" + room.getId());
            if (rooms.size() == 1) throw refuse(GatewayResult.FAILED);
            rooms.remove(room);
            locks.remove("room:" + room.getId());
            c.log("Room %1$s removed", room.getRoomName());
            c.changed.add(Aspect.ROOMS);
            return RemoveRoomConfirm.newBuilder().setRoomId(r.getRoomId()).build();
        });
        on(LockRoomRequestType, LockRoomRequest.getDefaultInstance(), (c, r) -> {
            int id = room(r.getRoomId()).getId();
            return LockRoomConfirm.newBuilder().setRoomId(id)
                    .setId(lock(c, "room:" + id, holder -> LockRoomConfirm.newBuilder().setRoomId(id).setId(holder).build())).build();
        });
        on(ReleaseLockRoomRequestType, ReleaseLockRoomRequest.getDefaultInstance(), (c, r) ->
                ReleaseLockRoomConfirm.newBuilder().setRoomId(r.getRoomId()).setId(release(c, "room:" + r.getRoomId())).build());
        on(SetRoomValueRequestType, SetRoomValueRequest.getDefaultInstance(), (c, r) -> {
            cRoomValue v = r.getRoomValue();
            cRoom.Builder room = room(v.getId());
            List<String> what = new ArrayList<>();
            if (v.getTemperaturesCount() > 0) {
                mergeByMode(room.getTemperaturesBuilderList(), v.getTemperaturesList(), room::addTemperatures);
                what.add("temperatures " + v.getTemperaturesList().stream().map(t -> shortMode(t.getMode()) + " " + t.getValue() / 10.0).collect(Collectors.joining(", ")));
            }
            if (v.hasTargetTemperature()) setTemp(room, currentMode(), v.getTargetTemperature());
            for (String f : new String[]{"openWindowDetected", "presenceDetectionTriggered", "measuredTemperature",
                    "measuredHumidity", "targetHumidity", "measuredCO2"}) {
                if (copyFields(v, room, f)) what.add(f + " " + room.getField(field(f)));
            }
            // The app sends the end dates it knows unless it cancels one: absent (or 0) ends the
            // function. It never sends the electric radiator's, so that one stays unless given.
            for (String f : ROOM_END_DATES) {
                FieldDescriptor rf = field(f), vf = cRoomValue.getDescriptor().findFieldByName(f);
                boolean had = room.hasField(rf) && (long) room.getField(rf) > now();
                if (v.hasField(vf) && (long) v.getField(vf) > 0) room.setField(rf, v.getField(vf));
                else if (v.hasField(vf) || !f.startsWith("electric")) room.clearField(rf);
                if (had && !room.hasField(rf)) what.add(f.replace("FunctionEndDate", "").replace("EndDate", "") + " cancelled");
            }
            if (v.getVentilationCount() > 0) {
                mergeByMode(room.getVentilationBuilderList(), v.getVentilationList(), room::addVentilation);
                what.add("ventilation " + v.getVentilationList().stream().map(t -> shortMode(t.getMode()) + " " + t.getValue()).collect(Collectors.joining(", ")));
            }
            if (v.hasTargetVentilation()) setVentilation(room, currentMode(), v.getTargetVentilation());
            if (v.getStateCount() > 0) mergeStates(room, v.getStateList());
            c.log("%1$s: %2$s", room.getRoomName(), what.isEmpty() ? "values sent" : String.join("; ", what));
            c.changed.add(Aspect.ROOM_VALUES);
            return SetRoomValueConfirm.newBuilder().setRoomId(r.getRoomValue().getId()).build();
        });
        on(SetRoomFunctionModeRequestType, SetRoomFunctionModeRequest.getDefaultInstance(), (c, r) -> {
            cRoom.Builder room = room(r.getRoomId());
            String name = r.getMode().name().toLowerCase().replace('_', ' ');
            String end = r.getMode() == SetRoomFunctionModeRequest.FunctionMode.RADIATOR ? "electricRadiatorFunctionEndDate"
                    : r.getMode() == SetRoomFunctionModeRequest.FunctionMode.VENTILATION_BOOSTER ? "ventilationBoosterFunctionEndDate"
                    : "temperatureBoosterFunctionEndDate";
            int minutes = r.hasDuration() ? r.getDuration() : intField(room, end.replace("EndDate", "DurationMin"), 60);
            if (r.getState() == SetRoomFunctionModeRequest.FunctionState.ON) {
                room.setField(field(end), now() + 60L * minutes);
                c.log("%1$s: %2$s on for %3$s min", room.getRoomName(), name, minutes);
                if (end.startsWith("temperatureBooster")) towelFunctionsStop(room, null, c);
            } else {
                room.clearField(field(end));
                c.log("%1$s: %2$s off", room.getRoomName(), name);
            }
            c.changed.add(Aspect.ROOM_VALUES);
            return SetRoomFunctionModeConfirm.newBuilder().setRoomId(r.getRoomId()).build();
        });
        on(SetZoneSpecificStateRequestType, SetZoneSpecificStateRequest.getDefaultInstance(), (c, r) -> {
            List<cRoom.Builder> targets = r.getRoomId() == 255 ? rooms : List.of(room(r.getRoomId()));
            for (cRoom.Builder room : targets) mergeStates(room, List.of(r.getValue()));
            c.log("Zone state %1$s set to %2$s", r.getValue().getZoneStateKey().getCRFEventId(), ProtoJson.hex(r.getValue().getValue()));
            c.changed.add(Aspect.ROOM_VALUES);
            return null;                         // SetZoneSpecificStateConfirmType has no message
        });

        // --- devices
        on(AgentInPairingModeRequestType, AgentInPairingModeRequest.getDefaultInstance(), (c, r) -> {
            cRoom.Builder room = room(r.getRoomId());
            for (cRoom.Builder x : rooms) x.clearNetworkOpenForRoom();
            room.setNetworkOpenForRoom(cRoom.eNetworkState.NetworkOpen);
            if (!pairableDevices.isEmpty()) {
                cDevice.Builder d = pairableDevices.remove(0).toBuilder();
                if (device(d.getId()) != null || d.getId() == 0) d.setId(allDevices().mapToInt(cDevice.Builder::getId).max().orElse(0) + 1);
                room.addDevices(d);
                c.log("%1$s: device %2$s added", room.getRoomName(), d.getSerial());
                c.toAll.add(new Object[]{AgentFoundDevicesUpdateIndicationType, AgentFoundDevicesUpdateIndication.newBuilder().setRoom(roomOut(room)).build()});
            }
            c.changed.add(Aspect.ROOMS);
            return AgentInPairingModeConfirm.newBuilder().setRoomId(r.getRoomId()).build();
        });
        on(StopPairingModeRequestType, StopPairingModeRequest.getDefaultInstance(), (c, r) -> {
            int open = rooms.stream().filter(x -> x.getNetworkOpenForRoom() == cRoom.eNetworkState.NetworkOpen).mapToInt(cRoom.Builder::getId).findFirst().orElse(0);
            for (cRoom.Builder x : rooms) if (x.hasNetworkOpenForRoom()) x.setNetworkOpenForRoom(cRoom.eNetworkState.NetworkClosed);
            c.changed.add(Aspect.ROOMS);
            return StopPairingModeConfirm.newBuilder().setRoomId(open).build();
        });
        on(RemoveDeviceRequestType, RemoveDeviceRequest.getDefaultInstance(), (c, r) -> {
            cDevice.Builder d = requireDevice(r.getDeviceId());
            for (cRoom.Builder room : rooms) {
                List<cDevice.Builder> ds = room.getDevicesBuilderList();
                for (int i = 0; i < ds.size(); i++) {
                    if (ds.get(i) != d) continue;
                    room.removeDevices(i);
                    pairableDevices.add(d.build());          // can be paired again
                    c.log("%1$s: device %2$s removed", room.getRoomName(), d.getSerial());
                    break;
                }
            }
            c.changed.add(Aspect.ROOMS);
            return RemoveDeviceConfirm.newBuilder().setDeviceId(r.getDeviceId()).build();
        });
        on(SetDeviceFunctionModeRequestType, SetDeviceFunctionModeRequest.getDefaultInstance(), (c, r) -> {
            cDevice.Builder d = requireDevice(r.getDeviceId());
            boolean on = r.getState() == SetDeviceFunctionModeRequest.FunctionState.ON;
            if (r.getMode() == SetDeviceFunctionModeRequest.FunctionMode.POWER) {
                d.setDevicePoweredOn(on);
            } else {
                String f = r.getMode() == SetDeviceFunctionModeRequest.FunctionMode.TOWEL_DRYING ? "towelDryFunction" : "towelPreheatFunction";
                int minutes = r.hasDuration() ? r.getDuration() : intField(d, f + "DurationMin", 60);
                if (on) d.setField(field(d, f + "EndDate"), now() + 60L * minutes);
                else d.clearField(field(d, f + "EndDate"));
                if (on && r.getMode() == SetDeviceFunctionModeRequest.FunctionMode.TOWEL_PREHEAT) d.setTowelPreheatFunctionSelectedDuration(minutes);
                if (on) towelFunctionsStop(rooms.stream().filter(x -> x.getDevicesList().stream().anyMatch(y -> y.getId() == d.getId())).findFirst().get(), f, c);
            }
            c.log("Device %1$s: %2$s %3$s", d.getSerial(), r.getMode().name().toLowerCase().replace('_', ' '), on ? "on" : "off");
            c.changed.add(Aspect.ROOMS);
            return SetDeviceFunctionModeConfirm.newBuilder().setDeviceId(r.getDeviceId()).build();
        });
        on(GetDeviceSpecificPropertiesRequestType, GetDeviceSpecificPropertiesRequest.getDefaultInstance(), (c, r) -> {
            requireDevice(r.getDeviceId());
            // The values travel in the rooms (cDevice.properties): the app reads them from there.
            if (r.getCommand() == GetDeviceSpecificPropertiesRequest.GetDeviceSpecificPropertyRequestCommand.GETDEVICEPROPERTY_FINISH) {
                c.toSender.add(new Object[]{RoomsUpdateIndicationType, RoomsUpdateIndication.newBuilder().addAllRoom(roomsOut()).build()});
            }
            return null;                         // GetDeviceSpecificPropertiesConfirmType has no message
        });
        on(SetDeviceSpecificPropertiesRequestType, SetDeviceSpecificPropertiesRequest.getDefaultInstance(), (c, r) -> {
            cDevice.Builder d = requireDevice(r.getDeviceId());
            cDevicePropertyValue p = r.getProperty().toBuilder().clearNewValue().build();
            List<cDevicePropertyValue.Builder> own = d.getPropertiesBuilderList();
            int i = 0;
            while (i < own.size() && !own.get(i).getDevicePropertyKey().equals(p.getDevicePropertyKey())) i++;
            if (i < own.size()) d.setProperties(i, p);
            else d.addProperties(p);
            if (r.getCommand() == SetDeviceSpecificPropertiesRequest.SetDeviceSpecificPropertyRequestCommand.SETDEVICEPROPERTY_FINISH) {
                c.log("Device %1$s: settings changed", d.getSerial());
                c.changed.add(Aspect.ROOMS);
            }
            return SetDeviceSpecificPropertiesConfirm.newBuilder().setDeviceId(r.getDeviceId()).build();
        });
        on(SetDeviceSpecificPropertyListRequestType, SetDeviceSpecificPropertyListRequest.getDefaultInstance(), (c, r) -> {
            switch (r.getCommand()) {
                case SPECIFICPROPERTYLIST_ABORT:
                    propertyList.clear();
                    break;
                case SPECIFICPROPERTYLIST_START:
                    propertyList.clear();
                    // fall through
                default:
                    propertyList.add(r.getProperties());
                    if (r.getCommand() == SetDeviceSpecificPropertyListRequest.SpecificPropertyListRequestCommand.SPECIFICPROPERTYLIST_FINISH) {
                        propsListVersion = version(r.getVersion());
                    }
            }
            return SetDeviceSpecificPropertyListConfirm.newBuilder().setCommand(r.getCommand()).build();
        });
        on(SendDeviceSpecificMethodRequestType, SendDeviceSpecificMethodRequest.getDefaultInstance(), (c, r) -> {
            cDevice.Builder d = requireDevice(r.getDeviceId());
            cDeviceMethodKey k = r.getMethod().getDeviceMethodKey();
            String m = k.getCRFClassId() + "/" + k.getCRFInstanceId() + "/" + k.getCRFMethodId() + "(" + ProtoJson.hex(r.getMethod().getValue()) + ")";
            lastDeviceMethod.put(d.getId(), m);
            c.log("Device %1$s: method %2$s", d.getSerial(), m);
            // the timer class (29): start 128 (minutes as int16 LE, function f), stop 129 (f) set its
            // minutes left, property 48 + f, which the app reads from the rooms
            byte[] v = r.getMethod().getValue().toByteArray();
            if (k.getCRFClassId() == 29 && (k.getCRFMethodId() == 128 && v.length >= 3 || k.getCRFMethodId() == 129 && v.length >= 1)) {
                byte[] left = k.getCRFMethodId() == 128 ? new byte[]{v[0], v[1]} : new byte[2];
                cDevicePropertyKey pk = cDevicePropertyKey.newBuilder().setCRFClassId(29).setCRFInstanceId(k.getCRFInstanceId())
                        .setCRFPropertyId(48 + v[k.getCRFMethodId() == 128 ? 2 : 0]).setHardwareVersion(255).setValidFromSoftwareVersion(0).setProductId(d.getType()).build();
                d.getPropertiesBuilderList().stream().filter(p -> p.getDevicePropertyKey().getCRFClassId() == 29
                        && p.getDevicePropertyKey().getCRFInstanceId() == pk.getCRFInstanceId() && p.getDevicePropertyKey().getCRFPropertyId() == pk.getCRFPropertyId()).findFirst()
                        .orElseGet(() -> d.addPropertiesBuilder().setDevicePropertyKey(pk)).setValue(com.google.protobuf.ByteString.copyFrom(left));
                c.changed.add(Aspect.ROOMS);
            }
            return SendDeviceSpecificMethodConfirm.newBuilder().setDeviceId(r.getDeviceId()).build();
        });
        on(GetEndDeviceUpdateProgressRequestType, GetEndDeviceUpdateProgressRequest.getDefaultInstance(), (c, r) ->
                GetEndDeviceUpdateProgressConfirm.newBuilder().addAllUpToDateDeviceIds(
                        allDevices().map(cDevice.Builder::getId).collect(Collectors.toList())).build());

        // --- schedules
        on(GetScheduleRequestType, GetScheduleRequest.getDefaultInstance(), (c, r) ->
                GetScheduleConfirm.newBuilder().addAllDPlan(dayplans).addAllWPlan(weekplans).build());
        on(GetScheduleIdsRequestType, GetScheduleIdsRequest.getDefaultInstance(), (c, r) -> GetScheduleIdsConfirm.newBuilder()
                .addAllDPlanIds(dayplans.stream().map(cDayplan::getId).collect(Collectors.toList()))
                .addAllWPlanIds(weekplans.stream().map(cWeekplan::getId).collect(Collectors.toList())).build());
        on(GetDayPlanRequestType, GetDayPlanRequest.getDefaultInstance(), (c, r) -> GetDayPlanConfirm.newBuilder().setDPlan(dayplan(r.getDayplanid())).build());
        on(GetWeekPlanRequestType, GetWeekPlanRequest.getDefaultInstance(), (c, r) -> GetWeekPlanConfirm.newBuilder().setWPlan(weekplan(r.getWeekplanid())).build());
        on(AddDayPlanRequestType, AddDayPlanRequest.getDefaultInstance(), (c, r) -> {
            cDayplan p = r.getDPlan().toBuilder().setId(dayplans.stream().mapToInt(cDayplan::getId).max().orElse(0) + 1).build();
            dayplans.add(p);
            c.log("Day plan %1$s added", p.getDayplanName());
            c.changed.add(Aspect.SCHEDULE);
            return AddDayPlanConfirm.newBuilder().setDPlan(p).build();
        });
        on(SetDayplanRequestType, SetDayplanRequest.getDefaultInstance(), (c, r) -> {
            cDayplan old = dayplan(r.getDPlan().getId());
            checkLock(c, "dayplan:" + old.getId());
            dayplans.set(dayplans.indexOf(old), r.getDPlan());
            c.log("Day plan %1$s changed", r.getDPlan().getDayplanName());
            c.changed.addAll(EnumSet.of(Aspect.SCHEDULE, Aspect.RUN_STATE, Aspect.ROOM_VALUES));
            return SetDayplanConfirm.newBuilder().setDPlan(r.getDPlan()).build();
        });
        on(RemoveDayPlanRequestType, RemoveDayPlanRequest.getDefaultInstance(), (c, r) -> {
            cDayplan p = dayplan(r.getDayplanid());
            checkLock(c, "dayplan:" + p.getId());
            if (weekplans.stream().anyMatch(w -> dayIds(w).contains(p.getId()))) throw refuse(GatewayResult.FAILED);
            dayplans.remove(p);
            locks.remove("dayplan:" + p.getId());
            c.log("Day plan %1$s removed", p.getDayplanName());
            c.changed.add(Aspect.SCHEDULE);
            return RemoveDayPlanConfirm.newBuilder().setDayplanId(r.getDayplanid()).build();
        });
        on(LockDayplanRequestType, LockDayplanRequest.getDefaultInstance(), (c, r) -> {
            int id = dayplan(r.getDayplanid()).getId();
            return LockDayplanConfirm.newBuilder().setDayplanid(id).setLockedbyid(
                    lock(c, "dayplan:" + id, h -> LockDayplanConfirm.newBuilder().setDayplanid(id).setLockedbyid(h).build())).build();
        });
        on(ReleaseLockDayplanRequestType, ReleaseLockDayplanRequest.getDefaultInstance(), (c, r) -> ReleaseLockDayplanConfirm.newBuilder()
                .setDayplanid(r.getDayplanid()).setLockedbyid(release(c, "dayplan:" + r.getDayplanid())).build());
        on(AddWeekPlanRequestType, AddWeekPlanRequest.getDefaultInstance(), (c, r) -> {
            cWeekplan p = r.getWPlan().toBuilder().setId(weekplans.stream().mapToInt(cWeekplan::getId).max().orElse(0) + 1).build();
            weekplans.add(p);
            c.log("Week plan %1$s added", p.getWeekplanName());
            c.changed.add(Aspect.SCHEDULE);
            return AddWeekPlanConfirm.newBuilder().setWPlan(p).build();
        });
        on(SetWeekplanRequestType, SetWeekplanRequest.getDefaultInstance(), (c, r) -> {
            cWeekplan old = weekplan(r.getWPlan().getId());
            checkLock(c, "weekplan:" + old.getId());
            weekplans.set(weekplans.indexOf(old), r.getWPlan());
            c.log("Week plan %1$s changed", r.getWPlan().getWeekplanName());
            c.changed.addAll(EnumSet.of(Aspect.SCHEDULE, Aspect.RUN_STATE, Aspect.ROOM_VALUES));
            return SetWeekplanConfirm.newBuilder().setWPlan(r.getWPlan()).build();
        });
        on(RemoveWeekPlanRequestType, RemoveWeekPlanRequest.getDefaultInstance(), (c, r) -> {
            cWeekplan p = weekplan(r.getWeekplanid());
            checkLock(c, "weekplan:" + p.getId());
            if (p.getId() == run.getTodaysWeekPlanID()) throw refuse(GatewayResult.FAILED);
            weekplans.remove(p);
            locks.remove("weekplan:" + p.getId());
            c.log("Week plan %1$s removed", p.getWeekplanName());
            c.changed.add(Aspect.SCHEDULE);
            return RemoveWeekPlanConfirm.newBuilder().setWeekplanId(r.getWeekplanid()).build();
        });
        // The app sends a LockDayplanRequest body (dayplanid = the week plan's id) with this type;
        // id 255 is a new plan the app is making (AddWeekPlan gives it its id): granted too.
        on(LockWeekplanRequestType, LockDayplanRequest.getDefaultInstance(), (c, r) -> {
            int id = r.getDayplanid() == 255 ? 255 : weekplan(r.getDayplanid()).getId();
            return LockWeekplanConfirm.newBuilder().setWeekplanid(id).setLockedbyid(
                    lock(c, "weekplan:" + id, h -> LockWeekplanConfirm.newBuilder().setWeekplanid(id).setLockedbyid(h).build())).build();
        });
        on(ReleaseLockWeekplanRequestType, ReleaseLockWeekplanRequest.getDefaultInstance(), (c, r) -> ReleaseLockWeekplanConfirm.newBuilder()
                .setWeekplanid(r.getWeekplanid()).setLockedbyid(release(c, "weekplan:" + r.getWeekplanid())).build());
        on(SetActiveWeekplanRequestType, SetActiveWeekplanRequest.getDefaultInstance(), (c, r) -> {
            cWeekplan p = weekplan(r.getTodaysWeekPlanID());
            run.setTodaysWeekPlanID(p.getId());
            locationOverrideUntil = 0;
            c.log("Week plan %1$s activated", p.getWeekplanName());
            c.changed.addAll(EnumSet.of(Aspect.RUN_STATE, Aspect.ROOM_VALUES));
            return SetActiveWeekplanConfirm.newBuilder().setTodaysWeekPlanID(p.getId()).build();
        });

        // --- Wi-Fi
        on(GetAvailableWifiNetworksRequestType, GetAvailableWifiNetworksRequest.getDefaultInstance(), (c, r) -> {
            c.toSender.add(new Object[]{AvailableWifiNetworkUpdateIndicationType,
                    AvailableWifiNetworkUpdateIndication.newBuilder().addAllFoundNetworks(wifiNetworks).build()});
            return GetAvailableWifiNetworksConfirm.newBuilder().setAccessPointLastScan(now()).build();
        });
        on(StopWifiNetworkScanRequestType, StopWifiNetworkScanRequest.getDefaultInstance(), (c, r) -> StopWifiNetworkScanConfirm.newBuilder().setScanning(false).build());
        on(SetWifiClientSettingsRequestType, SetWifiClientSettingsRequest.getDefaultInstance(), (c, r) -> {
            checkLock(c, "site");
            wifiClient = r.getNetwork();
            site.setNetworkMode(eAgentNetworkMode.WifiClient);
            c.log("Wi-Fi network set to %1$s", wifiClient.getSsid());
            return SetWifiClientSettingsConfirm.newBuilder().setSsid(r.getNetwork().getSsid()).build();
        });
    }

    // ------------------------------------------------------------------- helpers of the ops
    SearchGatewayResponse searchResponse() {
        return SearchGatewayResponse.newBuilder().setUuid(ProtoJson.uuid(uuid)).setIpaddress(address.getHostAddress())
                .setGatewayType(wireType)
                .setSerialNumber(serial).setSiteName(site.getSiteName()).setConnectedToCloud(remoteAccess)
                .setPossibleLocalConnections(Math.max(0, maxLocalConnections - sessions.size())).build();
    }

    private static <B extends Message.Builder> Message withUuid(B b, UUID u) {
        if (u != null) b.setField(b.getDescriptorForType().findFieldByName("uuid"), ProtoJson.uuid(u));
        return b.build();
    }

    private eRemoteAccessResult remoteAccess() {
        return remoteAccess ? eRemoteAccessResult.AccessEnabled : eRemoteAccessResult.AccessDisabled;
    }

    private App appByUuid(UUID u) {
        return apps.stream().filter(a -> a.uuid.equals(u)).findFirst().orElse(null);
    }

    /** Takes the lock for the sender, or refuses with LOCKED and the holder's id in the confirm. */
    private int lock(Call c, String key, java.util.function.IntFunction<Message> refusedConfirm) {
        Lock l = locks.get(key);
        if (l != null && l.appId != c.appId()) throw new Refused(GatewayResult.LOCKED, refusedConfirm.apply(l.appId));
        locks.put(key, new Lock(c.appId(), c.session));
        return c.appId();
    }

    private int release(Call c, String key) {
        Lock l = locks.get(key);
        if (l != null && l.appId != c.appId()) throw refuse(GatewayResult.LOCKED);
        locks.remove(key);
        return c.appId();
    }

    private void checkLock(Call c, String key) {
        Lock l = locks.get(key);
        if (l != null && l.appId != c.appId()) throw refuse(GatewayResult.LOCKED);
    }

    private cRoom.Builder room(int id) {
        return rooms.stream().filter(r -> r.getId() == id).findFirst().orElseThrow(() -> refuse(GatewayResult.FAILED));
    }

    private java.util.stream.Stream<cDevice.Builder> allDevices() {
        return rooms.stream().flatMap(r -> r.getDevicesBuilderList().stream());
    }

    private cDevice.Builder device(int id) {
        return allDevices().filter(d -> d.getId() == id).findFirst().orElse(null);
    }

    /**
     * On a towel radiator (PRID_ZENIA, type 10) the booster, towel preheat and towel drying exclude
     * each other: starting one (keep: that towel function, or null for the booster) ends the others.
     */
    private void towelFunctionsStop(cRoom.Builder room, String keep, Call c) {
        for (cDevice.Builder d : room.getDevicesBuilderList()) {
            if (d.getType() != 10) continue;
            if (!"towelDryFunction".equals(keep)) d.clearTowelDryFunctionEndDate();
            if (!"towelPreheatFunction".equals(keep)) d.clearTowelPreheatFunctionEndDate();
            if (keep != null) room.clearTemperatureBoosterFunctionEndDate();
            c.changed.add(Aspect.ROOMS);
        }
    }

    /**
     * A run-mode change to Off or Antifreeze (PRID_ZENIA 10), or any (PRID_WIVAR_ECO 11): a towel radiator ends
     * its running functions, the towel ones and its room's booster, without a rooms indication (the app clears them
     * itself on a Zenia: GatewayFeatures.workaroundDisableFunctionsOffOrAntifreeze; a Wivar: SettingsFragment, WivarII027Fixes).
     */
    private void towelFunctionsEnd(eRunMode mode) {
        for (cRoom.Builder room : rooms) {
            for (cDevice.Builder d : room.getDevicesBuilderList()) {
                if (d.getType() != 11 && (d.getType() != 10 || mode != eRunMode.Off && mode != eRunMode.Antifreeze)) continue;
                d.clearTowelDryFunctionEndDate().clearTowelPreheatFunctionEndDate();
                room.clearTemperatureBoosterFunctionEndDate();
            }
        }
    }

    private cDevice.Builder requireDevice(int id) {
        cDevice.Builder d = device(id);
        if (d == null) throw refuse(GatewayResult.FAILED);
        return d;
    }

    private cDayplan dayplan(int id) {
        return dayplans.stream().filter(p -> p.getId() == id).findFirst().orElseThrow(() -> refuse(GatewayResult.FAILED));
    }

    private cWeekplan weekplan(int id) {
        return weekplans.stream().filter(p -> p.getId() == id).findFirst().orElseThrow(() -> refuse(GatewayResult.FAILED));
    }

    private static List<Integer> dayIds(cWeekplan w) {     // Sunday first, as java.time's value % 7
        return Arrays.asList(w.getSundayId(), w.getMondayId(), w.getTuesdayId(), w.getWednesdayId(),
                w.getThursdayId(), w.getFridayId(), w.getSaturdayId());
    }

    private static FieldDescriptor field(String name) {
        return cRoom.getDescriptor().findFieldByName(name);
    }

    private static FieldDescriptor field(Message.Builder b, String name) {
        return b.getDescriptorForType().findFieldByName(name);
    }

    private static int intField(Message.Builder b, String name, int dflt) {
        FieldDescriptor f = field(b, name);
        return f != null && b.hasField(f) ? (int) b.getField(f) : dflt;
    }

    /** Copies the named fields that from carries (repeated ones when not empty); true if any was. */
    private static boolean copyFields(Message from, Message.Builder to, String... names) {
        boolean any = false;
        for (String n : names) {
            FieldDescriptor f = from.getDescriptorForType().findFieldByName(n);
            FieldDescriptor t = field(to, n);
            if (f.isRepeated() ? from.getRepeatedFieldCount(f) == 0 : !from.hasField(f)) continue;
            to.setField(t, from.getField(f));
            any = true;
        }
        return any;
    }

    /** Replaces the entries (cRoomTemperature / cRoomVentilation) whose mode matches, adds the others. */
    private static <M extends Message, B extends Message.Builder> void mergeByMode(List<B> own, List<M> in, java.util.function.Consumer<M> add) {
        for (M m : in) {
            FieldDescriptor mode = m.getDescriptorForType().findFieldByName("mode");
            B match = own.stream().filter(b -> b.getField(mode).equals(m.getField(mode))).findFirst().orElse(null);
            if (match != null) match.clear().mergeFrom(m);
            else add.accept(m);
        }
    }

    private static void setTemp(cRoom.Builder room, eTempMode mode, int value) {
        mergeByMode(room.getTemperaturesBuilderList(), List.of(cRoomTemperature.newBuilder().setMode(mode).setValue(value).build()), room::addTemperatures);
    }

    private static void setVentilation(cRoom.Builder room, eTempMode mode, int value) {
        mergeByMode(room.getVentilationBuilderList(), List.of(cRoomVentilation.newBuilder().setMode(mode).setValue(value).build()), room::addVentilation);
    }

    private static void mergeStates(cRoom.Builder room, List<cZoneStateValue> in) {
        for (cZoneStateValue v : in) {
            List<cZoneStateValue.Builder> own = room.getStateBuilderList();
            cZoneStateValue.Builder match = own.stream().filter(s -> s.getZoneStateKey().equals(v.getZoneStateKey())).findFirst().orElse(null);
            if (match != null) match.setValue(v.getValue());
            else room.addState(v);
        }
    }

    private static String version(int raw) {
        return "UDPR".charAt(raw >>> 30) + "" + ((raw >> 20) & 0x3ff) + "." + ((raw >> 10) & 0x3ff) + "." + (raw & 0x3ff);
    }

    private void addLog(String who, String msgKey, Object... params) {
        cActionLog.Builder l = cActionLog.newBuilder().setTimestamp(now()).setNickName(who).setMsgKey(msgKey);
        for (Object p : params) l.addParams(String.valueOf(p));
        actionLog.add(0, l.build());
        while (actionLog.size() > LOG_MAX) actionLog.remove(actionLog.size() - 1);
    }

    // -------------------------------------------------------------- time, schedule, run state
    long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private ZoneId zone() {
        try {
            if (!site.getTimezoneName().isEmpty()) return ZoneId.of(site.getTimezoneName());
        } catch (Exception ignored) {
            // fall back to the offset
        }
        return site.hasTimezone() ? ZoneOffset.ofTotalSeconds(site.getTimezone() * 900) : ZoneId.systemDefault();
    }

    private ZonedDateTime local() {
        return Instant.ofEpochSecond(now()).atZone(zone());
    }

    private String localTime(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(zone()).toLocalDateTime().toString().replace('T', ' ');
    }

    private cDayplan todayPlan() {
        cWeekplan w = weekplans.stream().filter(p -> p.getId() == run.getTodaysWeekPlanID()).findFirst().orElse(null);
        if (w == null) return null;
        int id = dayIds(w).get(local().getDayOfWeek().getValue() % 7);
        return dayplans.stream().filter(p -> p.getId() == id).findFirst().orElse(null);
    }

    private List<cDayplan.DayplanItem> todayItems() {
        cDayplan p = todayPlan();
        if (p == null) return List.of();
        List<cDayplan.DayplanItem> items = new ArrayList<>(p.getDpItemList());
        items.sort(Comparator.comparingInt(cDayplan.DayplanItem::getStartTime));
        return items;
    }

    /** The mode of today's plan now; items are minutes after midnight, the first one holds before its start. */
    private eTempMode scheduledMode() {
        List<cDayplan.DayplanItem> items = todayItems();
        if (items.isEmpty()) return eTempMode.ModeHomeAwake;
        int second = local().toLocalTime().toSecondOfDay();
        cDayplan.DayplanItem current = items.get(0);
        for (cDayplan.DayplanItem i : items) if (i.getStartTime() * 60 < second) current = i;
        return current.getTempMode();
    }

    private long nextSwitch() {
        ZonedDateTime l = local();
        int second = l.toLocalTime().toSecondOfDay();
        long midnight = l.toLocalDate().atStartOfDay(zone()).toEpochSecond();
        for (cDayplan.DayplanItem i : todayItems()) if (i.getStartTime() * 60 >= second) return midnight + i.getStartTime() * 60L;
        return l.toLocalDate().plusDays(1).atStartOfDay(zone()).toEpochSecond();
    }

    private static eHomeAway locationOf(eTempMode m) {
        return m == eTempMode.ModeAway || m == eTempMode.ModeAntifreeze ? eHomeAway.Away : eHomeAway.Home;
    }

    private boolean standbyActive() {
        return run.getStandbyMode() == eStandByMode.Enabled && run.getStartStandby() <= now() && now() < run.getEndStandby();
    }

    private boolean locationOverridden() {
        return run.getRunMode() == eRunMode.Automatic && locationOverrideUntil > now() && userLocation != locationOf(scheduledMode());
    }

    private eTempMode currentMode() {
        if (standbyActive()) return eTempMode.ModeAntifreeze;
        switch (run.getRunMode()) {
            case Automatic:
                eTempMode s = scheduledMode();
                if (!locationOverridden()) return s;
                return s == eTempMode.ModeAway ? eTempMode.ModeHomeAwake : eTempMode.ModeAway;   // as RunState.currentTempMode
            case Manual:
                return userLocation == eHomeAway.Away ? eTempMode.ModeAway : eTempMode.ModeHomeAwake;
            default:
                return eTempMode.ModeAntifreeze;
        }
    }

    private eHomeAway location() {
        return run.getRunMode() == eRunMode.Automatic ? locationOf(currentMode()) : userLocation;
    }

    private cRunstate runState() {
        if (run.getSummerVentilationActive() && run.hasSummerVentilationEndDate() && run.getSummerVentilationEndDate() <= now()) {
            run.setSummerVentilationActive(false).clearSummerVentilationEndDate();
        }
        cRunstate.Builder b = run.clone().clearDeviceErrors().setCurrentTempMode(currentMode())
                .setStandbyModeActive(standbyActive())
                .setFollowingSchedule(run.getRunMode() != eRunMode.Automatic || todayPlan() == null ? eFollowingSchedule.NoScheduleRunning
                        : locationOverridden() ? eFollowingSchedule.UserChangedHomeAway : eFollowingSchedule.AccordingToSchedule);
        cDayplan today = todayPlan();
        if (today != null) b.setCurrentDayPlan(today).setTodaysDayPlanID(today.getId());
        allDevices().flatMap(d -> d.getErrorList().stream()).distinct().map(eDeviceError::forNumber)
                .filter(e -> e != null && e != eDeviceError.NoError).forEach(b::addDeviceErrors);
        return b.build();
    }

    /** A room as the app gets it: ended functions dropped, targets from the current temp mode. */
    private cRoom roomOut(cRoom.Builder r) {
        for (String f : ROOM_END_DATES) if (r.hasField(field(f)) && (long) r.getField(field(f)) <= now()) r.clearField(field(f));
        for (cDevice.Builder d : r.getDevicesBuilderList()) {
            if (d.hasTowelDryFunctionEndDate() && d.getTowelDryFunctionEndDate() <= now()) d.clearTowelDryFunctionEndDate();
            if (d.hasTowelPreheatFunctionEndDate() && d.getTowelPreheatFunctionEndDate() <= now()) d.clearTowelPreheatFunctionEndDate();
            if (!d.hasTowelPreheatFunctionEndDate()) d.clearTowelPreheatFunctionSelectedDuration();   // none selected when off or ended
        }
        eTempMode mode = currentMode();
        cRoom.Builder b = r.clone();
        r.getTemperaturesList().stream().filter(t -> t.getMode() == mode).findFirst().ifPresent(t -> b.setTargetTemperature(t.getValue()));
        r.getVentilationList().stream().filter(t -> t.getMode() == mode).findFirst().ifPresent(t -> b.setTargetVentilation(t.getValue()));
        return b.build();
    }

    private List<cRoom> roomsOut() {
        return rooms.stream().map(this::roomOut).collect(Collectors.toList());
    }

    /** The changing values of a room; an absent temperature end date clears it in the app, a
     *  ventilation one does not, so those go out as 0 when unset. */
    private static cRoomValue roomValue(cRoom r) {
        cRoomValue.Builder v = cRoomValue.newBuilder();
        ProtoJson.copyByName(r, v);
        if (!v.hasVentilationBoosterFunctionEndDate()) v.setVentilationBoosterFunctionEndDate(0);
        if (!v.hasVentilationOverrideEndDate()) v.setVentilationOverrideEndDate(0);
        return v.build();
    }

    // ------------------------------------------------------------------------------ printing
    private static String shortMode(eTempMode m) {
        return m.name().replace("ModeHome", "").replace("Mode", "").toLowerCase();
    }

    private String until(long epochSeconds) {
        long min = (epochSeconds - now() + 59) / 60;
        return min >= 120 ? localTime(epochSeconds).substring(0, 16) : min + " min";
    }

    private static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private String appName(int id) {
        return apps.stream().filter(a -> a.id == id).map(a -> a.id + " \"" + a.nickName + "\"").findFirst().orElse(id == 0 ? "support" : "#" + id);
    }

    /** The gateway's state, compactly, as text. */
    public synchronized String state() {
        StringBuilder s = new StringBuilder();
        cRunstate rs = runState();
        s.append(String.format("gateway %s %s \"%s\" serial %s at %s fw %s%s%s, %d session(s)%n", type, uuid, site.getSiteName(), serial,
                address.getHostAddress(), systemVersion, adminRequired ? (adminOpen ? ", admin open" : ", admin closed") : "",
                remoteAccess ? ", remote access on" : "", sessions.size()));
        s.append(String.format("  site: %s %s %s %s, network %s%s%s%s%n", site.getLanguage(), site.getLocation(), site.getTimezoneName(),
                site.getConfigured(), site.getNetworkMode(), site.getRoomHeatingModeEnabled() ? ", bathroom heating" : "",
                wifiClient != null ? ", wifi client \"" + wifiClient.getSsid() + "\"" : "",
                (supportId != null ? ", support id set" : "") + (webId != null ? ", web id set" : "")));
        s.append(String.format("  run: %s %s, temp mode %s, %s, week plan %d, today's day plan %s%s%s%n", rs.getRunMode(), location(),
                shortMode(rs.getCurrentTempMode()), rs.getFollowingSchedule(), rs.getTodaysWeekPlanID(),
                rs.hasTodaysDayPlanID() ? rs.getTodaysDayPlanID() : "-",
                rs.getStandbyMode() == eStandByMode.Enabled ? ", frost protection " + localTime(rs.getStartStandby()) + " .. " + localTime(rs.getEndStandby()) + (rs.getStandbyModeActive() ? " (active)" : "") : "",
                rs.getSummerVentilationActive() ? ", summer ventilation until " + until(rs.getSummerVentilationEndDate()) : ""));
        s.append(String.format("  summer ventilation setting: %s, %d h%n", summerVentilation.getEnabled() ? "on" : "off", summerVentilation.getDuration()));
        for (cRoom r : roomsOut()) {
            s.append(String.format("  room %d \"%s\" %s: target %s measured %s", r.getId(), r.getRoomName(), r.getType(),
                    r.hasTargetTemperature() ? r.getTargetTemperature() / 10.0 : "-", r.hasMeasuredTemperature() ? r.getMeasuredTemperature() / 10.0 : "-"));
            if (r.hasMeasuredHumidity()) s.append(" humidity ").append(r.getMeasuredHumidity()).append('%');
            if (r.hasMeasuredCO2()) s.append(" CO2 ").append(r.getMeasuredCO2());
            s.append(" [").append(r.getTemperaturesList().stream().map(t -> shortMode(t.getMode()) + " " + t.getValue() / 10.0).collect(Collectors.joining(", "))).append(']');
            if (r.getVentilationCount() > 0) {
                s.append(" ventilation ").append(r.getTargetVentilation()).append(" [")
                        .append(r.getVentilationList().stream().map(t -> shortMode(t.getMode()) + " " + t.getValue()).collect(Collectors.joining(", "))).append(']');
            }
            for (String f : ROOM_END_DATES) {
                if (r.hasField(field(f))) s.append(' ').append(f.replace("FunctionEndDate", "").replace("EndDate", "")).append(" until ").append(until((long) r.getField(field(f))));
            }
            if (r.getOpenWindowDetected()) s.append(" open-window");
            if (r.getPresenceDetectionTriggered()) s.append(" presence");
            if (r.hasNetworkOpenForRoom()) s.append(' ').append(r.getNetworkOpenForRoom());
            for (cZoneStateValue z : r.getStateList()) s.append(" zone ").append(z.getZoneStateKey().getCRFEventId()).append('=').append(ProtoJson.hex(z.getValue()));
            // the room's settings (Settings > room details)
            s.append(String.format(" | heat boost %s %d min%s, presence detection %s, open-window detection %s",
                    r.getTemperatureBoosterFunctionEnabled() ? "on" : "off", r.getTemperatureBoosterFunctionDurationMin(),
                    r.hasVentilationBoosterFunctionEnabled() ? ", vent boost " + (r.getVentilationBoosterFunctionEnabled() ? "on " : "off ") + r.getVentilationBoosterFunctionDurationMin() + " min" : "",
                    r.getPresenceDetectionEnabled() ? "on" : "off", r.getOpenWindowDetectionEnabled() ? "on" : "off"));
            s.append(System.lineSeparator());
            for (cDevice d : r.getDevicesList()) {
                                s.append(String.format("    device %d %s serial %s%s%s%s%s%n", d.getId(), deviceType(d.getType()), d.getSerial(),
                        d.getErrorCount() > 0 ? " errors " + d.getErrorList() : "",
                        d.getPropertiesCount() > 0 ? " props " + d.getPropertiesList().stream().map(p -> p.getDevicePropertyKey().getCRFClassId() + "/"
                                + p.getDevicePropertyKey().getCRFInstanceId() + "/" + p.getDevicePropertyKey().getCRFPropertyId() + "=" + ProtoJson.hex(p.getValue())).collect(Collectors.joining(" ")) : "",
                        (d.getFilterReplaceAlarm() ? " filter-alarm" : "") + (d.getOverheatAlarm() ? " overheat-alarm" : "")
                                + (d.hasDevicePoweredOn() ? (d.getDevicePoweredOn() ? " on" : " off") : "")
                                + (d.hasTowelDryFunctionEndDate() ? " towel-dry until " + until(d.getTowelDryFunctionEndDate()) : "")
                                + (d.hasTowelPreheatFunctionEndDate() ? " towel-preheat until " + until(d.getTowelPreheatFunctionEndDate()) : ""),
                        lastDeviceMethod.containsKey(d.getId()) ? " last method " + lastDeviceMethod.get(d.getId()) : ""));
            }
        }
        for (cWeekplan w : weekplans) {
            s.append(String.format("  week plan %d \"%s\"%s: Su %d Mo %d Tu %d We %d Th %d Fr %d Sa %d%n", w.getId(), w.getWeekplanName(),
                    w.getId() == run.getTodaysWeekPlanID() ? " (active)" : "", w.getSundayId(), w.getMondayId(), w.getTuesdayId(),
                    w.getWednesdayId(), w.getThursdayId(), w.getFridayId(), w.getSaturdayId()));
        }
        for (cDayplan d : dayplans) {
            s.append(String.format("  day plan %d \"%s\": %s", d.getId(), d.getDayplanName(), d.getDpItemList().stream()
                    .map(i -> hhmm(i.getStartTime()) + " " + shortMode(i.getTempMode())).collect(Collectors.joining(", "))));
            for (cDayplan.FunctionPlanItem f : d.getFunctiondpItemList()) {
                s.append(String.format("; %s %s %d min%s%s", hhmm(f.getStartTime()), f.getMode(), f.getDurationMin(),
                        f.hasRoomId() ? " room " + f.getRoomId() : "", f.hasDeviceId() ? " device " + f.getDeviceId() : ""));
            }
            s.append(System.lineSeparator());
        }
        s.append("  paired apps: ").append(apps.stream().map(a -> a.id + " \"" + a.nickName + "\"" + (a.pushId != null ? " (push)" : ""))
                .collect(Collectors.joining(", "))).append(String.format(" (change counter %d)%n", appChangeCounter));
        if (ota != null) s.append(ota.state());
        if (upgradeImage != null) s.append(String.format("  firmware upload: %d bytes from %s%n", upgradeImage.size(), upgradeBy));
        if (!locks.isEmpty()) {
            s.append("  locks: ").append(locks.entrySet().stream().map(e -> e.getKey() + " by " + appName(e.getValue().appId))
                    .collect(Collectors.joining(", "))).append(System.lineSeparator());
        }
        if (!pairableDevices.isEmpty()) {
            s.append("  devices waiting to be paired: ").append(pairableDevices.stream().map(d -> deviceType(d.getType()) + " " + d.getSerial())
                    .collect(Collectors.joining(", "))).append(System.lineSeparator());
        }
        s.append("  wifi networks: ").append(wifiNetworks.stream().map(w -> "\"" + w.getSsid() + "\" " + w.getRssi() + " " + w.getSecurity())
                .collect(Collectors.joining(", "))).append(System.lineSeparator());
        s.append("  action log (newest first):").append(System.lineSeparator());
        for (cActionLog l : actionLog.subList(0, Math.min(5, actionLog.size()))) {
            String text;
            try {
                text = String.format(l.getMsgKey(), l.getParamsList().stream().map(p -> p.replace("ENUM_eRunMode_", "")).toArray());
            } catch (Exception e) {
                text = l.getMsgKey() + " " + l.getParamsList();
            }
            s.append(String.format("    %s %s: %s%n", localTime(l.getTimestamp()).substring(0, 16), l.getNickName(), text));
        }
        return s.toString();
    }

    private static String deviceType(int productId) {
        eDeviceType t = eDeviceType.forNumber(productId);
        return t == null ? "type " + productId : t.name().replace("PRID_", "");
    }
}
