// Replaces the host's copy of AppAuth's authorization response (d is the code) and its token request.
package net.openid.appauth

import android.content.Intent

class f_2(val d: String?) {

    fun a() = TokenRequest(d)

    companion object {
        fun a(intent: Intent) = intent.data?.getQueryParameter("code")?.let { f_2(it) }
    }
}

class TokenRequest(val code: String?)
