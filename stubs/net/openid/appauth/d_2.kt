// Replaces the host's copy of AppAuth's auth state: keeps the latest response, tokens and error; b() is its JSON.
package net.openid.appauth

import org.json.JSONObject

class d_2(config: h_2) {

    private val state = JSONObject().put("token_endpoint", config.b.toString())

    fun a(response: p?, exception: AuthorizationException?) {
        state.put("last_token_response", response?.a()).put("error", exception?.error)
    }

    fun a(response: f_2?, exception: AuthorizationException?) {
        state.put("last_authorization_code", response?.d).put("error", exception?.error)
    }

    fun b(): String = state.toString()
}
