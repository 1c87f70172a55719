/*
 * Runs a settings page where the user switches a gateway's cloud connection between full,
 * anonymous and disabled modes and sees a cloud system status that refreshes on a timer. The
 * layout's switch follows the gateway's cloud state stream through updateUI. A user toggle only
 * sends a request and the switch is then put back at once, so it moves for real only when a new
 * state arrives. Turning the cloud on passes through a license check, then for full mode an
 * authentication activity, a building choice and the device serial overview. Subscriptions exist
 * only between onResume and onPause.
 */
package com.zenberel.connectcontrol.ui.settings.cloud

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.annimon.stream.Stream
import com.minelix.connectcommon.Gateway
import com.zenberel.comfocontrol.ui.setupgateway.cloud.building.CloudAddBuildingFragment
import com.zenberel.comfocontrol.ui.setupgateway.cloud.building.CloudBuildingFragment
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.databinding.FragmentCloudLevelBinding
import com.zenberel.connectcontrol.model.Cloud
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.ui.deviceproductserial.DeviceProductSerialOverviewFragment
import com.zenberel.connectcontrol.ui.settings.azure_authentication.AzureAuthenticationFragment
import com.zenberel.connectcontrol.utils.Constants
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Receives callbacks from the license, authentication and building screens it opens, which is how
 * each step of the enable flow returns here. The constructor's gw and the inherited gateway
 * property are both used below.
 */
class CloudLevelFragment(val gw: Gateway) : BasePageFragment(), AzureAuthenticationFragment.AzureAuthenticationDelegate, CloudLicenseDelegate, CloudBuildingFragment.Listener, CloudAddBuildingFragment.Listener {

    private var binding: FragmentCloudLevelBinding? = null
    /**
     * Remembers which mode was asked for when enableCloud had to stop for the license screen, so
     * licenseAgreed can resume with the same choice.
     */
    private var enableFullAfterAgree = false

    /**
     * Set only by a successful authentication; newBuilding does nothing while either token is
     * still null.
     */
    private var azureAccessToken : String? = null
    private var azureRefreshToken : String? = null

    /**
     * Holds the state and polling subscriptions; clear() in onPause unsubscribes them but leaves
     * the bag usable for the next onResume.
     */
    private val disposeBag = CompositeSubscription()

    companion object {
        // Kept in the companion, so once set it holds for every instance of this fragment for the
        // rest of the process; nothing here resets it.
        var licenseAgreed = false
    }

    override fun getTitle(context: Context?): String {
        context?.let {
            return it.getString(R.string.Cloud_settingsTitle)
        }
        return ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCloudLevelBinding.inflate(inflater, container, false)
        this.binding = binding

        // Raised so that the first checked-change callback after inflation is ignored; the
        // listener's else branch lowers the flag again.
        supressCheckedChanged = true
        binding.cloudFullSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!supressCheckedChanged) {
                // If the gateway or its current state is null, the toggle is ignored and the
                // switch stays where the user moved it.
                gateway?.cloudState?.value?.let { state ->
                    // React only when the switch position differs from the current cloud state
                    if (isChecked != (state == Gateway.CloudState.ENABLED)) {
                        // After the request, the switch goes back to its old position with the
                        // listener muted. For example, in DISABLED a check calls fullCloudClicked
                        // and the switch returns to unchecked until updateUI gets ENABLED.
                        if (isChecked) {
                            fullCloudClicked()
                            setCloudFullSwitchState(binding, false)
                        } else {
                            disabledCloudClicked()
                            setCloudFullSwitchState(binding, true)
                        }
                    }
                }
            } else {
                supressCheckedChanged = false
            }
        }
        // A tap anywhere on the row toggles the switch and so goes through the same listener as a
        // direct tap.
        binding.remoteSwitchRow.setOnClickListener {
            binding.cloudFullSwitch.toggle()
        }

        binding.dashboardButton.setOnClickListener {
            val browse = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example"))
            browse.data = Uri.parse("https://portal.example")
            requireContext().startActivity(browse)
        }

        binding.licenseButton.setOnClickListener {
            // Opened with a null delegate, unlike the license screen opened from enableCloud, so
            // agreeing here does not reach licenseAgreed below.
            val cloudLicenseFragment = CloudLicenseFragment(null, true)
            baseTabFragment?.goTo(cloudLicenseFragment)
        }

        // Only a true local connection hides the warning and enables the switch here; false or
        // null leaves the layout's defaults until updateUI runs.
        if (gw.connection.localConnection.value == true) {
            binding.localconnectionTextview.visibility = View.GONE
            setEnabled(binding, true)
        }

        // Gets null text when the model has no cloud or the cloud has no wizard.
        binding.cloudWhatsNewButton.text = model.cloud?.wizard?.title
        binding.cloudWhatsNewButton.setOnClickListener {
            cloudShowWhatsNew()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun clearBinding() {
        binding = null
    }

    override fun currentGatewayChanged(gateway: Gateway) {}

    /**
     * Created as a property initializer, so it is registered while the fragment is being built, as
     * the Activity Result API requires. Success needs RESULT_OK and both token extras; a returned
     * intent missing either token counts as a failure.
     */
    var azureAuthResult: ActivityResultLauncher<Intent> = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            if (data != null) {
               val accesToken = data.getStringExtra(AzureAuthActivity.AZURE_ACCESS_TOKEN)
               val refreshToken = data.getStringExtra(AzureAuthActivity.AZURE_REFRESH_TOKEN)
               if (accesToken != null && refreshToken != null) {
                   azureAuthenticationSuccess(accesToken,refreshToken)
               } else {
                   azureAuthenticationFailed()
               }
            }
        } else {
            azureAuthenticationFailed()
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = if (activity is MainActivity) (activity as MainActivity) else null
        activity?.tabbarHidden(true)
        gw.model.autoOpenCloudSettings.call(false)

        // Observed on the main thread because updateUI writes to views.
        disposeBag.add(gw.cloudState.observeOn(AndroidSchedulers.mainThread()).subscribe {
            updateUI(it)
        })
        // The first tick comes a full minute after resume, which is why showSystemStatus is also
        // called once directly below.
        disposeBag.add(Observable.interval(60L, TimeUnit.SECONDS).subscribe {
            showSystemStatus()
        })

        showSystemStatus()
    }


    override fun onPause() {
        super.onPause()
        val activity = if (activity is MainActivity) (activity as MainActivity) else null
        activity?.tabbarHidden(false)
        // Stops both the state updates and the polling while the page is not in the foreground.
        disposeBag.clear()
    }

    /**
     * While true, the next checked-change callback is treated as coming from code and is skipped.
     */
    private var supressCheckedChanged = false

    /**
     * Does nothing once clearBinding has run. The switch is enabled first and each state then
     * decides; any state other than the three named disables it. A local connection of false then
     * disables it whatever the cloud state is and shows the warning, while null is treated like
     * true.
     */
    fun updateUI(cloudState : Gateway.CloudState) {
        binding?.let {
            setEnabled(it, true)

            it.cloudFullTextview.text = getString(R.string.Cloud_fullCloud)


            when (cloudState) {
                Gateway.CloudState.ANONYMOUS -> {
                    setCloudFullSwitchState(it, false)
                    it.labsDashboardButtonLayout.visibility = View.GONE
                    it.licenseButtonLayout.visibility = View.GONE
                }
                Gateway.CloudState.ENABLED -> {
                    // The email comes from the ENABLED enum constant itself, not from the
                    // cloudState argument.
                    it.cloudFullTextview.text = getString(R.string.Cloud_fullCloud) + "\n" + Gateway.CloudState.ENABLED.email
                    it.dashboardButton.text = getString(R.string.Support_Labs_Dashboard) + "\nhttps://portal.example"
                    it.labsDashboardButtonLayout.visibility = View.VISIBLE
                    it.licenseButtonLayout.visibility = View.VISIBLE

                    setCloudFullSwitchState(it, true)
                }
                Gateway.CloudState.DISABLED -> {
                    it.cloudFullTextview.text = getString(R.string.Cloud_fullCloud)
                    setCloudFullSwitchState(it, false)
                    it.labsDashboardButtonLayout.visibility = View.GONE
                    it.licenseButtonLayout.visibility = View.GONE
                }
                else -> {
                    setEnabled(it, false)
                }
            }

            val lc = gateway?.connection?.localConnection?.value
            if (lc == false) {
                setEnabled(it, false)
                it.localconnectionTextview.visibility = View.VISIBLE
            } else {
                it.localconnectionTextview.visibility = View.GONE
            }
        }
    }

    /**
     * Raising the flag around the assignment makes the listener skip the callback that isChecked
     * fires at once. If the value is unchanged no callback fires and the flag is just lowered
     * again.
     */
    fun setCloudFullSwitchState(binding: FragmentCloudLevelBinding, state : Boolean) {
        supressCheckedChanged = true
        binding.cloudFullSwitch.isChecked = state
        supressCheckedChanged = false
    }

    fun setEnabled(binding: FragmentCloudLevelBinding, enabled : Boolean) {
        binding.cloudFullSwitch.isEnabled = enabled
    }

    fun fullCloudClicked() {
        enableCloud(full = true)
    }

    fun anonymousCloudClicked() {
        enableCloud(full = false)
    }

    fun disabledCloudClicked() {
        // Asks for confirmation only in ENABLED or ANONYMOUS; in any other state the tap has no
        // effect. Only a failed disable shows an error.
        if (gateway.cloudState.value == Gateway.CloudState.ENABLED || gateway.cloudState.value == Gateway.CloudState.ANONYMOUS) {

            AlertFactory.getInstance().showAlert(getString(R.string._confirmAlertTitle), getString(R.string.Cloud_confirmDisable), {
                Model.Static.getInstance()?.cloud?.disableCloud(gateway) {
                    if (!it) {
                        showCloudApiError(false, null)
                    }
                }
            }, {
                // DO NOTHING
            }, null)
        }
    }

    fun cloudShowWhatsNew() {
        val activity = if (activity is MainActivity) (activity as MainActivity) else null
        activity?.startCloudWhatsNewWizard(false)
    }

    /**
     * Without an agreed license it stores the requested mode and opens the license screen;
     * licenseAgreed comes back here later. Full mode from ANONYMOUS disables first and starts
     * authentication only if that worked, with nothing shown on failure. Anonymous mode from
     * ENABLED asks for confirmation and disables first, and shows the disabling error if that
     * fails.
     */
    private fun enableCloud(full : Boolean) {
        if (!licenseAgreed) {
            enableFullAfterAgree = full
            baseTabFragment?.goTo(CloudLicenseFragment(this), true)
        } else {
            if (full) {
                if (gateway.cloudState.value == Gateway.CloudState.ANONYMOUS) {
                    Model.Static.getInstance()?.cloud?.disableCloud(gateway) {
                        if (it) {
                            goToAzureAuthentication()
                        }
                    }
                } else {
                    goToAzureAuthentication()
                }
            } else {
                if (gateway.cloudState.value == Gateway.CloudState.ENABLED) {
                    AlertFactory.getInstance().showAlert(getString(R.string._confirmAlertTitle), getString(R.string.Cloud_confirmSwitchToAnonymous), {
                        Model.Static.getInstance()?.cloud?.disableCloud(gateway) {
                            if (it) {
                                enableAnonymousCloud()
                            } else {
                                showCloudApiError(false, null)
                            }
                        }
                    }, {
                        // DO NOTHING
                    }, null)
                } else {
                    enableAnonymousCloud()
                }
            }
        }
    }

    private fun goToAzureAuthentication() {
        val intent = Intent(requireActivity(), AzureAuthActivity::class.java)
        // The result is handled by the azureAuthResult callback above.
        azureAuthResult.launch(intent)
    }


    /**
     * Chains three cloud calls: create a customer OID, allocate a serial, then enable the cloud
     * with one device. Every success or failure path hides the progress dialog. If no cloud
     * instance exists, nothing happens and no dialog is shown.
     */
    private fun enableAnonymousCloud() {
        Model.Static.getInstance()?.cloud?.let { cloud ->
            val activity = if (activity is MainActivity) (activity as MainActivity) else null
            activity?.showProgressDialog(getString(R.string._pleaseWait), null, true, {})
            cloud.createAnonymousCustomerOID { customerOID, error ->
                if (customerOID != null) {
                    cloud.allocateAnonymousSerialNumber { serialNumber, error ->
                        if (serialNumber != null) {
                            // Looks at every device in every room and takes the first whose type
                            // is in iotSupportedDeviceTypes. Exactly one of the two branches runs;
                            // with no such device the flow stops with the enabling error and no
                            // error text.
                            Stream.of(gateway.model.rooms).flatMap { Stream.of(it.devices) }.filter { Constants.iotSupportedDeviceTypes.contains(it.type) }.findFirst().executeIfAbsent {
                                val activity = if (activity is MainActivity) (activity as MainActivity) else null
                                activity?.hideProgressDialog()

                                showCloudApiError(true, null)
                            }.ifPresent { device ->
                                val devices = listOf(Cloud.DeviceProductSerial(device.serial, serialNumber, device.typeRaw))
                                Model.Static.getInstance()?.cloud?.enableCloud(gateway, null, null,
                                        null, customerOID, devices, null) {
                                    val activity = if (activity is MainActivity) (activity as MainActivity) else null
                                    activity?.hideProgressDialog()

                                    if (!it) {
                                        showCloudApiError(true, null)
                                    }
                                }
                            }
                        } else {
                            val activity = if (activity is MainActivity) (activity as MainActivity) else null
                            activity?.hideProgressDialog()

                            showCloudApiError(true, error)
                        }
                    }
                } else {
                    val activity = if (activity is MainActivity) (activity as MainActivity) else null
                    activity?.hideProgressDialog()

                    showCloudApiError(true, error)
                }
            }
        }
    }

    /**
     * With enabling true and error "timeout" the alert reads the enable-failure message followed
     * by " (timeout)"; a null error leaves the message bare.
     */
    private fun showCloudApiError(enabling : Boolean, error : String?) {
        var message = if (enabling) getString(R.string.Cloud_cloudApiErrorMessage) else getString(R.string.Cloud_disableCloudApiErrorMessage)
        message = if (error != null) "$message ($error)" else message


        AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), message,
            {
                // NOTHING
            }, null, null)
    }

    /**
     * Leaves the license screen first and sets the shared flag before calling enableCloud, so the
     * repeated call skips the license branch and goes on with the stored mode.
     */
    override fun licenseAgreed() {
        baseFragmentGoBack()
        licenseAgreed = true
        enableCloud(enableFullAfterAgree)
    }

    /**
     * Keeps the tokens on the fragment for the newBuilding check and on the gateway, where
     * goToSerial later reads them back.
     */
    override fun azureAuthenticationSuccess(azureAccessToken: String, azureRefreshToken : String) {
        this.azureAccessToken = azureAccessToken
        this.azureRefreshToken = azureRefreshToken

        gateway.setAzureCloudApiAccessToken(azureAccessToken)
        gateway.azureCloudApiRefreshToken = azureRefreshToken

        baseTabFragment?.let {
            it.goTo(CloudBuildingFragment(gateway, azureAccessToken, azureRefreshToken, this))
        }
    }

    override fun azureAuthenticationFailed() {
        showCloudApiError(true, null)
    }

    /**
     * Does nothing without a cloud model. The callback checks the binding again, so a result that
     * arrives after the view is gone is dropped. Available shows green, unavailable red, and a
     * null status orange.
     */
    fun showSystemStatus() {
        model.cloud?.let {
            it.getCloudSystemStatus { status ->
                binding?.let {
                    it.cloudStatus?.let { tv ->
                        if (status != null) {
                            if (status.isAvailable) {
                                tv.text = getString(R.string.Cloud_statusAvailable)
                                tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.temperatureColorGreen))
                            } else {
                                tv.text = getString(R.string.Cloud_statusUnavailable)
                                tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.temperatureColorRed))
                            }
                        } else {
                            tv.text = getString(R.string.Cloud_statusUnknown)
                            tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.temperatureColorOrange))
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves the building screen and then opens the serial overview; a null building is passed on
     * as it is.
     */
    override fun buildingSelected(building: Cloud.CloudBuilding?) {
        baseFragmentGoBack()
        goToSerial(building)
    }

    override fun newBuilding() {
        if (azureAccessToken != null && azureRefreshToken != null) {
            baseTabFragment?.let {
                it.goTo(CloudAddBuildingFragment(this))
            }
        }
    }

    /**
     * Same ending as buildingSelected, but the building here is never null.
     */
    override fun buildingCreated(building: Cloud.CloudBuilding) {
        baseFragmentGoBack()
        goToSerial(building)
    }

    /**
     * Uses the shared overview instance with tokens read from the gateway rather than this
     * fragment's fields. It navigates only inside the retrieve callback, and sets
     * newCloudConnection just before it does.
     */
    private fun goToSerial(building: Cloud.CloudBuilding?) {
        val overviewFragment = DeviceProductSerialOverviewFragment.getInstance()

        overviewFragment.azureRefreshToken = gateway.azureCloudApiRefreshToken
        overviewFragment.azureAccessToken = gateway.azureCloudapiAccesstoken
        overviewFragment.building = building

        overviewFragment.retrieveCloudDeviceProductSerials {
            overviewFragment.newCloudConnection = true
            baseTabFragment?.let {
                it.goTo(overviewFragment)
            }
        }

    }
}
