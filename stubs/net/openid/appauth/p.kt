// Replaces the host's copy of AppAuth's token response: a() is its JSON.
package net.openid.appauth

import org.json.JSONObject

class p(private val json: JSONObject) {
    fun a() = json
}
