// Replaces the host's copy of AppAuth's authorization service; a sign-in server stand-in answers the token exchange.
package net.openid.appauth

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class g_2(private val context: Context) {

    private var disposed = false

    interface b {
        fun a(tokenResponse: p?, authException: AuthorizationException?)
    }

    fun a(request: e_2) = Intent(Intent.ACTION_VIEW, request.uri)

    fun a(request: e_2, completion: PendingIntent) {
        context.startActivity(a(request))
        completion.send()
    }

    fun a(request: TokenRequest, clientAuth: i, callback: b) {
        Handler(Looper.getMainLooper()).post {
            if (disposed) return@post
            val code = request.code
            if (code.isNullOrBlank()) {
                callback.a(null, AuthorizationException("invalid_grant"))
            } else {
                val tokens = JSONObject().put("access_token", "access-$code")
                callback.a(p(if (refreshTokens) tokens.put("refresh_token", "refresh-$code") else tokens), null)
            }
        }
    }

    fun a() {
        disposed = true
    }

    companion object {
        /** Whether the stand-in server issues refresh tokens, as a server's client setting decides. */
        var refreshTokens = true
    }
}
