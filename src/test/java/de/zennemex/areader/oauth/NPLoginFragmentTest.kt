/*
 * Tests the OpenID sign-in of the fragment from NPAuthenticationProvider.b() against SignInServer,
 * with SignInFlow playing AppAuth's activity. Each test starts logged out, with "old" as the
 * stored access token and the fragment added to a BaseActivity. answer() clicks sign-in, hands
 * back the redirect for a query, and waits until the stored auth state changes or the activity
 * finishes.
 */
package de.zennemex.areader.oauth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.visiolink.reader.BaseActivity
import com.visiolink.reader.base.utils.User
import de.flz.areader.R
import de.zennemex.areader.SignInFlow
import net.openid.appauth.AuthState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import signin.SignInServer

@RunWith(RobolectricTestRunner::class)
class NPLoginFragmentTest {

    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val fragment = NPAuthenticationProvider().b()!!
    private val prefs = OpenIdPreferences()

    init {
        SignInFlow.installBrowser()
        // Each test exchanges its own code, since the server answers invalid_grant for any code it
        // has already exchanged.
        SignInServer.start()
        User.g(User.d)
        prefs.accessToken = "old"
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun answer(query: String): Intent {
        fragment.requireView().findViewById<Button>(R.id.sign_in_button)!!.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val authState = prefs.openidAuthState
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, SignInFlow.redirect(started.intent, query))
        // A refused sign-in can leave the auth state as it is, so a finishing activity also ends
        // the wait.
        SignInFlow.waitFor { prefs.openidAuthState != authState || activity.isFinishing }
        shadowOf(Looper.getMainLooper()).idle()
        return started.intent
    }

    private fun authState() = AuthState.jsonDeserialize(prefs.openidAuthState!!)

    @Test
    fun signInSavesTheTokensAndLogsTheUserIn() {
        val page = SignInFlow.page(answer("code=c1"))
        assertEquals("https://localhost:18443/openid/authorize", page.buildUpon().clearQuery().build().toString())
        assertEquals(listOf("areader", "code", "de.flz.areader:/oauth2redirect", null),
            listOf("client_id", "response_type", "redirect_uri", "code_challenge").map { page.getQueryParameter(it) })
        assertEquals(listOf("access-c1", "refresh-c1"), listOf(prefs.accessToken, prefs.refreshToken))
        assertEquals("access-c1", authState().accessToken)
        assertTrue(User.a())
    }

    @Test
    fun foreignRequestCodeAndErrorRedirectSaveNothing() {
        // Request code 5 is not the fragment's own, so the test expects the result to be ignored
        // and the activity to keep running.
        fragment.onActivityResult(5, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        answer("error=access_denied")
        assertTrue(activity.isFinishing)
        assertEquals(listOf("old", "", ""), listOf(prefs.accessToken, prefs.refreshToken, prefs.openidAuthState))
        assertFalse(User.a())
    }

    @Test
    fun failedExchangeKeepsTheStoredTokens() {
        answer("code=c2")
        User.g(User.d)
        // The first exchange of c2 succeeds and the second gets invalid_grant. The auth state
        // records that error, the first tokens stay, and the user, reset to logged out, stays
        // logged out.
        answer("code=c2")
        assertEquals(listOf("access-c2", "refresh-c2"), listOf(prefs.accessToken, prefs.refreshToken))
        assertEquals("invalid_grant", authState().authorizationException!!.error)
        assertFalse(User.a())
    }

    @Test
    fun responseWithoutRefreshTokenStillLogsTheUserIn() {
        // The flag belongs to the whole server, so the finally block restores it for later tests.
        SignInServer.refreshTokens = false
        try {
            answer("code=c3")
        } finally {
            SignInServer.refreshTokens = true
        }
        // With no refresh token issued, the stored refresh token reads as empty, yet the user
        // still counts as logged in.
        assertEquals(listOf("access-c3", ""), listOf(prefs.accessToken, prefs.refreshToken))
        assertTrue(User.a())
    }
}
