// Replaces the host's copy of AppAuth's AuthorizationException: a(intent) reads the redirect's error.
package net.openid.appauth

import android.content.Intent

class AuthorizationException(val error: String) : Exception(error) {

    companion object {
        fun a(intent: Intent) = intent.data?.getQueryParameter("error")?.let { AuthorizationException(it) }
    }
}
