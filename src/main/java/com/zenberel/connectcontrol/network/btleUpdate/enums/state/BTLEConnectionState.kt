/*
 * Sealed hierarchy of Bluetooth LE connection states, so that a when over it can be exhaustive
 * with no else branch. Every state is a singleton object except ResponseReceived, which carries
 * bytes.
 */
package com.zenberel.connectcontrol.network.btleUpdate.enums.state

/**
 * Used to represent the BTLE connection state
 */
sealed class BTLEConnectionState {
    object Idle : BTLEConnectionState()
    object Connecting : BTLEConnectionState()
    object Connected : BTLEConnectionState()
    object DiscoverServices : BTLEConnectionState()
    object DiscoverCharacteristics : BTLEConnectionState()
    object NotifyEnabled : BTLEConnectionState()
    object Error : BTLEConnectionState()
    object Disconnect : BTLEConnectionState()
    object DataSentWaitForWriteConfirm : BTLEConnectionState()
    object WaitForResponse : BTLEConnectionState()
    /**
     * ByteArray compares by reference and this class defines no equals, so two instances holding
     * equal bytes are not equal.
     */
    class ResponseReceived(val data: ByteArray) : BTLEConnectionState()
    object ConnectedIdle : BTLEConnectionState()
    object SendNextCommand : BTLEConnectionState()
    object BinaryChunkUpload : BTLEConnectionState()
    object BinaryChunkUploadComplete : BTLEConnectionState()
    object BinaryChunkUploadChocked: BTLEConnectionState()
}
