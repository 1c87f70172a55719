/*
 * Shows the pairing step of a setup wizard for the gateway held in Model's pairingGateway.
 * onCreateView reads that gateway's type once and passes the matching image view and description
 * string to showPairingInstructions. That method hides every pairing image, shows the chosen one
 * and fills the description text with the device name. A type with no branch, or a missing model
 * or gateway, leaves the views as the layout inflates them.
 */
package com.zenberel.connectcontrol.ui.discovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.minelix.connectcommon.Gateway.GatewayType
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.FragmentPairingBinding
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BaseBindingFragment
import com.zenberel.connectcontrol.ui.utils.DeviceNameUtils

/**
 * Pairing Wizard Fragment
 */
class PairingFragment : BaseBindingFragment<FragmentPairingBinding>(FragmentPairingBinding::inflate) {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // A null anywhere in this chain falls to the else branch, so no view is changed.
        when (Model.getInstance()?.pairingGateway?.value?.gatewayType) {
            GatewayType.ConnectBox -> {
                showPairingInstructions(binding.pairingImage, R.string.Helper_wizard_allow_pairing_description_eValve, GatewayType.ConnectBox)
            }
            GatewayType.Zenia -> {
                showPairingInstructions(binding.pairingImageT400, R.string.Helper_wizard_allow_pairing_description_T400, GatewayType.Zenia)
            }
            GatewayType.Wivar -> {
                showPairingInstructions(binding.pairingImageWivar, R.string.Helper_wizard_allow_pairing_description_WIVAR, GatewayType.Wivar)
            }
            GatewayType.RF_KIT -> {
                showPairingInstructions(binding.pairingImageRFKit, R.string.Helper_wizard_allow_pairing_description_RF_KIT, GatewayType.RF_KIT)
            }
            GatewayType.RF_KIT_LITE_IHD -> {
                showPairingInstructions(binding.pairingImageRFKitLite, R.string.Helper_wizard_allow_pairing_description_RF_KIT_LITE_IHD, GatewayType.RF_KIT_LITE_IHD)
            }
            else -> {}
        }
        return binding.root
    }

    private fun showPairingInstructions(imageView: ImageView, title: Int, gatewayType: GatewayType) {
        // All five images are hidden first, so only the chosen one is visible whatever the
        // layout's initial visibility.
        binding.pairingImage.visibility = View.GONE
        binding.pairingImageT400.visibility = View.GONE
        binding.pairingImageWivar.visibility = View.GONE
        binding.pairingImageRFKit.visibility = View.GONE
        binding.pairingImageRFKitLite.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        // The title resource is used as a format pattern whose argument is the display name for
        // gatewayType; String.format ignores the extra argument if the string has no placeholder.
        binding.pairingText.text = String.format(getString(title), DeviceNameUtils.getConnectDeviceName(context, gatewayType))
    }
}
