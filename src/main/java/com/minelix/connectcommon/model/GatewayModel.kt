/*
 * Holds the observable state of one gateway as Rx relays and observable lists: site settings,
 * plans, rooms, versions, pairing data and UI auto-open flags. The init block derives site-wide
 * flags (ventilation, radiator, filter alarm, in-home display, summer ventilation visibility) by
 * rescanning every room whenever a room flag or the room list changes. It also rebuilds a calendar
 * under a lock whenever the time zone changes. The nested serializer and deserializer, registered
 * through the companion gson getter, persist only a subset of fields: user level, id orders, site
 * name, time zone, configured flag, icon index, remote access, heating mode, trusted certificate
 * and network mode.
 */
package com.minelix.connectcommon.model

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.comfonet.types.CNVersion
import com.minelix.connectcommon.model.agent.ActionLog
import com.minelix.connectcommon.model.agent.AppPairing
import com.minelix.connectcommon.model.agent.Dayplan
import com.minelix.connectcommon.model.agent.Room
import com.minelix.connectcommon.model.agent.RunState
import com.minelix.connectcommon.model.agent.Weekplan
import com.minelix.connectcommon.model.agent.WifiNetwork
import com.minelix.connectcommon.model.agent.enums.AgentNetworkMode
import com.minelix.connectcommon.model.agent.enums.DevicePairingError
import com.minelix.connectcommon.model.agent.enums.Language
import com.minelix.connectcommon.model.agent.enums.Location
import com.minelix.connectcommon.rx.ObservableList
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.jakewharton.rxrelay.BehaviorRelay
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import org.apache.commons.codec.binary.Base64
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class GatewayModel {
    /**
     * Replaced by the timeZone subscription in init on every time zone emission; readers should
     * hold calendarLock.
     */
    var calendar: Calendar? = null
        private set
    lateinit var gateway: Gateway
    private var initialRefreshFinished = false
    var isReconnectingWifiAfterScan = false
    /**
     * Kept as raw bytes in memory; the serializer stores it as a Base64 string and the
     * deserializer decodes it back.
     */
    var trustedGatewayCertificate: ByteArray? = null

    /**
     * The serializer writes rawValue, but the deserializer uses the stored number as an index into
     * UserLevel.values(), so a round trip only matches when rawValue equals the ordinal.
     */
    var userLevel: BehaviorRelay<UserLevel> = BehaviorRelay.create()
    var siteName: BehaviorRelay<String> = BehaviorRelay.create()
    var siteLanguage: BehaviorRelay<Language> = BehaviorRelay.create()
    var siteLocation: BehaviorRelay<Location> = BehaviorRelay.create()
    var dayplans: ObservableList<Dayplan> = ObservableList<Dayplan>()
    var weekplans: ObservableList<Weekplan> = ObservableList<Weekplan>()
    var rooms: ObservableList<Room> = ObservableList<Room>()
    var runstate: BehaviorRelay<RunState> = BehaviorRelay.create()
    var systemVersion: BehaviorRelay<CNVersion> = BehaviorRelay.create()
    var connectboxVersion: BehaviorRelay<CNVersion> = BehaviorRelay.create()
    /**
     * Created with a default, so it is always written by the serializer, and the deserializer
     * requires its key.
     */
    var remoteAccessEnabled: BehaviorRelay<Boolean> = BehaviorRelay.create(false)
    var actionLogLines: ObservableList<ActionLog> = ObservableList<ActionLog>()
    var pairedApps: ObservableList<AppPairing> = ObservableList<AppPairing>()
    var pairedAppsCounterChanged: BehaviorRelay<Boolean> = BehaviorRelay.create(false)

    /**
     * Written as JSON arrays even when empty, because the deserializer unwraps all three arrays
     * with !! and fails if any key is missing.
     */
    var roomIdOrder: List<Int> = ArrayList()
    var weekplanIdOrder: List<Int> = ArrayList()
    var dayplanIdOrder: List<Int> = ArrayList()

    var timeZone: BehaviorRelay<TimeZone> = BehaviorRelay.create()
    var configured: BehaviorRelay<Boolean> = BehaviorRelay.create()
    var siteIconIndex: BehaviorRelay<Int> = BehaviorRelay.create(0)

    var autoOpenRoomSettings: BehaviorRelay<Boolean> = BehaviorRelay.create(false)
    var autoOpenSiteInfoSettings: BehaviorRelay<Boolean> = BehaviorRelay.create(false)
    var autoOpenPairedUsersSettings: BehaviorRelay<Boolean> = BehaviorRelay.create(false)
    var autoOpenFirmwareUpdateSettings: BehaviorRelay<Boolean> = BehaviorRelay.create(false)
    var autoOpenRoomDetailsSettings: BehaviorRelay<Room> = BehaviorRelay.create()
    var autoOpenCloudSettings: BehaviorRelay<Boolean> = BehaviorRelay.create(false)

    var discoveredWifiNetworks: ObservableList<WifiNetwork> = ObservableList<WifiNetwork>()

    var t400HeatingModeEnabled: BehaviorRelay<Boolean> = BehaviorRelay.create(false)

    var agentNetworkMode: BehaviorRelay<AgentNetworkMode> = BehaviorRelay.create()

    var devicePairingErrorCounter: BehaviorRelay<Int> = BehaviorRelay.create()
    var devicePairingError: BehaviorRelay<DevicePairingError> = BehaviorRelay.create()

    val lastModelUpdate = BehaviorRelay.create<Date?>()
    val hasVentilationRooms = BehaviorRelay.create<Boolean>(false)
    val hasRadiatorRooms = BehaviorRelay.create<Boolean>( false)
    /**
     * Holds the per-room flag subscriptions; init clears it on every room list emission, so rooms
     * that were removed stop updating the derived flags.
     */
    val roomsSubscribeDisposeBag: CompositeSubscription = CompositeSubscription()

    /**
     * Holds the summerVentilationFunctionEnabled subscription made in init.
     */
    val bag: CompositeSubscription = CompositeSubscription()
    val summerVentilationFunctionEnabled = BehaviorRelay.create<Boolean>()
    val summerVentilationFunctionDuration = BehaviorRelay.create<Int>()
    /**
     * Derived value: true only when the summer function is enabled and at least one room reports
     * ventilation devices.
     */
    var summerVentilationShouldBeDisplayed = BehaviorRelay.create<Boolean>()

    var hasFilterReplaceAlarm = BehaviorRelay.create<Boolean>(false)
    var autoOpenRoomDetailsSettingsShowSingleVentUnitFilterReplaceAlert = BehaviorRelay.create<Boolean>(false)

    var hasIHDDevices = BehaviorRelay.create<Boolean>()

    /**
     * Assigned at the end of init, after the timeZone subscription. This works because timeZone is
     * created without a default and does not call back on subscribe. A default there would run the
     * callback before the lock exists.
     */
    val calendarLock: Lock

    /**
     * Used by the deserializer. It leaves gateway unassigned, and the radiator flag callback reads
     * gateway, which throws until a gateway is set.
     */
    constructor()

    constructor(gateway: Gateway) {
        this.gateway = gateway
    }


    /**
     * Builds a fresh model from the stored keys. Absent siteName, siteIconIndex or
     * AgentNetworkMode still push null into their relays, so hasValue() becomes true with a null
     * value. Absent Timezone or Configured leave those relays empty.
     */
    class GatewayModelDeserializer : JsonDeserializer<GatewayModel> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GatewayModel {

            val jsonObject = json.getAsJsonObject()

            var userLevel = UserLevel.NormalUser
           // A missing key keeps NormalUser. A present number n selects UserLevel.values()[n], and
           // a number outside the enum range throws.
           val userLevelRaw = jsonObject.getInteger(USERLEVEL_KEY)

            if (userLevelRaw != null) {
                userLevel = UserLevel.values()[userLevelRaw]
            }

            val roomIdOrder = ArrayList<Int>()
            // Only numeric primitives are kept. For example, [3, "x", 1] gives [3, 1].
            for (element in jsonObject.getArray(ROOMIDORDER_KEY)!!) {
                if (element is JsonPrimitive) {
                    if (element.isNumber) {
                        roomIdOrder.add(element.asInt)
                    }
                }
            }

            val weekplanIdOrder = ArrayList<Int>()
            for (element in jsonObject.getArray(WEEKPLANIDORDER_KEY)!!) {
                if (element is JsonPrimitive) {
                    if (element.isNumber) {
                        weekplanIdOrder.add(element.asInt)
                    }
                }
            }

            val dayplanIdOrder = ArrayList<Int>()
            for (element in jsonObject.getArray(DAYPLANIDORDER_KEY)!!) {
                if (element is JsonPrimitive) {
                    if (element.isNumber) {
                        dayplanIdOrder.add(element.asInt)
                    }
                }
            }

            val siteName = jsonObject.getString(SITENAME_KEY)

            val timeZoneId = jsonObject.getString(TIMEZONE_KEY)

            // TimeZone.getTimeZone falls back to GMT for an unknown ID instead of failing.
            val timeZone = if (timeZoneId != null) TimeZone.getTimeZone(timeZoneId) else null

            // The two boolean keys below must be present. A missing key makes get()
            // return null, and the call then throws.
            val configured = jsonObject.get(CONFIGURED_KEY)?.asBoolean

            // Stays null when the key is absent and is still pushed into siteIconIndex below.
            val siteIconIndex = jsonObject.getInteger(SITEICONINDEX_KEY)

            val remoteAccessEnabled = jsonObject.get(REMOTEACCESSENABLED_KEY).asBoolean

            val t400HeatingModeEnabled = jsonObject.get(SITEHEATINGMODEENABLED_KEY).asBoolean

            // The certificate string is decoded from Base64 using the bytes of the string in the
            // platform default charset.
            val certEnc = jsonObject.get(TRUSTED_GATEWAY_CERTIFICATE)
            var cert: ByteArray? = null
            if (certEnc != null && certEnc?.asString != null) {
                val certEnc = certEnc?.asString
                cert = Base64.decodeBase64(certEnc!!.toByteArray())
            }

            // The model has no gateway yet, so the caller must assign one before room flag
            // callbacks can evaluate radiator state.
            val model = GatewayModel()
            model.userLevel.call(userLevel)
            model.roomIdOrder = roomIdOrder
            model.weekplanIdOrder = weekplanIdOrder
            model.dayplanIdOrder = dayplanIdOrder
            model.siteName.call(siteName)
            if (timeZone != null) model.timeZone.call(timeZone)
            if (configured != null) model.configured.call(configured)
            model.siteIconIndex.call(siteIconIndex)
            model.remoteAccessEnabled.call(remoteAccessEnabled)
            model.t400HeatingModeEnabled.call(t400HeatingModeEnabled)
            model.trustedGatewayCertificate = cert
            var agentNetworkModeRaw: Int? = jsonObject.getInteger(AGENT_NETWORK_MODE)
            // Same ordinal indexing as userLevel. An absent key pushes null, which the serializer
            // then skips.
            val mode = if (agentNetworkModeRaw != null) AgentNetworkMode.values()[agentNetworkModeRaw] else null
            model.agentNetworkMode.call(mode)
            return model
        }

        private fun JsonObject.getString(key: String): String? {
            return get(key)?.asString
        }

        private fun JsonObject.getInteger(key: String): Int? {
            return get(key)?.asInt
        }

        /**
         * Returns a copy of the array elements, or null when the key is missing or holds a
         * non-array value.
         */
        private fun JsonObject.getArray(key: String): List<Any?>? {
            val element = get(key)
            return if (element !== null && element.isJsonArray()) {
                val list = ArrayList<Any>()
                for (item in (element as JsonArray?)!!) {
                    list.add(item)
                }
                list
            } else {
                null
            }
        }

        /**
         * A missing key gives null. A string that is not in UUID form makes UUID.fromString throw.
         */
        private fun JsonObject.getUUID(key: String): UUID? {
            val element = get(key)
            return if (element !== null) UUID.fromString(element?.asString) else null
        }
    }

    init {
        // Re-subscribe to every room's device flags whenever the room list changes
        rooms.observable.subscribe( Action1 {
            roomsSubscribeDisposeBag.clear()
            for (room in it.list) {
                // A change in any one room triggers a rescan of all rooms. The loop stops at the
                // first true, so i < size means a match was found. Example: with three rooms where
                // only the second is true, i stops at 1, and the display flag follows the summer
                // function state. Every room's relay must already hold a value, or value!! throws.
                roomsSubscribeDisposeBag?.add(room.hasVentilationDevices.subscribe(Action1 {
                    var i = 0
                    while (i < rooms.size) {
                        val hasVentilationDevices = rooms[i]?.hasVentilationDevices?.value!!
                        if (hasVentilationDevices == true) {
                            hasVentilationRooms.call(true)
                            break
                        }
                        i++
                    }
                    if (i >= rooms.size) {
                        hasVentilationRooms.call(false)
                        summerVentilationShouldBeDisplayed.call(false)
                    } else {
                        summerVentilationShouldBeDisplayed.call(summerVentilationFunctionEnabled.value != null && summerVentilationFunctionEnabled.value!!)
                    }
                }))
                // A room counts when it has radiators or when the gateway's workaround feature
                // flag is set. So with that flag set and at least one room the result is true,
                // while with zero rooms the loop does not run and the result is false.
                roomsSubscribeDisposeBag?.add(room.hasRadiatorDevices.subscribe(Action1 {
                    var i = 0
                    while (i < rooms.size) {
                        val hasRadiatorDevices = rooms[i]?.hasRadiatorDevices?.value!!
                        if (hasRadiatorDevices || gateway.gatewayFeatures.workaroundTemperatureActuatorAvailable!!) {
                            hasRadiatorRooms.call(true)
                            break
                        }
                        i++
                    }
                    if (i >= rooms.size) {
                        hasRadiatorRooms.call(false)
                    }
                }))
                // Same scan as above: true as soon as any room reports a filter replace alarm,
                // otherwise false.
                roomsSubscribeDisposeBag?.add(room.hasFilterReplaceAlarms.subscribe(Action1 {
                    var i = 0
                    while (i < rooms.size) {
                        val hasFilterReplaceAlarms = rooms[i]?.hasFilterReplaceAlarms?.value!!
                        if (hasFilterReplaceAlarms) {
                            hasFilterReplaceAlarm.call(true)
                            break
                        }
                        i++
                    }
                    if (i >= rooms.size) {
                        hasFilterReplaceAlarm.call(false)
                    }
                }))
                // Writes into the model-level hasIHDDevices relay, which is a different relay from
                // the room's own relay of the same name read in the loop.
                roomsSubscribeDisposeBag?.add(room.hasIHDDevices.subscribe(Action1 {
                    var i = 0
                    while (i < rooms.size) {
                        val hasIhdDevices = rooms[i]?.hasIHDDevices?.value!!
                        if (hasIhdDevices) {
                            hasIHDDevices.call(true)
                            break
                        }
                        i++
                    }
                    if (i >= rooms.size) {
                        hasIHDDevices.call(false)
                    }
                }))
            }
        })

        // When the summer function is enabled, the rooms are rescanned exactly as in the
        // ventilation callback. When it is disabled or null, the display flag becomes false.
        bag?.add(summerVentilationFunctionEnabled.subscribe(Action1 {

            if (it != null) {
                if (it!!) {
                    var i = 0
                    while (i < rooms.size) {
                        val hasVentilationDevices = rooms[i]?.hasVentilationDevices?.value!!
                        if (hasVentilationDevices == true) {
                            hasVentilationRooms.call(true)
                            break
                        }
                        i++
                    }
                    if (i >= rooms.size) {
                        hasVentilationRooms.call(false)
                        summerVentilationShouldBeDisplayed.call(false)
                    } else {
                        summerVentilationShouldBeDisplayed.call(summerVentilationFunctionEnabled.value != null && summerVentilationFunctionEnabled.value!!)
                    }
                } else {
                    // Skips the call when the flag already holds false, so subscribers are not
                    // notified again with the same value.
                    if (summerVentilationShouldBeDisplayed.value != null && !summerVentilationShouldBeDisplayed.value!!) {
                        // No change
                    } else {
                        summerVentilationShouldBeDisplayed.call(false)
                    }
                }
            } else {
                summerVentilationShouldBeDisplayed.call(false)
            }

        }))

        // A null zone falls back to the JVM default. The lock keeps readers that take calendarLock
        // from seeing the new calendar before its zone is set.
        timeZone.subscribe(Action1 { value ->
            calendarLock.lock()

            calendar = Calendar.getInstance()

            var valueToApply = value
            if (value == null) {
                valueToApply = TimeZone.getDefault()
            }
            calendar?.timeZone = valueToApply

            calendarLock.unlock()
        })

        calendarLock = ReentrantLock()
    }

    companion object {

        /**
         * The JSON keys shared by the serializer and the deserializer. Changing one breaks reading
         * of previously stored data.
         */
        private val USERLEVEL_KEY = "userLevel"

        private val ROOMIDORDER_KEY = "RoomIdOrder"

        private val WEEKPLANIDORDER_KEY = "WeekplanIdOrder"

        private val DAYPLANIDORDER_KEY = "DayplanIdOrder"

        private val SITENAME_KEY = "kSiteName"

        private val TIMEZONE_KEY = "Timezone"

        private val CONFIGURED_KEY = "Configured"

        private val SITEICONINDEX_KEY = "SiteIconIndex"

        private val REMOTEACCESSENABLED_KEY = "RemoteAccessEnabled"

        private val ROOMICONINDEXES_KEY = "RoomIconIndexes"

        private val CERTIFICATE_KEY = "Certificate"

        private val SITEHEATINGMODEENABLED_KEY = "SiteHeatingModeEnabled"

        private val TRUSTED_GATEWAY_CERTIFICATE = "trustedGatewayCertificate"

        private val AGENT_NETWORK_MODE = "AgentNetworkMode"

        /**
         * Builds a new Gson on every access. It carries both the serializer and the deserializer
         * for GatewayModel.
         */
        val gson: Gson
            get() {

                val gsonBuilder = GsonBuilder()
                gsonBuilder.registerTypeAdapter(GatewayModel::class.java!!, GatewayModelSerializer())
                gsonBuilder.registerTypeAdapter(GatewayModel::class.java!!, GatewayModelDeserializer())
                return gsonBuilder.create()

            }
    }

    /**
     * Writes only relays that hold a value. The three id order arrays are always written.
     */
    class GatewayModelSerializer : JsonSerializer<GatewayModel> {
        override fun serialize(src: GatewayModel, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {

            val jsonObject = JsonObject()

            // Relays without a value are left out of the output. On reading, most missing keys
            // become null values, while RemoteAccessEnabled and SiteHeatingModeEnabled
            // are required.
            if (src.userLevel.hasValue()) {
                // The stored number is the rawValue, while reading treats it as an enum index.
                jsonObject?.addProperty(USERLEVEL_KEY, src.userLevel.value!!.rawValue)
            }

            val roomIdOrderJson = JsonArray()
            for (number in src.roomIdOrder!!) {
                roomIdOrderJson.add(number!!)
            }
            jsonObject?.add(ROOMIDORDER_KEY, roomIdOrderJson)

            val weekplanIdOrderJson = JsonArray()
            for (number in src.weekplanIdOrder!!) {
                weekplanIdOrderJson.add(number!!)
            }
            jsonObject?.add(WEEKPLANIDORDER_KEY, weekplanIdOrderJson)

            val dayplanIdOrderJson = JsonArray()
            for (number in src.dayplanIdOrder!!) {
                dayplanIdOrderJson.add(number!!)
            }
            jsonObject?.add(DAYPLANIDORDER_KEY, dayplanIdOrderJson)

            if (src.siteName.hasValue()) {

                jsonObject?.addProperty(SITENAME_KEY, src.siteName.value)
            }

            if (src.timeZone.hasValue()) {
                // Stored as the zone ID string, which the deserializer passes back to
                // TimeZone.getTimeZone.
                jsonObject?.addProperty(TIMEZONE_KEY, src.timeZone.value!!.getID())
            }

            if (src.configured.hasValue()) {
                jsonObject?.addProperty(CONFIGURED_KEY, src.configured.value)
            }

            if (src.siteIconIndex.hasValue()) {
                jsonObject?.addProperty(SITEICONINDEX_KEY, src.siteIconIndex.value)
            }

            if (src.remoteAccessEnabled.hasValue()) {
                jsonObject?.addProperty(REMOTEACCESSENABLED_KEY, src.remoteAccessEnabled.value)
            }

            if (src.t400HeatingModeEnabled.hasValue()) {
                jsonObject?.addProperty(SITEHEATINGMODEENABLED_KEY, src.t400HeatingModeEnabled.value)
            }

            if (src.trustedGatewayCertificate !== null) {
                // The false flag asks for unchunked output, so the Base64 text is a single line
                // with no line breaks.
                val certBase64 = Base64.encodeBase64(src.trustedGatewayCertificate, false)
                try {
                    jsonObject?.addProperty(TRUSTED_GATEWAY_CERTIFICATE, String(certBase64, Charsets.UTF_8))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

            }

            // The extra null check is needed because the deserializer can push null into this
            // relay, and then hasValue() alone would be true.
            if (src.agentNetworkMode.hasValue() && src.agentNetworkMode.value != null) {
                jsonObject?.addProperty(AGENT_NETWORK_MODE, src.agentNetworkMode.value!!.rawValue)
            }

            return jsonObject
        }
    }
}
