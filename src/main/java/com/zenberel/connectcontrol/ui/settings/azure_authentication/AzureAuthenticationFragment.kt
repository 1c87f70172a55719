/*
 * Runs a web-based OAuth2 sign-in inside a WebView and turns its redirect into tokens for the
 * delegate given in the constructor. onViewCreated builds an AzureRequests, installs a
 * WebViewClient, wipes cache, history and cookies, and only then loads the authorize URL, so each
 * sign-in starts without an earlier session. The client catches the navigation to the redirect
 * URI, takes its "code" parameter and exchanges it through AzureRequests.token. Each outcome ends
 * in either azureAuthenticationSuccess or an error alert followed by azureAuthenticationFailed.
 * The tab bar is hidden between onResume and onPause.
 */
package com.zenberel.connectcontrol.ui.settings.azure_authentication

import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.utils.LocalizedString
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.databinding.FragmentAzureAuthenticationBinding
import com.zenberel.connectcontrol.model.AzureRequests
import com.zenberel.connectcontrol.ui.common.BasePageFragment

/**
 * A handled redirect makes at most one delegate call: success when both tokens arrive, otherwise
 * failure after an alert.
 */
class AzureAuthenticationFragment : BasePageFragment {

    /**
     * delegate is a val with no initializer, so this constructor is the only place it can be set.
     */
    constructor(delegate: AzureAuthenticationDelegate) {
        this.delegate = delegate
    }

    interface AzureAuthenticationDelegate {

        fun azureAuthenticationFailed()
        fun azureAuthenticationSuccess(azureAccessToken: String, azureRefreshToken: String)
    }

    private var binding: FragmentAzureAuthenticationBinding? = null

    var productSerial: String? = null

    var saved: Boolean = false

    /**
     * Set in onViewCreated from the application context, and used only by the redirect handling.
     */
    var azureRequests: AzureRequests? = null


    //region BaseViewController

    val delegate: AzureAuthenticationDelegate

    /**
     * Losing the gateway leaves the page; the redirect handling below also does nothing while
     * gateway is null.
     */
    override fun currentGatewayChanged(gateway: Gateway?) {
        if (gateway == null) {
            baseFragmentGoBack()
        }
    }

    /**
     * Falls back to an empty title when there is no context.
     */
    override fun getTitle(context: Context?): String? {
        return context?.getString(R.string.Cloud_loginTitle) ?: ""
    }

    //endregion

    //region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        baseTabFragment?.setPreventSwitchToRootFragmentOnPause(false)
        // attachToParent is false because the fragment framework adds the returned root itself.
        binding = FragmentAzureAuthenticationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the sign-in form fields
        // stay reachable.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Initialize the button
        binding?.backButton?.setOnClickListener {
            // This steps back through the web view's own history, which starts empty because it is
            // cleared before the page loads. With no history left, the page itself is left.
            if (binding?.webView?.canGoBack() == true) {
                binding?.webView?.goBack()
            } else {
                baseFragmentGoBack()
            }
        }

        activity?.applicationContext?.let {
            azureRequests = AzureRequests(it)
        }


        val client: WebViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Without a gateway or a URL, every navigation takes the default path.
                if (gateway != null && url != null) {
                    val uri = Uri.parse(url)
                    // This prefix equals the redirect_uri sent in the authorize URL, so it matches
                    // only the provider's callback.
                    if (uri.toString().startsWith("com.example.authapp://authenticated")) {
                        // Returns null when the callback carries no code, e.g. when the provider
                        // redirects with an error instead.
                        val code = uri.getQueryParameter("code")
                        code?.let {
                            // The result comes back through this handler, and success alone is not
                            // enough: both tokens must be non-null.
                            azureRequests?.token(code, object : AzureRequests.IJsonTokenResultHandler {
                                override fun handleResult(success: Boolean, azureAccessToken: String?, azureRefreshToken: String?) {
                                    if (success) {
                                        azureAccessToken?.let {
                                            if (azureRefreshToken != null) {
                                                delegate.azureAuthenticationSuccess(azureAccessToken, azureRefreshToken)
                                            }
                                            else {
                                                showError(LocalizedString("B2C: Refresh token is not available"))
                                                delegate.azureAuthenticationFailed()
                                            }
                                        }
                                            ?: run {
                                                showError(LocalizedString("B2C: Access token is not available"))
                                                delegate.azureAuthenticationFailed()
                                            }
                                    }
                                    else {
                                        showError(LocalizedString("B2C: Token request failed, success=false"))
                                        delegate.azureAuthenticationFailed()
                                    }
                                }
                            })
                        } ?: run {
                            showError(LocalizedString("No code in azure callback url"))
                            delegate.azureAuthenticationFailed()
                        }
                        // Returning true stops the WebView from trying to open the custom-scheme
                        // URL, whether or not a code was found.
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                Log.d(TAG, "onReceivedError: error: $error")
                // Only a failed main page raises an alert; failed subresources such as images or
                // scripts are only logged.
                if (request?.isForMainFrame == true) {
                    AlertFactory.getInstance().showError(LocalizedString("onReceivedError: error: $error"), {}, null, null)
                    handleWebsiteLoadFailed()
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                Log.d(TAG, "onReceivedHttpError: error: $errorResponse")
                if (request?.isForMainFrame == true) {
                    AlertFactory.getInstance().showError(LocalizedString("onReceivedHttpError: error: $errorResponse"), {}, null, null)
                    handleWebsiteLoadFailed()
                }
            }

            // Unlike the other error handlers, every SSL error raises an alert, whichever frame it
            // came from.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                Log.d(TAG, "onReceivedSslError: error: $error")
                AlertFactory.getInstance().showError(LocalizedString("onReceivedSslError : $error"), {}, null, null)
                handleWebsiteLoadFailed()
            }

            // Older overload that only logs; it still gets calls on platform versions that predate
            // the request-based one.
            @Suppress("DEPRECATION")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                Log.d(TAG, "onReceivedError: code: $errorCode, description: $description, failingUrl: $failingUrl")
                if (failingUrl.startsWith("https://authtenant.example/authtenant.example/b2c_1_app_signin/oauth2/v2.0", ignoreCase = true)) {
                }
            }
        }
        binding?.webView?.webViewClient = client

        // The sign-in page needs scripting and DOM storage to work.
        binding?.webView?.settings?.javaScriptEnabled = true
        binding?.webView?.settings?.domStorageEnabled = true
        // Cleared before loading so the back button starts with no history and no cached page is
        // shown.
        binding?.webView?.clearCache(true)
        binding?.webView?.clearHistory()
        // Cookies are removed as well, so a previous account's session cannot sign in silently.
        activity?.applicationContext?.let {
            clearCookies(it)
        }
        // Replaces the WebView's default user agent with this fixed string for every request.
        binding?.webView?.settings?.userAgentString = "Mozilla/5.0 (Linux; U; Android 2.2.1; en-us; Nexus One Build/FRG83) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"

        // response_type=code asks for an authorization code for the token call, and the
        // offline_access scope asks for a refresh token.
        binding?.webView?.loadUrl("https://authtenant.example/authtenant.example/b2c_1_app_signin/oauth2/v2.0/authorize?" +
                "client_id=YOUR_CLIENT_ID&response_type=code&redirect_uri=com.example.authapp://authenticated&scope=YOUR_CLIENT_ID%20offline_access")
    }

    /**
     * Paired with onPause so the tab bar is visible again whenever this page is not in front.
     */
    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.tabbarHidden(true)
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.tabbarHidden(false)
    }

    /**
     * After this, every binding?. call in this class does nothing.
     */
    override fun clearBinding() {
        binding = null
    }

    //endregion

    //region Actions

    fun showError(error: LocalizedString) {
        AlertFactory.getInstance().showError(error, {}, null, null)
    }

    fun handleWebsiteLoadFailed() {
    }

    //endregion

    //region azure stuff

    fun clearCookies(context: Context) {
        // No completion callback is passed; flush writes the emptied cookie store out right away.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    //endregion

    companion object {
        /**
         * Tag used by all the Log.d calls in the client.
         */
        val TAG: String = Companion::class.java.name
    }
}
