/*
 * Keeps the OpenID refresh token, serialized auth state and access token in the openid_preferences
 * store. Each property delegates get and set to the object a(...) returns for its key, and
 * create() builds a new instance per call.
 */
package de.zennemex.areader.oauth

import com.visiolink.reader.Application
import com.visiolink.reader.base.preferences.Preferences

class OpenIdPreferences : Preferences(Application.getAppContext(), "openid_preferences") {

    private val refreshTokenPref =
        a("refresh_token", "")

    private val openIdAuthStatePref =
        a("openid_auth_state", "")

    private val accessTokenPref =
        a("access_token", "")

    var refreshToken: String? by refreshTokenPref
    var openidAuthState: String? by openIdAuthStatePref
    var accessToken: String? by accessTokenPref

    companion object Factory {
        fun create(): OpenIdPreferences {
            return OpenIdPreferences()
        }
    }

}
