/*
 * Plugs an OpenID login into the standard authentication provider. b() returns NPLoginFragment as
 * the login screen. a(String) builds an access-token, refresh-token and client-id query and passes
 * it to super.a. a(Activity) runs super.a, starts an AppAuth request toward the end-session URL,
 * then wipes the stored OpenID values, and also the User session when User.a() is true. Tokens
 * come from OpenIdPreferences, created lazily on first use.
 */
package de.zennemex.areader.oauth

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.visiolink.reader.Application
import com.visiolink.reader.base.tracking.TrackingUtilities
import com.visiolink.reader.base.utils.User
import com.visiolink.reader.login.StandardAuthenticationProvider
import com.visiolink.reader.ui.KioskActivity
import de.flz.areader.R
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration

class NPAuthenticationProvider : StandardAuthenticationProvider() {

    /**
     * lazy runs OpenIdPrefsProvider once, on first access, so all methods of this provider share
     * one preferences object.
     */
    private val openIdPrefs: OpenIdPreferences by lazy(OpenIdPrefsProvider.instance)

    /**
     * Clears the three OpenID values in every case. The tracking and User calls run only when
     * User.a() returned true, and that result is returned.
     */
    private fun clearUserSession(): Boolean {

        openIdPrefs.openidAuthState = null
        openIdPrefs.accessToken = null
        openIdPrefs.refreshToken = null

        val loggedIn = User.a()

        if (loggedIn) {
            TrackingUtilities.u.i()
            TrackingUtilities.u.h()
            User.g(User.d)
            User.f("")
        }

        return loggedIn

    }

    override fun a(params: String?): String {

        var at : String? = openIdPrefs.accessToken
        var rt : String? = openIdPrefs.refreshToken
        val userAccessToken = User.a("access_token")
        val userRefreshToken = User.a("refresh_token")

        // Tokens from User replace the stored ones only when both are non-blank. For example,
        // stored x/y with User token A and a blank refresh token keeps x/y in the query.
        if(!userAccessToken.isNullOrBlank() && !userRefreshToken.isNullOrBlank()){
            openIdPrefs.accessToken = userAccessToken
            openIdPrefs.refreshToken = userRefreshToken
            at = userAccessToken
            rt = userRefreshToken
        }

        return super.a("&access_token=$at&refresh_token=$rt&client_id=${Application.getVR().i(R.string.openid_client_id)}")
    }

    override fun b(): Fragment? {
        return NPLoginFragment()
    }

    override fun a(activity: Activity) {
        super.a(activity)
        val volatileResources = Application.getVR()

        // The end-session URI is paired with the login fragment's token endpoint, or with an
        // empty URI when that fragment has no config.
        val postLogoutRedirectUri = Uri.parse(volatileResources.i(R.string.openid_url_endsession))

        val authorizationServiceConfig =
            AuthorizationServiceConfiguration(
                postLogoutRedirectUri,
                (b() as NPLoginFragment).getServiceConfig()?.tokenEndpoint ?: Uri.parse("")
            )


        val request =  AuthorizationRequest
            .Builder(
                authorizationServiceConfig,
                volatileResources.i(R.string.openid_client_id),
                "code",
                Uri.parse(volatileResources.i(R.string.openid_redirect))
            ).build()

        // clearUserSession runs as soon as the request is handed to the service, not after the
        // browser flow finishes.
        startEndSession(request,activity)
        clearUserSession()
    }

    private fun startEndSession(request: AuthorizationRequest, activity: Activity) {
        val authorizationService =  AuthorizationService(activity)
        val kioskActivityIntent = Intent(activity, KioskActivity::class.java)
        authorizationService.performAuthorizationRequest(
            request,
            PendingIntent.getActivity(activity, 1234, kioskActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }
}
