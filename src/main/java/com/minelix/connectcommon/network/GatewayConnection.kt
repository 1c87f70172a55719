/*
 * Keeps one connection to a gateway over Bluetooth LE or TCP, tracks its lifecycle in an RxRelay
 * status, and matches protobuf replies to the requests that caused them. connect() picks a
 * transport from the gateway's Bluetooth address and starts it. The transport then reports back
 * through onConnecting, onConnect, onConnectionFailed, onGatewayNotFound, onDisconnected and
 * onMessageReceived. Each outgoing operation gets a rising reference number. If it has a result
 * handler, it waits in pendingMessages with a deadline until a matching reply, the once-a-second
 * timerTick, a Bluetooth failure or stopConnection resolves it. Failures pass through
 * stopConnection and handleConnectionFailed, which notify waiting handlers, drive reconnection
 * screens through the gateway's platform delegate and schedule retries.
 */
package com.minelix.connectcommon.network

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface
import com.minelix.connectcommon.network.GatewayConnection.GatewayOperationResult.*
import com.minelix.connectcommon.network.GatewayConnection.Status.*
import com.minelix.connectcommon.requests.AgentOperations
import com.minelix.connectcommon.requests.IndicationMessageHandler
import com.minelix.connectcommon.utils.LocalizedString
import com.minelix.connectcommon.utils.Utils
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.zehnder.connect.proto.Zehnder
import java.net.InetAddress
import java.util.Date
import java.util.UUID

class GatewayConnection {
	/**
	 * Most methods do nothing, or return NOT_CONNECTED, while this is null. startConnection
	 * dereferences it with !!, so it must be set before the first connect() that has to build a
	 * transport.
	 */
	var gateway: Gateway? = null
	/**
	 * The init block and startConnection set this to true, and onConnecting overwrites it with the
	 * transport's report. It chooses the destination UUID in sendOperation and which UUID
	 * onConnect registers with SetAddressRequest.
	 */
	var localConnection = com.jakewharton.rxrelay.BehaviorRelay.create<Boolean>()

	enum class Status {
		DISCONNECTED,
		SEARCHING,
		CONNECTING,
		CONNECTED,
		CONNECTIONFAILED,
		CONNECTIONLOST_TIMEOUT,
		CONNECTIONCLOSED_REMOTE,
		NOT_FOUND,
		DISCONNECTING
	}

	/**
	 * BehaviorRelay keeps the latest value, so status.value can be read synchronously; almost
	 * every callback branches on it.
	 */
	val status = com.jakewharton.rxrelay.BehaviorRelay.create<Status>(Status.DISCONNECTED)
	var internalError = false

	/**
	 * When false, timerTick still expires pending messages but sends no keep-alive probe.
	 */
	var keepAliveEnabled = true

	/**
	 * Set when a transport is created in startConnection, or to BluetoothLE by setConnection.
	 */
	var connectionInterface: ConnectionInterface? = null
		private set

	/**
	 * Null until startConnection builds a transport or setConnection injects one. stopConnection
	 * clears it, so the next start builds a new transport.
	 */
	private var socket: IConnection? = null

	/**
	 * Set for each parsed reply that passes the admin and pairing checks; cleared on onConnect and
	 * on each stop.
	 */
	private var lastReceivedOperationDate: Date? = null
	/**
	 * Reference point for the keep-alive idle check. While null, timerTick sends no probe;
	 * doSendOperation and a local onConnect set it.
	 */
	private var lastSentOperationDate: Date? = null
	/**
	 * Set while a reconnecting screen from this class is showing, so handleConnectionFailed does
	 * not open a second one. The first incoming reply other than SetAddressConfirm clears it and
	 * hides the screen.
	 */
	private var reconnectingCallbackCalled = false
	/**
	 * Incremented before each use, so the first operation of this object carries reference 2. It
	 * is never reset across reconnects.
	 */
	private var referenceCounter = 1

	/**
	 * Keyed by reference. Only operations sent with a result handler are stored here.
	 */
	private val pendingMessages = HashMap<Long, GatewayMessage>()

	/**
	 * Gives the relay a value before sendOperation or onConnect first reads localConnection.value.
	 */
	init {
		this.localConnection.call(true)
	}

	/**
	 * Injects an already created transport and marks it as a local Bluetooth LE link without
	 * touching status. startConnection builds a transport only when socket is null, so it reuses
	 * this one.
	 */
	fun setConnection(connection: IConnection) {
		this.socket = connection
		this.localConnection.call(true)
		this.connectionInterface = ConnectionInterface.BluetoothLE
	}

	/**
	 * Only socket-style transports expose an address; Bluetooth LE or no transport gives null.
	 */
	fun localAddress(): InetAddress? {
		val socket = socket
		return if (socket is ISocketConnection) socket.localAddress() else null
	}

	/**
	 * Unlike stopConnection, this closes the transport but keeps the reference and leaves status
	 * and pending messages unchanged.
	 */
	fun close() {
		val socket = socket
		if (socket != null) {
			socket.close()
		}
	}

	/**
	 * Starts only from an idle or failed state. While SEARCHING, CONNECTING, CONNECTED or
	 * DISCONNECTING it is a no-op, so overlapping retry timers cannot start two attempts.
	 */
	fun connect() {
		Log.debug(status.value.toString() + "")
		when (status.value) {
			DISCONNECTED, CONNECTIONFAILED, CONNECTIONLOST_TIMEOUT, CONNECTIONCLOSED_REMOTE, NOT_FOUND ->
				startConnection()
			else -> {}
		}
	}

	/**
	 * Acts only on active states; tearing down reports NOT_CONNECTED to every waiting handler.
	 */
	fun disconnect() {
		Log.debug(status.value.toString() + "")
		when (status.value) {
			SEARCHING, CONNECTING, CONNECTED -> stopConnection(DISCONNECTED)
			else -> {}
		}
	}

	/**
	 * Transport choice: a non-empty Bluetooth address selects the Bluetooth LE factory; a null or
	 * empty address such as "" selects the TCP socket factory.
	 */
	private fun startConnection() {
		Log.debug(status.value.toString() + "")
		if (socket == null) {
			val bluetoothAddress = gateway?.bluetoothAddress
			if (bluetoothAddress != null && bluetoothAddress.isNotEmpty()) {
				connectionInterface = ConnectionInterface.BluetoothLE
				socket = gateway!!
					.platformDelegate
					.bluetoothLEConnectionFactory()
					.createBluetoothLEConnection(this)
			} else {
				connectionInterface = ConnectionInterface.TCP
				socket = gateway!!
					.platformDelegate
					.socketConnectionFactory()
					.createSocketConnection(this)
			}
		}
		// Assumes a local link until the transport says otherwise through onConnecting.
		this.localConnection.call(true)
		// Cleared so timerTick sends no keep-alive before the new link is up.
		this.lastSentOperationDate = null
		// SEARCHING is published before the transport starts, because onConnecting and
		// onConnectionFailed check for SEARCHING and may be called back from startConnection
		// itself.
		this.status.call(Status.SEARCHING)
		socket!!.startConnection()
	}

	/**
	 * Always stops and drops the transport first. It then returns early when already DISCONNECTING
	 * or DISCONNECTED, so a re-entrant call from a callback, or a second stop, does not notify
	 * pending handlers again.
	 */
	private fun stopConnection(newStatus: Status) {
		if (socket != null) {
			socket!!.stopConnection()
			socket = null
		}
		if (status.value == DISCONNECTING || status.value == DISCONNECTED) {
			return
		}
		val oldStatus = status.value
		// Passing through DISCONNECTING lets a transport callback that arrives during teardown,
		// such as onDisconnected, take its DISCONNECTING branch.
		status.call(DISCONNECTING)
		Log.debug(status.value.toString() + "->" + newStatus.toString())
		lastReceivedOperationDate = null
		if (newStatus != oldStatus) {
			status.call(newStatus)
		}
		// A retry is armed only if the link was active. After 1000 ms the lambda re-reads status
		// and calls connect() only if status is then SEARCHING, CONNECTING or CONNECTED.
		if (oldStatus == SEARCHING || oldStatus == CONNECTING || oldStatus == CONNECTED) {
			// Connection lost
			if (gateway != null) {
				val timerFactory = gateway!!.platformDelegate?.timerFactory()
				timerFactory?.runAfterDelay(
					{
						if (status.value == SEARCHING || status.value == CONNECTING || status.value == CONNECTED) {
							this.connect()
						}
					},
					1000,
					true
				)
			}
		}

		// Inform all waiting operations about the failure
		val result = when (newStatus) {
			// A timeout-caused stop reports TIMEOUT to waiting handlers; every other reason
			// reports NOT_CONNECTED.
			CONNECTIONLOST_TIMEOUT ->
				TIMEOUT
			else ->
				NOT_CONNECTED
		}
		// Copies and clears the map before calling handlers. A handler that sends a new operation
		// or stops the connection then sees an empty map and does not disturb this loop.
		val pendingMessages = HashMap<Long, GatewayMessage>()
		pendingMessages.putAll(this.pendingMessages)
		this.pendingMessages.clear()
		for (message in pendingMessages.values) {
			message.resultHandler.handleResult(result, null, null)
		}
		// A handler may have changed status while being notified; this puts newStatus back as the
		// final value.
		if (status.value != newStatus) status.call(newStatus)
	}

	/**
	 * Public send path that requires CONNECTED. In any other state it runs handleConnectionFailed,
	 * which tears down and may schedule a retry, and returns NOT_CONNECTED without calling
	 * resultHandler, so callers must check the return value.
	 */
	fun sendOperation(
		operationType: Zehnder.GatewayOperation.OperationType,
		body: com.google.protobuf.GeneratedMessageV3?,
		timeout: Long?,
		resultHandler: IResultHandler
	): GatewayOperationResult {
		if (status.value != CONNECTED) {
			Log.error("sendOperation invalid state: " + status.value)
			handleConnectionFailed()
			return NOT_CONNECTED
		}
		val gateway = gateway
		if (gateway == null) {
			return NOT_CONNECTED
		}
		// A local link addresses the gateway's own UUID; a remote link addresses its remote UUID.
		val dstUUID: UUID = if (this.localConnection.value) {
			gateway.gatewayUUID
		} else {
			gateway.getRemoteUUID()
		}
		return doSendOperation(operationType, body, dstUUID, timeout, resultHandler)
	}

	/**
	 * Skips the status check so onConnect can register the address while status is still
	 * CONNECTING. A null dstUUID is passed through unchanged.
	 */
	private fun doSendOperation(
		operationType: Zehnder.GatewayOperation.OperationType,
		body: com.google.protobuf.GeneratedMessageV3?,
		dstUUID: UUID?,
		timeoutMs: Long?,
		resultHandler: IResultHandler?
	): GatewayOperationResult {
		// Incremented even for operations without a handler, so references of tracked operations
		// can have gaps.
		referenceCounter++

		val log = referenceCounter.toString() + ": " + operationType
		Log.info(log)

		val msg = GatewayMessage()
		msg.gatewayOperation = body
		msg.gatewayOperationType = operationType
		msg.timeoutLong = timeoutMs
		// Falls back to the all-zero UUID when there is no gateway or source UUID.
		msg.srcUUID = gateway?.sourceUUID ?: emptyUUID
		msg.dstUUID = dstUUID
		if (body != null) {
			msg.body = body.toByteArray()
		}

		// Only operations with a handler put the reference into the header and get tracked.
		// Without one, the header has no reference and a reply cannot be matched.
		if (resultHandler != null) {
			msg.reference = referenceCounter.toLong()

			msg.operation = Zehnder.GatewayOperation.newBuilder()
				.setType(operationType)
				.setReference(referenceCounter)
				.build()
				.toByteArray()

			// Add timeout
			var effectiveTimeoutMs = SEND_MESSAGE_TIMEOUT
			if (timeoutMs != null) {
				effectiveTimeoutMs = timeoutMs
			}
			// Bluetooth timeout is doubled
			if (socket is IBluetoothLEConnection) {
				effectiveTimeoutMs *= 2
			}
			// Stored as an absolute deadline. timerTick compares it only once a second, so an
			// expiry can be reported up to about a second late.
			msg.timeout = Date(System.currentTimeMillis() + effectiveTimeoutMs)
			msg.resultHandler = resultHandler
			// Registered before sendMessage, so a reply that arrives at once still finds its
			// entry.
			pendingMessages.put(msg.reference, msg)
		} else {
			msg.operation = Zehnder.GatewayOperation.newBuilder()
				.setType(operationType)
				.build()
				.toByteArray()
		}

		// Without a transport the call returns NOT_CONNECTED, but a tracked entry stays in
		// pendingMessages until timerTick or stopConnection resolves it.
		if (socket != null) {
			socket!!.sendMessage(msg)
			// Any successful send postpones the next keep-alive probe.
			lastSentOperationDate = Date()
			return OK
		}
		return NOT_CONNECTED
	}

	/**
	 * Link is up but status is still CONNECTING. CONNECTED is published either at once (local link
	 * to a ConnectBox, or no appUUID) or only after the gateway confirms a SetAddressRequest; if
	 * confirmation fails, onConnectionFailed runs.
	 */
	fun onConnect() {
		Log.debug("" + status.value)
				
		lastReceivedOperationDate = null

		// Starts the per-second timerTick chain; each tick reschedules itself while the link is
		// active.
		if (gateway != null) {
			val timerFactory = gateway!!.platformDelegate?.timerFactory()
			timerFactory?.runAfterDelay(
				{ this.timerTick() },
				1000
			)
		}

		if (this.localConnection.value == true) {
			// Starts the keep-alive idle countdown from the moment the local link came up.
			lastSentOperationDate = Date()

			if (gateway?.gatewayType != Gateway.GatewayType.ConnectBox && gateway?.appUUID != null) {
				val uuid = gateway?.appUUID ?: emptyUUID
				var body = Zehnder.SetAddressRequest.newBuilder()
					.setUuid(ByteString.copyFrom(Utils.UUIDtoBytes(uuid)))
					.build()

				// onMessageReceived hands OK to any reply matched by reference whatever its result
				// code, except NOT_ADMIN and NOT_PAIRED, which return earlier. So OK here means
				// only that a referenced reply arrived.
				doSendOperation(Zehnder.GatewayOperation.OperationType.SetAddressRequestType, body, null, null, object : IResultHandler {
					override fun handleResult(result: GatewayOperationResult, operation: Zehnder.GatewayOperation?, message: com.google.protobuf.GeneratedMessageV3?) {
						when(result) {
							OK -> {
								status.call(CONNECTED)
								reconnectingCallbackCalled = false
								if (gateway != null) {
									gateway!!.platformDelegate?.hideReconnection()
								}
								if (gateway != null) {
									gateway!!.switchingFromNetwork?.call(false)
								}
							}
							else -> {
								// TIMEOUT, NOT_CONNECTED or OTHER_ERROR for the registration
								// counts as a failed connection.
								onConnectionFailed()
							}
						}
					}
				})

				return
			} else {
				status.call(CONNECTED)
				if (gateway != null) {
					gateway!!.switchingFromNetwork?.call(false)
				}
			}
		} else {
			// A remote link registers the app's source UUID instead; without one, the connection
			// is treated as failed.
			val uuid = gateway?.sourceUUID
			if (uuid != null) {
				var body = Zehnder.SetAddressRequest.newBuilder()
					.setUuid(ByteString.copyFrom(Utils.UUIDtoBytes(uuid)))
					.build()

				doSendOperation(Zehnder.GatewayOperation.OperationType.SetAddressRequestType, body, null, null, object : IResultHandler {
					override fun handleResult(result: GatewayOperationResult, operation: Zehnder.GatewayOperation?, message: com.google.protobuf.GeneratedMessageV3?) {
						when(result) {
							OK -> {
								status.call(CONNECTED)
								if (gateway != null) {
									gateway!!.switchingFromNetwork?.call(false)
								}
							}
							else -> {
								onConnectionFailed()
							}
						}
					}
				})
			} else {
				handleConnectionFailed()
			}
		}
	}

	/**
	 * Ignored unless still SEARCHING, so a late report cannot move an active or stopped link back
	 * to CONNECTING.
	 */
	fun onConnecting(localConnection: Boolean) {
		Log.debug(status.value.toString() + "/" + localConnection)
		if (status.value == SEARCHING) {
			this.localConnection.call(localConnection)
			status.call(CONNECTING)
		}
	}

	/**
	 * When no link was reached yet (SEARCHING), it gives up: it stops with CONNECTIONFAILED, opens
	 * site selection and shows the failure message 2000 ms later. In other states it goes through
	 * handleConnectionFailed, which retries.
	 */
	fun onConnectionFailed() {
		
		Log.debug("onConnectionFailed = " + status.value)
				
		if (status.value == SEARCHING) {
			if (gateway != null) {
				val gateway = gateway!!;
				// During these firmware update states a failure to find the gateway goes the
				// retrying route instead of giving up.
				if (gateway.firmwareUpdateState.value == Gateway.UpdateState.UPDATING ||
						gateway.firmwareUpdateState.value == Gateway.UpdateState.FINISHING ||
						gateway.firmwareUpdateState.value == Gateway.UpdateState.COMPLETE) {
					handleConnectionFailed()
					return
				}

				stopConnection(CONNECTIONFAILED)
				gateway.platformDelegate?.hideReconnection()
				gateway.platformDelegate?.openSiteSelection(false)
				val timerFactory = gateway.platformDelegate?.timerFactory()
				timerFactory?.runAfterDelay(
					{
						gateway.platformDelegate?.showConnectionFailed()
					},
					2000
				)
			}
		} else {
			handleConnectionFailed()
		}
	}

	/**
	 * Order matters: the reconnecting screen may be shown first, then the link is torn down, then
	 * a retry is scheduled if the link had been active.
	 */
	private fun handleConnectionFailed() {
		if (gateway != null) {
			val gateway = gateway!!
			// The screen is skipped while unpairing, while switching networks, when a screen from
			// this class is already up, or when gatewayUUID is the all-zero UUID.
			if (!gateway.isUnpairingGateway && !reconnectingCallbackCalled &&
					!gateway.switchingFromNetwork.value &&
					gateway.gatewayUUID.compareTo(emptyUUID) != 0) {
				reconnectingCallbackCalled = true
				// The callback handed to the platform marks the link as failed, disconnects,
				// clears the flag, opens site selection and stops with DISCONNECTED.
				gateway.platformDelegate.showReconnecting(
					{
							status.call(CONNECTIONFAILED)
							this.disconnect()
							reconnectingCallbackCalled = false
							status.call(CONNECTIONFAILED)
							gateway.platformDelegate.openSiteSelection(false)
							stopConnection(Status.DISCONNECTED)
					}
				)
			}
		}

		// Captured before stopConnection replaces it; this value decides below whether to retry.
		val oldStatus = status.value
		stopConnection(DISCONNECTED)

		if (gateway != null) {
			val gateway = gateway!!

			if (!gateway.isUnpairingGateway && gateway.gatewayUUID.compareTo(emptyUUID) != 0) {
				if (oldStatus == SEARCHING || oldStatus == CONNECTING || oldStatus == CONNECTED) {
					status.call(DISCONNECTED)
					// Do not show if already showing
					if (!reconnectingCallbackCalled && this.gateway?.switchingFromNetwork?.value != true) {
						gateway.platformDelegate.showReconnecting(
							{
									status.call(CONNECTIONFAILED)
									this.disconnect()
									reconnectingCallbackCalled = true
									status.call(CONNECTIONFAILED)
									gateway.platformDelegate.openSiteSelection(false)
									stopConnection(Status.DISCONNECTED)
							}
						)
					}
					// oldStatus is the captured value, so once this branch is reached the lambda
					// always calls connect() after 1000 ms. connect() itself acts only if status
					// is then idle or failed.
					val timerFactory = gateway.platformDelegate.timerFactory()
					timerFactory.runAfterDelay(
						{
							if (oldStatus == SEARCHING || oldStatus == CONNECTING || oldStatus == CONNECTED) {
								this.connect()
							}
						},
						1000,
						true
					)
				}
			} else {
				// An unpairing gateway, or one with the all-zero UUID, just ends DISCONNECTED with
				// no retry.
				status.call(DISCONNECTED)
			}
		}
	}

	/**
	 * NOT_FOUND is one of the states connect() will start from again; stopConnection arms its
	 * delayed check only if the link had been active.
	 */
	fun onGatewayNotFound() {
		Log.debug("" + status.value)
				
		stopConnection(NOT_FOUND)
	}

	/**
	 * SEARCHING and CONNECTED count as an unexpected drop. CONNECTING and already idle states fall
	 * to the empty branch.
	 */
	fun onDisconnected() {
		Log.debug("" + status.value)
				
		when (status.value) {
			SEARCHING, CONNECTED -> handleConnectionFailed()
			DISCONNECTING -> {
				status.call(DISCONNECTED)
				// Waiting handlers get NOT_CONNECTED before the map is cleared. The following
				// handleConnectionFailed sees DISCONNECTED, so it schedules no retry and may only
				// show the reconnecting screen.
				for (message in this.pendingMessages.values) {
					message.resultHandler.handleResult(NOT_CONNECTED, null, null)
				}
				this.pendingMessages.clear()
				handleConnectionFailed()
			}
			else -> {}
		}
	}

	/**
	 * Decodes the operation header, handles the NOT_ADMIN and NOT_PAIRED results, decodes the body
	 * by type, then completes a pending request, reports an unreachable agent, or passes
	 * indications on. A malformed header or body ends in the catch block with no handler called,
	 * so that request expires through timerTick.
	 */
	fun onMessageReceived(msg: GatewayMessage, gateway: Gateway?) {
		if (msg.operation == null) {
			Log.error("Empty message")
			return
		}

		if (gateway == null) {
			return
		}

		try {
			val op = Zehnder.GatewayOperation.parseFrom(msg.operation)

			Log.debug("Received: " + op.reference + ": " + op.type)
						
			// The request is not resolved now. If the user agrees and administration mode opens,
			// the waiting entry is taken out and sent again through sendOperation with its stored
			// or default timeout, under a new reference. Otherwise it stays until it times out.
			if (op.result == Zehnder.GatewayOperation.GatewayResult.NOT_ADMIN) {
				gateway.platformDelegate.showAdminRequest {
					agreed ->

					if (agreed) {
						AgentOperations.openAdministrationMode(gateway)  {
							opened -> // Open administration mode success?

							if (opened) {
								// Retry operation
								val reference = op.reference.toLong()
								val original = this.pendingMessages[reference]
								this.pendingMessages.remove(reference)

								var timeout = SEND_MESSAGE_TIMEOUT
								val timeoutLong = original?.timeoutLong
								if (original != null && timeoutLong != null) {
									timeout = timeoutLong
								}
								if (original != null) {
									this.sendOperation(original.gatewayOperationType, original.gatewayOperation, timeout, original.resultHandler)
								}
							} else {
								gateway.platformDelegate.alertFactory().showError(LocalizedString("AdminRequest.adminRequestFailed"), {}, null, null)
							}
						}
					}
				}
				return
			}
			// Marks the gateway as unpairing, which suppresses reconnection screens and retries,
			// and opens site selection only the first time. disconnect() then resolves waiting
			// requests with NOT_CONNECTED.
			if (op.result == Zehnder.GatewayOperation.GatewayResult.NOT_PAIRED) {
				if (!gateway.isUnpairingGateway) {
					gateway.platformDelegate.openSiteSelection(true)
				}
				gateway.setIsUnpairingGateway(true)
				this.disconnect()
				return
			} else if (op.result != Zehnder.GatewayOperation.GatewayResult.OK) {
				val code = op.result
				val type = op.type
				val reference = op.reference
				Log.debug("****** NOT OK ERROR CODE, Code = " + code + " - Type " + type + " - Reference: " + reference)
			}

			lastReceivedOperationDate = Date()

			var body: com.google.protobuf.GeneratedMessageV3? = null
			// Only the listed types get a decoded body; any other type, or a message without a
			// body, passes null to handlers and indication handling.
			if (msg.body != null) {
				body = when (op.type) {
					Zehnder.GatewayOperation.OperationType.GatewayNotificationType ->
						Zehnder.GatewayNotification.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetSupportIdConfirmType ->
						Zehnder.GetSupportIdConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetWebIdConfirmType ->
						Zehnder.GetWebIdConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.KeepAliveType ->
						Zehnder.KeepAlive.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetAddressConfirmType ->
						Zehnder.SetAddressConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetPushIdConfirmType ->
						Zehnder.SetPushIdConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetSupportIdConfirmType ->
						Zehnder.SetSupportIdConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetWebIdConfirmType ->
						Zehnder.SetWebIdConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.UpgradeConfirmType ->
						Zehnder.UpgradeConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.VersionConfirmType ->
						Zehnder.VersionConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetEnableRemoteAccessConfirmType ->
						Zehnder.GetEnableRemoteAccessConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetEnableRemoteAccessConfirmType ->
						Zehnder.SetEnableRemoteAccessConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.LockDayplanConfirmType ->
						Zehnder.LockDayplanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.ReleaseLockDayplanConfirmType ->
						Zehnder.ReleaseLockDayplanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.LockWeekplanConfirmType ->
						Zehnder.LockWeekplanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.ReleaseLockWeekplanConfirmType ->
						Zehnder.ReleaseLockWeekplanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetScheduleConfirmType ->
						Zehnder.GetScheduleConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.ScheduleUpdateIndicationType ->
						Zehnder.ScheduleUpdateIndication.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetDayPlanConfirmType ->
						Zehnder.GetDayPlanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetWeekPlanConfirmType ->
						Zehnder.GetWeekPlanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.RemoveDayPlanConfirmType ->
						Zehnder.RemoveDayPlanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.RemoveWeekPlanConfirmType ->
						Zehnder.RemoveWeekPlanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.AddDayPlanConfirmType ->
						Zehnder.AddDayPlanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.AddWeekPlanConfirmType ->
						Zehnder.AddWeekPlanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetDayplanConfirmType ->
						Zehnder.SetDayplanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetWeekplanConfirmType ->
						Zehnder.SetWeekplanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetScheduleIdsConfirmType ->
						Zehnder.GetScheduleIdsConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.LockRoomConfirmType ->
						Zehnder.LockRoomConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.ReleaseLockRoomConfirmType ->
						Zehnder.ReleaseLockRoomConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetRoomsConfirmType ->
						Zehnder.GetRoomsConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.RoomsUpdateIndicationType ->
						Zehnder.RoomsUpdateIndication.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetRoomConfirmType ->
						Zehnder.GetRoomConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.RemoveRoomConfirmType ->
						Zehnder.RemoveRoomConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.AddRoomConfirmType ->
						Zehnder.AddRoomConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetRoomConfirmType ->
						Zehnder.SetRoomConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetRoomValueConfirmType ->
						Zehnder.SetRoomValueConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.RoomValueUpdateIndicationType ->
						Zehnder.RoomValueUpdateIndication.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.RemoveDeviceConfirmType ->
						Zehnder.RemoveDeviceConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.AgentInPairingModeConfirmType ->
						Zehnder.AgentInPairingModeConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.AgentFoundDevicesUpdateIndicationType ->
						Zehnder.AgentFoundDevicesUpdateIndication.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.StopPairingModeConfirmType ->
						Zehnder.StopPairingModeConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetRunStateConfirmType ->
						Zehnder.GetRunStateConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.RunStateUpdateIndicationType ->
						Zehnder.RunStateUpdateIndication.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetRunStateConfirmType ->
						Zehnder.SetRunStateConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetActiveWeekplanConfirmType ->
						Zehnder.SetActiveWeekplanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.LockSiteConfirmType ->
						Zehnder.LockSiteConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.ReleaseLockSiteConfirmType ->
						Zehnder.ReleaseLockSiteConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetSiteInfoConfirmType ->
						Zehnder.GetSiteInfoConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetSiteInfoConfirmType ->
						Zehnder.SetSiteInfoConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SiteInfoUpdateIndicationType ->
						Zehnder.SiteInfoUpdateIndication.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetTimeConfirmType ->
						Zehnder.GetTimeConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetTimeConfirmType ->
						Zehnder.SetTimeConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetActionLogConfirmType ->
						Zehnder.GetActionLogConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.ActionLogUpdateIndicationType ->
						Zehnder.ActionLogUpdateIndication.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.AppPairingConfirmType ->
						Zehnder.AppPairingConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.AppUnpairingConfirmType ->
						Zehnder.AppUnpairingConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetPairedAppChangeCounterConfirmType ->
						Zehnder.GetPairedAppChangeCounterConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetPairedAppConfirmType ->
						Zehnder.GetPairedAppConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.AppOpenAdministrationModeConfirmType ->
						Zehnder.AppOpenAdministrationModeConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetAvailableWifiNetworksConfirmType ->
						Zehnder.GetAvailableWifiNetworksConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.AvailableWifiNetworkUpdateIndicationType ->
						Zehnder.AvailableWifiNetworkUpdateIndication.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.StopWifiNetworkScanConfirmType ->
						Zehnder.StopWifiNetworkScanConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetWifiClientSettingsConfirmType ->
						Zehnder.SetWifiClientSettingsConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.ValidateSupportIdConfirmType ->
						Zehnder.ValidateSupportIdConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetStandbyTimeRangeConfirmType ->
						Zehnder.SetStandbyTimeRangeConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetRoomFunctionModeConfirmType ->
						Zehnder.SetRoomFunctionModeConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetDeviceFunctionModeConfirmType ->
						Zehnder.SetDeviceFunctionModeConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SearchGatewayResponseType ->
						Zehnder.SearchGatewayResponse.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetEndDeviceUpdateProgressConfirmType ->
						Zehnder.GetEndDeviceUpdateProgressConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetDeviceSpecificPropertyListConfirmType ->
						Zehnder.SetDeviceSpecificPropertyListConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetDeviceSpecificPropertiesConfirmType ->
						Zehnder.SetDeviceSpecificPropertiesConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SendDeviceSpecificMethodConfirmType ->
						Zehnder.SendDeviceSpecificMethodConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.GetSummerVentilationConfirmType ->
						Zehnder.GetSummerVentilationConfirm.parseFrom(msg.body)
					Zehnder.GatewayOperation.OperationType.SetSummerVentilationConfirmType ->
						Zehnder.SetSummerVentilationConfirm.parseFrom(msg.body)
					else -> {
						Log.debug("Gateway operation with type '" + op.type + "' not handled")
						null
					}
				}
			} else {
				Log.debug("Gateway operation does not have a message body")
			}

			// SetAddressConfirm is excluded because the address registration handler in onConnect
			// decides on its own whether the connection succeeded.
			if (this.reconnectingCallbackCalled && op.type != Zehnder.GatewayOperation.OperationType.SetAddressConfirmType) {
				this.reconnectingCallbackCalled = false
				gateway.platformDelegate.hideReconnection()
			}

			// Referenced replies complete their request with OK; a reference no longer pending,
			// for example one that already timed out, is dropped. Either way a Bluetooth LE
			// transport may send its next write. These replies skip the destination check and
			// indication handling.
			if (op.hasReference()) {
				val reference = op.reference.toLong()
				val original = this.pendingMessages[reference]
				if (original != null) {
					this.pendingMessages.remove(reference)
					original.resultHandler.handleResult(OK, op, body)
				}
				if (socket is IBluetoothLEConnection) {
					(socket as IBluetoothLEConnection).nextWriteAllowed()
				}
			} else if (op.hasResult() && op.result == Zehnder.GatewayOperation.GatewayResult.NOT_REACHABLE) {

				val connectDeviceName: String = gateway.platformDelegate.getConnectDeviceName(gateway.gatewayType)
				var hintGatewayName: String
				if (gateway.gatewayType == Gateway.GatewayType.ConnectBox) {
					hintGatewayName = gateway.platformDelegate.getLocalizedString(LocalizedString("Gateway.cantConnecteValveHint"))
					hintGatewayName = String.format(hintGatewayName, connectDeviceName)
				} else {
					hintGatewayName = gateway.platformDelegate.getLocalizedString(LocalizedString("Gateway.cantConnectT400Hint"))
					hintGatewayName = String.format(hintGatewayName, connectDeviceName)
				}

				gateway.platformDelegate.alertFactory().showError(LocalizedString("Gateway.cantConnectAgentBody", arrayOf(gateway.model.siteName.value, hintGatewayName)),
					{
						gateway.platformDelegate.openSiteSelection(false)
						gateway.connection?.disconnect()
					}, null, null)

			} else if (this.socket !is IBluetoothLEConnection && (gateway.appUUID == null || msg.dstUUID.compareTo(gateway.appUUID!!) != 0)) {
				Log.debug("Invalid dstUUID, ignore " + msg.dstUUID)
			} else {
				// Listed indication types go to IndicationMessageHandler; any other unreferenced
				// message only releases the next Bluetooth LE write.
				when (op.type) {
					Zehnder.GatewayOperation.OperationType.GatewayNotificationType,
					Zehnder.GatewayOperation.OperationType.ScheduleUpdateIndicationType,
					Zehnder.GatewayOperation.OperationType.RoomsUpdateIndicationType,
					Zehnder.GatewayOperation.OperationType.RoomValueUpdateIndicationType,
					Zehnder.GatewayOperation.OperationType.AgentFoundDevicesUpdateIndicationType,
					Zehnder.GatewayOperation.OperationType.RunStateUpdateIndicationType,
					Zehnder.GatewayOperation.OperationType.SiteInfoUpdateIndicationType,
					Zehnder.GatewayOperation.OperationType.ActionLogUpdateIndicationType,
					Zehnder.GatewayOperation.OperationType.AvailableWifiNetworkUpdateIndicationType -> {
							IndicationMessageHandler.handle(gateway, body)
					}
					else -> {
						if (socket is IBluetoothLEConnection) {
							(socket as IBluetoothLEConnection).nextWriteAllowed()
						}
					}
				}
			}
		} catch (ex: InvalidProtocolBufferException) {
			Log.error("Invalid protobuffer: ", ex)
		}
	}

	/**
	 * Transport-facing overload that uses the stored gateway; while it is null, messages are
	 * dropped.
	 */
	fun onMessageReceived(msg: GatewayMessage) {
		if (msg.operation == null) {
			Log.error("Empty message")
			return
		}
		if (gateway != null) {
			onMessageReceived(msg, gateway)
		}
	}

	/**
	 * Runs only while SEARCHING, CONNECTING or CONNECTED. Leaving these states ends the
	 * rescheduling chain until onConnect starts a new one.
	 */
	private fun timerTick() {
		if (status.value == CONNECTED || status.value == CONNECTING || status.value == SEARCHING) {
			val currentDate = Date()

			// Handle timed out messages
			val timedOutMessages = Stream.of(pendingMessages.values)
				.filter { message -> message.timeout!!.before(currentDate) }
				.collect(Collectors.toList())

			for (message in timedOutMessages!!) {
				pendingMessages.remove(message.reference)
				Log.debug("Timeout msg:" + message.reference)
				message.resultHandler.handleResult(TIMEOUT, null, null)
				// A Bluetooth LE transport is told once per expired message.
				if (socket is IBluetoothLEConnection) {
					(socket as IBluetoothLEConnection).currentOperationTimedOut()
				}
			}

			// Check if keep alive message needs to be send
			val lastOperationDate = lastSentOperationDate
			// Example: last send at t=0 and a tick at t=10500 gives 10500 > 10000, so a ConnectBox
			// gets a GetEnableRemoteAccessRequest probe. That send resets the clock, so probes
			// repeat about every 10 s of silence. Other gateway types get no probe.
			if (keepAliveEnabled && lastOperationDate != null) {
				if (currentDate.time - lastOperationDate.time > SEND_MESSAGE_TIMEOUT) {
					if (gateway?.gatewayType == Gateway.GatewayType.ConnectBox) {
						Log.debug("Send KeepAlive")

						val body = Zehnder.GetEnableRemoteAccessRequest.newBuilder()
							.build()

						// Goes through sendOperation, so the probe needs CONNECTED and carries the
						// default timeout, doubled over Bluetooth LE.
						this.sendOperation(
							Zehnder.GatewayOperation.OperationType.GetEnableRemoteAccessRequestType,
							body,
							null,
							object : IResultHandler {
								override fun handleResult(result: GatewayOperationResult, operation: Zehnder.GatewayOperation?, message: com.google.protobuf.GeneratedMessageV3?) {
									// A failed probe drops the transport: Bluetooth LE is closed,
									// others are stopped. Clearing socket makes the next start
									// build a new one, and every waiting request is reported
									// NOT_CONNECTED.
									if (result != GatewayOperationResult.OK) {
										if (socket is IBluetoothLEConnection) {
											socket?.close()
										} else {
											socket?.stopConnection()
										}
										socket = null
										handleConnectionFailed()

										for (message in pendingMessages.values) {
											message.resultHandler.handleResult(GatewayOperationResult.NOT_CONNECTED, null, null)
										}
										pendingMessages.clear()
										handleConnectionFailed()
									}
									Log.debug("KeepAlive result:" + result)
								}
							}
						)
					}
				}
			}

			// Reschedules itself every 1000 ms while the guard above holds.
			if (gateway != null) {
				val timerFactory = gateway!!.platformDelegate?.timerFactory()
				timerFactory?.runAfterDelay(
					{ this.timerTick() },
					1000
				)
			}
		}
	}

	/**
	 * Called by the Bluetooth LE transport when a write fails. The matching request gets
	 * OTHER_ERROR and is removed; a null or unknown reference is ignored.
	 */
	fun bluetoothOperationFailed(reference: Long?) {
		if (reference != null) {
			val original = this.pendingMessages[reference]
			if (original != null) {
				original.resultHandler?.handleResult(GatewayOperationResult.OTHER_ERROR, null, null)
			}
			pendingMessages.remove(reference)
		}
	}

	/**
	 * The flag is set first, so handleConnectionFailed does not open a second reconnecting screen
	 * while this one is up. The callback tears the connection down like the one in
	 * handleConnectionFailed.
	 */
	fun showInitialConnectingScreen() {
		reconnectingCallbackCalled = true
		if (gateway != null) {
			val gateway = gateway!!

			gateway.platformDelegate.showReconnecting(
				{
					status.call(CONNECTIONFAILED)
					this.disconnect()
					reconnectingCallbackCalled = false
					status.call(CONNECTIONFAILED)
					stopConnection(Status.DISCONNECTED)
					gateway.platformDelegate.openSiteSelection(false)
				}
			)
		}
	}

	/**
	 * operation and message are non-null only for OK results from matched replies. Every TIMEOUT,
	 * NOT_CONNECTED and OTHER_ERROR call passes null for both, and a matched reply may still carry
	 * a null message.
	 */
	interface IResultHandler {
		fun handleResult(
			result: GatewayOperationResult,
			operation: Zehnder.GatewayOperation?,
			message: com.google.protobuf.GeneratedMessageV3?
		)
	}

	/**
	 * This class itself produces OK, NOT_CONNECTED, TIMEOUT and OTHER_ERROR.
	 */
	enum class GatewayOperationResult {
		OK,
		NOT_CONNECTED,
		TIMEOUT,
		NOT_CONFIRMED,
		NO_SESSION,
		OTHER_ERROR,
		INVALID_ID
	}

	companion object {
		private val Log = org.slf4j.LoggerFactory.getLogger(GatewayConnection::class.java)
		/**
		 * Serves both as the default reply deadline in doSendOperation and as the idle time after
		 * which timerTick sends a keep-alive probe.
		 */
		private const val SEND_MESSAGE_TIMEOUT: Long = 10000
		private const val RECEIVE_MESSAGE_TIMEOUT: Long = 15000
		/**
		 * Used as the source UUID when none is known, and compared with gatewayUUID to skip
		 * reconnection screens and retries.
		 */
		val emptyUUID = UUID(0, 0)
	}
}
