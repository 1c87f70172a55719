/*
 * Runs a Bluetooth LE firmware-update link as a state machine whose property setter drives every
 * step on the main looper. start() moves to Connecting, which connects and finds the three
 * characteristics by UUID. It then enables indications on the config read characteristic and
 * reports btleUpdateConnected. Commands queued by sendCommand are encoded with
 * AwesomeZehnderByteCoder and written to the config write characteristic; the next indication is
 * decoded as the reply for the head of the queue. When no command waits, parts given to
 * setChunkByteArray are written one by one to the data characteristic, and errors tear the link
 * down and notify delegates.
 */
package com.zenberel.connectcontrol.network.btleUpdate

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.polidea.rxandroidble2.LogOptions
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.internal.RxBleLog
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.BaseCommand
import com.zenberel.connectcontrol.network.btleUpdate.enums.state.BTLEConnectionState
import io.reactivex.Single
import io.reactivex.disposables.Disposable

const val TAG = "BTU-Connection"

/**
 * Represents an ongoing Connection to an BTLE Module
 * On its own it just implements the communication and exchange of messages between App and BTLE module
 */
class BTLEUpdateConnection {

    // api objects
    private var connection: RxBleConnection? = null
    /**
     * Cleared by disconnect(); while null, isConnected is false and start() has no device to
     * connect to.
     */
    private var peripheral: RxBleDevice? = null
    /**
     * Holds the establishConnection subscription; disposing it in disconnect() ends the link.
     */
    private var connectionDisposable: Disposable? = null

    // api values
    internal var configService: BluetoothGattService? = null
    /**
     * Commands are written to the write characteristic, and replies come back as indications on
     * the read one.
     */
    internal var configServiceWriteCharacteristic: BluetoothGattCharacteristic? = null
    internal var configServiceReadCharacteristic: BluetoothGattCharacteristic? = null

    internal var dataService: BluetoothGattService? = null
    /**
     * Firmware chunk parts are written here, without response.
     */
    internal var dataServiceWriteCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * FIFO of commands with their result handlers. The head stays queued while its reply is
     * awaited, so sendQueue[0] is the command a received reply is matched to; it is removed only
     * after its handler runs.
     */
    private lateinit var sendQueue: ArrayList<Pair<BaseCommand, (Boolean, BaseCommand?) -> Unit>>
    private lateinit var delegates: ArrayList<BTLEUpdateConnectionDelegate>
    /**
     * Parts are taken from the front with removeFirst, so the list passed to setChunkByteArray
     * empties as the upload proceeds.
     */
    private lateinit var sendChunkByteArray: ArrayList<ByteArray>

    /**
     * Assigning runs handleStateChange at once, and branches assign again from inside it, so one
     * assignment can cascade. NotifyEnabled sets ConnectedIdle, which with a queued command sets
     * SendNextCommand and writes it, all before the delegates hear btleUpdateConnected.
     */
    internal var state: BTLEConnectionState = BTLEConnectionState.Idle
        set(value) {
            field = value
            handleStateChange()
        }

    /**
     * The setter runs this on the caller's thread, so the state machine only acts on the main
     * looper. A posted call handles the state that triggered it only while it is still current;
     * a later change handles itself, so no state (a subscription, a response) is handled twice.
     */
    private fun handleStateChange() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val posted = state
            mainThreadHandler.post {
                if (state === posted) handleStateChange()
            }
            return
        }

        Log.d("BTU-Connection", "State changed: ${state::class.java.simpleName}")

        when (state) {
            BTLEConnectionState.Idle -> {
                // nothing
            }

            BTLEConnectionState.Connecting -> {
                // Commands queued before a reconnect are dropped without calling their handlers.
                sendQueue.clear()
                startConnection()
            }

            BTLEConnectionState.Connected -> {
                // Reached only after all three characteristics were found.
                enableReadNotify()
            }

            BTLEConnectionState.NotifyEnabled -> {
                state = BTLEConnectionState.ConnectedIdle
                delegates.forEach { it.btleUpdateConnected(connection = this) }
            }

            BTLEConnectionState.ConnectedIdle -> {
                // Queued commands go before chunk data, so an upload starts only when no command
                // is pending.
                if (sendQueue.isNotEmpty()) {
                    state = BTLEConnectionState.SendNextCommand
                } else if (sendChunkByteArray.isNotEmpty()) {
                    state = BTLEConnectionState.BinaryChunkUpload
                }
            }

            BTLEConnectionState.SendNextCommand -> {
                sendNextCommand()
            }

            BTLEConnectionState.WaitForResponse -> {
                // nothing to do
            }

            // A reply is expected; enableReadNotify turns the next indication into
            // ResponseReceived.
            BTLEConnectionState.DataSentWaitForWriteConfirm -> {
                // nothing to do
            }

            is BTLEConnectionState.ResponseReceived -> {
                // The reply bytes travel inside the state object.
                handleResponseReceived(data = (state as? BTLEConnectionState.ResponseReceived)!!.data)
            }

            BTLEConnectionState.BinaryChunkUpload -> {
                transmitChunk()
            }

            // Waits with parts left; the upload restarts only when the state is set to
            // ConnectedIdle again with the command queue empty.
            BTLEConnectionState.BinaryChunkUploadChocked -> {
                // NOOP
            }

            BTLEConnectionState.BinaryChunkUploadComplete -> {
                // Delegates hear of completion before ConnectedIdle may start the next queued
                // command.
                delegates.forEach { it.btleUpdateConnectionUploadChunkComplete(connection = this) }
                state = BTLEConnectionState.ConnectedIdle
            }

            BTLEConnectionState.Error -> {
                // stop() sets Disconnect, which calls disconnect() and ends in Idle, so delegates
                // learn of the failure after teardown, with the state already Idle.
                stop()
                delegates.forEach { it.btleUpdateConnectionFailed(connection = this) }
            }

            // Set while characteristics are looked up. startConnection promotes to Connected only
            // if the state is still this one, so an error or stop in between is not overwritten.
            BTLEConnectionState.DiscoverCharacteristics -> {
                // NOOP
            }

            BTLEConnectionState.DiscoverServices -> {
                // NOOP
            }

            BTLEConnectionState.Disconnect -> {
                disconnect()
            }
        }
    }

    /**
     * Posts state handling and chunk timing onto the main looper.
     */
    private lateinit var mainThreadHandler: Handler

    /**
     * Reflects RxAndroidBle's device state, not this class's state machine.
     */
    val isConnected: Boolean
        get() = peripheral?.connectionState == RxBleConnection.RxBleConnectionState.CONNECTED

    // ------------ C'tor ----------------

    constructor(peripheral: RxBleDevice, delegate: BTLEUpdateConnectionDelegate) {
        // RxBleLog options are global, so every construction replaces them; level and tag are
        // dropped, and all library messages log as verbose under this class's tag.
        RxBleLog.updateLogOptions(
            LogOptions.Builder()
                .setLogger { lvl, tag, msg -> Log.v("BTU-Connection", msg) }
                .build()
        )
        sendQueue = ArrayList()
        delegates = ArrayList()
        sendChunkByteArray = ArrayList()
        mainThreadHandler = Handler(Looper.getMainLooper())

        this.peripheral = peripheral
        delegates.add(delegate)
    }

    /**
     * Builds the device from its address with a fresh RxBleClient.
     */
    constructor(bluetoothAddress: String, context: Context, delegate: BTLEUpdateConnectionDelegate) {
        RxBleLog.updateLogOptions(
            LogOptions.Builder()
                .setLogger { lvl, tag, msg -> Log.v("BTU-Connection", msg) }
                .build()
        )
        sendQueue = ArrayList()
        delegates = ArrayList()
        sendChunkByteArray = ArrayList()
        mainThreadHandler = Handler(Looper.getMainLooper())

        peripheral = RxBleClient.create(context).getBleDevice(bluetoothAddress)
        delegates.add(delegate)
    }

    //------------ General ----------------

    private fun enableReadNotify() {
        val readChar = configServiceReadCharacteristic
        val connection = connection

        if (readChar != null && connection != null) {
            // setupIndication emits an observable once indications are on; doOnNext marks
            // NotifyEnabled, and flatMap turns it into the stream of received byte arrays.
            connection.setupIndication(readChar)
                .doOnNext {
                    state = BTLEConnectionState.NotifyEnabled
                }
                .flatMap { it }
                .subscribe(
                    { bytes: ByteArray ->
                        if (state == BTLEConnectionState.DataSentWaitForWriteConfirm) {
                            state = BTLEConnectionState.ResponseReceived(data = bytes)
                        } else {
                            Log.e("BTU-Connection", "Received data, but state is not WaitForResponse or DataSentWaitForWriteConfirm!! -> $state")
                        }
                    },
                    { error: Throwable ->
                        Log.e("BTU-Connection", "Failed subscribing for indications:", error)
                        // Any failure of the indication stream ends in Error, which stops the
                        // connection.
                        state = BTLEConnectionState.Error
                    }
                )
        }
    }

    private fun sendNextCommand() {
        if (sendQueue.isNotEmpty()) {
            try {
                // Only encoded here; the head is removed later, when its reply or a failure is
                // handled.
                val byteArray: ByteArray = AwesomeZehnderByteCoder.writeByteArray(from = sendQueue[0].first)
                val connection = connection
                val writeCharacteristic = configServiceWriteCharacteristic
                if (connection != null && writeCharacteristic != null) {
                    // A successful write does nothing; the reply arrives as an indication.
                    connection.writeCharacteristic(writeCharacteristic, byteArray)
                        .subscribe(
                            {},
                            { error: Throwable ->
                                Log.e("BTU-Connection", "Error sending command:", error)
                                state = BTLEConnectionState.Error
                            }
                        )
                    // Set right after subscribing, before the write completes, so a reply on the
                    // indication stream finds the expected state.
                    state = BTLEConnectionState.DataSentWaitForWriteConfirm
                }
            } catch (e: Exception) {
                Log.e("BTU-Connection", "Exception sending command", e)
                // A command that cannot be encoded is dropped and its result handler gets a failure.
                sendQueue[0].second.invoke(false, null)
                sendQueue.removeAt(0)
                state = BTLEConnectionState.ConnectedIdle
            }
        } else {
            // With nothing to send, go idle so a pending chunk upload can start.
            state = BTLEConnectionState.ConnectedIdle
        }
    }

    /**
     * Writes all queued parts, then settles the upload as complete or chocked 500 ms after the
     * last one.
     */
    private fun transmitChunk() {
        val connection = connection
        val dataCharacteristic = dataServiceWriteCharacteristic
        if (connection != null && dataCharacteristic != null) {
            transmitChunkPart(connection = connection, dataCharacteristic, finished = {
                mainThreadHandler.postDelayed({
                    // If the state moved on during the delay, for example to Idle after an error,
                    // the result is discarded.
                    if (state != BTLEConnectionState.BinaryChunkUpload) return@postDelayed
                    // finished runs only when the list is empty or after a failed write that
                    // already left BinaryChunkUpload, so parts found here were added during the
                    // delay.
                    if (sendChunkByteArray.isNotEmpty()) {
                        // Some data left
                        state = BTLEConnectionState.BinaryChunkUploadChocked
                    } else {
                        // Data complete
                        state = BTLEConnectionState.BinaryChunkUploadComplete
                    }
                }, 500)
            })
        }
    }

    /**
     * Writes one part per call and recurses from the success callback after a 5 ms pause, so
     * writes never overlap; finished runs once the list is empty.
     */
    private fun transmitChunkPart(connection: RxBleConnection, dataCharacteristic: BluetoothGattCharacteristic, finished: () -> Unit) {
        if(sendChunkByteArray.isEmpty()) {
            finished()
            return
        }

        // Every part is sent as a write without response; the type is reset if something changed
        // it.
        if(dataCharacteristic.writeType != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
            Log.e("BTU-Connection", "Write type was not WRITE_TYPE_NO_RESPONSE !!!")
            dataCharacteristic.writeType =  BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        }

        // The part is removed before writing, so a failed part is not retried.
        connection.writeCharacteristic(dataCharacteristic, sendChunkByteArray.removeFirst())
            .subscribe(

                {
                    // short pause before the next part is written
                    mainThreadHandler.postDelayed({
                        transmitChunkPart(connection, dataCharacteristic, finished)
                    }, 5)
                },

                { error: Throwable ->
                    Log.e("BTU-Connection", "Error transmitting chunk: " + error.message)
                    // Error stops the connection; finished still runs, but its delayed check sees
                    // the changed state and does nothing.
                    state = BTLEConnectionState.Error
                    finished()
                }
            )
    }

    /**
     * Any decodable command completes the head of the queue; its type is not matched to the
     * command sent. A decode failure gives the head handler (false, null). Either way the head is
     * removed, and ConnectedIdle sends the next command or resumes chunks.
     */
    private fun handleResponseReceived(data: ByteArray) {
        try {
            val command = AwesomeZehnderByteCoder.readCommand(bytes = data)
            if (command != null) {
                Log.d("BTU-Connection", "Received: ${command.command::class.java.simpleName}")
                sendQueue[0].second.invoke(true, command)
                sendQueue.removeAt(0)
                state = BTLEConnectionState.ConnectedIdle
            } else {
                throw IllegalStateException("Response could not be decoded")
            }
        } catch (e: Exception) {
            Log.e("BTU-Connection", "Exception while handling response", e)
            sendQueue[0].second.invoke(false, null)
            sendQueue.removeAt(0)
            state = BTLEConnectionState.ConnectedIdle
        }
    }

    /**
     * Connects directly (autoConnect false), discovers services, resolves the three
     * characteristics and moves to Connected; any error along the way sets Error.
     */
    private fun startConnection() {
        val errorHandler = { error: Throwable ->
            Log.e("BTU-Connection", "Error startConnection", error)
            state = BTLEConnectionState.Error
        }

        peripheral?.establishConnection(false)
            ?.subscribe(

                { connection ->
                    this.connection = connection
                    Log.d("BTU-Connection", "Connection success!")
                    connection.discoverServices()
                        .subscribe(
                            { services: RxBleDeviceServices ->
                                data class Chars(
                                    val configRead: BluetoothGattCharacteristic,
                                    val configWrite: BluetoothGattCharacteristic,
                                    val dataWrite: BluetoothGattCharacteristic)

                                state = BTLEConnectionState.DiscoverCharacteristics
                                val configReadObservable: Single<BluetoothGattCharacteristic> =
                                    services.getCharacteristic(BTLEUpdateConstants.BTLE_OTA_CONFIG_CHARACTERISTIC_READ_UUID)
                                val configWriteObservable: Single<BluetoothGattCharacteristic> =
                                    services.getCharacteristic(BTLEUpdateConstants.BTLE_OTA_CONFIG_CHARACTERISTIC_WRITE_UUID)
                                val dataWriteObservable: Single<BluetoothGattCharacteristic> =
                                    services.getCharacteristic(BTLEUpdateConstants.BTLE_OTA_DATA_CHARACTERISTIC_WRITE_UUID)

                                // zip succeeds only if all three characteristics exist; a missing
                                // one fails the whole lookup through errorHandler.
                                Single.zip(configReadObservable, configWriteObservable, dataWriteObservable) { configRead, configWrite, dataWrite ->
                                    Chars(configRead, configWrite, dataWrite)
                                }.subscribe (

                                    { characteristics: Chars ->
                                        configServiceReadCharacteristic = characteristics.configRead
                                        configService = characteristics.configRead.service
                                        configServiceWriteCharacteristic = characteristics.configWrite
                                        // configService ends up as the write characteristic's
                                        // service, replacing the read characteristic's.
                                        configService = characteristics.configWrite.service
                                        // The data characteristic is switched to write without
                                        // response before it is stored.
                                        characteristics.dataWrite.also { it.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE }
                                        dataServiceWriteCharacteristic = characteristics.dataWrite
                                        dataService = characteristics.dataWrite.service

                                        if (configService != null && dataService != null && configServiceReadCharacteristic != null &&
                                            configServiceWriteCharacteristic != null && dataServiceWriteCharacteristic != null
                                        ) {
                                            if(state == BTLEConnectionState.DiscoverCharacteristics) {
                                                state = BTLEConnectionState.Connected
                                            }
                                        }
                                    },

                                    { errorHandler.invoke(it) }
                                )
                            },
                            { errorHandler.invoke(it) }
                        )
                },
                { errorHandler.invoke(it) }
            )
            .apply { this?.let { connectionDisposable = it } }

    }

    //------------ Public API ----------------
    fun start() {
        // The connection sequence runs from the state setter, on the main looper.
        state = BTLEConnectionState.Connecting
    }

    fun disconnect() {
        try {
            // Disposing the establishConnection subscription ends the link; failures here are
            // ignored.
            connectionDisposable?.dispose()
        } catch (e: Exception) {
            // Cannot dispose Disposable.
        }
        configService = null
        configServiceReadCharacteristic = null
        configServiceWriteCharacteristic = null

        dataService = null
        dataServiceWriteCharacteristic = null

        peripheral = null
        connection = null

        // In Idle the state machine takes no further action.
        state = BTLEConnectionState.Idle
    }

    fun stop() {
        // Goes through the state so that the teardown runs on the main looper.
        state = BTLEConnectionState.Disconnect
    }

    /**
     * Hops to the main looper so sendQueue is only touched there. A command sent in ConnectedIdle
     * is written at once; otherwise it waits until the state next becomes ConnectedIdle. With two
     * quick calls while idle, the first is written and the second follows once the first reply is
     * handled.
     */
    fun sendCommand(command: BaseCommand, resultHandler: (Boolean, BaseCommand?) -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                sendCommand(command, resultHandler)
            }
            return
        }
        sendQueue.add(Pair(command, resultHandler))
        if (state == BTLEConnectionState.ConnectedIdle) {
            state = BTLEConnectionState.SendNextCommand
        }
    }

    /**
     * Stores the caller's list itself, not a copy, and doesn't start the upload; it begins the
     * next time the state reaches ConnectedIdle with no queued command.
     */
    fun setChunkByteArray(dataArray: ArrayList<ByteArray>) {
        sendChunkByteArray = dataArray
    }

    //------------ Delegate ----------------
    fun addDelegate(delegate: BTLEUpdateConnectionDelegate) {
        // Compares with equals, so a delegate is registered at most once.
        val aDelegate = delegates.firstOrNull { it == delegate }
        if (aDelegate == null) {
            delegates.add(delegate)
        }
    }

    fun removeDelegate(delegate: BTLEUpdateConnectionDelegate) {
        delegates.remove(delegate)
    }
}
