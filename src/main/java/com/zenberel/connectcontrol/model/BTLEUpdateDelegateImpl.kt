/*
 * Bridges the gateway's Bluetooth LE firmware-update interface to one connection and two flows.
 * retrieveDeviceInformation opens a BTLEUpdateConnection. Once it reports connected, a
 * DeviceInformationFlow fills the shared BTLEUpdateModel. When that flow succeeds, an UpdateFlow
 * is built over the same connection and model. The result handler, a main-looper timeout and the
 * model are shared between these callbacks, and every path that ends a request cancels the timeout
 * and answers the handler once. Queries read the model, while start, stop and the progress
 * callback drive and report the UpdateFlow, which exists only after device information finished.
 */
package com.zenberel.connectcontrol.model

import android.os.Handler
import android.os.Looper

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.Gateway.IBTLEFwUpdateDelegate
import com.minelix.connectcommon.Gateway.IBTLEFwUpdateDelegate.UpdateProgressCallback
import com.minelix.connectcommon.Gateway.IResultHandler
import com.minelix.connectcommon.model.agent.FirmwareInstanceInformation
import com.minelix.connectcommon.model.agent.UpdateInformation
import com.zenberel.connectcontrol.Application
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.network.btleUpdate.BTLEUpdateConnection
import com.zenberel.connectcontrol.network.btleUpdate.BTLEUpdateConnectionDelegate
import com.zenberel.connectcontrol.network.btleUpdate.BTLEUpdateConstants
import com.zenberel.connectcontrol.network.btleUpdate.data.internal.BTLEUpdateModel
import com.zenberel.connectcontrol.network.btleUpdate.enums.state.FirmwareUpdateState
import com.zenberel.connectcontrol.network.btleUpdate.flows.DeviceInformationFlow
import com.zenberel.connectcontrol.network.btleUpdate.flows.DeviceInformationFlowDelegate
import com.zenberel.connectcontrol.network.btleUpdate.flows.UpdateFlow
import com.zenberel.connectcontrol.network.btleUpdate.flows.UpdateFlowDelegate
import com.zenberel.connectcontrol.ui.settings.software_upgrade.BTLEFirmwareUpgradeFragment
import com.zenberel.connectcontrol.ui.utils.DeviceNameUtils

/**
 * Acts as the delegate of its own connection and flows, passing itself to each, so their callbacks
 * all land in this object.
 */
class BTLEUpdateDelegateImpl(val gw: Gateway, val application: Application) : IBTLEFwUpdateDelegate, BTLEUpdateConnectionDelegate,
    DeviceInformationFlowDelegate, UpdateFlowDelegate {

    // DeviceInformation
    var connection: BTLEUpdateConnection? = null
    /**
     * Set per request and nulled after its single answer, so a late success or failure after the
     * timeout, or the reverse, is never reported twice.
     */
    var retrieveDeviceInformationResultHandler: IResultHandler?  = null
    var updateModel: BTLEUpdateModel? = null
    var deviceInformationFlow: DeviceInformationFlow? = null
    /**
     * Posted on the main looper; each removeCallbacksAndMessages(null) below drops the pending
     * timeout of the current request.
     */
    var timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Reset by retrieveDeviceInformation, so the update alert shows at most once per
     * device-information request.
     */
    var firmwareUpgradeNotificationShown = false

    // Update
    var updatePogressCallback: UpdateProgressCallback? = null
    /**
     * Built in flowFinished only while still null, and cleared by closeConnection; start and stop
     * do nothing while it is null.
     */
    var updateFlow: UpdateFlow? = null

    // Interfaces functions

    // Device information

    override fun retrieveDeviceInformation(resultHandler: IResultHandler) {
        // Without a gateway Bluetooth address nothing is started, no timeout is posted and
        // resultHandler is never called.
        val gwBluetoothAddress = gw.bluetoothAddress
        val app = application ?: return
        if (gwBluetoothAddress != null && app != null) {
            // Report failure if no device information arrives in time
            timeoutHandler.postDelayed(
                {
                    // Runs after BTLE_CONNECTION_TIMEOUT unless a finish or error path removed it;
                    // if the request was already answered the handler is null and nothing is
                    // reported.
                    retrieveDeviceInformationResultHandler?.handleResult(false)
                    retrieveDeviceInformationResultHandler = null
                },
                BTLEUpdateConstants.BTLE_CONNECTION_TIMEOUT
            )
            retrieveDeviceInformationResultHandler = resultHandler
            firmwareUpgradeNotificationShown = false
            // Kept only locally here; the field is filled when btleUpdateConnected hands the
            // connection back.
            val connection =
                BTLEUpdateConnection(
                    gwBluetoothAddress,
                    application,
                    this
                )
            // A fresh model per request replaces any earlier one, so the queries below answer from
            // the newest device information.
            updateModel = application?.let { BTLEUpdateModel(it) }
            connection.start()
        }
    }

    // Whether a forced update is required
    override fun forceUpdateRequired(): Boolean {
        return updateModel?.forceUpdateRequired ?: false
    }

    // Update queue
    override fun updateQueue(): ArrayList<UpdateInformation>? {
        return updateModel?.updateQueue
    }

    // Current firmware instance info
    override fun firmwareInstanceInformation(): List<FirmwareInstanceInformation>? {
        return updateModel?.firmwareInstanceInformation
    }

    // Whether the update queue holds any updates
    override fun hasAvailableUpdates(): Boolean {
        // False when no model or queue exists; a queue with 0 entries gives false, one with 2
        // gives true.
        return (updateModel?.updateQueue?.let { it.size > 0 } ?: (false))
    }

    // Actions

    override fun startFirmwareUpdate() {
        // A missing or empty queue counts as size 0 and is reported at once as a successful finish
        // without touching the flow.
        if (updateModel?.updateQueue?.size ?: (0) > 0) {
            updateFlow?.let {
                it.start()
            }
        } else {
            updatePogressCallback?.updateFinished(true)
        }
    }

    override fun stopFirmwareUpdate() {
        updateFlow?.let { it.stop() }
    }

    override fun setUpdateProgressCallback(callback: UpdateProgressCallback?) {
        this.updatePogressCallback = callback
    }

    override fun isUpdateRunning(): Boolean {
        updateFlow?.let {
            // Running means a state strictly between Idle and Finished in the state type's
            // ordering; no flow at all counts as not running.
            return (it.state > FirmwareUpdateState.Idle) && (it.state < FirmwareUpdateState.Finished)
        } ?: (return false)
    }

    override fun showUpdateAvailableAlert() {
        // Only a MainActivity acting as dialog context can host the alert; any other context, or
        // none, skips it.
        val mainActivity = application.dialogContext as? MainActivity

        val backStackFragment = mainActivity?.supportFragmentManager?.fragments?.lastOrNull()

        // If there is a MainActivity, allows perform an action
        // It stops direct actions from background
        // To stop trigger the alert if we are on the Upgrade Fragment we avoid showing the alert
        if (mainActivity != null && backStackFragment != null &&
            (backStackFragment !is BTLEFirmwareUpgradeFragment) &&
                !this.firmwareUpgradeNotificationShown) {
            // Set before showing, so repeated calls during the same request do not stack alerts.
            this.firmwareUpgradeNotificationShown = true

            AlertFactory.getInstance().showAlert(
                application.getString(R.string.Notifications_btleFirmwareUpgradeAvailableTitle),
                String.format(
                    application.getString(R.string.Notifications_btleFirmwareUpgradeAvailableBody),
                    DeviceNameUtils.getConnectDeviceName(application)
                ),
                application.getString(R.string.Notifications_firmwareUpgradeUpgradeButton),
                application.getString(R.string.android_cancel),
                {
                    // Confirming flags the settings to open on the firmware update, switches to
                    // the Settings tab one millisecond later and stores that the notification
                    // should not be shown again; cancelling does nothing.
                    gw.model.autoOpenFirmwareUpdateSettings.call(true)
                    Handler().postDelayed({
                        mainActivity.selectTab(MainActivity.HomeTabs.Settings, false, true)
                    }, 1)
                    gw.setDontShowFirmwareUpdateNotification(true)
                }, {},
                null
            )
        }
    }

    // Delegate implementation

    override fun closeConnection() {
        // Stops the flow before its connection; updateModel and deviceInformationFlow stay, so a
        // later flowFinished builds a new UpdateFlow.
        this.updateFlow?.stop()
        this.connection?.stop()
        this.connection = null
        this.updateFlow = null
    }

    override fun btleUpdateConnected(connection: BTLEUpdateConnection) {
        this.connection = connection
        this.updateModel?.let {
            deviceInformationFlow = DeviceInformationFlow(
                connection,
                it,
                this
            )
            // With no model the connection is stored but no flow starts, leaving the pending
            // timeout to answer the request.
            this.deviceInformationFlow!!.start()
        }
    }
    override fun btleUpdateConnectionFailed(connection: BTLEUpdateConnection) {
        // Notifies the progress callback as well as any pending device-information request, which
        // is answered false.
        updatePogressCallback?.connectionFailed()
        timeoutHandler.removeCallbacksAndMessages(null)
        retrieveDeviceInformationResultHandler?.handleResult(false)
        retrieveDeviceInformationResultHandler = null
    }

    override fun btleUpdateConnectionUploadChunkComplete(connection: BTLEUpdateConnection) {

    }

    /**
     * BTLE Connection Device Information Flow delegate
     */
    override fun flowFinished(flow: DeviceInformationFlow) {
        // A missing model or connection ends the callback without cancelling the timeout, so the
        // request then fails through it.
        val updateModel = this.updateModel ?: return
        val connection = this.connection ?: return
        val application = this.application ?: return
        // Asks the gateway's delegate, which may be this object, whether the freshly filled model
        // demands a forced update.
        if (gw.btleFwUpdateDelegate.forceUpdateRequired()) {
            gw.forcedUpdateNeeded.call(true)
        }

        timeoutHandler.removeCallbacksAndMessages(null)

        retrieveDeviceInformationResultHandler?.handleResult(true)
        retrieveDeviceInformationResultHandler = null

        // Reuses an existing flow, so repeated device-information requests keep the first
        // UpdateFlow until closeConnection clears it.
        if (updateFlow == null)
            updateFlow = UpdateFlow(
                btleUpdateConnection = connection,
                btleUpdateModel = updateModel,
                application = application,
                delegate = this
            )
    }

    /**
     * Same ending as a failed connection, but the progress callback is not told.
     */
    override fun flowError(flow: DeviceInformationFlow) {
        timeoutHandler.removeCallbacksAndMessages(null)
        retrieveDeviceInformationResultHandler?.handleResult(false)
        retrieveDeviceInformationResultHandler = null
    }

    // Update delegates

    override fun updatingProgress(updateFlow: UpdateFlow,updateInformation: UpdateInformation,progressPercentage: Int) {
        // Only the percentage is forwarded; the flow and the instance being updated are dropped.
        updatePogressCallback?.updateState(true, progressPercentage)
    }
    override fun failedUpdatingInstance(updateFlow: UpdateFlow, updateInformation: UpdateInformation) {
        // One failed instance is reported as a finished, failed update.
        updatePogressCallback?.updateFinished(false)
    }
    override fun failedUpdating(updateFlow: UpdateFlow,updateInformation: UpdateInformation?,error: com.zenberel.connectcontrol.network.btleUpdate.enums.Error?) {
        updatePogressCallback?.updateFinished(false)
    }
    override fun updateCompleted(updateFlow: UpdateFlow) {
        updatePogressCallback?.updateFinished(true)
    }
}
