/*
 * Shows the cloud license, read as HTML from a raw resource, in a web view and reports agreement
 * through CloudLicenseDelegate. The agree button is enabled only while the web view reports that
 * its bottom is reached, so the text must be scrolled through first. Links inside the license
 * never load in place; each one asks for confirmation and then opens in an external app. The main
 * activity's tab bar is hidden while this page is resumed and shown again on pause.
 */
package com.zenberel.connectcontrol.ui.settings.cloud

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.minelix.connectcommon.Gateway
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.FragmentCloudLicenseBinding
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.ui.common.views.EnhancedWebViewDelegate

import java.util.concurrent.TimeUnit

import org.slf4j.LoggerFactory

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class CloudLicenseFragment(val delegate: CloudLicenseDelegate?, val showLicenseOnly: Boolean = false) :
    BasePageFragment() {

    private val Log = LoggerFactory.getLogger(CloudLicenseFragment::class.java)
    /**
     * Set in onCreateView and nulled by clearBinding; onViewCreated does nothing if it is null.
     */
    private var binding: FragmentCloudLicenseBinding? = null

    //region Fragment Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentCloudLicenseBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { binding ->
            if (showLicenseOnly) {
                // With showLicenseOnly the page is read-only, since the button that calls the
                // delegate is hidden.
                binding.agreeButton.visibility = View.GONE
            }

            // Starts disabled; the delegate below enables it at the bottom and disables it again
            // whenever the web view reports reached as false.
            binding.agreeButton.isEnabled = false
            binding.webView.delegate = object : EnhancedWebViewDelegate {
                override fun bottomReached(reached: Boolean) {
                    binding.agreeButton.isEnabled = reached
                }
            }

            // Reads the whole resource as text; use closes the reader even if reading fails.
            val data =
                resources.openRawResource(R.raw.cloud_license).bufferedReader().use { it.readText() }
            binding.webView.loadData(data, "text/html; charset=utf-8", "UTF-8")

            binding.webView.setWebViewClient(object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {

                    // Returning true for every request keeps the web view on the license; a null
                    // request or a detached fragment (null context) just drops the click.
                    request?.let {
                        context?.let { context ->
                            AlertDialog.Builder(context)
                                .setTitle(R.string._confirmAlertTitle)
                                .setMessage(R.string.confirm_leave_app)
                                .setPositiveButton(android.R.string.ok) { _, _ ->
                                    // Open the link in an external app after a short delay
                                    val delayed = Observable.just(1)
                                        .delay(500, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                    // delay emits off the main thread, so observeOn brings the 500
                                    // ms callback back to the main thread before the activity is
                                    // started.
                                    delayed.subscribe {
                                        val intent = Intent(Intent.ACTION_VIEW, request.url)
                                        context.startActivity(intent)
                                    }
                                }
                                .setNegativeButton(android.R.string.cancel) { _, _ -> }
                                .show()
                        }
                    }

                    return true
                }
            })

            // Nothing happens if no delegate was given.
            binding.agreeButton.setOnClickListener {
                delegate?.licenseAgreed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val parent = activity
        // The tab bar is only touched when the host is MainActivity.
        if (parent is MainActivity) {
            parent.tabbarHidden(true)
        }
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.tabbarHidden(false)
    }

    override fun clearBinding() {
        binding = null
    }

    override fun currentGatewayChanged(gateway: Gateway?) {}

    //endregion

    override fun getTitle(context: Context?): String {
        // Falls back to an empty title when no context is given.
        return context?.getString(R.string.CloudLicense_title) ?: ""
    }
}
