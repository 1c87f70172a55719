/*
 * Runs a framed request and reply link to a gateway over a Bluetooth LE GATT service, with every
 * step driven by a state machine on the handler thread inherited from BaseConnection. GATT
 * callbacks, which may arrive on another thread, only post handler messages under handlerLock;
 * handleMessage then sends each one to the matching ble* method, and those methods change the
 * state, the write queue and the read buffer. Setup runs connect, service discovery, a descriptor
 * write that enables notifications on the read characteristic, and then CONNECTED_IDLE. Outgoing
 * messages are length-prefixed, queued and written in chunks no larger than the characteristic
 * size. A notification switches notifications off, and explicit reads follow until whole frames
 * have been parsed and posted as MSG_MESSAGE_RECEIVED, while every failure goes through
 * connectionFailed.
 */
package com.zenberel.connectcontrol.network.bluetoothle

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.minelix.connectcommon.network.GatewayConnection
import com.minelix.connectcommon.network.GatewayMessage
import com.minelix.connectcommon.network.IBluetoothLEConnection
import com.minelix.connectcommon.utils.Utils
import com.zenberel.connectcontrol.network.BaseConnection
import com.zenberel.connectcontrol.network.discovery.BTDiscovery
import com.zenberel.connectcontrol.ui.utils.BluetoothPermissions
import com.zenberel.connectcontrol.utils.Constants

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantLock

import org.slf4j.LoggerFactory

/**
 * Relies on BaseConnection for myHandler, its start and stop, and the handleMessage hook. The
 * no-argument constructor is private, so instances come only from the two secondary constructors:
 * one that connects from scratch and one that adopts a gatt that is already connected.
 */
@SuppressLint("MissingPermission")
class BTLEConnection private constructor()
    : BaseConnection(), IBluetoothLEConnection
{

    companion object {
        private val Log = LoggerFactory.getLogger(BTLEConnection::class.java)
        /**
         * Handler message codes for this class. handleMessage passes any code not listed here to
         * BaseConnection.
         */
        protected val BLE_START_CONNECTION = 100
        protected val BLE_SEND_MESSAGE = 101
        protected val BLE_CONNECTION_STATE_CHANGED = 102
        protected val BLE_SERVICE_DISCOVERY_COMPLETED = 103
        protected val BLE_DESCRIPTOR_WRITE_COMPLETED = 104
        protected val BLE_READ_CHARACTERISTIC_CHANGED = 105
        protected val BLE_READ_DONE = 106
        protected val BLE_WRITE_DONE = 107
        protected val BLE_NEXT_WRITE_ALLOWED = 108
        protected val BLE_STOP_CONNECTION = 110
        private val WAITING_FOR_READ_TIMEOUT = 3000
        /**
         * Each new instance takes the next value as its instanceCount. That number prefixes every
         * log line, so logs from an old connection and a new one can be told apart.
         */
        private var totalInstanceCount = 0
    }

    // Setup moves IDLE, CONNECTING, DISCOVER_SERVICES, CONNECTING_ENABLE_NOTIFICATION,
    // CONNECTED_IDLE. A write moves to CONNECTED_WRITING and then CONNECTED_WAITING_FOR_READ until
    // a notification starts CONNECTED_READING. CONNECTED_FINISHING_READ keeps polling after a
    // frame boundary before the link returns to idle. CONNECTED_WRITING_PENDING_READ marks a
    // notification that arrived mid-write, so the read starts when the write ends.
    private enum class State {
        IDLE,
        CONNECTION_FAILED,
        CONNECTING,
        DISCOVER_SERVICES,
        CONNECTING_ENABLE_NOTIFICATION,
        CONNECTED_WRITING,
        CONNECTED_WAITING_FOR_READ,
        CONNECTED_WRITING_PENDING_READ,
        CONNECTED_READING,
        CONNECTED_FINISHING_READ,
        CONNECTED_IDLE
    }

    // Used for the Bluetooth system service, connectGatt and the permission check.
    private var context: Context? = null

    // Fetched lazily in connectBLE and set back to null in disconnectBLE, so each new connect
    // looks the adapter up again.
    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var mBluetoothGatt: BluetoothGatt? = null
    private var device: BluetoothDevice? = null

    // Filled in during service discovery. These fields are not cleared on disconnect. The ble*
    // handlers test readCharacteristic for null before they act.
    private var mService: BluetoothGattService? = null
    private var readCharacteristic: BluetoothGattCharacteristic? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null

    // Full byte count of the frame being read, including its 4-byte length prefix. A value of 0
    // means no prefix has been parsed yet.
    private var expectedReadLength = 0
    // Counts reads in a row that returned no bytes. Any non-empty read resets it, and it is
    // compared with BLUETOOTH_LE_MAX_EMPTY_READS.
    private var emptyReads = 0

    // Held by each GATT callback while it posts to myHandler, and by doStopConnection around
    // stopHandler. The handler is therefore not stopped between a callback's null check and its
    // send.
    private val handlerLock = ReentrantLock()

    // Size of the chunk handed to writeCharacteristic most recently. bleWriteDone adds it to the
    // head entry's writtenBytes only after the write is acknowledged, so one chunk is in flight at
    // a time.
    private var writtenLength = 0

    // Collects bytes across successive reads. Its position is the count of buffered bytes, and
    // frames are cut from the start. The capacity is fixed at 4096, so a put with too little room
    // left throws BufferOverflowException.
    private val readData = ByteBuffer.allocate(4096)

    // Outgoing frames in order. The head entry is the one being written, and it is removed only
    // once its last chunk is acknowledged.
    private val writeData = ArrayList<WriteEntry>()

    // Volatile so that callers on other threads, such as close, see the latest phase.
    @Volatile
    private var state = State.IDLE

    // Taken from the gateway in either constructor and passed to getRemoteDevice on each connect.
    private var bluetoothAddress : String? = null

    // Cleared after each complete message has been written, and set again by nextWriteAllowed.
    // While it is false, toIdleConnectedState does not start the next queued message.
    @Volatile
    private var nextWriteAllowed = true

    // Reconnects left after a disconnect with status 62 or 133. doStartConnection sets it to 3 on
    // each start.
    private var connectRetries = 0

    private var instanceCount = ++totalInstanceCount

    // Every phase change goes through here, so each transition is logged with the instance tag.
    private fun setState(newState: State) {
        Log.debug("$instanceCount: *** STATE: $state => $newState ***")
        state = newState
    }

    // Opens a fresh GATT connection to bluetoothAddress with autoConnect false, which makes
    // Android try a direct connect. The result arrives later as BLE_CONNECTION_STATE_CHANGED, and
    // bleConnectionStateChanged continues from CONNECTING. A disabled adapter, a missing device or
    // a null gatt each end in connectionFailed.
    @SuppressLint("MissingPermission")
    private fun connectBLE() {
        if (mBluetoothAdapter == null) {
            val bluetoothManager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            mBluetoothAdapter = bluetoothManager.adapter
        }
        // Cleared before the new attempt, so a failure below leaves no device or gatt from an
        // earlier attempt for disconnectBLE to act on.
        device = null
        mBluetoothGatt = null

        if (mBluetoothAdapter != null && mBluetoothAdapter!!.isEnabled) {
            device = mBluetoothAdapter?.getRemoteDevice(bluetoothAddress)
            if (device != null) {
                mBluetoothGatt = device!!.connectGatt(context, false, bluetoothGattCallback)
                if (mBluetoothGatt != null) {
                    setState(State.CONNECTING)
                } else {
                    connectionFailed("no device or gatt")
                }
            } else {
                connectionFailed("no device or gatt")
            }
        } else {
            connectionFailed("No bluetoothAdapter")
        }
    }

    // Switches off local notifications for the read characteristic, then disconnects and closes
    // the gatt and drops the device and the adapter. When the gatt is already null, nothing is
    // disconnected and the call only logs, so a second call does no more than the first.
    private fun disconnectBLE() {
        if (readCharacteristic != null) {
            Log.debug("$instanceCount: stop notifications")
            if (mBluetoothGatt != null && !mBluetoothGatt!!.setCharacteristicNotification(readCharacteristic, false)) {
                Log.error("$instanceCount: Failed to disable read characteristic notification")
            } else {
                Log.debug("$instanceCount: ***** NOTIFICATIONS DISABLED")
            }
        }

        if (mBluetoothGatt != null) {
            Log.debug("$instanceCount: disconnect gatt")
            mBluetoothGatt?.disconnect()
            // close follows disconnect and releases the gatt's resources. The object is then
            // dropped, because a closed gatt cannot be reconnected, and connectBLE always makes a
            // new one.
            mBluetoothGatt?.close()
            mBluetoothGatt = null
        }

        device = null
        mBluetoothAdapter = null
    }

    // Frames a message as a 4-byte big-endian length, a 2-byte operation length, the operation
    // bytes and the optional body, then queues it. Example: a 3-byte operation with a 10-byte body
    // gives a length of 2+3+10=15 and a 19-byte frame.
    private fun addToWriteData(message: GatewayMessage) {
        // Length prefix counts the 2-byte operation length, the operation and the body
        val length = 2 + message.operation.size + (message.body?.size ?: 0)
        val bos = ByteArrayOutputStream(length)
        val oos = DataOutputStream(bos)
        try {
            // DataOutputStream writes big-endian, which matches the ByteBuffer default that
            // processReceivedMessage uses for incoming frames.
            oos.writeInt(length)
            oos.writeShort(message.operation.size)
            oos.write(message.operation)
            if (message.body != null) {
                oos.write(message.body)
            }
            oos.flush()
            bos.flush()

            val data = bos.toByteArray()

            // This only queues the frame. The caller decides from the current state whether
            // sending starts now.
            writeData.add(WriteEntry(message, data))
        } catch (e: IOException) {
            Log.error("$instanceCount: Cannot write data:$e")
            connectionFailed("Cannot write data")
        }
    }

    // Writes the next slice of the head queue entry, starting at its writtenBytes and at most
    // Constants.bluetoothCharacteristicMaxSize bytes long. The offset moves forward only in
    // bleWriteDone after the write is acknowledged. Example: a 50-byte frame with a maximum of 20
    // goes out as chunks of 20, 20 and 10 bytes over three write and acknowledge rounds.
    private fun sendNextMessageChunk() {
        Log.debug("")
        if (writeData.size > 0) {
            val writeEntry = writeData[0]
            val max = Constants.bluetoothCharacteristicMaxSize
            val remaining = writeEntry.data.size - writeEntry.writtenBytes
            writtenLength = kotlin.math.min(max, remaining)

            Log.debug("$instanceCount: Max=$max / remaining=$remaining / writtenLength=$writtenLength")

            if (writeCharacteristic != null && mBluetoothGatt != null) {
                if (writtenLength > 0) {
                    Log.debug("$instanceCount: Send data from byte " + writeEntry.writtenBytes + " to byte " + (writeEntry.writtenBytes + writtenLength) + "(excl) to BT")
                    val sendData = writeEntry.data.copyOfRange(writeEntry.writtenBytes, writeEntry.writtenBytes + writtenLength)

                    Log.debug("$instanceCount: WRITE MSG: ${Utils.bytesToHex(sendData, true)}")

                    // Uses the two-step write: set the value, then request the write. A false
                    // result from either step means the write was not queued, and the link is
                    // failed.
                    val rc1 = writeCharacteristic?.setValue(sendData)
                    if (rc1 == true) {
                        val rc2 = mBluetoothGatt?.writeCharacteristic(writeCharacteristic)
                        if (rc2 == true) {
                            // Only the first chunk of a message changes the state. Later chunks
                            // are sent from CONNECTED_WRITING or CONNECTED_WRITING_PENDING_READ
                            // and leave it as it is.
                            if (state == State.CONNECTED_IDLE) {
                                setState(State.CONNECTED_WRITING)
                            }
                        } else {
                            connectionFailed("Cannot write characteristic")
                        }
                    } else {
                        connectionFailed("Cannot set characteristic value")
                    }
                } else {
                    Log.error("$instanceCount: Nothing to send")
                }
            } else {
                Log.error("$instanceCount: writeCharacteristic gone")
            }
        } else {
            Log.error("$instanceCount: No write data")
        }

        Log.debug("$instanceCount: exit")
    }

    // Returns to CONNECTED_IDLE after setup or after a read session. It turns local notifications
    // back on, since a read switches them off, and starts the head queued message if
    // nextWriteAllowed is set. An empty queue only logs an error in sendNextMessageChunk.
    private fun toIdleConnectedState() {
        Log.debug("${instanceCount}")
        setState(State.CONNECTED_IDLE)
        if (mBluetoothGatt != null && mBluetoothGatt!!.setCharacteristicNotification(readCharacteristic, true)) {
            if (nextWriteAllowed) {
                sendNextMessageChunk()
            }
        } else {
            connectionFailed("Cannot enable read notifications")
        }
        Log.debug("$instanceCount: exit")
    }

    // Carries a copy of one read value in Message.obj from the GATT callback to the handler
    // thread.
    private inner class RcvdData {
        var data: ByteArray? = null
    }

    // Fails the link whatever the state is. It runs on the thread that reported the timeout and is
    // not posted to the handler.
    private fun waitingForReadTimeout() {
        Log.debug("$instanceCount: state=$state")

        connectionFailed("Read-timeout")

        Log.debug("$instanceCount: exit")
    }

    // Various callback methods defined by the BLE API.
    private val bluetoothGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        // Forwards the callback to the handler thread and does nothing else. The status goes in
        // arg1 and the new connection state in arg2.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newConnectionState: Int) {
            super.onConnectionStateChange(gatt, status, newConnectionState)

            Log.debug("status=$status / newConnectionState=$newConnectionState")

            // The lock keeps the null check and the send together with respect to stopHandler,
            // which doStopConnection calls while holding the same lock.
            handlerLock.lock()
            myHandler?.sendMessage(myHandler!!.obtainMessage(BLE_CONNECTION_STATE_CHANGED, status, newConnectionState))
            handlerLock.unlock()
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(gatt, status)

            Log.debug("status = $status")

            handlerLock.lock()
            myHandler?.sendMessage(myHandler!!.obtainMessage(BLE_SERVICE_DISCOVERY_COMPLETED, status, 0))
            handlerLock.unlock()
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            super.onDescriptorWrite(gatt, descriptor, status)

            Log.debug("status = $status")

            handlerLock.lock()
            myHandler?.sendMessage(myHandler!!.obtainMessage(BLE_DESCRIPTOR_WRITE_COMPLETED, status, 0))
            handlerLock.unlock()
        }

        // Signals only that the read characteristic changed. bleReadCharacteristicChanged later
        // fetches the bytes with an explicit read.
        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            super.onCharacteristicChanged(gatt, characteristic)

            Log.debug("")

            handlerLock.lock()
            myHandler?.sendMessage(myHandler!!.obtainMessage(BLE_READ_CHARACTERISTIC_CHANGED))
            handlerLock.unlock()
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            super.onCharacteristicRead(gatt, characteristic, status)

            Log.debug("status=$status")

            handlerLock.lock()
            if (myHandler != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Copied here, on the callback thread, so the handler later sees this read's
                    // bytes even if the characteristic's value has been replaced by then.
                    val receivedData = characteristic.value

                    val data = RcvdData()
                    data.data = ByteArray(receivedData.size)
                    data.data?.let { System.arraycopy(receivedData, 0, it, 0, receivedData.size) }

                    val message = myHandler!!.obtainMessage(BLE_READ_DONE, status, 0)
                    message.obj = data
                    myHandler!!.sendMessage(message)
                } else {
                    // A failed read is posted with a null obj. handleMessage hands BLE_READ_DONE
                    // to bleReadDone only when obj is an RcvdData.
                    val message = myHandler!!.obtainMessage(BLE_READ_DONE, status, 0)
                    message.obj = null
                    myHandler!!.sendMessage(message)
                }
            }
            handlerLock.unlock()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            super.onCharacteristicWrite(gatt, characteristic, status)

            Log.debug("status=$status")

            handlerLock.lock()
            myHandler?.sendMessage(myHandler!!.obtainMessage(BLE_WRITE_DONE, status, 0))
            handlerLock.unlock()
        }
    }

    // Fresh connection. It only stores the context, the gateway connection and the address, and
    // nothing happens on the radio until startConnection.
    constructor(context: Context, gatewayConnection: GatewayConnection) : this() {
        this.context = context
        this.gatewayConnection = gatewayConnection
        bluetoothAddress = gatewayConnection.gateway?.bluetoothAddress
        Log.debug("$instanceCount: ***** NEW BTLECONNECTION FOR $bluetoothAddress")
    }

    // Adopts a gatt that is already connected. It routes that gatt's callbacks here through the
    // relay, starts the handler, and enters DISCOVER_SERVICES directly, skipping connectBLE.
    constructor(context: Context, gatewayConnection: GatewayConnection, gatt: BluetoothGatt, adapter: BluetoothAdapter, relay: BluetoothGattCallbackRelay) : this() {
        this.context = context
        this.gatewayConnection = gatewayConnection
        bluetoothAddress = gatewayConnection.gateway?.bluetoothAddress

        Log.debug("$instanceCount:***** REUSE BTLECONNECTION FOR $bluetoothAddress")

        mBluetoothGatt = gatt
        mBluetoothAdapter = adapter
        device = gatt.device

        // From here on, the relay forwards the gatt's callbacks to this object's callback, which
        // posts them to this instance's handler.
        relay.setTargetBluetoothGattCallback(bluetoothGattCallback)

        startHandler()

        if (myHandler != null) {
            setState(State.DISCOVER_SERVICES)
            // Replays discovery with status GATT_SUCCESS on the already connected gatt, so
            // setup continues from the service lookup without a new connect.
            bluetoothGattCallback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS)
        } else {
            Log.error("$instanceCount: No handler")
        }
    }

    // Runs on the handler thread. It is the one place where public calls posted from other threads
    // and forwarded GATT callbacks are dispatched, so state changes happen one at a time there.
    override fun handleMessage(msg: Message): Boolean {

        when (msg.what) {
            BLE_START_CONNECTION -> {
                doStartConnection()
                return true
            }
            BLE_SEND_MESSAGE -> {
                val message = msg.obj as GatewayMessage
                doSendMessage(message)
                return true
            }
            BLE_CONNECTION_STATE_CHANGED -> {
                bleConnectionStateChanged(msg.arg1, msg.arg2)
                return true
            }
            BLE_SERVICE_DISCOVERY_COMPLETED -> {
                bleServiceDiscoveryCompleted(msg.arg1)
                return true
            }
            BLE_DESCRIPTOR_WRITE_COMPLETED -> {
                bleDescriptorWriteCompleted(msg.arg1)
                return true
            }
            BLE_READ_CHARACTERISTIC_CHANGED -> {
                bleReadCharacteristicChanged()
                return true
            }
            BLE_READ_DONE -> {
                // A read without RcvdData, which is the case for any failed read, is dropped here
                // without a state change.
                if (msg.obj != null && msg.obj is RcvdData) {
                    bleReadDone(msg.arg1, msg.obj as RcvdData)
                }
                return true
            }
            BLE_WRITE_DONE -> {
                bleWriteDone(msg.arg1)
                return true
            }
            BLE_NEXT_WRITE_ALLOWED -> {
                doNextWriteAllowed()
                return true
            }
            BLE_STOP_CONNECTION -> {
                doStopConnection()
                return true
            }
            else -> return super.handleMessage(msg)
        }
    }

    // Checks Bluetooth permission, which is skipped when context is null, and starts the handler
    // if it is not running. It then runs doStartConnection directly when already on the handler's
    // looper thread and posts it otherwise, so the connect always runs on that thread.
    override fun startConnection() {

        //Permission check..
        if (context != null && !BluetoothPermissions.hasPermission(context!!)) {
            Log.warn("START: no permission to use Bluetooth, aborting..")
        } else {
            Log.debug("$instanceCount: enter")

            if (myHandler == null) {
                startHandler()
            }

            if (myHandler != null) {
                if (Thread.currentThread() == myHandler!!.looper.thread) {
                    doStartConnection()
                } else {
                    myHandler!!.sendMessage(myHandler!!.obtainMessage(BLE_START_CONNECTION))
                }
            } else {
                Log.error("$instanceCount: No handler")
            }

            Log.debug("$instanceCount: exit")
        }
    }

    // Accepts a start only from IDLE or CONNECTION_FAILED. A start while a connect or a session is
    // in progress is logged and ignored. Each accepted start refills the retry budget to 3.
    private fun doStartConnection() {

        Log.debug("$instanceCount: state=$state")

        when (state) {
            State.IDLE, State.CONNECTION_FAILED -> {
                connectRetries = 3
                connectBLE()
            }
            else -> {
                Log.error("$instanceCount: startConnection in invalid state")
            }
        }

        Log.debug("$instanceCount: exit")
    }

    // Same thread hop as startConnection. The message itself travels in Message.obj.
    override fun sendMessage(msg: GatewayMessage) {
        Log.debug("$instanceCount: enter")

        if (myHandler != null) {
            if (Thread.currentThread() == myHandler!!.looper.thread) {
                doSendMessage(msg)
            } else {
                myHandler!!.sendMessage(myHandler!!.obtainMessage(BLE_SEND_MESSAGE, 0, 0, msg))
            }
        } else {
            Log.error("$instanceCount: No handler")
        }

        Log.debug("$instanceCount: exit")
    }

    // Always queues the message, but sends at once only from CONNECTED_IDLE. In other states it
    // waits until toIdleConnectedState, with nextWriteAllowed set, or doNextWriteAllowed finds the
    // link idle.
    private fun doSendMessage(msg: GatewayMessage) {
        Log.debug("$instanceCount: state=$state")

        addToWriteData(msg)

        // This path does not check nextWriteAllowed.
        if (state == State.CONNECTED_IDLE) {
            sendNextMessageChunk()
        }

        Log.debug("$instanceCount: exit")
    }

    // Same thread hop as startConnection, so teardown runs on the handler thread.
    override fun stopConnection() {
        Log.debug("$instanceCount: enter")

        if (myHandler != null) {
            if (Thread.currentThread() == myHandler!!.looper.thread) {
                doStopConnection()
            } else {
                myHandler!!.sendMessage(myHandler!!.obtainMessage(BLE_STOP_CONNECTION))
            }
        } else {
            Log.error("$instanceCount: No handler")
        }

        Log.debug("$instanceCount: exit")
    }

    // From any active phase, this closes the gateway's firmware update delegate if there is one,
    // sets IDLE and then disconnects. Setting IDLE also makes a pending retry from
    // bleConnectionStateChanged return without reconnecting. The handler is stopped in every case.
    private fun doStopConnection() {
        Log.debug("$instanceCount: state=$state")

        when (state) {
            State.IDLE -> Unit
            // From any active phase, connectionFailed has already disconnected, so only the state
            // is reset here.
            State.CONNECTION_FAILED -> setState(State.IDLE)
            else -> {
                gatewayConnection.gateway?.btleFwUpdateDelegate?.closeConnection()
                setState(State.IDLE)
                disconnectBLE()
            }
        }

        handlerLock.lock()
        stopHandler()
        handlerLock.unlock()

        Log.debug("$instanceCount: exit")
    }

    // Lets the next queued message go out after a reply has been handled, using the same thread
    // hop as startConnection.
    override fun nextWriteAllowed() {
        Log.debug("$instanceCount: enter")

        if (myHandler != null) {
            if (Thread.currentThread() == myHandler!!.looper.thread) {
                doNextWriteAllowed()
            } else {
                myHandler!!.sendMessage(myHandler!!.obtainMessage(BLE_NEXT_WRITE_ALLOWED))
            }
        } else {
            Log.error("$instanceCount: No handler")
        }

        Log.debug("$instanceCount: exit")
    }

    // Sends now if the link is idle. Otherwise the flag lets toIdleConnectedState start the next
    // message once the current read session ends.
    private fun doNextWriteAllowed() {
        Log.debug("$instanceCount: state=$state")

        nextWriteAllowed = true

        if (state == State.CONNECTED_IDLE) {
            sendNextMessageChunk()
        }

        Log.debug("$instanceCount: exit")
    }

    // Stops only when something is running: a state other than IDLE, or a handler that still
    // exists even while IDLE.
    override fun close()
    {
        Log.debug("$instanceCount: state=$state")
        if (state != State.IDLE || myHandler != null) {
            stopConnection()
        }
        Log.debug("$instanceCount: exit")
    }

    // Called from outside when an operation has taken too long. Any such timeout fails the
    // connection.
    override fun currentOperationTimedOut() {
        waitingForReadTimeout()
    }

    // Parses one complete frame cut out by bleReadDone. Bytes 0-3 hold the length after the
    // prefix, bytes 4-5 the operation length, and then come the operation and the body. Example: a
    // 19-byte frame with length 15 and opLength 3 gives operation bytes 6-8 and a body of
    // 15-2-3=10 bytes at 9-18. The result is posted as MSG_MESSAGE_RECEIVED, which handleMessage
    // passes to BaseConnection.
    private fun processReceivedMessage(receivedMessage: ByteArray) {
        Log.debug("")

        // Six bytes is the smallest possible frame: the int length and the short operation length.
        if (receivedMessage.size < 6) {
            connectionFailed("Invalid message size: ${receivedMessage.size}")
            return
        }

        val wrapped = ByteBuffer.wrap(receivedMessage) // big-endian by default

        val length = wrapped.getInt(0)
        val opLength = wrapped.getShort(4)

        Log.debug("$instanceCount: length=$length / opLength = $opLength")

        // Bounds are checked before slicing. A length smaller than 2 + opLength gives a bodyLength
        // of 0 or less, and the message is then posted with no body.
        if (opLength >= 0 && opLength < 1024 && length >= 0 && length <= receivedMessage.size - 4 && 6 + opLength <= receivedMessage.size) {
            val opBytes = ByteArray(opLength.toInt())
            wrapped.position(6)
            wrapped.get(opBytes, 0, opLength.toInt())

            var body: ByteArray? = null
            val bodyLength = length - 2 - opLength
            if (bodyLength > 0) {
                body = ByteArray(bodyLength)
                wrapped.position(6 + opLength)
                wrapped.get(body, 0, bodyLength)
            }

            val gatewayMessage = GatewayMessage()
            gatewayMessage.operation = opBytes
            gatewayMessage.body = body

            if (myHandler != null) {
                Log.debug("$instanceCount: receivedMessage to handler")
                // 2: message received
                myHandler!!.sendMessage(myHandler!!.obtainMessage(MSG_MESSAGE_RECEIVED, gatewayMessage))
            } else {
                Log.debug("$instanceCount: no handler")
            }
        } else {
            connectionFailed("Invalid operationLength: $length")
        }

        Log.debug("$instanceCount: exit")
    }

    // Disconnects with status 62 or 133 are handled first, whatever the state. Otherwise only
    // CONNECTING reacts to a connect, by requesting service discovery, and a disconnect in any
    // active phase fails the link. IDLE and CONNECTION_FAILED ignore all reports.
    private fun bleConnectionStateChanged(status: Int, newConnectionState: Int) {

        Log.debug("$instanceCount: state=$state / status=$status / newConnectionState=$newConnectionState")

        // Disconnect with status 62 or 133: retry the connection after a delay while retries remain,
        // otherwise it causes a "connectionFailed"
        if ((newConnectionState == BluetoothProfile.STATE_DISCONNECTED) && (status == 62 || status == 133)) {

            // Stops any running scan from BTDiscovery before tearing down and scheduling the
            // retry.
            BTDiscovery.getInstance().stopDiscovery()

            disconnectBLE()
            // The retry runs on myHandler's thread after 3 s, and is skipped once stopped.
            // doStartConnection sets connectRetries to 3, so up to three reconnects follow before
            // the connection fails.
            myHandler?.postDelayed({
                // A stop during the delay has set IDLE, which cancels this retry.
                if (state == State.IDLE) {
                    return@postDelayed
                }
                if (connectRetries > 0) {
                    //Retry connection
                    Log.debug("Disconnected in unexpected state - status=$status retrying ($connectRetries)")
                    // Reset to IDLE. connectBLE moves to CONNECTING once connectGatt returns a
                    // gatt, or reports the failure otherwise.
                    setState(State.IDLE)
                    connectBLE()
                    connectRetries--
                } else {
                    connectionFailed("Disconnected in unexpected state - status=$status no more retries")
                }
            }, 3000L)
            return
        }

        when (state) {
            State.CONNECTING -> { // Connected to the GATT server
                if (newConnectionState == BluetoothProfile.STATE_CONNECTED) {
                    Log.debug("$instanceCount: connected")
                    if (mBluetoothGatt != null) {
                        // This only queues the request. The result comes back through
                        // onServicesDiscovered as BLE_SERVICE_DISCOVERY_COMPLETED.
                        val rc = mBluetoothGatt!!.discoverServices()
                        if (rc) {
                            setState(State.DISCOVER_SERVICES)
                        } else {
                            connectionFailed("Request discoverServices failed")
                        }
                    } else {
                        connectionFailed("mBluetoothGath gone")
                    }
                } else if (newConnectionState == BluetoothProfile.STATE_DISCONNECTED) { // Disconnected from the GATT server
                    connectionFailed("Disconnected in connecting state")
                }
            }
            State.DISCOVER_SERVICES, State.CONNECTING_ENABLE_NOTIFICATION,
            State.CONNECTED_WRITING, State.CONNECTED_WAITING_FOR_READ,
            State.CONNECTED_WRITING_PENDING_READ, State.CONNECTED_READING,
            State.CONNECTED_FINISHING_READ, State.CONNECTED_IDLE -> if (newConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionFailed("Disconnected in unexpected state")
            }
            else -> { }    // Ignore for IDLE / CONNECTION_FAILED
        }

        Log.debug("$instanceCount: exit")
    }

    // In DISCOVER_SERVICES, looks up the gateway service and its read and write characteristics,
    // then writes ENABLE_NOTIFICATION_VALUE to the read characteristic's descriptor. The reply to
    // that write continues setup in bleDescriptorWriteCompleted. A non-success status is only
    // logged, and the state stays DISCOVER_SERVICES.
    private fun bleServiceDiscoveryCompleted(status: Int) {
        Log.debug("$instanceCount: state=$state / status=$status")
        if (mBluetoothGatt != null) {
            when (state) {
                State.DISCOVER_SERVICES -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (mBluetoothGatt != null) {
                            mService = mBluetoothGatt!!.getService(Constants.BLUETOOTH_LE_SERVICE_UUID)
                            if (mService != null) {
                                readCharacteristic =
                                    mService!!.getCharacteristic(Constants.BLUETOOTH_LE_READCHARACTERISTIC_UUID)
                                writeCharacteristic =
                                    mService!!.getCharacteristic(Constants.BLUETOOTH_LE_WRITECHARACTERISTIC_UUID)

                                if (readCharacteristic != null) {
                                    if (writeCharacteristic != null) {
                                        if (myHandler != null) {
                                            val descriptor = readCharacteristic!!.getDescriptor(Constants.BLUETOOTH_LE_READCHARACTERISTIC_DESCRIPTOR_UUID)

                                            if (descriptor != null) {
                                                // Writing the descriptor asks the remote side to
                                                // send notifications. setCharacteristicNotification,
                                                // called later, enables their local delivery.
                                                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                                val rc1 = mBluetoothGatt?.writeDescriptor(descriptor)
                                                if (rc1 == true) {
                                                    // High connection priority shortens the connection
                                                    // interval, which speeds up the many small chunk
                                                    // writes and polling reads.
                                                    mBluetoothGatt?.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                                                    setState(State.CONNECTING_ENABLE_NOTIFICATION)
                                                } else {
                                                    connectionFailed("SET NOTIFY FAILED")
                                                }
                                            } else {
                                                connectionFailed("NO DESCRIPTOR")
                                            }
                                        } else {
                                            connectionFailed("NO HANDLER")
                                        }
                                    } else {
                                        connectionFailed("Missing write characteristic: $writeCharacteristic")
                                    }
                                } else {
                                    connectionFailed("Missing read characteristic: $readCharacteristic")
                                }
                            } else {
                                connectionFailed("Missing service")
                            }
                        } else {
                            connectionFailed("Missing gatt = $mBluetoothGatt")
                        }
                    } else {
                        Log.error("Invalid status $status")
                    }
                }
                else -> {
                    Log.error("$instanceCount: onServicesDiscovered in unexpected state")
                }
            }
        } else {
            Log.error("$instanceCount: No gatt")
        }

        Log.debug("$instanceCount: exit")
    }

    // Finishes setup. Once the descriptor write succeeds, it enables local notification delivery
    // and calls connected, which reports MSG_CONNECTED and moves to CONNECTED_IDLE.
    private fun bleDescriptorWriteCompleted(status: Int) {
        Log.debug("$instanceCount: state=$state / status=$status")
        if (mBluetoothGatt != null && readCharacteristic != null) {
            when (state) {
                State.CONNECTING_ENABLE_NOTIFICATION -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        val rc = mBluetoothGatt?.setCharacteristicNotification(readCharacteristic, true)
                        if (rc == true) {
                            connected()
                        } else {
                            connectionFailed("Cannot enable read notifications")
                        }
                    } else {
                        connectionFailed("Cannot enable notifications")
                    }
                }
                else -> {
                    Log.error("$instanceCount: onDescriptorWrite in unexpected state")
                }
            }
        } else {
            Log.error("$instanceCount: No gatt")
        }

        Log.debug("$instanceCount: exit")
    }

    // A notification only signals that data is waiting. When idle or waiting for a reply,
    // notifications are switched off and explicit reads begin with a cleared buffer. During a
    // write, the state moves to CONNECTED_WRITING_PENDING_READ and bleWriteDone starts the read
    // after the message's last chunk is acknowledged. All other states ignore the notification.
    private fun bleReadCharacteristicChanged() {
        Log.debug("$instanceCount: state=$state")

        if (mBluetoothGatt != null && readCharacteristic != null) {
            when (state) {
                State.CONNECTED_IDLE -> {
                    // Local notifications stay off until toIdleConnectedState turns them back on,
                    // so no further notifications are delivered during the read.
                    val rc1 = mBluetoothGatt?.setCharacteristicNotification(readCharacteristic, false)
                    if (rc1 == true) {
                        val rc2 = mBluetoothGatt?.readCharacteristic(readCharacteristic)
                        if (rc2 == true) {
                            expectedReadLength = 0
                            emptyReads = 0
                            readData.clear()
                            setState(State.CONNECTED_READING)
                        } else {
                            connectionFailed("Cannot read characteristic")
                        }
                    } else {
                        connectionFailed("Cannot switch off notifications")
                    }
                }
                State.CONNECTED_WAITING_FOR_READ -> {
                    val rc = mBluetoothGatt?.setCharacteristicNotification(readCharacteristic, false)
                    if (rc == true) {
                        val rc2 = mBluetoothGatt?.readCharacteristic(readCharacteristic)
                        if (rc2 == true) {
                            expectedReadLength = 0
                            emptyReads = 0
                            readData.clear()
                            setState(State.CONNECTED_READING)
                        } else {
                            connectionFailed("Cannot read characteristic")
                        }
                    } else {
                        connectionFailed("Cannot switch off notifications")
                    }
                }
                State.CONNECTED_WRITING -> {
                    val rc = mBluetoothGatt?.setCharacteristicNotification(readCharacteristic, false)
                    if (rc == true) {
                        setState(State.CONNECTED_WRITING_PENDING_READ)
                    } else {
                        connectionFailed("Cannot switch off notifications")
                    }
                }
                else -> { }       //Ignore for other states
            }
        } else {
            Log.error("$instanceCount: No gatt")
        }

        Log.debug("$instanceCount: exit")
    }

    // Runs the read loop. Each successful read is appended to readData, as many complete frames as
    // are buffered are cut off and parsed, and another read is issued for the rest. A non-empty
    // read puts the state back to CONNECTED_READING. An empty read is retried and switches the
    // state to CONNECTED_FINISHING_READ.
    private fun bleReadDone(status: Int, rcvdData : RcvdData) {

        Log.debug("$instanceCount: state=$state / status=$status")
        if (mBluetoothGatt != null && readCharacteristic != null) {
            when (state) {
                State.CONNECTED_READING, State.CONNECTED_FINISHING_READ -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        val data = rcvdData.data
                        if (data != null && data.size > 0) {

                            emptyReads = 0
                            setState(State.CONNECTED_READING)
                            // Appends after any earlier partial data. readData's position is the
                            // number of buffered bytes.
                            readData.put(data)

                            Log.debug("$instanceCount: RCVD: ${Utils.bytesToHex(data, true)}")

                            //There could be multiple packets / or partial..
                            var moreData = true
                            while (moreData) {
                                // The length of a new frame is parsed only once at least 4 bytes
                                // are buffered.
                                if (expectedReadLength == 0) {
                                    if (readData.position() > 3) {
                                        //Now we know the readLength
                                        val announcedLength = readData.getInt(0)
                                        Log.debug("$instanceCount: announced length: $announcedLength")
                                        // The announced value excludes its own 4 bytes and must at
                                        // least cover the 2-byte operation length.
                                        if (announcedLength < 2 || announcedLength > Constants.BLUETOOTH_LE_MAX_MAX_PACKAGE_LENGTH - 4) {
                                            connectionFailed("Invalid package length: $announcedLength")
                                            Log.debug("$instanceCount: exit2")
                                            return
                                        }
                                        // Example: an announced length of 15 means a 19-byte frame
                                        // is awaited.
                                        expectedReadLength = announcedLength + 4
                                        Log.debug("$instanceCount: new expected readLength: $expectedReadLength")
                                        if (expectedReadLength > Constants.BLUETOOTH_LE_MAX_MAX_PACKAGE_LENGTH) {
                                            connectionFailed("Max package length exceeded")
                                            Log.debug("$instanceCount: exit2")
                                            return
                                        }
                                    }
                                }
                                if (expectedReadLength > 0) {
                                    if (readData.position() >= expectedReadLength) {
                                        val totalSize = readData.position()
                                        // Example: with 25 bytes buffered and a 19-byte frame,
                                        // bytes 0-18 are copied out. compact moves everything from
                                        // byte 19 up to the limit to the front, but the limit is
                                        // still the capacity. The position is therefore set back
                                        // to 25-19=6, the number of real leftover bytes.
                                        readData.position(0)
                                        val processData = ByteArray(expectedReadLength)
                                        readData.get(processData, 0, expectedReadLength)
                                        readData.compact()
                                        readData.position(totalSize - expectedReadLength)

                                        processReceivedMessage(processData)
                                        expectedReadLength = 0

                                        // Fewer than 4 leftover bytes cannot hold a length, so
                                        // reading goes on in CONNECTED_FINISHING_READ. With 4 or
                                        // more, the loop parses the next frame from the buffer
                                        // first.
                                        if (readData.position() < 4) {
                                            moreData = false

                                            val rc = mBluetoothGatt?.readCharacteristic(readCharacteristic)
                                            if (rc == true) {
                                                setState(State.CONNECTED_FINISHING_READ)
                                            } else {
                                                connectionFailed("Cannot read")
                                            }
                                        }
                                    } else {
                                        // The frame is still incomplete, so read again and stay in
                                        // CONNECTED_READING.
                                        moreData = false
                                        Log.debug("$instanceCount: read more 1")
                                        val rc = mBluetoothGatt?.readCharacteristic(readCharacteristic)
                                        if (rc != true) {
                                            connectionFailed("Cannot read characteristic")
                                        }
                                    }
                                } else {
                                    // Not enough bytes for a length yet, so read again.
                                    moreData = false
                                    Log.debug("$instanceCount: read more 2")
                                    val rc = mBluetoothGatt?.readCharacteristic(readCharacteristic)
                                    if (rc != true) {
                                        connectionFailed("Cannot read characteristic")
                                    }
                                }
                            }
                            Log.debug("done processing")
                        } else {
                            // The empty read leaves readData as it is, so any partial frame is
                            // kept.
                            emptyReads++
                            Log.debug("$instanceCount: Empty: $emptyReads")
                            if (emptyReads >= Constants.BLUETOOTH_LE_MAX_EMPTY_READS) {
                                // Stop reading if we need to
                                if (state == State.CONNECTED_FINISHING_READ) {
                                    // In CONNECTED_FINISHING_READ, enough empty reads in a row end
                                    // the session. The link returns to idle with notifications
                                    // re-enabled.
                                    toIdleConnectedState()
                                } else {
                                    connectionFailed("Too many empty reads")
                                    Log.debug("$instanceCount: exit3")
                                    return
                                }
                            } else {
                                // Still under the limit, so poll again. From now on this counts as
                                // finishing, so reaching the limit later returns to idle.
                                val rc = mBluetoothGatt?.readCharacteristic(readCharacteristic)
                                if (rc == true) {
                                    setState(State.CONNECTED_FINISHING_READ)
                                } else {
                                    connectionFailed("Cannot read")
                                }
                            }
                        }
                    } else {
                        connectionFailed("Cannot read data")
                    }
                }
                else -> {
                    Log.error("$instanceCount: onCharacteristicRead in unexpected state")
                }
            }
        } else {
            Log.error("$instanceCount: No gatt")
        }

        Log.debug("$instanceCount: exit")
    }

    // Advances the head entry by the acknowledged chunk and sends the next chunk until the frame
    // is done. It then removes the entry and either waits for the device's notification or, if one
    // came during the write, starts reading at once. Example: a 50-byte frame sent in 20-byte
    // chunks reaches writtenBytes of 20, 40 and then 50, where remaining is 0.
    private fun bleWriteDone(status: Int) {

        Log.debug("$instanceCount: state=$state / status=$status")
        if (mBluetoothGatt != null && readCharacteristic != null) {
            when (state) {
                State.CONNECTED_WRITING, State.CONNECTED_WRITING_PENDING_READ -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (writeData.size > 0) {
                            val writeEntry = writeData[0]

                            Log.debug("$instanceCount: send OK, increase writtenBytes with $writtenLength to ${(writeEntry.writtenBytes + writtenLength)}")

                            writeEntry.writtenBytes += writtenLength
                            val remaining = writeEntry.data.size - writeEntry.writtenBytes
                            if (remaining > 0) {
                                sendNextMessageChunk()
                            } else {
                                if (writeData.size > 0) {
                                    writeData.removeAt(0)
                                }
                                // Cleared so that toIdleConnectedState does not start the next
                                // queued message after the reply. nextWriteAllowed sets it again.
                                nextWriteAllowed = false
                                when (state) {
                                    State.CONNECTED_WRITING -> setState(State.CONNECTED_WAITING_FOR_READ)
                                    State.CONNECTED_WRITING_PENDING_READ -> {
                                        if (readCharacteristic != null) {
                                            val rc = mBluetoothGatt?.readCharacteristic(readCharacteristic)
                                            if (rc == true) {
                                                expectedReadLength = 0
                                                emptyReads = 0
                                                readData.clear()
                                                setState(State.CONNECTED_READING)
                                            } else {
                                                connectionFailed("Cannot read characteristic")
                                            }
                                        } else {
                                            connectionFailed("Cannot read characteristic")
                                        }
                                    }
                                    else -> {
                                        Log.error("$instanceCount: onCharacteristicWrite in unexpected state")
                                    }
                                }
                            }
                        } else {
                            Log.error("$instanceCount: Should not happen, no writeentry?")
                        }
                    } else {
                        connectionFailed("Write failed")
                    }
                }
                else -> {
                    Log.error("$instanceCount: onCharacteristicWrite in invalid state")
                }
            }
        } else {
            Log.error("$instanceCount: No gatt")
        }

        Log.debug("$instanceCount: exit")
    }

    // Shared failure path. It disconnects unless the state is still IDLE, marks CONNECTION_FAILED,
    // from which doStartConnection can start over, and posts MSG_CONNECTION_FAILED for
    // BaseConnection. Queued writeData is left as it is.
    private fun connectionFailed(reason: String) {
        Log.error("$instanceCount: state=$state / reason=$reason")
        when (state) {
            State.IDLE -> { }      //Nothing to do if we're not doing anything (yet)
            else -> disconnectBLE()           //disconnect in case it was connected
        }

        setState(State.CONNECTION_FAILED)

        if (myHandler != null) {
            // 1: connection failed
            myHandler!!.sendMessage(myHandler!!.obtainMessage(MSG_CONNECTION_FAILED))
        }

        Log.debug("$instanceCount: exit")
    }

    // MSG_CONNECTED is posted before toIdleConnectedState runs. It is therefore handled after any
    // queued chunk has already been sent during this call.
    private fun connected() {
        Log.debug("$instanceCount")

        if (myHandler != null) {
            // 0: connection established
            myHandler!!.sendMessage(myHandler!!.obtainMessage(MSG_CONNECTED))
        }

        toIdleConnectedState()
    }

    // Returns the address taken from the gateway at construction, which is not changed afterwards.
    override fun bluetoothLEAddress(): String? {
        Log.debug("$instanceCount: state=$state")

        return bluetoothAddress
    }
}
