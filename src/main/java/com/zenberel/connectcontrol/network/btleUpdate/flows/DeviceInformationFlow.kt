/*
 * Collects device details over a BTLEUpdateConnection as a chain of requests stored into the
 * shared BTLEUpdateModel: product information, then firmware instance information page by page,
 * then update status. Each assignment to state runs handleStateChange, which starts the next
 * request, so each response callback moves the flow on by setting a new state. Delegate calls
 * happen on the main looper thread. After start(), any failed send, null result or unexpected
 * response type ends in Error and flowError.
 */
package com.zenberel.connectcontrol.network.btleUpdate.flows

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.zenberel.connectcontrol.network.btleUpdate.BTLEUpdateConnection
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.EndDeviceInformationRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.EndDeviceInformationResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.FirmwareInformationRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.FirmwareInformationResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.UpdateStatusRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.UpdateStatusResponse
import com.zenberel.connectcontrol.network.btleUpdate.data.internal.BTLEUpdateModel
import com.zenberel.connectcontrol.network.btleUpdate.enums.state.DeviceInformationState

const val TAG = "BTU-InfoFlow"

class DeviceInformationFlow(
    private val connection: BTLEUpdateConnection,
    private val btleUpdateModel: BTLEUpdateModel,
    private val delegate: DeviceInformationFlowDelegate
) {
    /**
     * The setter dispatches on every assignment, even when the same value is set again, so setting
     * state is how each step triggers the next.
     */
    private var state: DeviceInformationState = DeviceInformationState.Idle
        set(newState) {
            field = newState
            handleStateChange()
        }

    /**
     * Instance total from the latest firmware information response, checked against the model's
     * entry count to decide whether another page is needed.
     */
    private var firmwareInformationInstances: UByte = 0u

    private fun handleStateChange() {
        // Response callbacks may arrive on another thread, so the work is reposted to the main
        // looper. The posted call reads state as it is when it runs, not as it was when posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                handleStateChange()
            }
            return
        }

        Log.d(TAG, "State changed: ${state::class.java.simpleName}")
        when (state) {
            DeviceInformationState.Idle -> return
            DeviceInformationState.Error -> delegate.flowError(this)
            DeviceInformationState.Finished -> delegate.flowFinished(this)
            DeviceInformationState.Start -> requestProductInformation()
            DeviceInformationState.EndDeviceInformationReceived -> requestFirmwareInformation(0u)
            is DeviceInformationState.FirmwareInformationReceived -> {
                val instanceNr = (state as DeviceInformationState.FirmwareInformationReceived).count
                // Example: the device reports 3 instances and the first response adds 2 entries,
                // so the count is 2 and the next request uses offset 2. After 1 more entry
                // arrives, 3 is not below 3, so the update status is requested. The count is the
                // model list's whole size, so entries already in the list also count.
                if (instanceNr < firmwareInformationInstances) {
                    requestFirmwareInformation(instanceNr)
                } else {
                    requestUpdateStatus()
                }
            }
            DeviceInformationState.UpdateStateReceived -> state = DeviceInformationState.Finished
            // These waiting states do nothing; the response callback sets the next state.
            DeviceInformationState.EndDeviceInformationRequestSent -> return
            is DeviceInformationState.FirmwareInformationRequestSent -> return
            DeviceInformationState.UpdateStateRequested -> return
        }
    }

    private fun requestProductInformation() {
        val request = EndDeviceInformationRequest()
        try {
            // State is set before sending so the callback can check that this request is the one
            // outstanding.
            state = DeviceInformationState.EndDeviceInformationRequestSent
            connection.sendCommand(request) { success, result ->
                if (!success || result == null) {
                    Log.e(TAG, "Error requestProductInformation()")
                    state = DeviceInformationState.Error
                } else {
                    if (state == DeviceInformationState.EndDeviceInformationRequestSent && result is EndDeviceInformationResponse) {
                        btleUpdateModel.productInformation = result.productInformation
                        state = DeviceInformationState.EndDeviceInformationReceived
                    } else {
                        state = DeviceInformationState.Error
                    }
                }
            }
        } catch (e: Exception) {
            // A synchronous exception while sending moves the flow to Error.
            Log.e(TAG, "Error requestProductInformation()", e)
            state = DeviceInformationState.Error
        }
    }

    private fun requestFirmwareInformation(offset: UByte) {
        val request = FirmwareInformationRequest(instanceOffset = offset)
        try {
            // The callback checks only the state's type, so this offset is not compared with the
            // response.
            state = DeviceInformationState.FirmwareInformationRequestSent(offset)
            connection.sendCommand(request) { success, result ->
                if (!success || result == null) {
                    Log.e(TAG, "Error requestFirmwareInformation()")
                    state = DeviceInformationState.Error
                } else {
                    if (state is DeviceInformationState.FirmwareInformationRequestSent && result is FirmwareInformationResponse) {
                        // The reported total replaces the previous value on each page, while the
                        // returned entries are appended to the model's list.
                        firmwareInformationInstances = result.firmwareInformation.instances
                        btleUpdateModel.firmwareInstanceInformation.addAll(result.firmwareInformation.firmwareInstanceInformation)
                        state = DeviceInformationState.FirmwareInformationReceived(btleUpdateModel.firmwareInstanceInformation.size.toUByte())
                    } else {
                        Log.e(TAG, "Error requestFirmwareInformation()")
                        state = DeviceInformationState.Error
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error requestFirmwareInformation()", e)
            state = DeviceInformationState.Error
        }
    }

    private fun requestUpdateStatus() {
        val request = UpdateStatusRequest()
        try {
            connection.sendCommand(request) { success, result ->
                if (!success || result == null) {
                    Log.e(TAG, "Error requestUpdateStatus() (success | $success) (result | ${result})")
                    state = DeviceInformationState.Error
                } else {
                    if (state == DeviceInformationState.UpdateStateRequested && result is UpdateStatusResponse) {
                        btleUpdateModel.updateStatus = result.updateStatus
                        state = DeviceInformationState.UpdateStateReceived
                    } else {
                        Log.e(TAG, "Error requestUpdateStatus()")
                        state = DeviceInformationState.Error
                    }
                }
            }
            // Unlike the other requests, state is set after sendCommand returns. The callback
            // accepts the response only if state is UpdateStateRequested when it runs.
            state = DeviceInformationState.UpdateStateRequested
        } catch (e: Exception) {
            Log.e(TAG, "Error requestUpdateStatus()", e)
            state = DeviceInformationState.Error
        }
    }

    /**
     * Moves to Start, which sends the product information request; the delegate later gets
     * flowFinished or flowError.
     */
    fun start() {
        state = DeviceInformationState.Start
    }

}
