/*
 * Runs a firmware update over a BTLE connection as a state machine: every setState call runs
 * handleStateChange on the main thread, which sends a command, and each command's callback picks
 * the next state. Entries in btleUpdateModel.updateQueue are handled head first. For each one the
 * asset file is opened, the update is started or resumed, the file is read in chunks of the
 * device-reported chunkSize, and after the file ends a finish command is sent and the entry is
 * removed. The open stream, its asset descriptor, the byte counters and the queue head are state
 * shared by all steps. Failures of one entry skip to the next, while ERROR or INTERRUPTED device
 * states stop the flow in NonRecoverableError.
 */
package com.zenberel.connectcontrol.network.btleUpdate.flows

import android.app.Application
import android.content.res.AssetFileDescriptor
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zenberel.connectcontrol.network.btleUpdate.BTLEUpdateConnection
import com.zenberel.connectcontrol.network.btleUpdate.BTLEUpdateConnectionDelegate
import com.zenberel.connectcontrol.network.btleUpdate.BTLEUpdateConstants
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.EndOfChunk
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.FinishFirmwareUpdateRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.FinishFirmwareUpdateResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.ResumeFirmwareUpdateRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.ResumeFirmwareUpdateResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.StartFirmwareUpdateRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.StartFirmwareUpdateResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.UpdateStatusRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.UpdateStatusResponse
import com.zenberel.connectcontrol.network.btleUpdate.data.UpdateStatus
import com.zenberel.connectcontrol.network.btleUpdate.data.internal.BTLEUpdateModel
import com.zenberel.connectcontrol.network.btleUpdate.enums.Error
import com.zenberel.connectcontrol.network.btleUpdate.enums.UpdateState
import com.zenberel.connectcontrol.network.btleUpdate.enums.state.FirmwareUpdateState
import java.io.FileInputStream
import kotlin.math.min

/**
 * Registers itself as a connection delegate, so connection callbacks and command responses are the
 * events that move the state machine forward; progress and failures are reported to delegate.
 */
class UpdateFlow(
    private val btleUpdateConnection: BTLEUpdateConnection,
    private val btleUpdateModel: BTLEUpdateModel,
    private val application: Application,
    private val delegate: UpdateFlowDelegate
) : BTLEUpdateConnectionDelegate {
    /**
     * Written only through setState, so every change runs handleStateChange; callers outside can
     * only read it.
     */
    var state: FirmwareUpdateState = FirmwareUpdateState.Idle
        private set

    /**
     * Read cursor for the current queue entry; its channel position is the source for
     * currentFilePosition.
     */
    private var updateFileHandle: FileInputStream? = null
    /**
     * Descriptor the stream was created from; its startOffset is subtracted so positions are
     * relative to the start of the asset rather than the underlying file.
     */
    private var assetFileDescriptor: AssetFileDescriptor? = null

    /**
     * Sum of fileSize over all queued entries, recomputed in start and btleUpdateConnected; it is
     * the denominator for progress percentages.
     */
    private var totalTransferSize: Long = 0L
    /**
     * Bytes read so far across the queue; a resume sets it to chunkSize × chunkNumber so progress
     * restarts at the resumed point.
     */
    private var transferredSize: Long = 0L

    /**
     * Allows a single resume retry after a buffer overflow or underflow; it is cleared when a new
     * instance starts and when a chunk is confirmed READY.
     */
    private var errorStateRetried: Boolean = false

    /**
     * The delegate is registered before any state is set, so responses to later commands reach
     * this object; Idle has no handler, so nothing is sent until start is called.
     */
    init {
        btleUpdateConnection.addDelegate(this)

        val updateQueue = btleUpdateModel.updateQueue
        if (!updateQueue.isNullOrEmpty()) {
            setState(FirmwareUpdateState.Idle)
        } else {
            setState(FirmwareUpdateState.NoUpdatesAvailable)
        }
    }

    /**
     * Handlers call setState from inside handleStateChange, so a chain such as
     * ResumeFirmwareUpdateSent → EnqueueChunkNumber → ChunkSendWaitResponse runs as nested calls
     * within one original call.
     */
    private fun setState(value: FirmwareUpdateState) {
        state = value
        handleStateChange()
    }

    /**
     * Example: with startOffset 1000 and channel position 1512, the result is 512 bytes into the
     * asset; it is null unless both stream and descriptor are open.
     */
    private fun currentFilePosition(): Long? {
        val updateFileHandle = this.updateFileHandle
        val assetFileDescriptor = this.assetFileDescriptor
        return if (updateFileHandle != null && assetFileDescriptor != null) {
            updateFileHandle.channel.position() - assetFileDescriptor.startOffset
        } else {
            null
        }
    }

    private fun handleStateChange() {
        // Off the main thread the dispatch is posted instead; the posted call reads state when it
        // runs, so it acts on the latest state, not on the one that was set.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // repost on the main thread
            Handler(Looper.getMainLooper()).post {
                handleStateChange()
            }

            return
        }
        Log.d(TAG, "State changed: ${state::class.java.simpleName}")

        // Each case either starts a send, moves on to a follow-up state, or does nothing while a
        // response is pending or the flow has ended.
        when (state) {
            is FirmwareUpdateState.Idle -> {}
            is FirmwareUpdateState.RequestUpdateStatus -> {
                requestUpdateStatus()
            }
            is FirmwareUpdateState.RequestUpdateStatusSend -> {}
            is FirmwareUpdateState.StartNextInstance -> {
                // A new instance starts with its one buffer-error retry available again.
                errorStateRetried = false
                startNextInstance()
            }
            is FirmwareUpdateState.StartFirmwareUpdateSend -> {
                sendStartFirmwareUpdateRequest()
            }
            is FirmwareUpdateState.StartFirmwareUpdateSent -> {
                // A fresh update always begins reading at chunk 0, which is file position 0.
                enqueueChunkNumber(0u)
            }
            is FirmwareUpdateState.ResumeFirmwareUpdateSend -> {
                val updateState = state as FirmwareUpdateState.ResumeFirmwareUpdateSend
                sendResumeFirmwareUpdateRequest(updateState.chunkNr)
            }
            is FirmwareUpdateState.ResumeFirmwareUpdateSent -> {
                val chunkNumber = (state as FirmwareUpdateState.ResumeFirmwareUpdateSent).chunkNr
                // Once the device accepts the resume, reading continues at the chunk number chosen
                // in startNextInstance or in the retry path.
                setState(FirmwareUpdateState.EnqueueChunkNumber(chunkNumber))
            }
            is FirmwareUpdateState.ResumeFirmwareEndChunkWorkAroundSend -> {
                val chunkNumber = (state as FirmwareUpdateState.ResumeFirmwareEndChunkWorkAroundSend).chunkNr
                resumeFirmwareEndChunkWorkAroundSend(chunkNumber)
            }
            is FirmwareUpdateState.ResumeFirmwareEndChunkWorkAroundSent -> {
                val chunkNumber = (state as FirmwareUpdateState.ResumeFirmwareEndChunkWorkAroundSent).chunkNr
                setState(FirmwareUpdateState.EnqueueChunkNumber(chunkNumber))
            }
            is FirmwareUpdateState.EnqueueChunkNumber -> {
                val updateState = state as FirmwareUpdateState.EnqueueChunkNumber
                enqueueChunkNumber(updateState.chunkNr)
            }
            is FirmwareUpdateState.ChunkSendWaitResponse -> {

            }
            is FirmwareUpdateState.FinishFirmwareUpdateSend -> {
                sendFinishFirmware()
            }
            is FirmwareUpdateState.FinishFirmwareUpdateSent -> {
                finishCurrentUpdateInformation()
                setState(FirmwareUpdateState.StartNextInstance)
            }
            is FirmwareUpdateState.EndOfChunkSend -> {
                sendEndOfChunk((state as FirmwareUpdateState.EndOfChunkSend).chunkNr)
            }
            is FirmwareUpdateState.EndOfChunkSent -> {
                val updateQueue = btleUpdateModel.updateQueue
                val updateInformation = updateQueue?.firstOrNull()
                // Finishes once the read cursor has reached the entry's fileSize; otherwise it
                // asks for the next chunk. currentFilePosition is checked for null before it is
                // force-unwrapped.
                if (updateFileHandle != null && updateInformation != null && currentFilePosition() != null && currentFilePosition()!! >= updateInformation.fileSize) {
                    setState(FirmwareUpdateState.FinishFirmwareUpdateSend)
                } else {
                    val updateState = state as FirmwareUpdateState.EndOfChunkSent
                    // UShort addition yields a UInt, which is narrowed back to UShort for the next
                    // state.
                    val nextChunkNr = (updateState.chunkNr+1u).toUShort()
                    setState(FirmwareUpdateState.EnqueueChunkNumber(nextChunkNr))
                }
            }
            is FirmwareUpdateState.Finished -> {
                // Finished is reached only from an empty queue in enqueueChunkNumber or
                // startNextInstance.
                delegate.updateCompleted(this)
            }
            is FirmwareUpdateState.NonRecoverableError -> {}
            is FirmwareUpdateState.Aborted -> {}
            is FirmwareUpdateState.NoUpdatesAvailable -> {}
        }
    }

    /**
     * Sends the status query and, on a valid response, stores the device status and rebuilds the
     * update files before starting the first instance.
     */
    private fun requestUpdateStatus() {
        val command = UpdateStatusRequest()

        try {
            // The waiting state is set before sending so the callback can check that no other
            // transition, such as Aborted, happened in between; any other state is treated as an
            // error.
            setState(FirmwareUpdateState.RequestUpdateStatusSend)
            btleUpdateConnection.sendCommand(command) { success, result ->
                if (!success || result == null) {
                    Log.e(TAG, "Error requestUpdateStatus() (success | $success) (result | $result)")
                    setState(FirmwareUpdateState.NonRecoverableError)

                    return@sendCommand
                }

                when (state) {
                    is FirmwareUpdateState.RequestUpdateStatusSend -> {
                        if (result !is UpdateStatusResponse) {
                            Log.e(TAG, "Error requestUpdateStatus()")
                            setState(FirmwareUpdateState.NonRecoverableError)
                            return@sendCommand
                        }

                        btleUpdateModel.updateStatus = result.updateStatus
                        btleUpdateModel.rebuildUpdateFiles()

                        setState(FirmwareUpdateState.StartNextInstance)
                    }
                    else -> {
                        Log.e(TAG, "Error requestUpdateStatus()")
                        setState(FirmwareUpdateState.NonRecoverableError)
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while sending go to NonRecoverableError instead of skipping the
            // instance.
            Log.e(TAG, "Error requestUpdateStatus()", e)
            setState(FirmwareUpdateState.NonRecoverableError)
        }
    }

    /**
     * Returns without any change if the queue is empty, which leaves the state at
     * StartFirmwareUpdateSend.
     */
    private fun sendStartFirmwareUpdateRequest() {
        val updateInformation = btleUpdateModel.updateQueue?.firstOrNull() ?: return

        val command = StartFirmwareUpdateRequest(updateInformation = updateInformation)

        btleUpdateConnection.sendCommand(command) { success, result ->
            val shouldFail = !success || result == null || result !is StartFirmwareUpdateResponse

            // A failed send or an unexpected response type drops only this entry and moves on to
            // the next.
            if (shouldFail) {
                delegate.failedUpdatingInstance(this, updateInformation)
                finishCurrentUpdateInformation()
                setState(FirmwareUpdateState.StartNextInstance)
                return@sendCommand
            }

            val updateStatus = (result as StartFirmwareUpdateResponse).updateStatus

            when (updateStatus.updateState) {
                UpdateState.READY -> {
                    // READY leads to StartFirmwareUpdateSent, which begins reading at chunk 0.
                    setState(FirmwareUpdateState.StartFirmwareUpdateSent)
                }
                UpdateState.BUSY -> {
                    // A busy device is retried every 3000 ms by re-entering the send state, which
                    // sends the start request again.
                    Handler(Looper.getMainLooper()).postDelayed({
                        setState(FirmwareUpdateState.StartFirmwareUpdateSend)
                    }, 3000)
                }
                UpdateState.ERROR, UpdateState.INTERRUPTED -> {
                    handleNonRecoverableError(updateStatus)
                }
                else -> {
                    delegate.failedUpdatingInstance(this, updateInformation)
                    finishCurrentUpdateInformation()
                    setState(FirmwareUpdateState.StartNextInstance)
                } // Try a new instance if something else is done
            }
        }
    }

    /**
     * Same response handling as the start request, except that READY and INTERRUPTED both continue
     * at the given chunk, because an interrupted transfer is what resuming is for.
     */
    private fun sendResumeFirmwareUpdateRequest(chunkNr: UShort) {
        val updateInformation = btleUpdateModel.updateQueue?.firstOrNull() ?: return

        val command = ResumeFirmwareUpdateRequest(updateInformation = updateInformation)

        btleUpdateConnection.sendCommand(command) { success, result ->
            val shouldFail = !success || result == null || result !is ResumeFirmwareUpdateResponse

            if (shouldFail) {
                delegate.failedUpdatingInstance(this, updateInformation)
                finishCurrentUpdateInformation()
                setState(FirmwareUpdateState.StartNextInstance)
                return@sendCommand
            }

            val updateStatus = (result as ResumeFirmwareUpdateResponse).updateStatus
            when (updateStatus.updateState) {
                UpdateState.READY, UpdateState.INTERRUPTED -> {
                    setState(FirmwareUpdateState.ResumeFirmwareUpdateSent(chunkNr))
                }
                UpdateState.BUSY -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        setState(FirmwareUpdateState.ResumeFirmwareUpdateSend(chunkNr))
                    }, 3000)
                }
                UpdateState.ERROR, UpdateState.INTERRUPTED -> {
                    handleNonRecoverableError(updateStatus)
                }
                else -> {
                    delegate.failedUpdatingInstance(this, updateInformation)
                    finishCurrentUpdateInformation()
                    setState(FirmwareUpdateState.StartNextInstance)
                } // Try a new instance if something else is done
            }
        }
    }

    /**
     * Reads one chunk from the file and hands its packets to the connection. An empty queue ends
     * the whole flow as Finished, and a missing device status returns silently.
     */
    private fun enqueueChunkNumber(chunkNr: UShort) {
        val updateQueue = btleUpdateModel.updateQueue
        if (updateQueue.isNullOrEmpty()) {
            finishCurrentUpdateInformation()
            setState(FirmwareUpdateState.Finished)
            return
        }
        val updateInformation = btleUpdateModel.updateQueue?.firstOrNull() ?: return
        try {
            val updateStatus = btleUpdateModel.updateStatus ?: return

            // The target byte offset is chunk × chunkSize; for example, chunk 3 with chunkSize
            // 4096 gives 12288.
            var nextPosition: UInt = chunkNr * updateStatus.chunkSize.toUInt()

            val updateFileHandle = this.updateFileHandle
            val assetFileDescriptor = this.assetFileDescriptor
            if (updateFileHandle != null && assetFileDescriptor != null) {
                val currentPos = currentFilePosition()
                // When the cursor is not at the target, for example after a resume or a retry, the
                // asset is reopened from its start and skipped forward to the target offset.
                if (currentPos != null && currentPos != nextPosition.toLong()) {
                    updateFileHandle.close()
                    assetFileDescriptor.close()
                    val descriptor = application.assets.openFd(updateInformation.fileName!!)
                    this.assetFileDescriptor = descriptor
                    val stream = descriptor.createInputStream()
                    this.updateFileHandle = stream

                    // TODO: Handle file positon better
                    stream.skip(nextPosition.toLong())
                }
            }

            val currentFileHandle = this.updateFileHandle
            val currentAssetFileDescriptor = this.assetFileDescriptor
            if (currentFileHandle != null && currentAssetFileDescriptor != null) {
                // Only offsets before the end of the file produce a chunk; otherwise the entry is
                // finished.
                if (nextPosition < updateInformation.fileSize.toUInt()) {
                    // Percentage over the whole queue; for example, 30000 of 120000 bytes gives
                    // 25. With totalTransferSize 0 the quotient is NaN and toInt gives 0.
                    delegate.updatingProgress(
                        this,
                        updateInformation,
                        ((transferredSize.toDouble() / totalTransferSize) * 100).toInt()
                    )

                    var chunkSize: Int = updateStatus.chunkSize.toInt()
                    val messages = ArrayList<ByteArray>()
                    // Packs up to chunkSize bytes into packets; the loop stops at the chunk budget
                    // or at the end of the file, whichever comes first.
                    while (currentFilePosition() != null && currentFilePosition()!! < updateInformation.fileSize && chunkSize > 0) {
                        // Each packet is the smallest of the bytes left in the file,
                        // CHUNK_PACKET_LENGTH and the remaining budget. If chunkSize is 1000, 300
                        // bytes remain and the packet length is 128, the packets are 128, 128 and
                        // 44 bytes.
                        val length = min((updateInformation.fileSize - currentFilePosition()!!).toInt(), min(BTLEUpdateConstants.CHUNK_PACKET_LENGTH, chunkSize))
                        val buffer = ByteArray(length)
                        currentFileHandle.read(buffer)
                        chunkSize -= length
                        messages.add(buffer)
                        nextPosition += length.toUInt()
                        transferredSize += length
                    }

                    // The waiting state is set before the packets are handed over, so that
                    // btleUpdateConnectionUploadChunkComplete finds ChunkSendWaitResponse when the
                    // upload ends.
                    setState(FirmwareUpdateState.ChunkSendWaitResponse(chunkNr))
                    btleUpdateConnection.setChunkByteArray(messages)
                } else {
                    setState(FirmwareUpdateState.FinishFirmwareUpdateSend)
                }
            }
        } catch (e: Exception) {
            // On an exception the instance is reported as failed and the next one is tried.
            Log.e(TAG, "Error enqueueing chunk number", e)
            delegate.failedUpdatingInstance(this, updateInformation)
            finishCurrentUpdateInformation()
            setState(FirmwareUpdateState.StartNextInstance)
        }
    }

    /**
     * Opens the head entry's asset and decides between a fresh start and a resume; an empty queue
     * ends the flow.
     */
    private fun startNextInstance() {
        if (btleUpdateModel.updateQueue.isNullOrEmpty()) {
            finishCurrentUpdateInformation()
            setState(FirmwareUpdateState.Finished)
            return
        }

        val updateInformation = btleUpdateModel.updateQueue?.firstOrNull() ?: return
        val filename = updateInformation.fileName

        if (filename != null) {
            try {
                // Progress 0 is reported for this entry before its file is opened.
                delegate.updatingProgress(this, updateInformation, 0)
                assetFileDescriptor = application.assets.openFd(filename)
                updateFileHandle = assetFileDescriptor!!.createInputStream()

                val updateStatus = btleUpdateModel.updateStatus
                // A resume needs a stored status that is interrupted or past chunk 0, and whose
                // instanceId, fwVersion and fwCRC all match the head entry; any mismatch starts
                // over.
                val canResumeUpdate = updateStatus != null && (updateStatus.updateState == UpdateState.INTERRUPTED || updateStatus.chunkNumber > 0u) && updateInformation.instanceId == updateStatus.instanceId && updateInformation.fwVersion == updateStatus.fwVersion && updateInformation.fwCRC == updateStatus.fwCRC

                if (canResumeUpdate) {
                    // Example: chunkSize 4096 at chunkNumber 5 sets transferredSize to 20480. The
                    // stream is still at 0, so enqueueChunkNumber will reopen it and skip to
                    // 20480.
                    transferredSize = updateStatus!!.chunkSize.toLong() * updateStatus.chunkNumber.toLong()
                    val nextChunkNumber = updateStatus.chunkNumber
                    setState(FirmwareUpdateState.ResumeFirmwareUpdateSend(nextChunkNumber))
                } else {
                    setState(FirmwareUpdateState.StartFirmwareUpdateSend)
                }
            } catch (e: Exception) {
                // Any exception while opening or checking drops this entry and tries the next,
                // possibly recursing through several entries.
                Log.e(TAG, "Failed starting next instance", e)
                delegate.failedUpdatingInstance(this, updateInformation)
                finishCurrentUpdateInformation()
                setState(FirmwareUpdateState.StartNextInstance)
            }
        }

        // Entries with no file name are removed and skipped without a failure report.
        if (filename == null) {
            finishCurrentUpdateInformation()
            setState(FirmwareUpdateState.StartNextInstance)
        }
    }

    /**
     * Closes the stream and removes the queue head; it is called both on success and on skip, so
     * the next StartNextInstance always looks at a new head.
     */
    private fun finishCurrentUpdateInformation() {
        updateFileHandle?.close()
        updateFileHandle = null

        val updateQueue = btleUpdateModel.updateQueue
        if (!updateQueue.isNullOrEmpty()) {
            updateQueue.removeAt(0)
        }
    }

    /**
     * Reports the device's error code and stops; the queue head is not removed, so the failed
     * entry stays first in the queue.
     */
    private fun handleNonRecoverableError(updateStatus: UpdateStatus) {
        val currentOperation = btleUpdateModel.updateQueue?.firstOrNull()
        if (currentOperation != null) {
            delegate.failedUpdating(this, currentOperation, updateStatus.error)
        }
        updateFileHandle?.close()
        setState(FirmwareUpdateState.NonRecoverableError)
    }

    /**
     * Sends EndOfChunk for the given chunk and stores the returned status; a READY answer
     * continues reading at that same chunk unless the flow was aborted meanwhile.
     */
    private fun resumeFirmwareEndChunkWorkAroundSend(chunkNr: UShort) {
        var chunkNumber = chunkNr
        val request = EndOfChunk(chunkNumber = chunkNumber)
        btleUpdateConnection.sendCommand(request) { success, result ->
            val shouldFail = !success || result == null || result !is UpdateStatusResponse

            if (shouldFail) {
                val currentUpdateInformation = btleUpdateModel.updateQueue?.firstOrNull() ?: return@sendCommand
                delegate.failedUpdatingInstance(this, currentUpdateInformation)
                finishCurrentUpdateInformation()
                setState(FirmwareUpdateState.StartNextInstance)
                return@sendCommand
            }

            val updateStatus = (result as UpdateStatusResponse).updateStatus
            btleUpdateModel.updateStatus = updateStatus

            when {
                updateStatus.updateState == UpdateState.READY || updateStatus.updateState == UpdateState.ERROR -> {
                    if (state != FirmwareUpdateState.Aborted) {
                        setState(FirmwareUpdateState.ResumeFirmwareEndChunkWorkAroundSent(chunkNumber))
                    }
                }
                updateStatus.updateState == UpdateState.ERROR || updateStatus.updateState == UpdateState.INTERRUPTED -> {
                    handleNonRecoverableError(updateStatus)
                }
                else -> {
                    val currentUpdateInformation = btleUpdateModel.updateQueue?.firstOrNull() ?: return@sendCommand
                    delegate.failedUpdatingInstance(this, currentUpdateInformation)
                    finishCurrentUpdateInformation()
                    setState(FirmwareUpdateState.StartNextInstance)
                }
            }
        }
    }

    /**
     * Confirms a fully uploaded chunk with the device; the returned status replaces the stored one
     * before any branch runs.
     */
    private fun sendEndOfChunk(chunkNr: UShort) {
        val command = EndOfChunk(chunkNumber = chunkNr)

        btleUpdateConnection.sendCommand(command) { success, result ->
            val shouldFail = !success || result == null || result !is UpdateStatusResponse

            if (shouldFail) {
                val currentUpdateInformation = btleUpdateModel.updateQueue?.firstOrNull() ?: return@sendCommand
                delegate.failedUpdatingInstance(this, currentUpdateInformation)
                finishCurrentUpdateInformation()
                setState(FirmwareUpdateState.StartNextInstance)
                return@sendCommand
            }

            val updateStatus = (result as UpdateStatusResponse).updateStatus
            btleUpdateModel.updateStatus = updateStatus

            when {
                updateStatus.updateState == UpdateState.READY -> {
                    errorStateRetried = false
                    // An abort during the round trip keeps Aborted instead of moving on to the
                    // next chunk.
                    if (state == FirmwareUpdateState.Aborted) return@sendCommand
                    setState(FirmwareUpdateState.EndOfChunkSent(chunkNr))
                }
                // A buffer overflow or underflow is retried once by resuming at the same chunk.
                // That path goes through ResumeFirmwareUpdateSend and ResumeFirmwareUpdateSent
                // back to EnqueueChunkNumber, which rereads the chunk from its start offset; a
                // second such error stops the flow.
                updateStatus.updateState == UpdateState.ERROR && (updateStatus.error == Error.BUFFER_OVERFLOW || updateStatus.error == Error.BUFFER_UNDERFLOW) -> {
                    // retry once by resuming at the same chunk
                    if (!errorStateRetried) {
                        errorStateRetried = true
                        setState(FirmwareUpdateState.ResumeFirmwareUpdateSend(chunkNr))
                        return@sendCommand
                    }
                    handleNonRecoverableError(updateStatus)
                }
                updateStatus.updateState == UpdateState.ERROR || updateStatus.updateState == UpdateState.INTERRUPTED -> {
                    handleNonRecoverableError(updateStatus)
                }
                else -> {
                    val currentUpdateInformation = btleUpdateModel.updateQueue?.firstOrNull() ?: return@sendCommand
                    delegate.failedUpdatingInstance(this, currentUpdateInformation)
                    finishCurrentUpdateInformation()
                    setState(FirmwareUpdateState.StartNextInstance)
                }
            }
        }
    }

    /**
     * Asks the device to finalise the current entry; the queue head is read inside the callback,
     * and if it is missing the callback returns without any change.
     */
    private fun sendFinishFirmware() {
        val command = FinishFirmwareUpdateRequest()

        btleUpdateConnection.sendCommand(command) { success, result ->
            val updateInformation = btleUpdateModel.updateQueue?.firstOrNull()
            val shouldFail = !success || result == null || result !is FinishFirmwareUpdateResponse || updateInformation == null

            if (shouldFail) {
                if (updateInformation == null) return@sendCommand
                delegate.failedUpdatingInstance(this, updateInformation)
                finishCurrentUpdateInformation()
                setState(FirmwareUpdateState.StartNextInstance)
                return@sendCommand
            }

            val updateStatus = (result as FinishFirmwareUpdateResponse).updateStatus
            btleUpdateModel.updateStatus = updateStatus
            Log.d(TAG, "Finish firmware update response $updateStatus")

            // When this runs on the main thread, setState removes the entry and may start the next
            // one before the 100% report. The report still names the finished entry because
            // updateInformation was captured earlier.
            if (updateStatus.updateState == UpdateState.OK) {
                setState(FirmwareUpdateState.FinishFirmwareUpdateSent)
                delegate.updatingProgress(this, updateInformation!!, 100)
            } else {
                if (updateStatus.updateState == UpdateState.ERROR || updateStatus.updateState == UpdateState.INTERRUPTED) {
                    handleNonRecoverableError(updateStatus)
                } else {
                    delegate.failedUpdatingInstance(this, updateInformation!!)
                    finishCurrentUpdateInformation()
                    setState(FirmwareUpdateState.StartNextInstance)
                }
            }
        }
    }

    /**
     * Connecting resets both counters from the current queue and begins with a status request, the
     * same steps as start() takes on a live connection.
     */
    override fun btleUpdateConnected(connection: BTLEUpdateConnection) {
        transferredSize = 0
        totalTransferSize = 0

        btleUpdateModel.updateQueue?.forEach {
            totalTransferSize += it.fileSize
        }
        setState(FirmwareUpdateState.RequestUpdateStatus)
    }

    /**
     * Closes the file and stops; the delegate is told only if a queue exists, receiving the head
     * entry, or null for an empty queue, and no device error code.
     */
    override fun btleUpdateConnectionFailed(connection: BTLEUpdateConnection) {
        updateFileHandle?.close()
        updateFileHandle = null
        setState(FirmwareUpdateState.NonRecoverableError)
        btleUpdateModel.updateQueue?.let {
            delegate.failedUpdating(this, if (it.isNotEmpty()) it[0] else null, null)
        }
    }

    /**
     * Acts only while a chunk is pending. When the cursor has reached the end of the file (or no
     * file or queue is left), the flow goes straight to finishing without an EndOfChunk; otherwise
     * the chunk is confirmed first.
     */
    override fun btleUpdateConnectionUploadChunkComplete(connection: BTLEUpdateConnection) {
        if (state is FirmwareUpdateState.ChunkSendWaitResponse) {
            if (updateFileHandle == null || btleUpdateModel.updateQueue.isNullOrEmpty() || currentFilePosition() == null || currentFilePosition()!! >= (btleUpdateModel.updateQueue?.first()?.fileSize ?: 0)) {
                setState(FirmwareUpdateState.FinishFirmwareUpdateSend)
            } else {
                val chunkNr = (state as FirmwareUpdateState.ChunkSendWaitResponse).chunkNr
                setState(FirmwareUpdateState.EndOfChunkSend(chunkNr))
            }
        }
    }

    /**
     * On a live connection the update begins at once; otherwise the connection is started and
     * btleUpdateConnected begins it.
     */
    fun start() {
        if (btleUpdateConnection.isConnected) {
            transferredSize = 0
            totalTransferSize = 0

            btleUpdateModel.updateQueue?.forEach {
                totalTransferSize += it.fileSize
            }
            setState(FirmwareUpdateState.RequestUpdateStatus)
        } else {
            if (state == FirmwareUpdateState.Idle) {
                // TODO: start the update!
            }
            btleUpdateConnection.start()
        }
    }

    /**
     * Relies on the ordering of FirmwareUpdateState, so only states strictly between Idle and
     * Finished become Aborted. Aborted has no handler, and only the EndOfChunk callbacks check for
     * it.
     */
    fun stop() {
        if (state > FirmwareUpdateState.Idle && state < FirmwareUpdateState.Finished) {
            setState(FirmwareUpdateState.Aborted)
        }
    }

    companion object {
        /**
         * Log tag used by every log call in this class.
         */
        const val TAG = "BTU-UpdateFlow"

        const val HEADER_FILE_LENGTH = 256

        const val FW_LOCATION = "BTLEOTA"
    }
}
