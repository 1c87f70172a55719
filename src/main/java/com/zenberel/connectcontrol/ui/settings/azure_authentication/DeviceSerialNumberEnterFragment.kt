/*
 * Collects a serial number for one device, checks its format locally, then asks the cloud whether
 * it exists, or has the cloud allocate a new one, and passes the accepted serial to the callback.
 * The Next button or the keyboard's Next action leads to onEnterSerialNextClicked, which runs the
 * regex check and then checkSerialNumber. If the result is OK, serialValid is called. If it is
 * NOT_FOUND, the generate button appears, and that leads through a confirmation to
 * allocateSerialNumber and then serialValid. While a request is running, the controls are disabled
 * and a progress dialog is shown, and the cloud callback undoes both. While the page is resumed,
 * it hides the tab bar and changes the window's soft-input mode, and it restores both in onPause.
 */
package com.zenberel.connectcontrol.ui.settings.azure_authentication

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AppCompatActivity

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.Device
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.databinding.FragmentSerialnumberactivityBinding
import com.zenberel.connectcontrol.model.Cloud
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.utils.DeviceNameUtil

/**
 * Both cloud calls receive the access token, and the callback always gets the constructor's device
 * together with the accepted serial.
 */
class DeviceSerialNumberEnterFragment(val gw: Gateway, val azureAccessToken: String?, val azureRefreshToken: String?, val device: Device, val callback: DeviceSerialNumberEnterFragmentCallback) : BasePageFragment() {

    override fun getTitle(context: Context?): String? {
        // Returns an empty string when there is no context.
        return context?.getString(R.string.SerialNumber_title) ?: ""
    }


    private var binding: FragmentSerialnumberactivityBinding? = null
    private var previousSoftInputMode = 0

    /**
     * The two lengths feed both the validation regex and the invalid-serial message, so changing
     * them keeps the two in step.
     */
    private val serialLength = 18
    private val sernSerialLength = 8

    /**
     * Only the first onResume clears the text field, so later resumes keep whatever the user has
     * typed.
     */
    private var clearTextField = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this call, onCreateOptionsMenu is never invoked and the help item does not
        // appear.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSerialnumberactivityBinding.inflate(inflater, container, false)
        (activity as? AppCompatActivity)?.supportActionBar?.title = context?.getString(R.string.SerialNumber_title)
        return binding?.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {

            enterSerialNext.setOnClickListener{ onEnterSerialNextClicked() }

            // The filter is appended so any existing filters stay in place, and lowercase input
            // such as "senr" becomes "SENR", which the regex accepts.
            serialNumberTextView.filters += InputFilter.AllCaps()
            // The listener returns true for every action, so it consumes them all, and only
            // IME_ACTION_NEXT submits.
            serialNumberTextView.setOnEditorActionListener{ _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    onEnterSerialNextClicked()
                }
                true
            }

            generateSerialButton.setOnClickListener{ generateSerialButtonClicked() }

            deviceTypeTitle.text = DeviceNameUtil.getDeviceTypeName(requireContext(), device)
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.tabbarHidden(true)

        if (clearTextField) {
            clearTextField = false
            binding?.serialNumberTextView?.text?.clear()
        }
        // The current mode is saved before it is overwritten, so onPause can restore it.
        activity?.window?.attributes?.let { previousSoftInputMode = it.softInputMode }
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // The button is hidden on every resume and reappears only after a NOT_FOUND result.
        binding?.generateSerialButton?.visibility = View.GONE
        binding?.serialNumberTextView?.requestFocus()
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.tabbarHidden(false)
        activity?.window?.setSoftInputMode(previousSoftInputMode)
    }

    override fun clearBinding() {
        binding = null
    }

    fun onEnterSerialNextClicked() {
        // Empty text becomes null, so an empty field does nothing and shows no alert.
        val serial = binding?.serialNumberTextView?.text?.toString()?.let{ if (it.isNotEmpty()) it else null }

        if (serial != null) {
            // The regex accepts exactly 18 digits or "SENR" followed by 8 digits, so
            // "SENR12345678" passes, while "SENR1234" and a 17-digit number fail.
            val regex = Regex("^\\d{$serialLength}$|^SENR\\d{$sernSerialLength}$")
            if (regex.matches(serial)) {
                // Disabling the controls before the request stops a second check or allocation
                // from starting while one is in flight.
                enableControls(false)
                showPleaseWait()
                Model.getInstance()?.cloud?.let{ cloud ->
                    cloud.checkSerialNumber(azureAccessToken, gateway.remoteUUID.value, serial) { result, message ->
                        enableControls(true)
                        hidePleaseWait()
                        when (result) {
                            Cloud.CheckSerialResult.OK -> {
                                serialValid(serial)
                            }
                            Cloud.CheckSerialResult.NOT_FOUND -> {
                                val errorMsg = getString(R.string.SerialNumber_serialDoesNotExist)
                                showError(errorMsg)
                                binding?.generateSerialButton?.visibility = View.VISIBLE
                            }
                            Cloud.CheckSerialResult.FAILED -> {
                                var errorMsg = getString(R.string.SerialNumber_checkSerialFailed)
                                if (message != null) {
                                    // A cloud message is appended in parentheses after the
                                    // localized text.
                                    errorMsg = "$errorMsg ($message)"
                                }
                                showError(errorMsg)
                            }
                        }
                    }
                }
            } else {
                // Serial format not recognized
                AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle),
                        getString(R.string.SerialNumber_invalidSerial, serialLength, sernSerialLength), {}, null, null)
            }
        }
    }

    private fun showError(error: String) {
        AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), error, {}, null, null)
    }

    /**
     * This toggles the text field, the Next button and the generate button together.
     */
    fun enableControls(enable: Boolean) {
        binding?.apply {
            serialNumberTextView.isEnabled = enable
            enterSerialNext.isEnabled = enable
            generateSerialButton.isEnabled = enable
        }
    }

    fun generateSerialButtonClicked() {
        // A confirmation alert is shown, and only its first action starts the allocation.
        AlertFactory.getInstance().showAlert(getString(R.string._confirmAlertTitle),
            getString(R.string.SerialNumber_confirmGenerate),
            {
                enableControls(false)
                showPleaseWait()
                Model.getInstance()?.cloud?.let{ cloud ->
                    cloud.allocateSerialNumber(azureAccessToken, gateway.remoteUUID.value) { serial, message ->
                        enableControls(true)
                        hidePleaseWait()
                        // A returned serial is shown to the user first, and it is passed to
                        // serialValid only when the user accepts that alert.
                        serial?.let{
                            AlertFactory.getInstance().showAlert(getString(R.string.SerialNumber_serialGeneratedTitle),
                                    getString(R.string.SerialNumber_serialGeneratedMsg, it),
                                    { serialValid(it) }, null, null)
                        } ?: let {
                            // When no serial comes back, the failure text is built the same way as
                            // a failed check, with any message appended in parentheses.
                            var errorMsg = getString(R.string.SerialNumber_generateSerialFailed)
                            if (message != null) {
                                errorMsg = "$errorMsg ($message)"
                            }
                            AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), errorMsg, {}, null, null)
                        }
                    }
                }
            },
            {}, {})
    }

    /**
     * The device given at construction is sent to the callback together with the serial.
     */
    fun serialValid(serial: String) {
        callback.deviceSerialEntered(device, serial)
    }

    private fun showPleaseWait() {
        (activity as? MainActivity)?.showProgressDialog(getString(R.string._pleaseWait), null, true) { }
    }

    private fun hidePleaseWait() {
        (activity as? MainActivity)?.hideProgressDialog()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_serial_help, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The help item opens SerialInformationFragment through the tab fragment, and other items
        // are passed to the superclass.
        return if (item.itemId == R.id.help) {
            baseTabFragment?.goTo(SerialInformationFragment(), true)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun currentGatewayChanged(gw: Gateway) {

    }
}
