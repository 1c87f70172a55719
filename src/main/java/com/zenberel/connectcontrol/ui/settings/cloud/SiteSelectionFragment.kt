/*
 * Shows the existing cloud sites as tappable rows plus a new-connection button, and turns the
 * user's choice into one request to enable the cloud for the gateway. Each tap goes to
 * siteSelected, which goes ahead only if the gateway's rooms hold a device of an IoT-supported
 * type. It then passes the chosen site id (null for a new connection), the tokens, serials and
 * building to the shared model's cloud. On success the page goes back three steps or ends the
 * activity; on failure it shows an error alert. The tab bar stays hidden while the page is
 * resumed.
 */
package com.zenberel.connectcontrol.ui.settings.cloud

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.annimon.stream.Stream
import com.minelix.connectcommon.Gateway
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.databinding.FragmentSiteSelectionBinding
import com.zenberel.connectcontrol.databinding.RowExistingSiteBinding
import com.zenberel.connectcontrol.model.Cloud
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.utils.Constants

class SiteSelectionFragment(val gw: Gateway,
                            val azureAccessToken: String,
                            val azureRefreshToken: String,
                            val deviceProductSerials: List<Cloud.DeviceProductSerial>,
                            val sites: List<Cloud.CloudSiteState>,
                            val building: Cloud.CloudBuilding?) : BasePageFragment() {

    /**
     * Set in onCreateView and nulled by clearBinding, so every later use goes through ?. and does
     * nothing once the view is gone.
     */
    private var binding: FragmentSiteSelectionBinding? = null

    override fun getTitle(context: Context?): String {
        return context?.getString(R.string.SelectSite_title) ?: ""
    }

    override fun currentGatewayChanged(gw: Gateway) {

    }

    var enabling = false


    // ----------------------------------------------------------------------------------
    // Lifecycle
    // ----------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSiteSelectionBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One row per site, in list order; an empty list leaves only the new-connection button.
        for(site in sites) {
            // The inflater is fetched from the activity for each site; with no activity attached,
            // no rows are added.
            val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
            if(inflater != null) {
                val rowBinding = RowExistingSiteBinding.inflate(inflater)
                // The label is the product serial of the site's first csy device; with a null or
                // empty list or a null serial the row keeps its inflated default text.
                site.csyDeviceProductSerials?.getOrNull(0)?.productSerial?.let {
                    rowBinding.textView.setText(it)
                }

                rowBinding.root.setOnClickListener {
                    siteSelected(site)
                }
                binding?.linearLayout?.addView(rowBinding.root)
            }
        }
        // Passing null makes enableCloud receive a null site id.
        binding?.newConnection?.setOnClickListener {
            siteSelected(null)
        }

    }

    /**
     * Hidden on resume and shown again on pause, so the tab bar returns whenever this page leaves
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.tabbarHidden(true)
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.tabbarHidden(false)
    }

    // ----------------------------------------------------------------------------------
    // Binding
    // ----------------------------------------------------------------------------------
        override fun clearBinding() {
        this.binding = null
    }

    interface Listener {

        fun enableCloudComplete()
    }

    // ----------------------------------------------------------------------------------
    // Actions
    // ----------------------------------------------------------------------------------

    fun siteSelected(site: Cloud.CloudSiteState?) {
        // The flag stays set from the first tap until enableCloud reports back (or is cleared at once
        // when no request is made), so repeated taps on a row or on new connection start at most
        // one enable request.
        if (!enabling) {
            enabling = true
            // findFirst stops at the first device whose type is in iotSupportedDeviceTypes; if no
            // room has one, the flag is cleared below and the tap has no visible effect.
            val hasIotDevice = Stream.of(gw.model.rooms).flatMap { room -> Stream.of(room.devices) }
                    .filter { device -> Constants.iotSupportedDeviceTypes.contains(device.type) }.findFirst().isPresent

            if (hasIotDevice) {
                Model.getInstance()?.cloud?.enableCloud(gw, site?.siteId, azureAccessToken, azureRefreshToken, null, deviceProductSerials, building) { success ->
                    enabling = false
                    if (success) {
                        val baseTabFragment = baseTabFragment
                        if (baseTabFragment != null) {
                            // Without a base tab fragment, the whole activity is finished instead.
                            baseTabFragment.goBackMultiple(3)
                        } else
                            activity?.finish()
                    } else {
                        // In case there is an error.
                        if (isAdded) showCloudApiError(true, null)
                    }
                }
            } else {
                enabling = false
            }
        }

    }

    /**
     * The enable flag picks the enable or disable message. A non-null error is added in
     * parentheses, so "timeout" gives "<message> (timeout)". Here it is only called with null, so
     * no suffix is added.
     */
    private fun showCloudApiError(enable: Boolean, error: String?) {
        var message: String
        if (enable)
            message = getString(R.string.Cloud_cloudApiErrorMessage)
        else
            message = getString(R.string.Cloud_disableCloudApiErrorMessage)

        error?.let { message += " ($it)" }
        AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), message, {}, null, null)
    }
}
