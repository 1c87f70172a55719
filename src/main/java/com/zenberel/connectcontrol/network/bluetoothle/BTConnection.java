/*
 * Runs a framed request/response protocol with a gateway over a single Bluetooth LE service that
 * has one write characteristic and one notify/read characteristic. Outgoing messages are framed as
 * a 4-byte length, a 2-byte operation length, the operation bytes and an optional body. They are
 * queued in dataBuffer and written chunk by chunk, with each GATT write completion driving the
 * next chunk. Incoming bytes from notifications and manual reads build up in readData until a
 * whole frame is present; it is then moved to fullPackagesData, decoded into a GatewayMessage and
 * posted to the handler. Only one GATT request is kept in flight at a time, tracked by
 * performingOperation under operationLock, and a one-second timer retries the head message when
 * its response is late.
 */
package com.zenberel.connectcontrol.network.bluetoothle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.network.GatewayMessage;
import com.minelix.connectcommon.network.IBluetoothLEConnection;
import com.minelix.connectcommon.utils.Utils;
import com.zenberel.connectcontrol.network.BaseConnection;
import com.zenberel.connectcontrol.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief
 *  Class for Bluetooth low energy communications
 */
public class BTConnection extends BaseConnection implements IBluetoothLEConnection {
    private static final Logger Log = LoggerFactory.getLogger(BTConnection.class);
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattService mService;
    /**
     * Number of attempts allowed for one message: retryCurrentPacket counts the original as
     * retries 0 and cancels when the count reaches this value. So the original plus two resends
     * are made before bluetoothOperationFailed is reported.
     */
    private int MAX_READ_TIMEOUT_RETRIES = 3;
    private String bluetoothAddress;
    private BluetoothGattCallback bluetoothGattCallback = null;
    /**
     * Outgoing frames in send order. Only the head entry is written or awaits a response; it stays
     * at index 0 until nextWriteAllowed, a retry or clearConnectionState removes it.
     */
    private List<WriteEntry> dataBuffer = new ArrayList<>();

    /**
     * Raw received bytes in write mode: position is the count of buffered bytes, and any
     * unfinished frame always starts at index 0.
     */
    private ByteBuffer readData = ByteBuffer.allocate(4096);
    /**
     * Complete frames cut out of readData, waiting to be decoded by processOutstandingReads.
     */
    private ByteBuffer fullPackagesData = ByteBuffer.allocate(4096);

    /**
     * Locks are taken as operationLock before dataBufferLock wherever both are held. Because they
     * are reentrant, writeBlock and performNextOperation can call each other while holding them.
     */
    private final Lock dataBufferLock = new ReentrantLock();
    private final Lock operationLock = new ReentrantLock();
    private final Lock readDataLock = new ReentrantLock();
    private final Lock fullPackagesDataLock = new ReentrantLock();

    /**
     * Set once the head message is fully written; it blocks writeBlock until nextWriteAllowed, a
     * retry or a state clear resets it.
     */
    private boolean waitForRead;
    private Date waitForReadTimeout;
    /**
     * Null until at least 4 bytes of a new frame are buffered; after that it is the whole frame
     * size including the 4-byte length prefix.
     */
    private Integer expectedReadLength;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice device;
    /**
     * After notifications are enabled, the next successful read or notification is dropped instead
     * of being appended to readData.
     */
    private boolean skipFirstUpdate = false;

    /**
     * True while a GATT read or write issued here has not yet completed. Writes and manual reads
     * requested meanwhile are recorded in wantsToWriteBlock or wantsToManualRead and run from
     * performNextOperation.
     */
    private boolean performingOperation = false;
    private boolean wantsToManualRead = false;
    private boolean wantsToWriteBlock = false;
    /**
     * Set only by close(), so the disconnect callback reports MSG_DISCONNECTED instead of a
     * connection failure.
     */
    private boolean closeConnection = false;

    /**
     * Consecutive zero-length reads; once it exceeds BLUETOOTH_LE_MAX_EMPTY_READS the connection
     * is stopped.
     */
    private int emptyReads = 0;
    /**
     * Set on receive errors so that stopConnection skips stopHandler and the following disconnect
     * callback does not post MSG_DISCONNECTED.
     */
    private boolean noDisconnectCallback = false;

    private Timer timeoutTimer;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;

    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Bytes counted toward expectedReadLength for the frame being assembled. It is reset to the
     * buffered byte count whenever a new length prefix is parsed.
     */
    private int readResponseBytes;
    /**
     * Size of the chunk passed to the last writeCharacteristic call; onCharacteristicWrite adds it
     * to the head entry's written count.
     */
    private int writtenLength;
    /**
     * Becomes true once a non-empty read arrives after the head message was fully written. An
     * empty read after that point lets notifications be turned back on instead of polling again.
     */
    private boolean waitForReadBytesReceived;

    public BTConnection(Context context, GatewayConnection gatewayConnection) {
        this();
        this.context = context;
        this.gatewayConnection = gatewayConnection;
        // The address is read from the gateway here; startConnection later resolves it to a remote
        // device.
        bluetoothAddress = gatewayConnection.getGateway().getBluetoothAddress();
    }

    /**
     * Adopts an already-connected GATT link: the relay forwards its events to this instance's
     * callback, and a synthetic successful onServicesDiscovered starts the characteristic lookup
     * and notification setup straight away, without connecting again.
     */
    public BTConnection(Context context, GatewayConnection gatewayConnection, BluetoothGatt bluetoothGatt, BluetoothAdapter bluetoothAdapter, BluetoothGattCallbackRelay bluetoothGattCallbackRelay) {
        this(context, gatewayConnection);
        mBluetoothGatt = bluetoothGatt;
        mBluetoothAdapter = bluetoothAdapter;
        device = mBluetoothGatt.getDevice();
        bluetoothGattCallbackRelay.setTargetBluetoothGattCallback(bluetoothGattCallback);
        startHandler();
        bluetoothGattCallback.onServicesDiscovered(mBluetoothGatt, BluetoothGatt.GATT_SUCCESS);
    }

    private BTConnection() {
        super();
        // All GATT events come through this callback. Service discovery, then the descriptor
        // write, then onDescriptorWrite is the order that leads to MSG_CONNECTED.
        bluetoothGattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                Log.debug("status = " + status + " / newState = " + newState);
                // On connect, discovery of services is started. A false return means discovery
                // could not even be issued, so the attempt is reported as failed and torn down.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.debug("connected");
                    if (mBluetoothGatt != null) {
                        {
                            if (!mBluetoothGatt.discoverServices()) {
                                if (myHandler != null) {
                                    Log.debug("CONNECTION_FAILED");
                                    myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED));
                                } else {
                                    Log.debug("CONNECTION_FAILED no handler");
                                }
                                stopConnection();
                            } else {
                                Log.debug("Got services");
                            }
                        }
                    } else {
                        if (myHandler != null) {
                            Log.debug("CONNECTION_FAILED, no Gatt");
                            myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED));
                        } else {
                            Log.debug("CONNECTION_FAILED, no Gatt, no handler");
                        }
                        stopConnection();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (myHandler != null) {
                        if (closeConnection) {
                            if (!noDisconnectCallback) {
                                Log.debug("DISCONNECTED, send to handler");
                                myHandler.sendMessage(myHandler.obtainMessage(MSG_DISCONNECTED));
                            } else {
                                Log.debug("DISCONNEcTED, no  send to handler");
                            }
                        } else {
                            Log.debug("DISCONNECTED -> Failed, was not closing, send to handler");
                            myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED));
                        }
                    } else {
                        Log.debug("DISCONNECTED, no handler");
                    }
                    gatt.close();
                    clearConnectionState(true);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Log.debug("status = " + status);
                // Both characteristics must exist and the notification descriptor write must be
                // issued. Every other outcome falls through to the failure report below.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mService = gatt.getService(Constants.BLUETOOTH_LE_SERVICE_UUID);
                    if (mService != null) {
                        Log.debug("GAT_SUCCESS");
                        readCharacteristic = mService.getCharacteristic(Constants.BLUETOOTH_LE_READCHARACTERISTIC_UUID);
                        writeCharacteristic = mService.getCharacteristic(Constants.BLUETOOTH_LE_WRITECHARACTERISTIC_UUID);
                        if (readCharacteristic != null && writeCharacteristic != null) {
                            if (myHandler != null) {
                                // Returning here leaves the connection pending until
                                // onDescriptorWrite confirms the descriptor.
                                if (setReadCharacteristicNotify(true)) {
                                    Log.debug("SET NOTIFY SUCCESS");
                                    return;
                                }
                                Log.debug("SET NOTIFY FAILED");
                            } else {
                                Log.debug("NO HANDLER");
                            }
                        } else {
                            Log.debug("Missing characteristic: " + readCharacteristic + "/" + writeCharacteristic);
                        }
                    } else {
                        Log.debug("Missing service");
                    }
                } else {
                    Log.debug("Not GAT_SUCCESS");
                }
                if (myHandler != null) {
                    Log.debug("CONNECTION_FAILED to handler");
                    myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED));
                } else {
                    Log.debug("CONNECTION_FAILED no handler");
                }
                stopConnection();
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                Log.debug("descriptor=" + descriptor + " / status=" + status);
                // Local notification delivery is enabled only after the remote descriptor write
                // completes. If the gateway status is still DISCONNECTED, SEARCHING or CONNECTING
                // and a handler exists, the link is declared connected and the timeout timer
                // starts. DISCONNECTING, CONNECTIONFAILED, or DISCONNECTED without a handler,
                // aborts instead; any other status leaves things unchanged.
                if (mBluetoothGatt.setCharacteristicNotification(descriptor.getCharacteristic(), true)) {
                    Log.debug("***** NOTIFICATIONS ENABLED");
                    // The first update after enabling is ignored by onCharacteristicRead.
                    skipFirstUpdate = true;
                    GatewayConnection connection = gatewayConnection;
                    boolean handlerAndConnectionPresent = myHandler != null && connection != null;
                    Log.debug("Check: " + (myHandler != null) + "/" + (connection != null) + "/" + (connection != null ? connection.getStatus().getValue() : null));
                    if (handlerAndConnectionPresent  && (connection.getStatus().getValue() == GatewayConnection.Status.DISCONNECTED || connection.getStatus().getValue() == GatewayConnection.Status.SEARCHING || connection.getStatus().getValue() == GatewayConnection.Status.CONNECTING)) {
                        Log.debug("CONNECTED, send to handler");
                        connected();
                        myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTED));
                    } else if (connection != null && (connection.getStatus().getValue() == GatewayConnection.Status.DISCONNECTING || connection.getStatus().getValue()  == GatewayConnection.Status.DISCONNECTED || connection.getStatus().getValue()  == GatewayConnection.Status.CONNECTIONFAILED)) {
                        if (myHandler != null) {
                            Log.debug("CONNECTION_FAILED, send to handler");
                            myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED));
                        } else {
                            Log.debug("CONNECTION_FAILED, no handler");
                        }
                        stopConnection();
                    }
                } else {
                    Log.debug("***** NOTIFICATIONS ENABLE FAILED");
                    if (myHandler != null) {
                        Log.debug("CONNECTION_FAILED, send to handler");
                        myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED));
                    } else {
                        Log.debug("CONNECTION_FAILED, no handler");
                    }
                    stopConnection();
                }
            }


            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                Log.debug("**** BEGIN onCharacteristicChanged: characteristic = " + characteristic);
                Log.debug("Call onCharacteristicRead");
                // Notifications go into the same path as manual reads, so both feed readData in
                // arrival order.
                onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
                Log.debug("**** END onCharacteristicChanged");
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                Log.debug("**** BEGIN onCharacteristicRead: operationLock.lock() / characteristic = " + characteristic + " / " + status);
                operationLock.lock();
                Log.debug("operationLock done, performingOperation=" + performingOperation);
                // Any read event, whether it answers the outstanding manual read or is a
                // notification, clears the in-flight flag.
                if (performingOperation) {
                    performingOperation = false;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (!skipFirstUpdate) {
                        Log.debug("readDataLock.lock()");
                        readDataLock.lock();
                        Log.debug("readDataLock.lock() done");
                        Log.debug("RCV: " + Utils.bytesToHex(characteristic.getValue(), true));
                        // Data that does not fit in the 4096-byte buffer cannot be framed, so the
                        // link is stopped instead of overflowing the ByteBuffer.
                        if (characteristic.getValue().length > readData.remaining()) {
                            readDataLock.unlock();
                            Log.debug("received data exceeds read buffer, disconnect");
                            noDisconnectCallback = true;
                            stopConnection();
                            Log.debug("**** END onCharacteristicRead buffer full");
                            operationLock.unlock();
                            return;
                        }
                        readData.put(characteristic.getValue());
                        readResponseBytes += characteristic.getValue().length;
                        readDataLock.unlock();
                        Log.debug("readDataLock.unlock() done");
                        // Only non-empty data marks the response as started; empty reads count
                        // toward the empty-read limit instead.
                        if (characteristic.getValue().length > 0) {
                            waitForReadBytesReceived = true;
                        }
                        Log.debug("waitForReadBytesReceived = " + waitForReadBytesReceived);
                        if (characteristic.getValue().length == 0) {
                            emptyReads += 1;
                        } else {
                            emptyReads = 0;
                        }
                        Log.debug("emptyReads = " + emptyReads);
                        if (emptyReads > Constants.BLUETOOTH_LE_MAX_EMPTY_READS) {
                            Log.debug("emptyReads reached, stopConnection");
                            noDisconnectCallback = true;
                            stopConnection();
                            Log.debug("**** END onCharacteristicRead emptyReads");
                            operationLock.unlock();
                            return;
                        }
                        // Each pass extracts at most one complete frame; several frames arriving
                        // in one chunk are handled by looping until only a partial frame remains.
                        while (true) {
                            Log.debug("continueProcessing, readData.position=" + readData.position());
                            // The header becomes readable once 4 bytes are buffered. For example,
                            // a prefix of 5 gives expectedReadLength 9: 4 prefix bytes, 2
                            // operation-length bytes and 3 more bytes.
                            if (expectedReadLength == null && readData.position() > 3) {
                                expectedReadLength = 0;
                                expectedReadLength = readData.getInt(0) + 4;
                                readResponseBytes = readData.position();
                                Log.debug("expectedReadLength = " + expectedReadLength + "/ readResponseBytes = " + readResponseBytes);

                                // A frame needs at least the 4-byte prefix plus the 2-byte
                                // operation length, and it must fit both the protocol maximum and
                                // readData's capacity. Otherwise the data cannot be framed and the
                                // link is stopped.
                                if (expectedReadLength < 4 + 2
                                        || expectedReadLength > Constants.BLUETOOTH_LE_MAX_MAX_PACKAGE_LENGTH
                                        || expectedReadLength > readData.capacity()) {
                                    Log.debug("expectedReadLength out of range, disconnect");
                                    noDisconnectCallback = true;
                                    stopConnection();
                                    Log.debug("**** END onCharacteristicRead too large");
                                    operationLock.unlock();
                                    return;
                                }
                            }
                            if (expectedReadLength !=  null) {
                                Log.error("Partial response read " + readResponseBytes + " of " + expectedReadLength);
                            }
                            // Without a full frame the loop ends and waits for more reads.
                            if (expectedReadLength == null || readResponseBytes < expectedReadLength) {
                                Log.debug("partial response");
                                printReceivedData("Partial response");
                                break;
                            }
                            Log.error("Read full response, readResponseBytes = " + readResponseBytes + " >= expectedReadLength = " + expectedReadLength);
                            printReceivedData("Full response");

                            // A full package is available:
                            // 1. Copy the package (pos 0 to expectedReadLength) into fullPackagesData
                            // 2. Shift the remaining readData bytes to the start of the buffer
                            // 3. Reset expectedReadLength and process the collected packages
                            // 4. Loop again to process any additional data
                            int originalPosition = readData.position();
                            Log.debug("originalPosition = " + originalPosition);
                            // For example, with 15 bytes buffered and a 9-byte frame: bytes 0 to 8
                            // go to fullPackagesData, and compact moves the 6 leftover bytes to
                            // index 0. Compact leaves position at capacity minus 9, so position is
                            // then set to 15 - 9 = 6.
                            byte[] partialResponseData = new byte[expectedReadLength];
                            readData.position(0);
                            readData.get(partialResponseData, 0, expectedReadLength);

                            fullPackagesData.put(partialResponseData);
                            readData.position(expectedReadLength);
                            readData.compact();
                            Log.debug("readData.position(" + originalPosition + "-" + expectedReadLength +")");
                            readData.position(originalPosition - expectedReadLength);
                            expectedReadLength = null;
                            // Frames are decoded and posted as soon as each one is complete,
                            // before any later frame is looked at.
                            processOutstandingReads();
                            Log.debug("continueProcessing");
                        }
                    } else {
                        Log.debug("skipFirstUpdate to false");
                        // The dropped update consumes the flag, so later updates are processed
                        // again.
                        skipFirstUpdate = false;
                    }
                } else {
                    Log.debug("status not SUCCESS");
                }
                // This chooses how to fetch more data. An empty value, with no response pending or
                // with its bytes already received, and no frame half-read, means the data is
                // drained, so notifications are re-enabled. Otherwise, if no GATT request is in
                // flight and the device is still connected, notifications are disabled and a
                // manual read is issued. If a request is in flight, that read is deferred to
                // performNextOperation.
                if (characteristic.getValue().length <= 0
                        && (!waitForRead || waitForReadBytesReceived)
                        && expectedReadLength == null) {
                    if (readCharacteristic != null) {
                        if (mBluetoothGatt.setCharacteristicNotification(readCharacteristic, true)) {
                            Log.debug("***** NOTIFICATIONS ENABLED, set performingOperation=false");
                            performingOperation = false;
                            // Re-enabling causes one more update that should be ignored.
                            skipFirstUpdate = true;
                        } else {
                            Log.error("***** NOTIFICATIONS Failed to enable read characteristic notification");
                        }
                    }
                } else if (performingOperation) {
                    Log.debug("performingOperation, wantsToManualRead = true");
                    wantsToManualRead = true;
                } else if (!isConnected()) {
                    Log.debug("not connected");
                } else {
                    // Polling with an explicit read continues until a read comes back empty, at
                    // which point the branch above turns notifications back on.
                    if (mBluetoothGatt.setCharacteristicNotification(readCharacteristic, false)) {
                        Log.debug("***** NOTIFICATIONS DISABLED");
                        performingOperation = true;
                        if (!mBluetoothGatt.readCharacteristic(readCharacteristic)) {
                            Log.error("!!! readCharacteristic failed !!!");
                        }
                    } else {
                        Log.debug("***** NOTIFICATIONS DISABLE FAILED");
                    }
                }
                // When nothing is in flight, a deferred read or write can start now.
                if (!performingOperation) {
                    Log.debug("performNextOperation");
                    performNextOperation();
                } else {
                    Log.debug("already performingOperation");
                }

                operationLock.unlock();
                Log.debug("operationLock.unlock() done");
                Log.debug("**** END onCharacteristicRead");
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Log.debug("**** BEGIN onCharacteristicWrite");
                Log.debug("characteristic = " + characteristic + " / status=" + status);
                Log.debug("operationLock.lock()");
                operationLock.lock();
                Log.debug("operationLock.lock() done, set performingOperation=false");
                // The write has completed, so the flag is cleared even on failure, letting the
                // retry's writeBlock issue a new write.
                performingOperation = false;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.debug("Status not SUCESS, retry");
                    // A failed chunk write resends the whole head message from byte 0 as a new
                    // queue entry, with its retry count increased.
                    retryCurrentPacket();
                } else {
                    Log.debug("dataBufferLock.lock()");
                    dataBufferLock.lock();
                    Log.debug("dataBuffferLock.lock() done");
                    WriteEntry data = null;
                    if (!dataBuffer.isEmpty()) {
                        data = dataBuffer.get(0);
                    }
                    if (data != null) {
                        // Send OK
                        Log.debug("send OK, increase writtenBytes with " + writtenLength + " to " + (data.getWrittenBytes() + writtenLength));
                        // writtenLength still holds the size of the chunk this callback confirms,
                        // because writeBlock does not issue another write while
                        // performingOperation is true.
                        data.setWrittenBytes(data.getWrittenBytes() + writtenLength);
                    } else {
                        Log.debug("data == null");
                    }
                    dataBufferLock.unlock();
                    Log.debug("dataBufferLock.unlock() done");

                    if (data != null) {
                        // For example, a 50-byte frame with a 20-byte maximum is written as 20, 20
                        // and 10 bytes, one chunk per write callback. After the last chunk the
                        // connection switches to waiting for the response, with a deadline of now
                        // plus the entry's timeout.
                        int pending = data.getData().length - data.getWrittenBytes();
                        if (pending > 0) {
                            Log.debug("Data pending: "+ data.getData().length + " - " + data.getWrittenBytes() + ")");
                            writeBlock();
                        } else {
                            Log.error("All sent, waiting for read");
                            waitForRead = true;
                            waitForReadBytesReceived = false;
                            expectedReadLength = null;
                            waitForReadTimeout = new Date(new Date().getTime() + data.getTimeout());
                            readResponseBytes = 0;
                        }
                    } else {
                        Log.debug("data == null");
                    }
                }
                if (!performingOperation) {
                    Log.debug("performNextOperation");
                    performNextOperation();
                } else {
                    Log.debug("already performing operation");
                }

                operationLock.unlock();
                Log.debug("operationLock.unlock() done");
                Log.debug("**** END onCharacteristicWrite");
            }
        };
    }

    @Override
    public String bluetoothLEAddress() {
        return bluetoothAddress;
    }

    @Override
    public void startConnection() {
        Log.debug("");
        noDisconnectCallback = false;
        emptyReads = 0;
        closeConnection = false;
        startHandler();
        if (mBluetoothAdapter == null) {
            // The adapter is looked up only when none was supplied, as it is with the adopting
            // constructor.
            mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
        device = null;
        mBluetoothGatt = null;
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.debug("No bluetoothAdapter");
            if (myHandler != null) {
                myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED));
            }
        } else {
            device = mBluetoothAdapter.getRemoteDevice(bluetoothAddress);
            if (device != null) {

                // autoConnect is false, so this is a direct connection attempt to the device.
                mBluetoothGatt = device.connectGatt(context, false, bluetoothGattCallback);
                if (mBluetoothGatt != null) {
                    // Further progress is reported through the gatt callback
                } else {
                    Log.debug("no device or gatt");
                    if (myHandler != null) {
                        myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED));
                    }
                }
            } else {
                Log.debug("no device or gatt");
                if (myHandler != null) {
                    myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED));
                }
            }
        }

    }

    /**
     * Writes the remote client-configuration descriptor of the read characteristic. True only
     * means the write was queued, and its completion arrives in onDescriptorWrite.
     */
    private boolean setReadCharacteristicNotify(boolean enabled) {
        BluetoothGattDescriptor descriptor = readCharacteristic.getDescriptor(Constants.BLUETOOTH_LE_READCHARACTERISTIC_DESCRIPTOR_UUID);
        descriptor.setValue((enabled) ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : (new byte[]{0x00, 0x00}));
        boolean result = mBluetoothGatt.writeDescriptor(descriptor);
        Log.debug("enabled:" + enabled + " / result = " + result);
        return result;
    }

    /**
     * Drops all queued messages and any pending wait for a response. clearTimer also stops the
     * one-second timeout ticks. fullPackagesData and readData are not reset here.
     */
    private void clearConnectionState(boolean clearTimer) {
        Log.debug("operationLock.lock()");
        operationLock.lock();
        Log.debug("operationLock.lock() done");
        Log.debug("dataBufferLock.lock()");
        dataBufferLock.lock();
        Log.debug("dataBufferLock.lock() done");
        waitForRead = false;
        expectedReadLength = null;
        dataBuffer.clear();
        dataBufferLock.unlock();
        Log.debug("dataBufferLock.unlock() done");
        operationLock.unlock();
        Log.debug("operationLock.unlock() done");
        waitForReadTimeout = null;
        if (clearTimer) {
            if (timeoutTimer != null) {
                Log.debug("cancel timeout timer");
                timeoutTimer.cancel();
                timeoutTimer = null;
            } else {
                Log.debug("no timer");
            }
        } else {
            Log.debug("do not cancel timer");
        }
    }

    /**
     * Called once notifications are active. The timer's first tick is one second later, and it
     * repeats every second until clearConnectionState(true) cancels it.
     */
    private void connected() {
        Log.debug("");
        // clear the earlier timer object before starting a new one and timer.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        clearConnectionState(true);
        Log.debug("start new timeoutTimer");
        // Starting a timer from here and using for all purpose.
        // 1. re-try to send data, once the first try fails.
        // 2. catch the time out error, once locked the operation with gateway.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeoutTick();
            }
        }, 1000, 1000);

    }

    // This method will be called by timer, every 1 seconds.
    private void timeoutTick() {
        Log.debug("waitForReadTimeout=" + waitForReadTimeout + " / waitForRead=" + waitForRead);
        if (waitForReadTimeout != null && waitForRead) {
            // Compare waitForReadTimeout with current time, if it's before current time - retry the data transmission.
            if (waitForReadTimeout.before(new Date())) {
                Log.debug("retryCurrentPacket1");
                retryCurrentPacket();
            }
        }
        // If the first entry in the dataBuffer has passed its timeout date, it is retried.
        dataBufferLock.lock();
        boolean headTimedOut = !dataBuffer.isEmpty() && dataBuffer.get(0).getTimeoutDate() != null && dataBuffer.get(0).getTimeoutDate().before(new Date());
        dataBufferLock.unlock();
        if (headTimedOut) {
            Log.debug("retryCurrentPacket2");
            retryCurrentPacket();
        }
    }

    /**
     * Retries or abandons the head message. sendMessage appends a fresh copy while the head is
     * still queued, so the queue size is at least 2 and no write starts. remove(0) then drops the
     * old head, and writeBlock sends the copy once it becomes the head. The retry counter goes 0,
     * 1, 2 across sends; the third timeout reaches 3 and reports bluetoothOperationFailed instead.
     */
    private void retryCurrentPacket() {
        Log.debug("dataBufferLock.lock()");
        dataBufferLock.lock();
        Log.debug("dataBufferLock.lock() done");
        if (!dataBuffer.isEmpty()) {
            dataBuffer.get(0).setRetries(dataBuffer.get(0).getRetries() + 1);
            if (dataBuffer.get(0).getRetries() < MAX_READ_TIMEOUT_RETRIES) {
                Log.error("Timout on wait for read for " + dataBuffer.get(0).getGatewayMessage().gatewayOperationType + " - Retry: " + dataBuffer.get(0).getRetries());
                sendMessage(dataBuffer.get(0).gatewayMessage, dataBuffer.get(0).getRetries());

            } else {

                Log.error("Timout on wait for read for " + dataBuffer.get(0).getGatewayMessage().gatewayOperationType + " - Cancel");
                gatewayConnection.bluetoothOperationFailed(dataBuffer.get(0).gatewayMessage.reference);
            }
            dataBuffer.remove(0);
        }
        dataBufferLock.unlock();
        Log.debug("dataBufferLock.unlock() done");
        waitForRead = false;
        expectedReadLength = null;
        waitForReadTimeout = null;
        // Frames not yet decoded are discarded so that they are not mixed with the resend's
        // response. readData is left as it is.
        fullPackagesData.clear();
        writeBlock();
    }

    /**
     * Asks the system's list of connected GATT devices rather than tracking state here, so it
     * reflects the stack's own view of the link.
     */
    private boolean isConnected() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        boolean isConnected = devices.contains(device);
        Log.debug("isConnected = " + isConnected);
        return isConnected;
    }

    /**
     * Decodes each frame at the start of fullPackagesData. Layout: int length at offset 0, short
     * operation length at offset 4, operation bytes from offset 6, then body. For example, length
     * 5 with operation length 2 gives a 3-byte frame body split into 2 operation bytes and a
     * 1-byte body, and the frame occupies 9 bytes.
     */
    private void processOutstandingReads() {
        Log.debug("fullPackagesDataLock.lock()");
        fullPackagesDataLock.lock();
        Log.debug("fullPackagesDataLock.lock() done");
        while (fullPackagesData.position() > 0) {
            Log.debug("fullPackagesData.position = " + fullPackagesData.position());
            int fullPackageOriginalPosition = fullPackagesData.position();
            int length = fullPackagesData.getInt(0);
            int operationLength = fullPackagesData.getShort(4);
            Log.debug("length=" + length + " / opLength = " + operationLength);

            // The operation length must be non-negative, under 1024 and fit inside the declared
            // length. Otherwise the buffered frames are discarded and a connection failure is
            // posted.
            if (operationLength >= 0 && operationLength < 1024 && operationLength <= length - 2) {
                byte[] opData = new byte[operationLength];
                fullPackagesData.position(2+4);
                fullPackagesData.get(opData, 0, operationLength);

                int bodyLength = length - 2 - operationLength;
                byte[] bodyData = null;
                // A frame with no bytes past the operation leaves body null.
                if (bodyLength > 0) {
                    bodyData = new byte[bodyLength];
                    fullPackagesData.position(2 + 4 + operationLength);
                    fullPackagesData.get(bodyData, 0, bodyLength);
                }
                GatewayMessage receivedMessage = new GatewayMessage();
                receivedMessage.operation = opData;
                receivedMessage.body = bodyData;

                if (myHandler != null) {
                    Log.debug("receivedMessage");
                    myHandler.sendMessage(myHandler.obtainMessage(MSG_MESSAGE_RECEIVED, receivedMessage));
                } else {
                    Log.debug("no handler");
                }
                // Removes the decoded frame by compacting and restoring position to the bytes that
                // remain, as in the readData loop, so the next frame starts at offset 0.
                int remainingStart = fullPackageOriginalPosition-(2+4+operationLength+ bodyLength);
                fullPackagesData.position(4+2+operationLength+bodyLength);
                fullPackagesData.compact();
                fullPackagesData.position(remainingStart);
            } else {
                Log.error("Invalid operationLength received: " + length);
                fullPackagesData.clear();
                if (myHandler != null) {
                    myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED));
                }
                fullPackagesDataLock.unlock();
                return;
            }
        }
        fullPackagesDataLock.unlock();
        Log.debug("fullPackagesDataLock.unlock() done");
    }

    /**
     * Starts at most one deferred request when idle, giving a pending manual read priority over a
     * pending block write.
     */
    private void performNextOperation() {
        Log.debug("operationLock.lock()");
        operationLock.lock();
        Log.debug("operationLock.lock() done:" + performingOperation + "/" + wantsToManualRead + "/" + wantsToWriteBlock);
        if (!performingOperation) {
            if (wantsToManualRead) {
                performingOperation = true;
                if (!mBluetoothGatt.readCharacteristic(readCharacteristic)) {
                    Log.error("!!! readCharacteristic failed !!!");
                }
                // The manual read's result must be appended, so the skip flag is cleared before it
                // arrives.
                skipFirstUpdate = false;
                wantsToManualRead = false;
            } else if (wantsToWriteBlock) {
                wantsToWriteBlock = false;
                writeBlock();
            }
        }
        operationLock.unlock();
        Log.debug("operationLock.unlock");
    }

    @Override
    public void stopConnection() {
        Log.debug("");
        if (readCharacteristic != null && mBluetoothGatt != null) {
            Log.debug("stop notifications");
            if (!mBluetoothGatt.setCharacteristicNotification(readCharacteristic, false)) {
                Log.error("Failed to disable read characteristic notification");
            } else {
                Log.debug("***** NOTIFICATIONS DISABLED");
            }
        }
        if (mBluetoothGatt != null) {
            Log.debug("disconnect gatt");
            mBluetoothGatt.disconnect();
        }
        if (!noDisconnectCallback) {
            Log.debug("stop handler");
            stopHandler();
        }
    }

    @Override
    public void sendMessage(GatewayMessage gatewayMessage) {
        sendMessage(gatewayMessage, 0);
    }

    /**
     * Frames the message and queues it. For example, a 2-byte operation with a 3-byte body gives
     * messageLength 7 and an 11-byte frame: 4 length bytes, 2 operation-length bytes, 2 operation
     * bytes and 3 body bytes. Writing starts here only when the new entry is alone in the queue;
     * otherwise it waits its turn behind the head.
     */
    public void sendMessage(GatewayMessage gatewayMessage, int retries) {
        Log.debug("msg=" + gatewayMessage + " / retries=" + retries);
        // Create message in form <length|opLen|op|body>
        int messageLength = gatewayMessage.operation.length + 2;
        if (gatewayMessage.body != null) {
            messageLength += gatewayMessage.body.length;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream(messageLength);
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeInt(messageLength);
            dos.writeShort(gatewayMessage.operation.length);
            dos.write(gatewayMessage.operation);
            if (gatewayMessage.body != null) {
                dos.write(gatewayMessage.body);
            }
            dos.flush();
            bos.flush();
            byte[] data = bos.toByteArray();
            dataBufferLock.lock();
            dataBuffer.add(new WriteEntry(gatewayMessage, data, retries));

            boolean shouldWriteBlock = dataBuffer.size() == 1;
            dataBufferLock.unlock();

            if (shouldWriteBlock) {
                writeBlock();
            } else {
                Log.debug("do not write");
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void nextWriteAllowed() {
        Log.debug("operationLock.lock()");
        operationLock.lock();
        Log.debug("operationLock.lock() done");
        waitForRead = false;
        expectedReadLength = null;
        Log.debug("dataBufferLock.lock()");
        dataBufferLock.lock();
        Log.debug("dataBufferLock.lock() done");
        if (!dataBuffer.isEmpty()) {
            Log.debug("remove first");
            dataBuffer.remove(0);
        }
        dataBufferLock.unlock();
        Log.debug("dataBufferLock.unlock() done");
        writeBlock();
        operationLock.unlock();
        Log.debug("operationLock.unlock() done");
    }

    @Override
    public void currentOperationTimedOut() {
        timeoutTick();
    }


    /**
     * Writes the next chunk of the head entry, of at most bluetoothCharacteristicMaxSize bytes. It
     * returns without writing while a GATT request is in flight, which it records in
     * wantsToWriteBlock for later, or while a response is awaited.
     */
    private void writeBlock() {
        Log.debug("**** BEGIN writeBlock");
        Log.debug("performingOperation=" + performingOperation + " / waitForRead=" + waitForRead + " / dataBuffer.size=" + dataBuffer.size());
        Log.debug("operationLock.lock()");
        operationLock.lock();
        Log.debug("operationLock.lock() done");
        Log.debug("dataBufferLock.lock()");
        dataBufferLock.lock();
        Log.debug("dataBufferLock.lock() done");
        if (performingOperation) {
            wantsToWriteBlock = true;
            dataBufferLock.unlock();
            operationLock.unlock();
            Log.debug("**** END writeBlock performingOperation");
            return;
        }

        if (waitForRead) {
            dataBufferLock.unlock();
            operationLock.unlock();
            Log.debug("**** END writeBlock waitForRead");
            return;
        }

        if (!dataBuffer.isEmpty()) {
            int maxLength = Constants.bluetoothCharacteristicMaxSize;
            int remaining = dataBuffer.get(0).getData().length - dataBuffer.get(0).getWrittenBytes();
            writtenLength = Math.min(maxLength, remaining);
            Log.debug("Max=" + maxLength + " / remaining=" + remaining + " / writtenLength="+ writtenLength);
            if (writeCharacteristic != null) {
                WriteEntry data = dataBuffer.get(0);
                if (writtenLength > 0) {
                    Log.debug("Send data from byte " + data.getWrittenBytes() + " to byte " + (data.getWrittenBytes() + writtenLength) + "(excl) to BT");
                    byte[] pData = Arrays.copyOfRange(data.getData(), data.getWrittenBytes(), data.getWrittenBytes() + writtenLength);
                    Log.debug("WRITE: " + Utils.bytesToHex(pData, true));
                    if (!writeCharacteristic.setValue(pData)) {
                        Log.error("!!! setValue failed !!!");
                    }
                    // The flag is set before the write call, so that a completion callback cannot
                    // find it still false.
                    performingOperation = true;

                    Log.debug("performingOperation=true");
                    Log.debug("writeCharacteristic");
                    if (!mBluetoothGatt.writeCharacteristic(writeCharacteristic)) {
                        Log.error("!!! writeCharacteristic failed !!!");
                    }
                    Log.debug("writeCharacteristic done");
                    // Each chunk write pushes the head entry's deadline forward by its timeout,
                    // and timeoutTick retries the entry once this date passes.
                    data.setTimeoutDate(new Date(new Date().getTime() + data.getTimeout()));
                } else {
                    Log.debug("no bytes remaining");
                }

            }
        }
        dataBufferLock.unlock();
        Log.debug("dataBufferLock.unlock() done");
        if (!performingOperation) {
            Log.debug("performNextOperation");
            performNextOperation();
        } else {
            Log.debug("already performing");
        }
        operationLock.unlock();
        Log.debug("operationLock.unlock done");
        Log.debug("**** END writeBlock");
    }

    @Override
    public void close() {
        Log.debug("");
        closeConnection = true;
        stopConnection();
        gatewayConnection = null;
        clearConnectionState(true);
    }

    private void printReceivedData(String title) {
    }
}
