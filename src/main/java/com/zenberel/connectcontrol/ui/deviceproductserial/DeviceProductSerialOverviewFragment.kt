/*
 * Lists the gateway's IoT-supported devices by room and collects a product serial for each one,
 * then saves the serials to the cloud. Each serial comes from the cloud, from a SAP lookup by
 * mainboard serial, or from the user. retrieveCloudDeviceProductSerials should run before the view
 * is built, because it fills roomDevices, originalDeviceProductSerials (serials already in the
 * cloud) and changedDeviceProductSerials (looked-up or entered serials). The list adapter calls
 * back into deviceCoupledToCloud, isNewlyAddedDevice and roomDeviceSelected, and the serial entry
 * screen reports back through deviceSerialEntered. newCloudConnection decides whether saving
 * enables the cloud or updates the site, and whether navigation uses tabs or the activity's back
 * stack.
 */
package com.zenberel.connectcontrol.ui.deviceproductserial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.Device
import com.minelix.connectcommon.model.agent.Room
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.databinding.FragmentDeviceproductserialOverviewBinding
import com.zenberel.connectcontrol.model.Cloud
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.ui.settings.azure_authentication.DeviceSerialNumberEnterFragment
import com.zenberel.connectcontrol.ui.settings.azure_authentication.DeviceSerialNumberEnterFragmentCallback
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration
import com.zenberel.connectcontrol.utils.Constants

class DeviceProductSerialOverviewFragment : BasePageFragment(),
    DeviceProductSerialOverviewRecyclerAdapter.IDeviceProductSerialOverviewRecyclerAdapterCallback,
    DeviceSerialNumberEnterFragmentCallback {

    companion object {
        /**
         * One object is created with the class and handed out on every call, so tokens, flags and
         * serial lists carry over between uses until retrieveCloudDeviceProductSerials clears the
         * lists.
         */
        private val instance = DeviceProductSerialOverviewFragment()
        fun getInstance(): DeviceProductSerialOverviewFragment {
            return instance
        }
    }

    /**
     * Both tokens must be non-null for enableCloud to do anything; they are also passed on to the
     * serial entry screen.
     */
    var azureAccessToken: String? = null
    var azureRefreshToken: String? = null
    var building: Cloud.CloudBuilding? = null
    /**
     * True selects the enable-cloud titles, texts, save path and tab navigation; false selects the
     * update path and activity fragment transactions.
     */
    var newCloudConnection = true

    private var binding: FragmentDeviceproductserialOverviewBinding? = null

    /**
     * Holds only rooms that have at least one device of a type in
     * Constants.iotSupportedDeviceTypes.
     */
    private var roomDevices: List<Pair<Room, List<Device>>> = emptyList()
    private var originalDeviceProductSerials: MutableList<Cloud.DeviceProductSerial> = mutableListOf()
    private var changedDeviceProductSerials: MutableList<Cloud.DeviceProductSerial> = mutableListOf()
    /**
     * The gateway is read once at construction; currentGatewayChanged replaces it later.
     */
    init {
        gateway = Model.Static.getInstance()?.currentGateway?.value
    }

    /**
     * A device is matched to a serial only when both serial and typeRaw equal deviceSerial and
     * deviceType. Example: no changed serials and three devices, one of them unmatched, gives
     * true; with no devices at all the result is false.
     */
    fun shouldAskForSerials(): Boolean {
        var allDevices = originalDeviceProductSerials + changedDeviceProductSerials
        if (changedDeviceProductSerials.size > 0) {
            return true
        }
        else {
            val iotSupportedDevices = mutableListOf<Device>()
            roomDevices.forEach { iotSupportedDevices.addAll(it.second) }
            iotSupportedDevices.filter { iotSupportedDeviceFilter ->
                allDevices.filter { iotSupportedDeviceFilter.serial == it.deviceSerial && iotSupportedDeviceFilter.typeRaw == it.deviceType }.size == 0
            }.let { notAssignedDevices ->
                if (notAssignedDevices.size > 0) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * If every device already has a usable serial, the loop below never runs and no save request
     * is sent.
     */
    fun generateAndSendAnonymousForDevices() {
        var allDeviceProductSerials = (changedDeviceProductSerials + originalDeviceProductSerials).toMutableList()

        // Remove all device product serials that don't match exactly one device.
        allDeviceProductSerials.removeAll { deviceProductSerial ->
            (roomDevices.flatMap { it.second }.filter { iotSupportedDeviceFilter -> deviceProductSerial.deviceSerial == iotSupportedDeviceFilter.serial && deviceProductSerial.deviceType == iotSupportedDeviceFilter.typeRaw }.size != 1)
        }

        // Generate the anonymous serials.
        val iotSupportedDevices = roomDevices.flatMap { it.second }
        // Each device left without a serial gets its own anonymous allocation request.
        iotSupportedDevices.filter { iotSupportedDeviceFilter ->
            allDeviceProductSerials.filter { iotSupportedDeviceFilter.serial == it.deviceSerial && iotSupportedDeviceFilter.typeRaw == it.deviceType }.size == 0
        }.let { notAssignedDevices ->
            var processesProcessed = 0
            notAssignedDevices.forEach { device ->
                Model.Static.getInstance()?.cloud?.allocateAnonymousSerialNumber { sapSerial, error ->
                    if (sapSerial != null) {
                        allDeviceProductSerials.add(Cloud.DeviceProductSerial(device.serial, sapSerial, device.typeRaw))
                    }

                    // Failed allocations still count here. Example: three requests with one
                    // failure reach 3 on the last callback and send the list with two new
                    // anonymous entries.
                    processesProcessed += 1
                    if (processesProcessed == notAssignedDevices.size) {
                        // Do the request call once.
                        Model.Static.getInstance()?.cloud?.setSiteDeviceProductSerials(gateway!!.remoteUUID.value, allDeviceProductSerials) { serials, error ->
                        }
                    }
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentDeviceproductserialOverviewBinding.inflate(inflater, container, false).apply {
            selectTargetRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            selectTargetRecyclerView.addItemDecoration(DividerItemDecoration(context, 1))
            // The adapter receives the list object held at this moment, so a later reassignment of
            // roomDevices is not seen by it.
            selectTargetRecyclerView.adapter = DeviceProductSerialOverviewRecyclerAdapter(context, roomDevices, selectTargetRecyclerView, this@DeviceProductSerialOverviewFragment)

            (activity as? AppCompatActivity)?.supportActionBar?.title = getString(if (newCloudConnection) (R.string.DeviceProductSerialOverview_navigationTitle_enableCloud) else (R.string.DeviceProductSerialOverview_navigationTitle_updateCloud))

            setIntroductionText(getString(if (newCloudConnection) (R.string.DeviceProductSerialOverview_introductionText_enableCloud) else (R.string.DeviceProductSerialOverview_introductionText_updateCloud)))

            setSaveButtonText(getString(if (newCloudConnection) (R.string.DeviceProductSerialOverview_saveButton_enableCloud) else (R.string.DeviceProductSerialOverview_saveButton_updateCloud)))
            setSaveClickHandler {
                if (newCloudConnection)
                {
                    // Controls stay disabled if the gateway or either token is missing, since
                    // enableCloud is then not called.
                    enableControls(false)
                    gateway?.let {
                        azureAccessToken?.let { azureAccessToken ->
                            azureRefreshToken?.let { azureRefreshToken ->
                                enableCloud()
                            }
                        }
                    }
                }
                else
                {
                    gateway?.let {
                        // Sends original plus changed serials, and finishes the activity on
                        // success; on error the error alert is shown.
                        Model.Static.getInstance()?.cloud?.setSiteDeviceProductSerials(gateway!!.remoteUUID.value, originalDeviceProductSerials + changedDeviceProductSerials) { serials, error ->
                            if (error != null) {
                                showCloudApiError(true, null)
                            } else {
                                activity?.let {
                                    it.finish()
                                }
                            }
                        }
                    }
                }
            }
        }
        setHasOptionsMenu(true)

        // Enables saving only when at least one listed device already has a serial.
        enableControls(true)

        return binding?.root
    }

    override fun clearBinding() {
        binding = null
    }

    override fun currentGatewayChanged(gateway: Gateway?) {
        this.gateway = gateway
    }

    override fun getTitle(context: Context?): String {
        return context?.getString(if (newCloudConnection) (R.string.DeviceProductSerialOverview_navigationTitle_enableCloud) else (R.string.DeviceProductSerialOverview_navigationTitle_updateCloud)) ?: ""
    }

    /**
     * completion(false) is reported when there is no gateway, no model or cloud, or no site
     * states. Otherwise completion(true) is reported once, after every SAP lookup has answered.
     */
    fun retrieveCloudDeviceProductSerials(completion: (Boolean) -> Unit) {
        changedDeviceProductSerials.clear()
        originalDeviceProductSerials.clear()

        gateway?.let {
            val allDevices = it.model.rooms
            roomDevices = allDevices.map { room -> Pair(room, room.devices.filter { device -> Constants.iotSupportedDeviceTypes.contains(device.type) }.toList())  }.filter { it.second.isNotEmpty() }.toMutableList()

            Model.Static.getInstance()?.cloud?.getDeviceProductSerials(it.remoteUUID.value) { cloudSiteStates: MutableList<Cloud.CloudSiteState>?, error: String? ->
                cloudSiteStates?.let {
                    // Site states whose radDeviceProductSerials is null add nothing.
                    val deviceProductSerials = cloudSiteStates.filter { cloudSiteState -> cloudSiteState.radDeviceProductSerials != null }.flatMap { cloudSiteState -> cloudSiteState.radDeviceProductSerials!!.toList()}

                    // Keep only the cloud serials that match exactly one device in the house model.
                    originalDeviceProductSerials = deviceProductSerials.filter { deviceProductSerial -> roomDevices.flatMap { it.second }.filter { iotSupportedDevice -> (deviceProductSerial.deviceType == iotSupportedDevice.typeRaw && deviceProductSerial.deviceSerial == iotSupportedDevice.serial) }.size == 1 }.toMutableList()

                    // The counter starts at 1 as a guard, so callbacks that return while lookups
                    // are still being started cannot reach zero early. Example: two unmatched
                    // devices raise it to 3, and the two callbacks plus the final guard decrement
                    // bring it to 0 exactly once.
                    var processesProcessing = 0
                    synchronized(this) {
                        processesProcessing += 1
                    }

                    // Look up the SAP serials of devices without a cloud serial.
                    roomDevices.flatMap { it.second }.filter { iotSupportedDevice -> originalDeviceProductSerials.none { it.deviceSerial == iotSupportedDevice.serial && it.deviceType == iotSupportedDevice.typeRaw } }.forEach { iotSupportedDevice ->
                        synchronized(this) {
                            processesProcessing += 1
                        }

                        Model.Static.getInstance()?.cloud?.getSapSerialByMainboardSerial(iotSupportedDevice.serial) { sapSerial, error ->
                            // A found SAP serial lands in changedDeviceProductSerials, so the
                            // device counts as newly added.
                            sapSerial?.let {
                                changedDeviceProductSerials.add(Cloud.DeviceProductSerial(iotSupportedDevice.serial, sapSerial, iotSupportedDevice.typeRaw))
                            }

                            synchronized(this) {
                                processesProcessing -= 1
                                if (processesProcessing == 0) {
                                    completion(true)
                                }
                            }
                        }
                    }

                    // Removes the guard; if no device needed a lookup, this alone reaches 0 and
                    // completes at once.
                    synchronized(this) {
                        processesProcessing -= 1
                        if (processesProcessing == 0) {
                            completion(true)
                        }
                    }

                } ?: completion(false)

            } ?: completion(false)
        } ?: completion(false)
    }

    /**
     * Only changedDeviceProductSerials and building go to the cloud here. On success the page goes
     * back two steps in the tab flow, or the activity finishes when there is no tab fragment.
     */
    fun enableCloud() {
        enableControls(false)

        gateway?.let {
            azureAccessToken?.let { azureAccessToken ->
                azureRefreshToken?.let { azureRefreshToken ->
                    Model.Static.getInstance()?.cloud?.let { cloud ->
                        cloud.enableCloud(it, null, azureAccessToken, azureRefreshToken, null, changedDeviceProductSerials, building) { enabled ->
                            enableControls(true)

                            if (enabled) {
                                baseTabFragment?.let {
                                    it.goBackMultiple(2)
                                } ?: activity?.finish()
                            } else {
                                showCloudApiError(true, null)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Saving is allowed when at least one device has a matching serial in either list. Example:
     * two devices with no matches keep the button disabled.
     */
    private fun enableControls(enable: Boolean) {
        var allDevices = originalDeviceProductSerials + changedDeviceProductSerials

        binding?.saveButton?.isEnabled = if (enable) {
           (roomDevices.flatMap { it.second }.filter { iotSupportedDeviceFilter ->
                allDevices.filter { iotSupportedDeviceFilter.serial == it.deviceSerial && iotSupportedDeviceFilter.typeRaw == it.deviceType }.size > 0
            }.size > 0)
        } else {
            false
        }
    }

    private fun showCloudApiError(enabling: Boolean, error: String?) {
        var errorMessage = if (enabling) getString(R.string.Cloud_cloudApiErrorMessage) else getString(R.string.Cloud_disableCloudApiErrorMessage)
        // A non-null error is added in brackets, e.g. "message (timeout)".
        errorMessage = error?.let { errorMessage + " (" + error + ")" } ?: errorMessage

        AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), errorMessage, {
            // No retry handling.
        }, null, null)
    }

    /**
     * This fragment is passed as the callback, so the entered serial comes back through
     * deviceSerialEntered.
     */
    override fun roomDeviceSelected(room: Room, device: Device) {
        gateway?.let {
            pushFragment(DeviceSerialNumberEnterFragment(it, azureAccessToken, azureRefreshToken, device, this@DeviceProductSerialOverviewFragment))
        }
    }

    private fun pushFragment(fragment: BasePageFragment) {
        if (newCloudConnection)
        {
            baseTabFragment?.goTo(fragment)
        }
        else
        {
            (activity as? AppCompatActivity)?.also {
                // The back stack entry added here is what popFragment pops after a serial is
                // entered.
                it.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(R.id.main_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    private fun popFragment() {
        if (newCloudConnection) {
            baseFragmentGoBack()
        }
        else {
            (activity as? AppCompatActivity)?.also {
                val backStackEntryCount = it.supportFragmentManager.backStackEntryCount
                // With nothing on the back stack it falls back to the activity's back handling.
                if (backStackEntryCount != 0) {
                    it.supportFragmentManager.popBackStack()
                } else {
                    it.onBackPressed()
                }
            }
        }
    }

    /**
     * True when either list has an entry with the same serial and type.
     */
    override fun deviceCoupledToCloud(device: Device): Boolean {
        var allDevices = originalDeviceProductSerials + changedDeviceProductSerials
        val filtered = allDevices.filter { (it.deviceSerial == device.serial) && (it.deviceType == device.typeRaw) }

        return if (filtered.size > 0) true else false
    }

    /**
     * Looks only at changed serials, so devices whose serial was found by the SAP lookup also
     * count as new.
     */
    override fun isNewlyAddedDevice(device: Device): Boolean {
        val filtered = changedDeviceProductSerials.filter { (it.deviceSerial == device.serial) && (it.deviceType == device.typeRaw) }

        return if (filtered.size > 0) true else false
    }

    override fun deviceSerialEntered(device: Device, serial: String) {
        // Remove from the cloud serials the device serial matches, since we add/overwrite the serial locally.
        originalDeviceProductSerials.removeAll { it.deviceSerial == device.serial && it.deviceType == device.typeRaw }
        // Clearing earlier changed entries keeps exactly one entry per device. Entering a serial
        // twice for a device replaces the first value instead of adding a duplicate.
        changedDeviceProductSerials.removeAll { it.deviceSerial == device.serial && it.deviceType == device.typeRaw }
        changedDeviceProductSerials.add(Cloud.DeviceProductSerial(device.serial, serial, device.typeRaw))

        popFragment()
        // Re-checks the save button, which the new entry may now enable.
        enableControls(true)
    }

    /**
     * Nothing changes in the serial lists when the callback reports a cancel.
     */
    override fun cancelled() {
    }

    override fun deviceSerialCancelled() {
        // No action.
    }
}
