/*
 * Exchanges an authorization code for Azure B2C tokens: token builds the OAuth 2.0 form fields,
 * posts them to /token through one Http client, parses the reply into Token and reports to a
 * handler.
 */
package com.zenberel.connectcontrol.model

import android.content.Context
import com.zenberel.connectcontrol.network.http.Http
import com.zenberel.connectcontrol.utils.Constants

/**
 * A class for requesting tokens using the Azure B2C service
 *
 */
class AzureRequests(context: Context) {

    val http = Http(context,
            "https://login.example/tenant.example/b2c_1_app_signin/oauth2/v2.0",
            Constants.AZURE_AUTH_DER_FILE, "azure"
    )

    interface IResultHandler {
        fun handleResult(result: Boolean)
    }

    interface IJsonResultHandler {
        fun handleResult(result: Boolean, json: String?)
    }

    interface IJsonTokenResultHandler {
        fun handleResult(result: Boolean, azureAccessToken: String?, azureRefreshToken: String?)
    }

    /**
     * Authorization code grant; the handler is called once, with tokens or with false.
     */
    fun token(code: String, resultHandler: IJsonTokenResultHandler) {
        val data = HashMap<String, String>()
        data.put("grant_type", "authorization_code")
        data.put("client_id", "YOUR_CLIENT_ID")
        data.put("code", code)
        data.put("redirect_uri", "com.example.app://authenticated")
        data.put("response_mode", "query")

        http.post("/token", data, Token::class.java) { result, status, _, e ->
            if (status / 100 == 2 && result != null && (result.access_token != null || result.id_token != null) && result.refresh_token != null) {
                // The access token is preferred; without one, the id token is passed in its place.
                resultHandler.handleResult(true, if (result.access_token != null) result.access_token else result.id_token, result.refresh_token)
            } else {
                resultHandler.handleResult(false, null, null)
            }
        }
    }

    /**
     * Field names match the OAuth 2.0 token response keys access_token, refresh_token and
     * id_token.
     */
    private inner class Token {
        internal var access_token: String? = null
        internal val refresh_token: String? = null
        internal var id_token: String? = null
    }
}
