// Replaces the host's copy of AppAuth's authorization request and its builder b; uri is where the request goes.
package net.openid.appauth

import android.net.Uri

class e_2(val uri: Uri) {

    class b(config: h_2, clientId: String, responseType: String, redirectUri: Uri) {

        private val uri = config.a.buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("response_type", responseType)
            .appendQueryParameter("redirect_uri", redirectUri.toString())

        fun h(scope: String?) = apply { if (scope != null) uri.appendQueryParameter("scope", scope) }

        fun a(verifier: String?, challenge: String?, method: String?) = apply {
            if (challenge != null) {
                uri.appendQueryParameter("code_challenge", challenge).appendQueryParameter("code_challenge_method", method)
            }
        }

        fun a() = e_2(uri.build())
    }
}
