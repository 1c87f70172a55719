/*
 * Receives BTLEUpdateConnection events on the main looper: link ready, link failed and torn down,
 * and all chunk parts sent.
 */
package com.zenberel.connectcontrol.network.btleUpdate

interface BTLEUpdateConnectionDelegate {
    fun btleUpdateConnected(connection: BTLEUpdateConnection)
    fun btleUpdateConnectionFailed(connection: BTLEUpdateConnection)
    fun btleUpdateConnectionUploadChunkComplete(connection: BTLEUpdateConnection)
}
