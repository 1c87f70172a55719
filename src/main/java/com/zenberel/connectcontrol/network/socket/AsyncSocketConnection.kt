/*
 * Maintains one TLS-over-TCP link to a gateway, either directly on the local network after
 * discovery finds the gateway's address, or through a fixed relay host and port. startConnection
 * chooses a route; the discovery subscriptions in startDiscovery then call connectLocally,
 * connectRemotely or report failure. Both connect paths end in handleConnectCompleted, which
 * builds trust managers according to localConnection and runs the TLS handshake.
 * finalizeConnection then installs callbacks that split incoming bytes into length-prefixed
 * frames. Outgoing messages are written one at a time, with a queue for messages sent during a
 * write. Outcomes reach the rest of the app as MSG_ codes posted to myHandler, so startHandler
 * must run before any connect attempt.
 */
package com.zenberel.connectcontrol.network.socket

import com.minelix.connectcommon.network.GatewayConnection
import com.minelix.connectcommon.network.GatewayMessage
import com.minelix.connectcommon.network.ISocketConnection
import com.minelix.connectcommon.utils.Utils
import com.koushikdutta.async.AsyncNetworkSocket
import com.koushikdutta.async.AsyncSSLSocketWrapper
import com.koushikdutta.async.AsyncServer
import com.koushikdutta.async.AsyncSocket
import com.koushikdutta.async.ByteBufferList
import com.koushikdutta.async.Util
import com.koushikdutta.async.callback.CompletedCallback
import com.koushikdutta.async.future.Cancellable
import com.zenberel.connectcontrol.BuildConfig
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.network.BaseConnection
import com.zenberel.connectcontrol.network.discovery.DiscoveredGateway
import com.zenberel.connectcontrol.network.discovery.Discovery
import com.zenberel.connectcontrol.network.reachability.Reachability

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import org.slf4j.LoggerFactory

import rx.Subscription
import rx.subscriptions.CompositeSubscription

class AsyncSocketConnection(gatewayConnection: GatewayConnection) : BaseConnection(), ISocketConnection {
    companion object {
        private val Log = LoggerFactory.getLogger(AsyncSocketConnection::class.java)

        /**
         * Port dialled for local connections; handleConnectCompleted also passes it to the SSL
         * engine and handshake when localConnection is true.
         */
        private val localPort = 36643
        private val remoteHost = "relay-server.example"
        private val remotePort = BuildConfig.CONNECTORPORT
        private val connectTimeout = 15000
    }

    private var doConnect: Boolean = false

    private var visibleGatewaysSubscription: Subscription? = null
    /**
     * Holds both discovery subscriptions; clear() unsubscribes them and leaves the container
     * reusable for the next startDiscovery.
     */
    private var discoveryCompletedSubscription = CompositeSubscription()
    /**
     * Stops startDiscovery from subscribing twice, and lets stopDiscovery stop the shared
     * discovery only when this object started it.
     */
    private var discoveryStarted: Boolean = false

    /**
     * Set only in finalizeConnection after a completed handshake; connectLocally and
     * connectRemotely refuse to start while it is non-null, and sendMessage drops messages while
     * it is null.
     */
    private var socket: AsyncSocket? = null
    private var dis: DataInputStream? = null
    private var dos: DataOutputStream? = null
    /**
     * True while Util.writeAll has bytes in flight; sendMessage queues into sendBuffer instead of
     * writing, so frames never interleave on the socket.
     */
    private var sendPause: Boolean = false
    /**
     * Non-null only while an AsyncServer connect is pending; handleConnectCompleted and
     * stopConnection clear it.
     */
    private var socketCancellable: Cancellable? = null
    /**
     * Set by connectLocally or connectRemotely before connecting; it selects the certificate
     * source, the SSL host and port, and whether discovery events are acted on.
     */
    private var localConnection = true
    /**
     * FIFO of messages waiting for the current write to finish; drained one message per completed
     * write.
     */
    private val sendBuffer = ArrayList<GatewayMessage>()
    /**
     * Accumulates received bytes across data callbacks until a whole frame is present.
     */
    private val receiveBuffer = ByteBufferList()

    /**
     * Stores the constructor argument in the property inherited from BaseConnection, which all the
     * methods below read.
     */
    init {
        this.gatewayConnection = gatewayConnection
    }

    /**
     * Rebuilt on every read. Three cases: local with no stored certificate, local with a stored
     * certificate, or remote with a bundled certificate. On any exception it calls
     * onConnectionFailed and returns null, which handleConnectCompleted turns into a failure.
     */
    private val trustManagers: Array<TrustManager>?
        get() {
            var trustManagers: Array<TrustManager>? = null
            var bis: BufferedInputStream? = null
            try {
                // First local connection: the returned manager records the certificate the gateway
                // presents, so the next local connection takes the stored-certificate branch.
                if (localConnection && gatewayConnection.gateway?.model?.trustedGatewayCertificate == null) {
                    // No gateway certificate stored yet: remember the first one presented
                    return arrayOf(
                            object : X509TrustManager {
                                override fun checkClientTrusted(x509Certificates: Array<X509Certificate>, s: String) {}

                                // A chain with at least one certificate succeeds after storing the
                                // DER encoding of its first entry on the gateway model; an empty
                                // chain aborts the handshake.
                                override fun checkServerTrusted(x509Certificates: Array<X509Certificate>, s: String) {
                                    if (x509Certificates.size > 0) {
                                        try {
                                            gatewayConnection.gateway?.model?.let {
                                                it.trustedGatewayCertificate = x509Certificates[0].encoded
                                            }
                                        } catch (e: CertificateEncodingException) {
                                            throw CertificateException("Cannot encode server certificate", e)
                                        }
                                    } else {
                                        throw CertificateException("Empty server certificate chain")
                                    }
                                }

                                override fun getAcceptedIssuers(): Array<X509Certificate>? {
                                    return null
                                }
                            }
                    )
                } else {
                    val cf: CertificateFactory
                    val ca: X509Certificate
                    // Later local connections rebuild the certificate from the bytes stored by
                    // checkServerTrusted.
                    if (localConnection && gatewayConnection.gateway?.model?.trustedGatewayCertificate != null) {
                        val certificateBytes = gatewayConnection.gateway?.model?.trustedGatewayCertificate ?: return null
                        cf = CertificateFactory.getInstance("X.509")
                        ca = cf.generateCertificate(ByteArrayInputStream(certificateBytes)) as X509Certificate
                    } else {
                        cf = CertificateFactory.getInstance("X.509")
                        // Remote connections load a bundled DER certificate from the class loader;
                        // bis is kept so the finally block can close it.
                        val classLoader = AsyncSocketConnection::class.java.classLoader ?: return null
                        val stream = classLoader.getResourceAsStream("zehnder-connector-test.52dn.nl.der")
                        bis = BufferedInputStream(stream)
                        ca = cf.generateCertificate(bis) as X509Certificate
                    }
                    // An empty in-memory keystore (load(null, null) is required before adding
                    // entries) holding only this certificate, so the default TrustManagerFactory
                    // accepts only chains that lead to it.
                    val keyStoreType = KeyStore.getDefaultType()
                    val keyStore = KeyStore.getInstance(keyStoreType)
                    keyStore.load(null, null)
                    keyStore.setCertificateEntry("cert", ca)
                    val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
                    val tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
                    tmf.init(keyStore)

                    trustManagers = tmf.trustManagers
                }
            } catch (e: Exception) {
                gatewayConnection.onConnectionFailed()
                Log.error("Error initializing TLS: ", e)
            } finally {
                // Errors while closing the resource stream are ignored; they cannot change the
                // result.
                try {
                    bis?.close()
                } catch (e: Exception) {

                }

            }
            return trustManagers
        }

    /**
     * Follows gateway UUID, Model and discovery, returning null if any link is missing;
     * availableConnections and cloudConnectable use the same lookup.
     */
    override fun localAddress(): InetAddress? {
        gatewayConnection?.gateway?.gatewayUUID?.let { gatewayUUID ->
            Model.getInstance()?.let {
                it.discovery?.let {
                    return it.addressForGateway(gatewayUUID)
                }
            }
        }
        return null
    }

    /**
     * Null means the count is unknown; startDiscovery then still allows a local connection.
     */
    fun availableConnections(): Int? {
        gatewayConnection?.gateway?.gatewayUUID?.let { gatewayUUID ->
            Model.getInstance()?.let {
                it.discovery?.let {
                    return it.availableConnections(gatewayUUID)
                }
            }
        }
        return null
    }

    /**
     * Null means unknown; the discovery callbacks treat it like true.
     */
    fun cloudConnectable(): Boolean? {
        gatewayConnection?.gateway?.gatewayUUID?.let { gatewayUUID ->
            Model.getInstance()?.let {
                it.discovery?.let {
                    return it.cloudConnectable(gatewayUUID)
                }
            }
        }
        return null
    }

    /**
     * After this, the object no longer reports to a gateway connection.
     */
    override fun close() {
        stopHandler()
        gatewayConnection = null
    }

    /**
     * Resets send state for a fresh attempt. Off Wi-Fi, and not on the emulator or switching
     * networks, it goes straight to the relay. Otherwise it runs discovery only when remoteSupport
     * is exactly false; true or null also goes remote.
     */
    override fun startConnection() {
        Log.debug("")
        doConnect = true
        // The handler must exist before connecting, because every connect outcome is posted to it.
        startHandler()
        sendBuffer.clear()
        sendPause = false

        if (!Reachability.getInstance().isReachableViaWiFi && !Discovery.EMULATOR && gatewayConnection.gateway?.switchingFromNetwork?.value != true) {
            connectRemotely()
            return
        }
        if (gatewayConnection.gateway?.remoteSupport == false) {
            startDiscovery()

        } else {
            connectRemotely()
        }
    }

    /**
     * Discovery is stopped first so a late discovery event cannot start a new connect. Then the
     * pending connect is cancelled, buffers and socket are released, and finally the handler is
     * stopped.
     */
    override fun stopConnection() {
        Log.debug("")
        doConnect = false
        stopDiscovery()
        socketCancellable?.let {
            it.cancel()
            socketCancellable = null
        }
        sendBuffer.clear()
        receiveBuffer.recycle()

        socket?.let {
            it.close()
            socket = null
        }
        dis?.let {
            try {
                it.close()
            } catch (e: IOException) {
                // Do nothing
            }

            dis = null
        }
        dos?.let {
            try {
                it.close()
            } catch (e: IOException) {
                // Do nothing
            }

            dos = null
        }
        stopHandler()
        socket = null
    }

    /**
     * Without a socket the message is only logged and discarded. While a write is in flight it
     * waits in sendBuffer.
     */
    override fun sendMessage(msg: GatewayMessage) {
        if (socket != null) {
            if (sendPause) {
                sendBuffer.add(msg)
            } else {
                doSendMessage(msg)
            }
        } else {
            Log.error("Need socket to send")
        }
    }

    /**
     * Frame: 4-byte length, 16-byte source UUID, 16-byte destination UUID, 2-byte operation
     * length, operation bytes, body. For example, a 3-byte operation and a 10-byte body give len =
     * 16+16+2+3+10 = 47, so 51 bytes are written.
     */
    private fun doSendMessage(msg: GatewayMessage) {
        if (socket != null) {
            // Length excludes the 4-byte length prefix itself
            val len = 16 + 16 + 2 + msg.operation.size + if (msg.body != null) msg.body!!.size else 0
            val bos = ByteArrayOutputStream(len)
            val dos = DataOutputStream(bos)
            try {
                dos.writeInt(len)
                // A null UUID is written as 16 zero bytes, keeping the header a fixed size.
                if (msg.srcUUID != null) {
                    dos.writeLong(msg.srcUUID!!.mostSignificantBits)
                    dos.writeLong(msg.srcUUID!!.leastSignificantBits)
                } else {
                    dos.writeLong(0L)
                    dos.writeLong(0L)
                }
                if (msg.dstUUID != null) {
                    dos.writeLong(msg.dstUUID!!.mostSignificantBits)
                    dos.writeLong(msg.dstUUID!!.leastSignificantBits)
                } else {
                    dos.writeLong(0L)
                    dos.writeLong(0L)
                }
                dos.writeShort(msg.operation.size)
                dos.write(msg.operation)
                if (msg.body != null) {
                    dos.write(msg.body!!)
                }
                dos.flush()
                bos.flush()

                val bytes = bos.toByteArray()
                // Set before writeAll starts, so any sendMessage during the write is queued rather
                // than written concurrently.
                sendPause = true


                socket?.let {
                    val connection = this
                    // On success this sends the next queued message, so writes chain one after
                    // another in queue order. On error it posts MSG_CONNECTION_FAILED and leaves
                    // the queue as it is.
                    Util.writeAll(it, bytes) {
                        sendPause = false

                        if (it == null) {
                            if (connection.sendBuffer.size > 0) {
                                val m = connection.sendBuffer.removeAt(0)
                                doSendMessage(m)
                            }
                        } else {
                            Log.error("Failed to write: ", it)

                            myHandler?.let { it.sendMessage(it.obtainMessage(MSG_CONNECTION_FAILED)) }
                        }
                    }
                }
            } catch (e: Exception) {
                // Encoding failures notify the gateway connection directly rather than going
                // through the handler.
                Log.error("Failed to write outputstream", e)
                gatewayConnection?.onConnectionFailed()
            }

        }
    }

    /**
     * Two subscriptions race: the first to reach a decision clears both and stops discovery.
     * refresh is requested when the gateway is switching networks.
     */
    private fun startDiscovery() {
        Log.debug("" + discoveryStarted)
        if (!discoveryStarted) {
            discoveryStarted = true

            Model.getInstance()?.let {
                it.discovery?.let { discovery ->


                    val refresh = gatewayConnection.gateway?.switchingFromNetwork?.value == true
                    discovery.startDiscovery(refresh)

                    discoveryCompletedSubscription.add(
                            discovery.visibleGateways.observable.subscribe { event ->

                                gatewayConnection.gateway?.let { gateway ->
                                    if (localConnection) {
                                        // Each event carries the full visible list, so the gateway
                                        // is matched by UUID in every event.
                                        val discoveredDevice: DiscoveredGateway? = event.list.firstOrNull { it.uuid == gateway.gatewayUUID }
                                        discoveredDevice?.let {
                                            // Unsubscribing and stopping here prevents later
                                            // events or the completion signal from starting a
                                            // second attempt.
                                            this.discoveryCompletedSubscription.clear()
                                            this.stopDiscovery()
                                            val localAddress = this.localAddress()
                                            val availableConnections = this.availableConnections()
                                            val cloudConnectable = this.cloudConnectable()
                                            // A local address is required, and the available
                                            // connection count must be unknown or positive. With 0
                                            // available it tries the relay, if cloud connectivity
                                            // is unknown or true, a remote UUID exists and remote
                                            // access is enabled.
                                            if (localAddress != null && (availableConnections == null || availableConnections > 0)) {
                                                connectLocally(localAddress)
                                            } else if ((cloudConnectable == null || cloudConnectable)
                                                    && gatewayConnection.gateway?.remoteUUID?.value != null && gateway.model.remoteAccessEnabled.value == true) {
                                                connectRemotely()
                                            } else {
                                                // When neither route is possible, it shows the
                                                // platform notice and stops on the handler thread,
                                                // marks the status DISCONNECTED and reports failure.
                                                // This runs only when a platform delegate exists.
                                                if (gatewayConnection != null && gatewayConnection.gateway?.platformDelegate != null) {
                                                    myHandler.post {
                                                        gatewayConnection.gateway?.platformDelegate?.showNoAvailableLocalConnection()
                                                        this.stopConnection()
                                                    }
                                                    gatewayConnection?.let {
                                                        it.status.call(GatewayConnection.Status.DISCONNECTED)
                                                    }
                                                    myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED))
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                    // Fires when discovery ends. It acts only while the status is still SEARCHING,
                    // falling back to the relay under the same remote conditions, otherwise
                    // failing.
                    discoveryCompletedSubscription.add(discovery.completedDiscovery.subscribe {
                        if (it) {
                            discoveryCompletedSubscription.clear()
                            stopDiscovery()

                            if (gatewayConnection.status.value == GatewayConnection.Status.SEARCHING) {
                                val connectable = cloudConnectable()
                                if (connectable == null || connectable) {

                                    val remoteUUID = gatewayConnection.gateway?.remoteUUID?.value
                                    if (remoteUUID != null && gatewayConnection.gateway?.model?.remoteAccessEnabled?.value == true) {
                                        connectRemotely()
                                    } else {
                                        myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED))
                                    }
                                } else {
                                    myHandler.sendMessage(myHandler.obtainMessage(MSG_CONNECTION_FAILED))
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Repeat calls only clear subscriptions that are already empty, because discoveryStarted is
     * reset on the first call.
     */
    private fun stopDiscovery() {
        Log.debug("" + discoveryStarted)
        if (discoveryStarted) {
            discoveryStarted = false
            Model.getInstance()?.let {
                it.discovery?.let {
                    it.stopDiscovery()
                }
            }
        }
        visibleGatewaysSubscription?.let {
            it.unsubscribe()
            visibleGatewaysSubscription = null
        }
        discoveryCompletedSubscription.clear()
    }

    /**
     * The guard prevents a second attempt while a socket or pending connect exists.
     * localConnection is set before onConnecting and before the handshake, both of which read it.
     */
    private fun connectLocally(address: InetAddress) {
        Log.debug("" + address)
        if (socket == null && socketCancellable == null && gatewayConnection != null) {
            localConnection = true
            gatewayConnection.onConnecting(localConnection)
            val socketAddress = InetSocketAddress(address, localPort)
            // Asynchronous; the callback runs later with either an exception or a raw socket.
            socketCancellable = AsyncServer.getDefault().connectSocket(socketAddress) { ex, socket ->
                handleConnectCompleted(ex, socket)
            }
        } else {
            Log.error("Socket not null")
        }
    }

    /**
     * Same guard as connectLocally, but it dials the fixed relay host and port and marks the
     * connection as not local.
     */
    private fun connectRemotely() {
        Log.debug("")
        if (socket == null && socketCancellable == null && gatewayConnection != null) {
            localConnection = false
            gatewayConnection.onConnecting(localConnection)
            val connection = this
            socketCancellable = AsyncServer.getDefault().connectSocket(remoteHost, remotePort) { ex, socket -> connection.handleConnectCompleted(ex, socket) }
        } else {
            Log.error("Socket not null")
        }
    }

    /**
     * The pending handle is cleared first, so a retry after failure is not blocked by the guard in
     * the connect methods.
     */
    private fun handleConnectCompleted(ex: Exception?, socket: AsyncSocket?) {
        socketCancellable = null

        if (ex != null || socket == null) {
            Log.error("Connection failed: ", ex)
            myHandler?.let { it.sendMessage(it.obtainMessage(MSG_CONNECTION_FAILED)) }
        } else {

            try {
                // Reading the property builds the managers now, using the localConnection value
                // set by the connect call.
                val trustManagers = trustManagers ?: throw IllegalStateException("Trust managers unavailable")
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, trustManagers, null)

                // Locally the host name comes from the raw socket's peer address; remotely it is
                // the relay host. The same host and port feed the engine and the handshake.
                val serverHost = if (localConnection) "${(socket as AsyncNetworkSocket).remoteAddress.hostName}" else remoteHost
                val port: Int = if (localConnection) localPort else remotePort
                val sslEngine = sslContext.createSSLEngine(serverHost, port)
                val connection = this
                // The host name verifier accepts every name, so whether the peer is accepted
                // depends only on the trust managers.
                AsyncSSLSocketWrapper.handshake(socket, serverHost, port, sslEngine, trustManagers,
                        object : HostnameVerifier {
                            override fun verify(hostName: String?, session: SSLSession?): Boolean {
                                return true
                            }
                        }, true) { e, s ->
                    if (e != null) {
                        Log.error("Handshake failed: ", e)
                        myHandler?.let { it.sendMessage(it.obtainMessage(MSG_CONNECTION_FAILED)) }
                    } else {
                        val session = sslEngine.session

                        // peerCertificates throws SSLPeerUnverifiedException when the peer is
                        // unverified, so the fallback logs without it.
                        try {
                            Log.debug("Connection secured:" + session.cipherSuite + ", " + session.creationTime + ", " + session.isValid + ", " + session.peerCertificates)
                        } catch (err: SSLPeerUnverifiedException) {
                            Log.debug("Connection secured:" + session.cipherSuite + ", " + session.creationTime + ", " + session.isValid)
                        }

                        // A handshake without an error but without a socket is still reported as a
                        // failure.
                        if (s != null) {
                            connection.finalizeConnection(s)
                        } else {
                            if (connection.myHandler != null) {
                                Log.debug("Not connected with socket2 NULL and exception " + e)
                                connection.myHandler?.sendMessage(connection.myHandler?.obtainMessage(MSG_CONNECTION_FAILED))
                            }
                        }
                    }
                }
            } catch (err: Exception) {
                Log.error("Cannot create SSLContext:" + err)
                myHandler?.let { it.sendMessage(it.obtainMessage(MSG_CONNECTION_FAILED)) }
            }
        }
    }


    /**
     * Callbacks are installed before the socket is stored and MSG_CONNECTED is posted, so no data
     * or close event can be missed.
     */
    private fun finalizeConnection(socket: AsyncSocket) {
        val connection = this

        socket.setDataCallback { emitter, bb ->

            connection.receiveBuffer.add(bb)
            // Several frames may arrive in one chunk, and a frame may span chunks. The loop parses
            // whole frames and leaves partial ones in the buffer.
            var remaining = connection.receiveBuffer.remaining()
            // Frame: 4-byte length, 16-byte source UUID, 16-byte destination UUID, 2-byte operation length, operation, body
            while (remaining > 4) {
                // Peeked, not consumed, so an incomplete frame stays intact for the next callback.
                val messageLength = connection.receiveBuffer.peekInt()
                // Lengths of 8192 or more end parsing and report failure.
                if (messageLength >= 8192) {
                    Log.error("Invalid length received: " + messageLength)
                    connection.myHandler?.let { it.sendMessage(connection.myHandler?.obtainMessage(MSG_CONNECTION_FAILED)) }
                    return@setDataCallback
                }
                // Waits for the whole frame: a length of 47 needs 51 buffered bytes including the
                // prefix.
                if (remaining < messageLength + 4) {
                    return@setDataCallback
                }

                connection.receiveBuffer.skip(4)
                val srcUUID = connection.receiveBuffer.getBytes(16)
                val dstUUID = connection.receiveBuffer.getBytes(16)
                val operationLength = connection.receiveBuffer.getShort()!!
                if (operationLength >= 1024) {
                    Log.error("Invalid operationLength received: " + messageLength)
                    connection.myHandler?.let { it.sendMessage(connection.myHandler?.obtainMessage(MSG_CONNECTION_FAILED)) }
                    return@setDataCallback
                }

                val operation = connection.receiveBuffer.getBytes(operationLength.toInt())
                // Subtracts the 34 header bytes after the prefix: 47 - 34 - 3 = 10 body bytes.
                // Zero gives a null body.
                val bodyLength = messageLength - 34 - operationLength
                val body = if (bodyLength > 0) connection.receiveBuffer.getBytes(bodyLength) else null

                Log.debug("Message received")

                val message = GatewayMessage()
                message.srcUUID = Utils.bytesToUUID(srcUUID)
                message.dstUUID = Utils.bytesToUUID(dstUUID)
                message.operation = operation
                message.body = body

                // Frames are posted in arrival order for the handler to deliver.
                connection.myHandler?.let { it.sendMessage(connection.myHandler?.obtainMessage(MSG_MESSAGE_RECEIVED, message)) }

                // Recomputed so the loop continues with any further frames in the same chunk.
                remaining = connection.receiveBuffer.remaining()
            }
        }

        // On close, it drops the socket and both buffers so a later connect can proceed, then
        // reports MSG_DISCONNECTED.
        socket.setClosedCallback(CompletedCallback { e ->
            connection.socket = null
            connection.sendBuffer.clear()
            connection.receiveBuffer.recycle()
            connection.myHandler?.let { it.sendMessage(connection.myHandler?.obtainMessage(MSG_DISCONNECTED)) }

        })

        // An error end is reported as a failure; a clean end resets state like the closed
        // callback.
        socket.setEndCallback(CompletedCallback { err ->
            if (err != null) {
                Log.error("Connection ended: ", err)
                connection.myHandler?.let { it.sendMessage(connection.myHandler?.obtainMessage(MSG_CONNECTION_FAILED)) }
            } else {
                connection.socket = null
                connection.sendBuffer.clear()
                connection.receiveBuffer.recycle()
                connection.myHandler?.let { it.sendMessage(connection.myHandler?.obtainMessage(MSG_DISCONNECTED)) }
            }
        })

        // Stored last, so sendMessage accepts messages only once the callbacks are in place.
        this.socket = socket
        myHandler?.let { it.sendMessage(it.obtainMessage(MSG_CONNECTED)) }
    }
}
