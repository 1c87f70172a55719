/*
 * Collects a product serial number, checks it against the cloud and then enables cloud access for
 * one device on the gateway. A typed serial is first matched locally against two formats, then
 * sent to the cloud check; an OK result goes through serialValid to enableCloud. A NOT_FOUND
 * result reveals a button that asks the cloud to allocate a new serial, which then follows the
 * same path. While a cloud call runs, the controls are disabled and a progress dialog is shown,
 * and the callback undoes both. The binding is nullable and every access is null-guarded, so late
 * callbacks after clearBinding do nothing to the view.
 */
package com.zenberel.connectcontrol.ui.settings.azure_authentication

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.annimon.stream.Stream
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.Device
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.databinding.FragmentSerialnumberactivityBinding
import com.zenberel.connectcontrol.model.Cloud
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.utils.Constants

/**
 * The access token is passed to every cloud call, while the refresh token is only used when
 * enabling the cloud; building is kept but not read here.
 */
class SerialNumberEnterFragment(val gw: Gateway,
                                val azureAccessToken: String?,
                                val azureRefreshToken: String?,
                                val building: Cloud.CloudBuilding?) : BasePageFragment() {
    /**
     * Set in onCreateView and cleared by clearBinding.
     */
    private var binding: FragmentSerialnumberactivityBinding? = null

    override fun getTitle(context: Context?): String {
        return context?.getString(R.string.SerialNumber_title) ?: ""
    }

    /**
     * Holds the window's soft input mode from onResume so that onPause can put it back.
     */
    private var previousSoftInputMode = 0
    /**
     * Both lengths feed the validation regex and the invalid-serial message, so changing one keeps
     * the two in step.
     */
    private val serialLength = 18
    private val sernSerialLength = 8
    /**
     * Starts true so the text field is cleared on the first resume only; later resumes keep what
     * the user typed.
     */
    private var clearTextField = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSerialnumberactivityBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            it.enterSerialNext.setOnClickListener { onEnterSerialNextClicked() }
            // Appends AllCaps to the existing filters, so a lowercase "senr" is typed as "SENR"
            // and can still match the regex.
            it.serialNumberTextView.setFilters(it.serialNumberTextView.getFilters() + InputFilter.AllCaps())
            it.serialNumberTextView.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    onEnterSerialNextClicked()
                }
                // Returning true consumes every editor action, not only NEXT.
                true
            }
            it.generateSerialButton.setOnClickListener { _: View -> generateSerialButtonClicked() }
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = (activity as? MainActivity)
        activity?.tabbarHidden(true)
        if (clearTextField) {
            clearTextField = false
            // Done after tabbarHidden so the fragment starts each new entry with an empty field.
            binding?.serialNumberTextView?.text?.clear()
        }
        this.activity?.window?.attributes?.let { attr ->
            this.previousSoftInputMode = attr.softInputMode
        }
        // Input mode is set after saving the old one; reversing these would save ADJUST_NOTHING
        // and onPause would restore that instead.
        this.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The generate button is hidden on every resume and shown again only after a NOT_FOUND
        // check result.
        binding?.generateSerialButton?.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.tabbarHidden(false)
        this.activity?.window?.setSoftInputMode(this.previousSoftInputMode)
    }

    override fun clearBinding() {
        binding = null
    }

    fun onEnterSerialNextClicked() {
        binding?.let {
            // Empty text becomes null, so the next line returns without any alert.
            val serial = it.serialNumberTextView.text?.let { if (it.isNotEmpty()) it.toString() else null }
            serial ?: return

            // With lengths 18 and 8, "123456789012345678" and "SENR12345678" match, while
            // "SENR1234567" or a 17-digit string fails and gets the invalid-serial alert.
            val serialWithPrefixRegex = "^\\d{${serialLength}}$|^SENR\\d{${sernSerialLength}}$"
            if (serial.matches(serialWithPrefixRegex.toRegex())) {
                enableControls(false)
                showPleaseWait()
                // The callback undoes enableControls and the progress dialog first, so the
                // controls come back whatever the result.
                Model.getInstance()?.cloud?.checkSerialNumber(azureAccessToken, gateway.remoteUUID.value, serial) { result: Cloud.CheckSerialResult?, err: String? ->
                    enableControls(true)
                    hidePleaseWait()
                    when (result) {
                        Cloud.CheckSerialResult.OK -> {
                            serialValid(serial)
                        }
                        Cloud.CheckSerialResult.NOT_FOUND -> {
                            val errorMessage = getString(R.string.SerialNumber_serialDoesNotExist)
                            showError(errorMessage)
                            it.generateSerialButton.visibility = View.VISIBLE
                        }
                        Cloud.CheckSerialResult.FAILED -> {
                            var errorMessage = getString(R.string.SerialNumber_checkSerialFailed)
                            err?.let {
                                errorMessage += " ($it)"
                            }
                            showError(errorMessage)
                        }
                        // A null result only re-enables the controls and shows no message.
                        null -> {
                        }
                    }
                }
            } else {
                AlertFactory.getInstance().showAlert(
                        getString(R.string._errorAlertTitle),
                        getString(R.string.SerialNumber_invalidSerial, serialLength, sernSerialLength),
                        {
                        },
                        null,
                        null
                )
            }
        }
    }

    private fun showError(errorMessage: String) {
        AlertFactory.getInstance().showAlert(
                getString(R.string._errorAlertTitle),
                errorMessage,
                {
                },
                null,
                null
        )
    }

    fun enableControls(enabled: Boolean) {
        binding?.let {
            it.serialNumberTextView.isEnabled = enabled
            it.enterSerialNext.isEnabled = enabled
            it.generateSerialButton.isEnabled = enabled
        }
    }

    /**
     * The allocation runs only if the user confirms; the other two handlers of the confirm alert
     * do nothing.
     */
    fun generateSerialButtonClicked() {
        AlertFactory.getInstance().showAlert(
                getString(R.string._confirmAlertTitle),
                getString(R.string.SerialNumber_confirmGenerate),
                {
                    enableControls(false)
                    showPleaseWait()
                    Model.getInstance()?.cloud?.allocateSerialNumber(azureAccessToken, gateway.remoteUUID.value) { serial: String?, errReason: String? ->
                        enableControls(true)
                        hidePleaseWait()
                        // The error alert is shown when no serial came back or when showing the
                        // success alert returns null; otherwise confirming the success alert
                        // passes the new serial on to enableCloud.
                        if (serial == null || AlertFactory.getInstance().showAlert(
                                        getString(R.string.SerialNumber_serialGeneratedTitle),
                                        getString(R.string.SerialNumber_serialGeneratedMsg, serial),
                                        { serialValid(serial) },
                                        null,
                                        null
                                ) == null) {
                            // The error reason from the cloud, if any, is appended in parentheses,
                            // for example "message (reason)".
                            var errorMessage = getString(R.string.SerialNumber_generateSerialFailed)
                            errReason?.let {
                                errorMessage += " ($it)"
                            }
                            AlertFactory.getInstance().showAlert(
                                    getString(R.string._errorAlertTitle),
                                    errorMessage,
                            {
                            },
                                    null,
                                    null
                            )
                        }
                    }
                },
                {
                },
                {
                }
        )
    }

    fun serialValid(serial: String) {
        enableCloud(serial)
    }

    /**
     * Controls stay disabled until enableCloud calls back, or until it turns out that no device
     * qualifies.
     */
    fun enableCloud(serial: String) {
        enableControls(false)
        val deviceSerials: MutableList<Cloud.DeviceProductSerial> = mutableListOf()
        // Takes the first device, across all rooms in order, whose type is in
        // iotSupportedDeviceTypes; only that one device is paired with the entered serial.
        val device: Device? = Stream.of(gw.model.rooms).flatMap { room -> Stream.of(room.devices) }
                .filter { device -> Constants.iotSupportedDeviceTypes.contains(device.type) }
                .findFirst()
                .orElse(null)
        device?.let {
            // Pairs the device's own serial and raw type with the product serial the user entered
            // or allocated.
            deviceSerials.add(Cloud.DeviceProductSerial(it.serial, serial, it.typeRaw))
            Model.getInstance()?.cloud?.enableCloud(
                    gw, null,
                    azureAccessToken,
                    this.azureRefreshToken,
                    null,
                    deviceSerials,
                    null
            ) { result: Boolean ->
                enableControls(true)
                if (result) {
                    // On success the fragment leaves the page; on failure it stays so the user can
                    // try again.
                    baseFragmentGoBack()
                } else {
                    showCloudApiError(true, null)
                }
            }
        }
        // With no supported device, no cloud call is made, so the controls are re-enabled here and
        // the same enabling error is shown.
        if (device == null) {
            enableControls(true)
            showCloudApiError(true, null)
        }
    }

    /**
     * Every caller here passes true and null, so only the enabling message is shown, with nothing
     * appended.
     */
    private fun showCloudApiError(enabling: Boolean, err: String?) {
        var errorMessage: String = if (enabling) {
            getString(R.string.Cloud_cloudApiErrorMessage)
        } else {
            getString(R.string.Cloud_disableCloudApiErrorMessage)
        }
        err?.let {
            errorMessage += " ($it)"
        }
        AlertFactory.getInstance().showAlert(
                getString(R.string._errorAlertTitle),
                errorMessage,
        {
        },
                null,
                null
        )
    }

    private fun showPleaseWait() {
        (activity as? MainActivity)?.showProgressDialog(getString(R.string._pleaseWait), null, true) {
        }
    }

    private fun hidePleaseWait() {
        (activity as? MainActivity)?.hideProgressDialog()
    }

    /**
     * Intentionally empty: the fragment keeps working with the gateway it was constructed with.
     */
    override fun currentGatewayChanged(gateway: Gateway) {
    }
}
