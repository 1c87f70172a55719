/*
 * Holds the app-wide state as one object per process: the saved gateways, the gateway now
 * selected, an optional remote-support gateway, the user level, the push registration and the
 * bundled firmware and definition data. After getInstance, startModel must run once. It restores
 * the user level and gateways from SharedPreferences, sets up Rx subscriptions that react to cloud
 * login status and to changes of the current gateway, connects gateways and registers for push.
 * Gateways call back through the delegate interfaces it implements to save themselves, reach the
 * cloud, read bundled firmware and show dialogs through the application's dialog context.
 * Foreground callbacks pause and resume gateways and save the list.
 */
package com.zenberel.connectcontrol.model

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils

import androidx.core.util.Pair

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.comfonet.interfaces.ITwoBooleansResultHandler
import com.minelix.connectcommon.comfonet.types.CNVersion
import com.minelix.connectcommon.model.agent.devicedefinitions.DefinitionFile
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodDefinition
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodType
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType
import com.minelix.connectcommon.model.agent.devicedefinitions.GsonPostDeserializableEnabler
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateDefinition
import com.minelix.connectcommon.network.GatewayConnection
import com.minelix.connectcommon.network.IBluetoothLEConnectionFactory
import com.minelix.connectcommon.network.ISocketConnectionFactory
import com.minelix.connectcommon.platform.Alert
import com.minelix.connectcommon.platform.IDateTimeFormatter
import com.minelix.connectcommon.platform.IPlatformDelegate
import com.minelix.connectcommon.requests.AgentOperations
import com.minelix.connectcommon.rx.ObservableList
import com.minelix.connectcommon.sequences.UpdateModelSequence
import com.minelix.connectcommon.utils.LocalizedString
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxrelay.BehaviorRelay
import com.sjl.foreground.Foreground
import com.zenberel.connectcontrol.Application
import com.zenberel.connectcontrol.DiscoveryActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.network.bluetoothle.BluetoothLEConnectionFactory
import com.zenberel.connectcontrol.network.discovery.BTDiscovery
import com.zenberel.connectcontrol.network.discovery.Discovery
import com.zenberel.connectcontrol.network.reachability.Reachability
import com.zenberel.connectcontrol.network.socket.AsyncSocketConnectionFactory
import com.zenberel.connectcontrol.timer.TimerFactory
import com.zenberel.connectcontrol.ui.utils.BluetoothPermissions
import com.zenberel.connectcontrol.ui.utils.DeviceNameUtils
import com.zenberel.connectcontrol.utils.StringResolver
import com.zenberel.connectcontrol.utils.WivarII027Fixes

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import org.javatuples.Triplet
import org.slf4j.LoggerFactory

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * The constructor is private, so the only way to get an instance is
 * Static.getInstance(application). Gateways receive this object as their model, firmware-update
 * and platform delegate, so every callback they make comes back through the methods below.
 */
class Model private constructor(application: Application): Foreground.Listener, Gateway.IModelDelegate,
        Gateway.IFwUpdateDelegate, IPlatformDelegate {
    companion object Static {
        private val Log = LoggerFactory.getLogger(Model::class.java)
        /**
         * Stays null until the first getInstance(application) call, and is shared by every caller
         * after that.
         */
        private var instance: Model? = null

        /**
         * Returns null until getInstance(application) has run at least once. Callers that cannot
         * handle null should use the application overload or requireInstance.
         */
        fun getInstance(): Model? {
            return this.instance
        }

        /**
         * Builds the model only on the first call. Later calls keep the existing model and only
         * swap its application reference, so the init block runs once per process. That block
         * fetches reachability and discovery, creates the Cloud and processes app updates.
         */
        public fun getInstance(application: Application): Model {
            if (this.getInstance() == null) {
                this.instance = Model(application)
            } else {
                this.getInstance()!!.application = application
            }
            return this.getInstance()!!
        }

        /**
         * Throws a NullPointerException when no getInstance(application) call has created the
         * model yet.
         */
        public fun requireInstance(): Model {
            return this.getInstance()!!
        }

        /**
         * Names the SharedPreferences file that holds the user level, gateways, push UUID and
         * article ids. The location alert flag and the version-code flags live in a separate file
         * called "sharedpreferences".
         */
        private val PREFS_NAME = "Model"
        private val USERLEVEL_PREF = "UserLevel"
        private val GATEWAYS_PREF = "Gateways"
        private val PUSH_PREF = "Push"
        private val ARTICLEID_PREF = "ArticleIds"
        /**
         * Serves as the id of the normal push channel. The silent channel created by
         * createPushChannel uses this id with "_silent" appended.
         */
        public val CHANNEL_ID = "ZehnderConnect"

        /**
         * Returns null below Android O, where notification channels do not exist, and also when
         * any exception is thrown, because the catch block swallows it. For example, silent=true
         * produces the id CHANNEL_ID + "_silent" with IMPORTANCE_LOW and vibration off.
         * silent=false produces CHANNEL_ID with IMPORTANCE_DEFAULT and vibration on.
         */
        fun createPushChannel(application: android.app.Application, silent: Boolean): NotificationChannel? {
            try {
                // Notification channel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val name = application.getString(R.string.push_channel_name)
                    val description = application.getString(R.string.push_channel_description)
                    val importance = if (silent) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_DEFAULT
                    val channel = NotificationChannel(if (!silent) CHANNEL_ID else CHANNEL_ID + "_silent", name, importance)
                            .apply {
                                enableVibration(!silent)
                                setDescription(description)
                            }
                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.createNotificationChannel(channel)
                    return channel
                }
            } catch (ex: Exception) {

            }
            return null
        }
    }

    /**
     * Starts as null. No method in this class sets it.
     */
    val pairingGateway: BehaviorRelay<Gateway?> = BehaviorRelay.create(null as Gateway?)

    /**
     * Holds the subscriptions that belong to the current gateway. observeCurrentGateway clears it
     * on every real change of gateway, so the pushEnabled listener of the previous gateway stops
     * firing.
     */
    val gatewaySubscriptionBag = CompositeSubscription()

    /**
     * Is non-null while a remote-support session opened by connectSupportGateway is active. While
     * it is set, connectSupportGateway refuses to open a second session.
     */
    val supportGateway: BehaviorRelay<Gateway?> = BehaviorRelay.create(null as Gateway?)
    /**
     * Holds the listener on the support connection's status. disconnectFromSupportGateway
     * unsubscribes it and sets it back to null.
     */
    private var supportGatewaySessionSubscription: Subscription? = null

    /**
     * Only loadPushUUID and savePushUUID write it. null means no registration has been stored yet,
     * and registerForPush checks this before it shows the error alert.
     */
    val pushUUID: BehaviorRelay<UUID?> = BehaviorRelay.create(null as UUID?)

    /**
     * Formats an Instant as a time of day only. DateUtils with FORMAT_SHOW_TIME follows the
     * device's 12/24-hour setting and locale.
     */
    private val _shortTimeFormatter = IDateTimeFormatter {
        DateUtils.formatDateTime(application, it.toEpochMilli(), DateUtils.FORMAT_SHOW_TIME)
    }
    /**
     * For an instant that falls today, shows only the time. For any other day, shows the
     * abbreviated weekday plus the time, so an instant from two days ago gets its weekday name in
     * front.
     */
    private val _shortDayTimeFormatter = IDateTimeFormatter {
        if (DateUtils.isToday(it.toEpochMilli())) {
            DateUtils.formatDateTime(application, it.toEpochMilli(), DateUtils.FORMAT_SHOW_TIME)
        } else {
            DateUtils.formatDateTime(application, it.toEpochMilli(), DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY)
        }
    }

    /**
     * getInstance(application) replaces this reference. Because it is nullable, every use below
     * either checks it or unwraps it with !!.
     */
    var application: Application? = null
        private set

    val reachability: Reachability

    val discovery: Discovery
    val btDiscovery: BTDiscovery

    /**
     * Created once in init with a back-reference to this model. The cloud-related delegate methods
     * forward their calls to it.
     */
    val cloud: Cloud

    private var testGateway: Gateway? = null

    /**
     * While true, onBecameBackground does nothing, so leaving the app for an external login does
     * not push the gateways into background mode. Every onBecameForeground call resets it to
     * false.
     */
    var externalAuthActive: Boolean = false
    var autoOpenUserSettings: Boolean = false
    var autoOpenSiteSettings: Boolean = false
    var isShowedProgressWizard: Boolean = false
    var introShown: Boolean = false

    /**
     * Makes startModel run only once. onBecameForeground also ignores callbacks until this is
     * true.
     */
    private var started: Boolean = false
    private var foregroundBinding: Foreground.Binding? = null
    val isInBackground: BehaviorRelay<Boolean> = BehaviorRelay.create(false)
    /**
     * Receives true at the end of the first startModel call and is never set back to false in this
     * class.
     */
    val modelStarted: BehaviorRelay<Boolean> = BehaviorRelay.create(false)
    /**
     * Starts at NORMAL_USER. loadUserLevel replaces it from storage, the cloud login observer
     * changes it, and once startModel has subscribed, every new value is saved.
     */
    val userLevel: BehaviorRelay<UserLevel> = BehaviorRelay.create(UserLevel.NORMAL_USER)

    /**
     * Holds the persisted gateways. Its order decides the fallbacks in selectNextGateway, and the
     * support gateway is never added to it.
     */
    val gateways: ObservableList<Gateway> = ObservableList()
    /**
     * Holds the last gateway that the currentGateway observer processed, and is compared by
     * identity with each new value to detect a real change. The observer runs on the main thread,
     * so this can briefly lag behind the relay.
     */
    private var _currentGateway: Gateway? = null
    /**
     * Writing this relay is how code selects a gateway. The side effects (connect, disconnect,
     * save, push link) all happen in observeCurrentGateway.
     */
    val currentGateway: BehaviorRelay<Gateway?> = BehaviorRelay.create(null as Gateway?)

    /**
     * initGatewayFirmware sets this from the name of the bundled firmware asset. It stays null
     * when no matching asset exists.
     */
    var fwVersion: CNVersion? = null
    var fwFileName: String? = null

    /**
     * Holds the watchdog timer that closes the model-update progress dialog when updates stop
     * arriving. The counter counts the one-second ticks since the last progress report.
     */
    private var updateModelProgressTimeout : Timer? = null
    private var updateModelProgressTimeoutCounter : Int = 0

    /**
     * Stays null until loadDefinitionFile succeeds. While it is null, the definition accessors at
     * the end return an empty list or null.
     */
    private var definitionFile: DefinitionFile? = null

    /**
     * Runs once per process, through getInstance. It fetches the shared reachability and discovery
     * objects, creates the Cloud with this model and clears the stored question flags when the app
     * version has changed.
     */
    init {
        this.application = application
        this.reachability = Reachability.getInstance(application)
        this.discovery = Discovery.getInstance(application)
        this.btDiscovery = BTDiscovery.getInstance(application)
        this.cloud = Cloud(this)

        // Process application update
        processApplicationUpdate(application)
    }

    var lastToolbarColors: Triplet<Int, Int, Int>? = null

    /**
     * Returns false when there is no application or the flag was never written.
     */
    fun locationAccessAlertShown(): Boolean {
        if (this.application != null) {
            val sharedPreferences = application!!.getSharedPreferences("sharedpreferences", MODE_PRIVATE)
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean("location_access_alert_shown", false)
            }
        }
        return false
    }

    /**
     * Returns the result of commit(), which writes synchronously. Returns false when there is no
     * application.
     */
    fun setLocationAccessAlertShown(shown: Boolean): Boolean {
        if (this.application != null) {
            val sharedPreferences = application!!.getSharedPreferences("sharedpreferences", MODE_PRIVATE)
            if (sharedPreferences != null) {
                return sharedPreferences.edit().putBoolean("location_access_alert_shown", shown).commit()
            }
        }
        return false
    }

    /**
     * Handle any changes resulting from application updates
     */
    private fun processApplicationUpdate(application: Application) {
        try {
            val sharedPreferences = application.getSharedPreferences("sharedpreferences", MODE_PRIVATE)

            // Looks up the app's own package. Only NameNotFoundException is caught below.
            val pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0)
            pInfo?.let {
                // On Android P and later, the long version code is truncated to Int. Older
                // versions use the deprecated int field.
                val versionCode: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pInfo.longVersionCode.toInt()
                } else {
                    @Suppress("DEPRECATION")
                    pInfo.versionCode
                }

                // The default is 0, so a first install also counts as a version change. For
                // example, if 41 is stored and the app is now 42, the three question flags are
                // removed and 42 is stored. On the next launch the codes match and nothing
                // changes.
                if (sharedPreferences.getInt("previous_application_versioncode", 0) != versionCode) {
                    // Application version has changed, reset flags for question asks

                    val editor = sharedPreferences.edit()
                    editor.remove("bluetooth_enable_question_asked")
                    editor.remove("bluetooth_permissions_question_asked")
                    editor.remove("bluetooth_permissions_permanently_denied_question_asked")
                    editor.putInt("previous_application_versioncode", versionCode)
                    // apply() writes in the background, unlike the commit() calls used elsewhere
                    // in this class.
                    editor.apply()
                }
            }

        } catch (exception: PackageManager.NameNotFoundException) {
            exception.printStackTrace()
        }
    }

    /**
     * The order of steps matters. The user level is loaded before its saving subscription starts.
     * The definition file is loaded before gateways connect. observeCurrentGateway subscribes
     * before loadGateways and connectGateways, so the selection those make runs through the
     * observer. modelStarted is emitted last.
     */
    fun startModel() {
        if (!this.started) {
            Log.debug("")
            this.started = true

            // USERLEVEL
            this.loadUserLevel()
            // BehaviorRelay replays its current value when subscribed, so this immediately writes
            // back the loaded or default level. Every later change is persisted as well.
            this.userLevel.subscribe { this.saveUserLevel() }

            // CLOUD
            if (this.cloud != null) {
                this.cloud!!.load()
            }

            // Cloud login
            this.observeCloudLoginStatus()

            // LOAD DEFINITION FILE
            this.loadDefinitionFile()

            // GATEWAYS
            this.observeCurrentGateway()
            // Has to run before connectGateways, which only looks at gateways already in the list.
            this.loadGateways()
            this.connectGateways()

            // PUSH
            this.application?.let { Static.createPushChannel(it, false) }
            // Returns at once. The token and backend registration finish later in callbacks.
            this.registerForPush()

            // Foreground handles foreground/background changes
            foregroundBinding = Foreground.get().addListener(this)

            this.initGatewayFirmware()

            this.modelStarted.call(true)
        }
    }

    /**
     * Builds a Gson that reads CNVersion from a JSON string and the three device enums from raw
     * JSON ints through fromRaw, plus the GsonPostDeserializableEnabler factory. It then parses
     * the DefinitionFile.json asset. Only IOException is caught, so a missing asset leaves
     * definitionFile null.
     */
    private fun loadDefinitionFile() {
        try {
            val gsonbuilder = GsonBuilder()
            gsonbuilder.registerTypeAdapter(CNVersion::class.java, JsonDeserializer { json, typeOfT, context ->
                return@JsonDeserializer CNVersion(json.asString)
            })
            gsonbuilder.registerTypeAdapter(DevicePropertyType::class.java, JsonDeserializer { json, typeOfT, context ->
                            return@JsonDeserializer DevicePropertyType.fromRaw(json.asInt)
            })
            gsonbuilder.registerTypeAdapter(DevicePropertyItem::class.java, JsonDeserializer { json, typeOfT, context ->
                return@JsonDeserializer DevicePropertyItem.fromRaw(json.asInt)
            })
            gsonbuilder.registerTypeAdapter(DeviceMethodType::class.java, JsonDeserializer { json, typeOfT, context ->
                return@JsonDeserializer DeviceMethodType.fromRaw(json.asInt)
            })
            gsonbuilder.registerTypeAdapterFactory(GsonPostDeserializableEnabler())
            val gson: Gson = gsonbuilder.create()

            var inputStream: InputStream? = if (this.application != null && this.application!!.assets != null) this.application!!.assets.open("DefinitionFile.json") else null
            // use() closes the reader, and with it the asset stream, even when parsing throws.
            this.definitionFile = InputStreamReader(inputStream, "UTF-8").use { gson.fromJson(it, DefinitionFile::class.java) }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    /**
     * Acts only once the model has started and the app was really in the background. The current
     * gateway is told to resume. Without a current gateway, connectGateways reconnects and selects
     * one. The cloud is reloaded in both cases.
     */
    override fun onBecameForeground() {
        // Reset on every foreground event, even before startModel has run, so an external login
        // only suppresses one background transition.
        this.externalAuthActive = false
        if (this.started && isInBackground.value) {
            isInBackground.call(false)

            // We got back to foreground
            if (this.currentGateway.value != null) {
                this.currentGateway.value!!.didEnterForeground()
            } else {
                this.connectGateways()
            }

            // Refresh cloud
            if (this.cloud != null) {
                this.cloud!!.load()
            }
        }
    }

    /**
     * Skipped while an external login is active. Otherwise it marks the app as in the background,
     * tells each saved gateway, then persists the list. The support gateway is not in that list
     * and is not notified.
     */
    override fun onBecameBackground() {
        if (!this.externalAuthActive) {
            isInBackground.call(true)

            // We are in background
            for (gw in this.gateways) {
                gw.didEnterBackground()
            }

            this.saveGateways()
        }
    }

    /**
     * The stored value is the Gson JSON of the UserLevel enum. When the key is missing, the
     * default stays and nothing is written. When the stored JSON parses to null or throws, the
     * current level is written back over it.
     */
    private fun loadUserLevel() {
        val gson = Gson()
        if (this.application != null) {
            val sharedPreferences = this.application!!.getSharedPreferences(Static.PREFS_NAME, MODE_PRIVATE)
            if (sharedPreferences != null) {
                val json = sharedPreferences.getString(Static.USERLEVEL_PREF, null)
                if (json != null) {
                    Log.debug("Load userlevel: " + json)
                    try {
                        val level = gson.fromJson(json, UserLevel::class.java)
                        if (level != null) {
                            userLevel.call(level)
                        } else {
                            this.saveUserLevel()
                        }
                    } catch (ex: Exception) {
                        this.saveUserLevel()
                    }
                }
            }
        }
    }

    /**
     * Uses commit(), so the write is synchronous on the calling thread. The calling thread is
     * whichever one emitted on userLevel.
     */
    private fun saveUserLevel() {
        if (this.application != null) {
            val sharedPreferences = this.application!!.getSharedPreferences(Static.PREFS_NAME, MODE_PRIVATE)
            if (sharedPreferences != null) {
                val editor = sharedPreferences.edit()
                val json = Gson().toJson(this.userLevel.value)
                Log.debug("Save userLevel: " + json)
                editor.putString(Static.USERLEVEL_PREF, json)
                editor.commit()
            }
        }
    }

    /**
     * scan pairs each cloud status with the one before it, starting from (null, null). For
     * example, the statuses A then LOGGED_IN_INSTALLER produce (null, A) and then (A,
     * LOGGED_IN_INSTALLER). An installer login raises the level. Any other status while the level
     * is ZEHNDER_INSTALLER lowers it to INSTALLER and ends the support session.
     */
    private fun observeCloudLoginStatus() {
        var statuses = Pair.create<Cloud.Status?, Cloud.Status?>(null, null)
        if (this.cloud != null && this.cloud!!.status != null) {
            this.cloud!!.status!!
                .scan(statuses, { acc: Pair<Cloud.Status?, Cloud.Status?>, new: Any ->
                    Pair.create(acc.second, new as Cloud.Status)
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ statuses: Pair<Cloud.Status?, Cloud.Status?> ->
                    val prevStatus = statuses.first
                    val currentStatus = statuses.second

                    // Runs for every emission that carries this status, not only on the change
                    // into it.
                    if (currentStatus == Cloud.Status.LOGGED_IN_INSTALLER) {
                        // Login OK

                        userLevel.call(UserLevel.ZEHNDER_INSTALLER)

                        if (prevStatus != Cloud.Status.LOGGED_IN_INSTALLER) {
                            Handler(Looper.getMainLooper()).postDelayed({
                            }, 5000)
                        }
                    } else if (this.userLevel.value == UserLevel.ZEHNDER_INSTALLER) {
                        // Disconnected

                        userLevel.call(UserLevel.INSTALLER)

                        // Disconnect session support
                        this.disconnectFromSupportGateway()
                    }
                })
        }
    }

    /**
     * Uses Gateway.getGson() so the stored JSON matches what saveGateways writes. Each restored
     * gateway gets this model as its three delegates plus its own BTLE update delegate. When the
     * JSON fails to parse, nothing is added. When an exception occurs inside the loop, the
     * gateways added before it stay in the list.
     */
    private fun loadGateways() {
        val gson = Gateway.getGson()
        if (this.application != null) {
            val sharedPreferences = this.application!!.getSharedPreferences(Static.PREFS_NAME, MODE_PRIVATE)
            if (sharedPreferences != null) {
                val json = sharedPreferences.getString(Static.GATEWAYS_PREF, null)
                if (json != null) {
                    Log.debug("Load gateways: " + json)
                    try {
                        val gateways = gson.fromJson<List<Gateway>>(json, object : TypeToken<List<Gateway>>() {

                        }.type)
                        if (gateways != null) {
                            for (gw in gateways) {
                                this.gateways.add(gw)
                                gw.modelDelegate = this
                                gw.fwUpdateDelegate = this
                                gw.platformDelegate = this

                                if (this.application != null) {
                                    gw.btleFwUpdateDelegate = BTLEUpdateDelegateImpl(gw, this.application!!)
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        Log.error("Cannot load gateways: " + ex)
                    }

                }
            }
        }
    }

    /**
     * Removes the key when the list is empty, so the next loadGateways starts with no gateways. It
     * is called from the gateways through the delegate, on background, after selection changes and
     * after model updates.
     */
    override fun saveGateways() {
        if (this.application != null) {
            val sharedPreferences = this.application!!.getSharedPreferences(Static.PREFS_NAME, MODE_PRIVATE)
            if (sharedPreferences != null) {
                val editor = sharedPreferences.edit()
                if (this.gateways.size > 0) {
                    val json = Gateway.getGson().toJson(this.gateways)
                    Log.debug("Save gateways: " + json)
                    editor.putString(Static.GATEWAYS_PREF, json)
                } else {
                    editor.remove(Static.GATEWAYS_PREF)
                }
                editor.commit()
            }
        }
    }

    /**
     * Appends the gateway and saves at once, but does not select it. Any BTLE update delegate
     * already set on the gateway is kept.
     */
    fun addGateway(gateway: Gateway) {
        this.gateways.add(gateway)
        gateway.modelDelegate = this
        gateway.fwUpdateDelegate = this
        if (this.application != null && gateway.btleFwUpdateDelegate == null) {
            gateway.btleFwUpdateDelegate = BTLEUpdateDelegateImpl(gateway, this.application!!)
        }
        this.saveGateways()
    }

    /**
     * Closes the gateway before removing it. The list is saved and changed before
     * selectNextGateway runs, so the removed gateway can never be picked again. A new selection
     * happens only when the removed gateway was the current one.
     */
    override fun removeGateway(gateway: Gateway) {
        gateway.close()
        this.gateways.remove(gateway)
        this.saveGateways()
        if (gateway === this.currentGateway.value) {
            this.selectNextGateway()
        }
    }

    override fun setSupportUUID(remoteUUID: UUID, supportUUID: UUID, resultHandler: Gateway.ISetCloudSupportUUIDResultHandler) {
        if (this.cloud != null) {
            this.cloud!!.setSupportUUID(remoteUUID, supportUUID, resultHandler)
        }
    }

    override fun clearSupportUUID(remoteUUID: UUID, resultHandler: Gateway.IClearCloudSupportUUIDResultHandler) {
        if (this.cloud != null) {
            this.cloud!!.clearSupportUUID(remoteUUID, resultHandler)
        }
    }

    /**
     * Matches by gateway UUID against the saved list only, so the support gateway never counts.
     */
    fun isSubscribed(uuid: UUID): Boolean {
        for (gw in this.gateways) {
            if (uuid == gw.getGatewayUUID()) {
                return true
            }
        }
        return false
    }

    /**
     * Connects every saved gateway whose current flag is set. Posting with a 0 ms delay runs
     * showInitialConnectingScreen on a later pass of the main looper, after connect has returned.
     * A gateway is then selected only if none is current yet.
     */
    private fun connectGateways() {
        for (gw in this.gateways) {
            if (gw.current.value) {
                gw.connect()
                Handler(Looper.getMainLooper()).postDelayed({
                    gw.showInitialConnectingScreen()
                }, 0)
            }
        }
        if (this.currentGateway.value == null) {
            this.selectNextGateway()
        }
    }

    /**
     * The priority is: first gateway flagged current, then first connected one, then first in the
     * list, then null. For example, with [A idle, B connected, C current] it picks C. Without C's
     * flag it picks B, and if nothing is connected it picks A.
     */
    private fun selectNextGateway() {
        // Select first current gateway
        for (gw in this.gateways) {
            if (gw.current.value) {
                this.currentGateway.call(gw)
                return
            }
        }

        // Select first connected gateway
        for (gw in this.gateways) {
            if (gw.isConnected()) {
                this.currentGateway.call(gw)
                return
            }
        }

        if (this.gateways.size > 0) {
            this.currentGateway.call(this.gateways.get(0))
        } else {
            this.currentGateway.call(null)
        }
    }

    /**
     * Runs on the main thread and ignores a repeated emission of the same instance. On a real
     * change, it clears the old gateway's subscriptions, unmarks the old gateway, marks and
     * connects the new one, saves the list and watches the new gateway's pushEnabled flag.
     */
    private fun observeCurrentGateway() {
        this.currentGateway.observeOn(AndroidSchedulers.mainThread()).subscribe({ gw: Gateway? ->
            if (this._currentGateway !== gw) {
                this.gatewaySubscriptionBag.clear()

                if (this._currentGateway != null) {
                    this._currentGateway!!.current.call(false)
                    // The old gateway is disconnected only when the new one has a different
                    // gateway UUID. Switching to null therefore leaves the old gateway connected.
                    if (gw != null && this._currentGateway!!.getGatewayUUID() != gw.getGatewayUUID()) {
                        this._currentGateway!!.disconnect()
                    }
                }

                this._currentGateway = gw

                if (this._currentGateway != null) {
                    this._currentGateway!!.current.call(true)
                    this._currentGateway!!.connect()
                }

                // Save
                this.saveGateways()

                // This subscription sits in the bag, so the next change of gateway cancels it.
                // Each true value links the gateway to the stored push UUID again.
                gw?.let {
                    // Register for push
                    this.gatewaySubscriptionBag.add(gw.pushEnabled
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ enabled ->
                            if (enabled) {
                                linkGatewayToPushUUID(gw)
                            }
                        }))
                }
            }
        })
    }

    /**
     * Unsubscribes the status listener first, so status changes after this point no longer reach
     * the handler in connectSupportGateway. Then it clears the current gateway, disconnects the
     * support gateway and selects again among the saved gateways.
     */
    fun disconnectFromSupportGateway() {
        val supportGateway = this.supportGateway.value
        if (this.supportGatewaySessionSubscription != null) {
            if (this.supportGatewaySessionSubscription != null) {
                this.supportGatewaySessionSubscription!!.unsubscribe()
            }
            this.supportGatewaySessionSubscription = null
        }
        if (supportGateway != null) {
            this.currentGateway.call(null)
            supportGateway.disconnect()
            this.supportGateway.call(null)
            this.selectNextGateway()
        }
    }

    /**
     * Sends the pin to the cloud to get the gateway UUID and remote UUID. The new gateway becomes
     * the support gateway and the current gateway, and its connection status drives the result.
     * When the cloud reports success as null, resultHandler is not called at all.
     */
    fun connectSupportGateway(pin: Int, resultHandler: ITwoBooleansResultHandler) {
        if (this.supportGateway.value == null) {
            this.cloud?.getSupportUUID(pin, { success, gatewayUUID, remoteUUID ->
                if (success != null) {
                    if (success) {
                        // This gateway is not added to the saved list, so it is never persisted
                        // and disappears once the session ends.
                        val supportGateway = Gateway(gatewayUUID, remoteUUID, Gateway.GatewayType.ConnectBox)
                        if (this.currentGateway != null && this.currentGateway.value != null) {
                            // Disconnects the previous gateway right away, before the new gateway
                            // is published on the relays.
                            this.currentGateway.value!!.disconnect()
                        }
                        supportGateway.platformDelegate = this
                        supportGateway.fwUpdateDelegate = this
                        this.supportGateway.call(supportGateway)
                        this.currentGateway.call(supportGateway)
                        supportGateway.connect()

                        val connection: GatewayConnection = supportGateway.connection

                        // On CONNECTED, validates the support id, starts a model update that
                        // reports progress through this model, and reports (true, validated). The
                        // four failure statuses tear the session down and report (false, false).
                        // All other statuses are ignored.
                        this.supportGatewaySessionSubscription = connection.status
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { status ->
                                    when (status) {
                                        GatewayConnection.Status.CONNECTED -> {
                                            AgentOperations.validateSupportId(supportGateway) { validated ->
                                                UpdateModelSequence.getInstance().updateModel(supportGateway, object : UpdateModelSequence.IUpdateModelSequenceCallback {
                                                    override fun updateProgress(progress: Int) {
                                                        supportGateway.platformDelegate.showUpdateModelProgress(progress)
                                                    }

                                                    override fun finished(success: Boolean) {
                                                        supportGateway.platformDelegate.hideUpdateModelProgress(success)
                                                    }
                                                })

                                                // Called as soon as validation answers. It does not
                                                // wait for the model update started just above to
                                                // finish.
                                                resultHandler.handleResult(true, validated)
                                            }
                                        }
                                        GatewayConnection.Status.CONNECTIONFAILED, GatewayConnection.Status.CONNECTIONLOST_TIMEOUT, GatewayConnection.Status.CONNECTIONCLOSED_REMOTE, GatewayConnection.Status.NOT_FOUND -> {
                                            this.disconnectFromSupportGateway()

                                            resultHandler.handleResult(false, false)
                                        }
                                        else -> { }
                                    }

                                }
                    } else {
                        resultHandler.handleResult(false, false)
                    }
                }
            })
        } else {
            // Only one support session can exist at a time. The caller has to end the current one
            // with disconnectFromSupportGateway first.
            Log.error("SupportGateway already used, disconnect/remove first")
            resultHandler.handleResult(false, false)
        }
    }

    /**
     * Parses the stored JSON into a UUID, publishes it on pushUUID and returns it. Returns null
     * when nothing is stored or parsing fails, and in that case the relay keeps its previous
     * value.
     */
    private fun loadPushUUID(): UUID? {
        val gson = Gson()
        if (this.application != null) {
            val sharedPreferences = this.application!!.getSharedPreferences(Static.PREFS_NAME, MODE_PRIVATE)
            if (sharedPreferences != null) {
                val json = sharedPreferences.getString(Static.PUSH_PREF, null)
                if (json != null) {
                    Log.debug("Load push: " + json)
                    try {
                        this.pushUUID.call(gson.fromJson(json, UUID::class.java))
                        return this.pushUUID.value
                    } catch (ex: Exception) {
                        Log.error("Cannot load push: " + ex)
                    }

                }
            }
        }
        return null
    }

    /**
     * Publishes the UUID on the relay first, then persists it with a synchronous commit.
     */
    private fun savePushUUID(pushGUID: UUID) {
        if (this.application != null) {
            val sharedPreferences = this.application!!.getSharedPreferences(Static.PREFS_NAME, MODE_PRIVATE)
            if (sharedPreferences != null) {
                val editor = sharedPreferences.edit()
                this.pushUUID.call(pushGUID)
                if (this.pushUUID.value != null) {
                    val json = Gson().toJson(this.pushUUID.value)
                    Log.debug("Save push: " + json)
                    editor.putString(Static.PUSH_PREF, json)
                } else {
                    editor.remove(Static.PUSH_PREF)
                }
                editor.commit()
            }
        }
    }

    /**
     * Waits for the messaging token, then reuses the stored push UUID or draws a new random one.
     * It gathers the app version and build, device model, OS release and locale, and sends them to
     * the cloud. A new UUID is saved only after the backend reports success, so a failed attempt
     * is retried later with a fresh UUID.
     */
    fun registerForPush() {
        val pushTokenTask = FirebaseMessaging.getInstance().token
        pushTokenTask
                .addOnSuccessListener { pushToken ->
                    Log.debug("PUSH TOKEN received")

                    var pushUUID = loadPushUUID()
                    Log.debug("PUSH UUID: " + pushUUID)

                    if (pushUUID == null) {
                        pushUUID = UUID.randomUUID()
                    }

                    var appVersion: String? = null
                    var appBuild: String? = null
                    try {
                        val packageName = this.application?.packageName
                        if (this.application != null && packageName != null) {
                            val pInfo = this.application?.packageManager?.getPackageInfo(packageName, 0)
                            if (this.application != null && this.application?.packageManager != null && pInfo != null) {
                                appVersion = pInfo.versionName
                                appBuild = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    pInfo.longVersionCode.toInt().toString()
                                } else {
                                    @Suppress("DEPRECATION")
                                    pInfo.versionCode.toString()
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        // If reading the package info throws, both the version and the build are
                        // sent as "Unknown".
                        appBuild = "Unknown"
                        appVersion = appBuild
                    }

                    // Send to backend
                    if (this.cloud != null && appVersion != null && appBuild != null && pushUUID != null) {
                        this.cloud!!.registerPushToken(pushUUID!!, pushToken, appVersion, appBuild, Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE,
                            Locale.getDefault().toString(), Locale.getDefault().language, "com.zenberel.evalvecontrol") { success: Boolean ->
                            if (success) {
                                this.savePushUUID(pushUUID!!)
                            } else {
                                Log.error("Push registration failed at backend")
                                // The alert appears only when no UUID was ever stored. A failure
                                // after an earlier successful registration is only logged.
                                if (this.pushUUID.value == null) {
                                    this.showPushRegistrationError()
                                }
                            }
                        }
                    }
                }
    }

    private fun showPushRegistrationError() {
        application?.let {
            AlertFactory.getInstance().showAlert(it.getString(R.string._errorAlertTitle),
                it.getString(R.string.Model_pushRegistrationFailedMessage), {}, null, null)
        }
    }

    /**
     * Takes the first asset in the asset root named "Gateway-*.fw", in the order the AssetManager
     * lists them. For example, "Gateway-1.2.3.fw" gives "1.2.3.fw" after the prefix, and cutting
     * at the last dot gives the version "1.2.3".
     */
    private fun initGatewayFirmware() {
        try {
            if (this.application != null && this.application!!.assets != null) {
                val files = this.application!!.assets.list("")
                if (files != null) {
                    for (filename in files) {
                        if (filename.startsWith("Gateway-") && filename.endsWith(".fw")) {
                            this.fwFileName = filename
                            val versionWithExtension = filename.substring("Gateway-".length)
                            this.fwVersion = CNVersion(versionWithExtension.substring(0, versionWithExtension.lastIndexOf('.')))
                            Log.debug("BUNDLED GW VERSION:" + this.fwFileName + " : version " + this.fwVersion)
                            break
                        }
                    }
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

    }

    /**
     * Returns null when initGatewayFirmware found no matching asset.
     */
    override fun getBundledFwVersion(): CNVersion? {
        return this.fwVersion
    }

    /**
     * Reads the release notes from an asset with the firmware's base name and ".html", for example
     * "Gateway-1.2.3.html" for "Gateway-1.2.3.fw". Returns null when there is no firmware or the
     * notes asset cannot be opened.
     */
    override fun getBundledFwNotes(): String? {
        var ret: String? = null
        if (this.fwFileName != null) {
            val notesFileName = this.fwFileName!!.substring(0, this.fwFileName!!.lastIndexOf('.')) + ".html"
            try {
                if (this.application != null && this.application!!.assets != null) {
                    var inputStream = this.application!!.assets.open(notesFileName)
                    inputStream?.let {
                        val s = java.io.ByteArrayOutputStream()
                        val buf = ByteArray(1024)
                        var len: Int
                        // Reads 1024-byte chunks until read returns -1, collects the bytes and
                        // decodes them as text at the end.
                        while (inputStream.read(buf).also { len = it } != -1) {
                            s.write(buf, 0, len)
                        }
                        inputStream.close()
                        ret = s.toString("UTF-8")
                    }
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

        }
        return ret
    }

    /**
     * Takes the length from an asset file descriptor. openFd throws for compressed assets, so in
     * that case, and when no firmware exists, the size returned is 0.
     */
    override fun getBundledFwSize(): Long {
        var size : Long = 0
        if (this.fwFileName != null) {
            var fileDescriptor: AssetFileDescriptor? = null
            try {
                if (this.application != null) {
                    fileDescriptor = this.application!!.assets.openFd(this.fwFileName!!)
                    fileDescriptor?.let {
                        size = fileDescriptor.length
                        fileDescriptor.close()
                    }
                }
            } catch (ex: IOException) {
                Log.error("Cannot read file", ex)
            }
        }
        return size
    }

    /**
     * Opens a new stream on every call. The caller owns it and has to close it. Returns null when
     * there is no firmware or it cannot be opened.
     */
    override fun getBundledFwStream(): InputStream? {
        var ret: InputStream? = null
        if (this.fwFileName != null) {
            if (this.application != null) {
                try {
                    ret = this.application!!.assets.open(this.fwFileName!!)
                } catch (ex: IOException) {
                    Log.error("Cannot read file", ex)
                    ret = null
                }
            }
        }
        return ret
    }

    override fun alertFactory(): Alert.IAlertFactory = AlertFactory.getInstance(this.application)
    override fun timerFactory(): com.minelix.connectcommon.platform.Timer.ITimerFactory = TimerFactory.getInstance(this.application)
    /**
     * Creates a new socket factory on every call, unlike the alert and timer factories above,
     * which come from getInstance.
     */
    override fun socketConnectionFactory(): ISocketConnectionFactory = AsyncSocketConnectionFactory()
    override fun bluetoothLEConnectionFactory(): IBluetoothLEConnectionFactory = BluetoothLEConnectionFactory()
    override fun getLocale(): Locale = Locale.getDefault()
    override fun shortTimeFormatter(): IDateTimeFormatter = _shortTimeFormatter
    override fun shortDayTimeFormatter(): IDateTimeFormatter = _shortDayTimeFormatter

    /**
     * Never returns null. A missing key, invalid JSON or a missing application all give a new
     * empty map.
     */
    override fun loadArticleIdStore(): HashMap<String, String> {
        val gson = Gson()
        if (this.application != null) {
            val sharedPreferences = this.application!!.getSharedPreferences(Static.PREFS_NAME, MODE_PRIVATE)
            if (sharedPreferences != null) {
                val json = sharedPreferences.getString(Static.ARTICLEID_PREF, null)
                if (json != null) {
                    Log.debug("Load articleIDs: " + json)
                    try {
                        var articleIds = gson.fromJson<HashMap<String, String>>(json, object : TypeToken<HashMap<String, String>>() {}.type)
                        if (articleIds != null) {
                            return articleIds
                        }
                    } catch (ex: Exception) {
                        Log.error("Cannot load articleIds", ex)
                    }
                }
            }
        }
        return HashMap<String, String>()
    }

    /**
     * Replaces the whole stored map with the one passed in, written synchronously.
     */
    override fun saveArticleIdStore(articleIdStore: HashMap<String, String>) {
        if (this.application != null) {
            val sharedPreferences = this.application!!.getSharedPreferences(Static.PREFS_NAME, MODE_PRIVATE)
            if (sharedPreferences != null) {
                val editor = sharedPreferences.edit()
                val json = Gson().toJson(articleIdStore)
                Log.debug("Save articleIDs: " + json)
                editor.putString(Static.ARTICLEID_PREF, json)
                editor.commit()
            }
        }
    }

    override fun getLocalizedString(localizedString: LocalizedString): String {
        return StringResolver.getString(localizedString, this.application)
    }

    /**
     * When pairing was lost and a gateway is current, it shows an alert, then removes that gateway
     * and clears the selection immediately, without waiting for the button. The button clears the
     * support gateway and restarts DiscoveryActivity in a new, cleared task. When pairing was lost
     * with no current gateway, it does nothing.
     */
    override fun openSiteSelection(pairingLost: Boolean) {
        if (this.application != null) {
            if (pairingLost) {
                if (this.currentGateway.value != null) {
                    // No pairing allowed, show alert an forget siteId
                    this.alertFactory().show(LocalizedString("GatewayConnection.pairingToAgentLostTitle", arrayOf(DeviceNameUtils.getConnectDeviceName(application!!.getDialogContext(), this.currentGateway.value!!.getGatewayType()))),
                            LocalizedString("GatewayConnection.pairingToAgentLostBody", arrayOf(this.currentGateway.value!!.getModel().siteName.value, DeviceNameUtils.getSolutionName(application!!.getDialogContext(), this.currentGateway.value!!.getGatewayType()))),
                            Alert.IButtonClickHandler {
                                // Remove supportUUID used in call
                                Static.getInstance(application!!)!!.supportGateway.call(null)

                                // Show site selection
                                val intent = Intent(application, DiscoveryActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                application!!.getDialogContext().startActivity(intent)
                                application!!.getDialogContext().finish()
                            }, null, null)

                    // Clearing the relay makes the observer unmark the removed gateway. Because
                    // the new value is null, the gateway is not disconnected there.
                    if (this.currentGateway.value != null) {
                        this.gateways.remove(this.currentGateway.value!!)
                        this.currentGateway.call(null)
                    }
                }
            } else {
                // Open site selection
                val intent = Intent(application, DiscoveryActivity::class.java)
                // This extra is set only on the normal path, not after a lost pairing.
                intent.putExtra("doNotGoBackToMainActivity", true)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // Prefers the dialog activity, which is finished once discovery starts. Otherwise
                // it falls back to the application context, where FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity.
                if (this.application!!.getDialogContext() != null) {
                    this.application!!.getDialogContext().startActivity(intent)
                    this.application!!.getDialogContext().finish()
                } else if (this.application!!.applicationContext != null) {
                    this.application!!.applicationContext.startActivity(intent)
                }
            }
        }
    }

    /**
     * Stays silent when there is no dialog context or current gateway, or while Wi-Fi reconnects
     * after a scan. The hint text depends on whether the gateway is a ConnectBox. An empty or null
     * site name is replaced by the generic solution name in the body.
     */
    override fun showConnectionFailed() {
        if (this.application != null
                && this.application!!.getDialogContext() != null
                && this.currentGateway.value != null
                && !this.currentGateway.value!!.getModel().isReconnectingWifiAfterScan) {
            val alertMessage: String
            if (this.currentGateway.value != null) {
                if (!this.currentGateway.value!!.getGatewayFeatures().isConnectBox) {
                    alertMessage = String.format(this.application!!.getString(R.string.Gateway_cantConnectT400Hint), DeviceNameUtils.getConnectDeviceName(application as Context))
                } else {
                    alertMessage = String.format(this.application!!.getString(R.string.Gateway_cantConnecteValveHint), DeviceNameUtils.getSolutionName(application as Context))
                }
            } else {
                alertMessage = ""
            }

            var solution = (if (this.currentGateway.value != null) this.currentGateway.value!!.getModel().siteName.value else null)
            if (solution == null || solution.isEmpty()) {
                solution = DeviceNameUtils.getSolutionName(application as Context)
            }

            val title = this.application!!.getString(R.string.Gateway_cantConnectAgentTitle)
            val body = String.format(this.application!!.getString(R.string.Gateway_cantConnectAgentBody), solution, alertMessage)
            AlertFactory.getInstance().showAlert(title, body, { }, null, null)
        }
    }

    /**
     * Uses the same guards as showConnectionFailed and additionally requires Bluetooth permission.
     * It opens cancelable progress dialog 1, and both the Cancel button and a back or outside
     * cancel call cancelReconnect.
     */
    override fun showReconnecting(cancel: IPlatformDelegate.IShowReconnectingResponse) {
        if (this.application != null
                && this.application!!.getDialogContext() != null
                && this.currentGateway.value != null
                && !this.currentGateway.value!!.getModel().isReconnectingWifiAfterScan) {

            val hasPermission = BluetoothPermissions.hasPermission(this.application!!.getApplicationContext())
            if (!hasPermission) {
                Log.warn("START: no permission to use Bluetooth, aborting..")
                return
            }

            @Suppress("NAME_SHADOWING") val gateway = this.currentGateway.value
            if (gateway != null) {
                val title = String.format(this.application!!.getString(R.string.GatewayConnection_cantConnectAgentTitle),
                        gateway.getModel().siteName.value)
                val body = String.format(this.application!!.getString(R.string.GatewayConnection_cantConnectAgentBody))
                this.application!!.getDialogContext().showProgressDialog(1, title, body, true) { dialog ->
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.application!!.getString(R.string.android_cancel)) { dialog, which ->
                        cancel.cancelReconnect()
                    }
                    dialog.setOnCancelListener { dialog ->
                        cancel.cancelReconnect()
                    }
                }
            }
        }
    }

    /**
     * Closes the dialog with the same id 1 that showReconnecting opened.
     */
    override fun hideReconnection() {
        if (this.application != null && this.application!!.getDialogContext() != null) {
            this.application?.getDialogContext()?.hideProgressDialog(1)
        }
    }

    /**
     * On confirm, toggles support on the gateway last processed by the currentGateway observer,
     * which is not necessarily the relay's latest value.
     */
    override fun showRemoteSupportStillEnabled(byOtherUser: Boolean) {
        this.alertFactory().showConfirm(LocalizedString("Gateway.confirmRemoteSupport"), {
            if (this._currentGateway != null && this.currentGateway != null) {
                this._currentGateway!!.toggleSupport { }
            }
        }, { }, null)
    }

    /**
     * Requires a current gateway, because its type is unwrapped with !! to build the message. Only
     * the first callback answers true. The other two answer false.
     */
    override fun showAdminRequest(response: IPlatformDelegate.IShowAdminRequestResponse) {
        if (this.application != null) {
            this.alertFactory().show(LocalizedString("NUs_ts_194_text"), LocalizedString("AdminRequest.pressUnlockButton", arrayOf(
                    DeviceNameUtils.getSolutionName(application!!.applicationContext, this.currentGateway.value!!.getGatewayType()),
                    DeviceNameUtils.getConnectDeviceName(application!!.applicationContext, this.currentGateway.value!!.getGatewayType()))),
                    {
                        response.response(true)
                    }, {
                        response.response(false)
                    }, {
                        response.response(false)
                    }
            )
        }
    }

    /**
     * Each call updates progress dialog 2 and resets the counter. The first call starts a timer
     * that ticks every 1000 ms after a 1000 ms delay. For example, with no further progress after
     * t=0, the counter reaches 21 at about 21 s, which is above 20, so the timer stops and the
     * dialog closes.
     */
    override fun showUpdateModelProgress(progress: Int) {
        if (this.application != null && this.application?.getDialogContext() != null) {
            this.application?.getDialogContext()!!.setProgressDialogProgress(2, null, application?.getString(R.string.android_model_update), progress)

            if (updateModelProgressTimeout == null) {
                updateModelProgressTimeout = Timer()
                updateModelProgressTimeout!!.schedule(object : TimerTask() {
                    // Runs on the Timer's own thread, not on the main thread.
                    override fun run() {
                        updateModelProgressTimeoutCounter++
                        if (updateModelProgressTimeoutCounter > 20) {
                            updateModelProgressTimeout?.cancel()
                            updateModelProgressTimeout = null

                            if (application?.getDialogContext() != null) {
                                application?.getDialogContext()?.hideProgressDialog(2)
                            }
                        }
                    }
                }, 1000, 1000)
            }

            updateModelProgressTimeoutCounter = 0
        }
    }

    /**
     * Closes dialog 2, saves the gateways through the singleton and stops the watchdog, so a later
     * showUpdateModelProgress starts a new timer.
     */
    override fun hideUpdateModelProgress(success: Boolean) {
        if (this.application != null) {
            if (this.application?.getDialogContext() != null) {
                this.application?.getDialogContext()?.hideProgressDialog(2)
            }
            instance?.saveGateways()

            updateModelProgressTimeout?.let {
                updateModelProgressTimeout?.cancel()
                updateModelProgressTimeoutCounter = 0
                updateModelProgressTimeout = null
            }
        }
    }

    /**
     * resultHandler must be non-null, because it is unwrapped with !!.
     */
    override fun getCloudStatus(webUUID: UUID?, resultHandler: Gateway.IGetCloudStatusResultHandler?) {
        if (this.cloud != null) {
            this.cloud!!.getCloudStatus(webUUID, resultHandler!!)
        }
    }

    /**
     * resultHandler must be non-null, because it is unwrapped with !!.
     */
    override fun disableCloud(gateway: Gateway, resultHandler: Gateway.IResultHandler?) {
        if (this.cloud != null) {
            this.cloud!!.disableCloud(gateway, resultHandler!!)
        }
    }

    /**
     * Does nothing until a push UUID has been stored, which happens only after a successful
     * registerForPush. The result of the cloud call is ignored.
     */
    fun linkGatewayToPushUUID(gw: Gateway) {
        val pushGUID = this.loadPushUUID()
        if (this.cloud != null && pushGUID != null) {
            this.cloud!!.linkGateway(pushGUID, gw.remoteUUID.value, { })
        }
    }

    /**
     * Returns an empty string when there is no application.
     */
    override fun getSolutionName(type: Gateway.GatewayType): String {
        return this.application?.let { DeviceNameUtils.getSolutionName(it.getDialogContext(), type) } ?: ""
    }

    override fun getConnectDeviceName(type: Gateway.GatewayType): String {
        return this.application?.let { DeviceNameUtils.getConnectDeviceName(it.getDialogContext(), type) } ?: ""
    }

    /**
     * The alert's button opens site selection through the normal path, without a pairing-lost
     * alert.
     */
    override fun showNoAvailableLocalConnection() {
        application?.let { application ->
            AlertFactory.getInstance().showAlert(
                application.getString(R.string.Gateway_noLocalConnectionAvailableTitle),
                application.getString(R.string.Gateway_noLocalConnectionAvailableBody),
                Alert.IButtonClickHandler {
                    this.openSiteSelection(false)
                },
                null,
                null)
        }
    }

    /**
     * Returns an empty list, never null, when the definition file is not loaded or has no
     * definitions.
     */
    override fun devicePropertyDefinitions(): List<DevicePropertyDefinition> {
        return if (this.definitionFile != null) this.definitionFile!!.definitions ?: arrayListOf() else arrayListOf()
    }

    /**
     * Returns null while the definition file is not loaded. The two methods below follow the same
     * rule.
     */
    override fun devicePropertyDefinitionsVersion(): CNVersion? {
        return if (this.definitionFile != null && this.definitionFile != null) this.definitionFile!!.version else null
    }

    override fun deviceMethodDefinitions(): List<DeviceMethodDefinition>? {
        return if (this.definitionFile != null && this.definitionFile != null) this.definitionFile!!.methods else null
    }

    override fun zoneStateDefinitions(): List<ZoneStateDefinition>? {
        return if (this.definitionFile != null && this.definitionFile != null) this.definitionFile!!.zonestates else null
    }

    /**
     * The answer comes entirely from WivarII027Fixes.addDayplanTwoSteps().
     */
    override fun wivarII027Fix_twoStepAddDayplan(): Boolean {
        return WivarII027Fixes.addDayplanTwoSteps()
    }
}
