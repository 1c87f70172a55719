package com.zenberel.connectcontrol.ui.settings.azure_authentication

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.minelix.connectcommon.Gateway
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.FragmentSerialHelpBinding
import com.zenberel.connectcontrol.ui.common.BasePageFragment

/**
 * Help page of the serial number entry: where to find a device's serial number, as HTML in a web
 * view. The back button steps back in the web view, or leaves the page when there is nothing to go
 * back to.
 */
class SerialInformationFragment : BasePageFragment() {

    private var binding: FragmentSerialHelpBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentSerialHelpBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { binding ->
            binding.webView.loadData(getString(R.string.SerialNumber_helpText), "text/html; charset=utf-8", "UTF-8")

            binding.backButton.setOnClickListener {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    baseFragmentGoBack()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Like the serial entry page it belongs to, this page hides the tab bar while shown.
        (activity as? MainActivity)?.tabbarHidden(true)
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.tabbarHidden(false)
    }

    override fun clearBinding() {
        binding = null
    }

    override fun currentGatewayChanged(gateway: Gateway?) {}

    override fun getTitle(context: Context?): String {
        return context?.getString(R.string.SerialNumber_title) ?: ""
    }
}
