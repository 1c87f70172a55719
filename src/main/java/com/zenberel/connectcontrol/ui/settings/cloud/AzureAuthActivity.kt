/*
 * Runs an OAuth authorization-code sign-in in an external browser and hands the resulting tokens
 * back to the activity that started this one. onCreate opens the authorize URL with a fresh random
 * state, in a Custom Tab if a supporting browser exists or through a plain VIEW intent if not. The
 * redirect arrives in onNewIntent, which checks it, exchanges the code through AzureRequests and
 * finishes with RESULT_OK or RESULT_CANCELED. onPause and onResume close the screen when the user
 * returns without a redirect.
 */
package com.zenberel.connectcontrol.ui.settings.cloud

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.Toast
import java.util.UUID

import androidx.browser.customtabs.CustomTabsIntent

import com.zenberel.connectcontrol.model.AzureRequests
import com.zenberel.connectcontrol.model.Model

class AzureAuthActivity: Activity() {
    /**
     * Set when the browser covers this activity, so onResume can tell a return from the browser
     * from the first resume after onCreate.
     */
    private var paused = false
    /**
     * Set in onNewIntent, which runs before the onResume that follows it, so an arriving redirect
     * is not taken for the user backing out.
     */
    private var intentReceived = false
    /**
     * Random value sent as the state parameter; a redirect is accepted only when its state equals
     * this one.
     */
    private var authState: String? = null

    companion object {
        /**
         * Extra keys for the two tokens in the RESULT_OK intent.
         */
        val AZURE_ACCESS_TOKEN = "azure_access_token"
        val AZURE_REFRESH_TOKEN = "azure_refresh_token"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = this
        Model.getInstance()?.externalAuthActive = true

        val state = UUID.randomUUID().toString()
        authState = state
        val url = Uri.parse("https://sampletenant.example/sampletenant.onmicrosoft.example/b2c_1_app_signin/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&response_type=code&prompt=login&redirect_uri=com.zenberel.evalvecontrol://authenticated&scope=YOUR_CLIENT_ID%20offline_access")
            .buildUpon().appendQueryParameter("state", state).build()

        val packageName = getCustomTabsPackages(this)

        // An empty list means no browser offers the Custom Tabs service; if no app handles the
        // plain VIEW intent either, a toast is shown and the activity ends cancelled.
        if (packageName.isEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, url)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, "Please install Chrome", Toast.LENGTH_LONG).show()
                setResult(RESULT_CANCELED)
                finish()
            }
        } else {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(this, url)
        }
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return super.onCreateView(name, context, attrs)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intentReceived = true
        // Every branch finishes the activity: no data, a foreign prefix, a state mismatch or a
        // missing code all give RESULT_CANCELED.
        intent?.data?.let { uri ->
            val url = uri.toString()
            if (url.startsWith("com.zenberel.evalvecontrol://authenticated") &&
                authState != null && uri.getQueryParameter("state") == authState) {
                uri.getQueryParameter("code")?.let { code ->
                    val requests = AzureRequests(this)
                    requests.token(code, object : AzureRequests.IJsonTokenResultHandler {
                        override fun handleResult(
                            result: Boolean,
                            azureAccessToken: String?,
                            azureRefreshToken: String?
                        ) {
                            // A success flag alone is not enough; a null refresh token still
                            // cancels.
                            if (result && azureAccessToken != null && azureRefreshToken != null) {
                                val data = Intent()
                                data.putExtra(AZURE_ACCESS_TOKEN, azureAccessToken)
                                data.putExtra(AZURE_REFRESH_TOKEN, azureRefreshToken)
                                setResult(RESULT_OK, data)
                                finish()
                            } else {
                                setResult(RESULT_CANCELED)
                                finish()
                            }
                        }
                    })
                } ?: run {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            } else {
                setResult(RESULT_CANCELED)
                finish()
            }
        } ?: run {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()

        // Paused with no redirect means the user came back some other way; finishing without a
        // result leaves the caller with RESULT_CANCELED.
        if (paused && !intentReceived) {
            finish()
        }
    }

    /**
     * Keeps the browsable http handlers whose package also answers the Custom Tabs service action;
     * onCreate checks only whether the list is empty.
     */
    fun getCustomTabsPackages(context: Context): ArrayList<ResolveInfo> {
        val pm = context.packageManager
        // Generic browsable VIEW intent for http URLs.
        val activityIntent = Intent().setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))

        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
        val packagesSupportingCustomTabs = ArrayList<ResolveInfo>()
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info)
            }
        }
        return packagesSupportingCustomTabs
    }
}
