/*
 * Runs an OpenID authorization-code login with AppAuth. onCreate loads the preferences, then
 * builds the endpoint configuration and a service. The sign-in button launches an authorization
 * request through startActivityForResult. onActivityResult reads the response or exception from
 * the returned intent. When a code came back, handleAuthResponse exchanges it for tokens. The
 * token callback updates authState, saves it serialized together with the tokens in
 * OpenIdPreferences, and passes the access token to u().a. serviceConfig, prefs and authState are
 * dereferenced with !!, so onCreate and startAuthorization must run before the callbacks.
 */
package de.zennemex.areader.oauth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.visiolink.reader.Application
import com.visiolink.reader.base.utils.L
import com.visiolink.reader.base.utils.VolatileResources
import com.visiolink.reader.login.StandardLoginFragment
import de.flz.areader.R
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.TokenResponse
import org.json.JSONException

class NPLoginFragment : StandardLoginFragment() {

    private val tag: String = NPLoginFragment::class.java.getSimpleName()
    /**
     * Request code that onActivityResult matches to recognize the authorization activity's result.
     */
    private val authRequestCode = 100
    private val volatileResources: VolatileResources = Application.getVR()



    private var authService:  AuthorizationService? = null
    private var serviceConfig: AuthorizationServiceConfiguration? = null
    /**
     * Replaced by a new AuthState on each sign-in attempt; the authorization and token results are
     * folded into it.
     */
    private var authState: AuthState? = null
    private var prefs : OpenIdPreferences? = null
    private var signInButton: Button? = null

    /**
     * The body runs only while serviceConfig is null, so the first configuration and service
     * persist across calls.
     */
    private fun initAuthConfig() {
        if (serviceConfig == null) {
            serviceConfig =
                AuthorizationServiceConfiguration(
                    Uri.parse(volatileResources.i(R.string.openid_url_authorize)),
                    Uri.parse(volatileResources.i(R.string.openid_url_token))
                )

            authService =  AuthorizationService(requireActivity())
        }
    }

    private fun startAuthorization() {
        authState =
            AuthState(serviceConfig!!)
        val clientId = volatileResources.i(R.string.openid_client_id)
        val redirectUri = Uri.parse(volatileResources.i(R.string.openid_redirect))

        val authRequestBuilder = AuthorizationRequest.Builder(
            serviceConfig!!,
            clientId,
            "code",
            redirectUri
        )

        // A null scope and a null code verifier leave both the scope and the code challenge out of
        // the request.
        authRequestBuilder.setScope(null)
        authRequestBuilder.setCodeVerifier(null, null, null) // todo parameterize

        val request = authRequestBuilder.build()
        launchAuthIntent(request)
    }

    private fun handleAuthResponse(authResp: AuthorizationResponse) {
        // Returns without any token exchange when the response carries no authorization code.
        if (authResp.authorizationCode == null) {
            return
        }

        // ClientSecretBasic sends the client id and openid_client_secret as HTTP Basic credentials
        // with the token request.
        val credentials = ClientSecretBasic(
            volatileResources.i(R.string.openid_client_secret)
        )

        authService!!.performTokenRequest(
            authResp.createTokenExchangeRequest(),
            credentials,
            object :  AuthorizationService.TokenResponseCallback {
                override fun onTokenRequestCompleted(
                    tokenResponse: TokenResponse?,
                    authException: AuthorizationException?
                ) {

                    // The state is updated and saved before the null check, so a failed exchange
                    // still records its exception in openidAuthState.
                    authState!!.update(tokenResponse, authException)
                    prefs!!.openidAuthState = authState!!.jsonSerializeString()

                    // A null token response (a failed exchange) leaves the stored tokens as they
                    // are; a missing refresh token is saved as empty.
                    var refreshToken = ""
                    var accessToken = ""

                    // A missing access token throws JSONException, which skips saving both tokens and
                    // notifying the base fragment, and is logged.
                    try {
                        if (tokenResponse != null) {
                            val tokenJson = tokenResponse.jsonSerialize()
                            refreshToken = tokenJson.optString("refresh_token")
                            accessToken = tokenJson.getString("access_token")

                            prefs!!.refreshToken = refreshToken
                            prefs!!.accessToken = accessToken

                            u().a("",accessToken)
                        }

                    } catch (e: JSONException) {
                        L.a(tag, "TOKEN RESPONSE FAILED: ${e.message}")
                    }

                }
            }
        )
    }

    private fun launchAuthIntent(request: AuthorizationRequest) {
        // Each launch disposes the previous service and replaces it.
        authService?.dispose()
        authService =  AuthorizationService(requireActivity())

        // The request code goes both into an extra and into startActivityForResult; only the
        // latter reaches onActivityResult's requestCode.
        val intent = authService!!.getAuthorizationRequestIntent(request)
        intent.putExtra("request_code", authRequestCode)
        startActivityForResult(intent, authRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var resp: AuthorizationResponse?  = null
        var ex: AuthorizationException? = null

        // A result is accepted when the code matches and it is RESULT_OK or carries any intent, so
        // a cancelled flow that still returns data is parsed too.
        if (requestCode == authRequestCode && (resultCode == Activity.RESULT_OK || data != null)) {

            if (data != null) {
                resp = AuthorizationResponse.fromIntent(data)
                ex = AuthorizationException.fromIntent(data)
            }

            // A response with an exception only stores the updated state. A response with a code
            // starts the token exchange and reports 7001 with RESULT_OK to the base fragment
            // before the tokens arrive. A response with neither does nothing more.
            if (resp != null) {
                if (ex != null) {
                    authState!!.update(resp, ex)
                    prefs!!.openidAuthState = authState!!.jsonSerializeString()
                } else if (resp.authorizationCode != null) {
                    handleAuthResponse(resp)
                    super.onActivityResult(7001, Activity.RESULT_OK, data)
                }
            } else {
                // With no response, an exception just finishes the activity. Otherwise, for
                // example RESULT_OK with null data, the base fragment gets 7001 first and then the
                // activity finishes.
                if (ex != null) {
                    requireActivity().finish()
                } else {
                    super.onActivityResult(7001, Activity.RESULT_OK, data)
                    requireActivity().finish()
                }
            }
        } else {
            // Other request codes, and non-OK results without data, are only logged.
            L.a(tag, "ACTIVITY RESULT FAILED, RESULT CODE: $resultCode")
            L.a(tag, "ACTIVITY RESULT FAILED, REQUEST CODE: $requestCode")

            if (data != null) {
                L.a(tag, "ACTIVITY RESULT FAILED, DATA IS NOT NULL!!!")
            } else if (requestCode == authRequestCode) {
                L.a(tag, "ACTIVITY RESULT FAILED, DATA IS NULL!!!")
            }
        }
        // This runs for every result, so the branches above that report 7001 call the base
        // fragment twice.
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // prefs must exist before any auth callback, since the callbacks dereference it with !!.
        prefs = OpenIdPreferences.Factory.create()
        initAuthConfig()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_np_login, container, false)
    }

    /**
     * Disposes whichever service was created last, by initAuthConfig or launchAuthIntent.
     */
    override fun onDestroy() {
        super.onDestroy()

        if(authService != null){
            authService!!.dispose()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        signInButton = view.findViewById(R.id.sign_in_button)

        // Without a sign_in_button in the layout, no flow can start from this screen.
        if (signInButton != null) {
            signInButton!!.setOnClickListener {
                // start the OpenID login flow
                startAuthorization()
            }
        }
    }

    /**
     * Null until onCreate has run initAuthConfig.
     */
    fun getServiceConfig(): AuthorizationServiceConfiguration? {
        return serviceConfig
    }

}
