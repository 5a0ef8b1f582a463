/*
 * Tests the query string, the token hand-over and the logout of NPAuthenticationProvider against
 * the OpenIdPreferences store and the User object. User is a process-wide object, so init clears
 * its values, and the store is seeded with at, rt and an empty JSON auth state before each test.
 */
package de.zennemex.areader.oauth

import android.app.PendingIntent
import android.content.Intent
import com.visiolink.reader.BaseActivity
import com.visiolink.reader.base.utils.User
import com.visiolink.reader.ui.KioskActivity
import de.zennemex.areader.SignInFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NPAuthenticationProviderTest {

    private val provider = NPAuthenticationProvider()
    private val prefs = OpenIdPreferences()

    init {
        User.values.clear()
        prefs.accessToken = "at"
        prefs.refreshToken = "rt"
        prefs.openidAuthState = "{}"
    }

    private fun stored() = listOf(prefs.accessToken, prefs.refreshToken, prefs.openidAuthState)

    @Test
    fun authQueryCarriesTheStoredTokensAndClientId() {
        assertEquals("?access_token=at&refresh_token=rt&client_id=areader", provider.a(""))
    }

    @Test
    fun userTokensReplaceTheStoredOnlyWhenBothAreNonBlank() {
        // A blank refresh token is not enough, so the stored pair stays. Once both values are set,
        // the query uses the user's pair and the store is overwritten with it.
        User.values["access_token"] = "user-at"
        User.values["refresh_token"] = " "
        assertEquals("?access_token=at&refresh_token=rt&client_id=areader", provider.a(null))
        User.values["refresh_token"] = "user-rt"
        assertEquals("?access_token=user-at&refresh_token=user-rt&client_id=areader", provider.a(null))
        assertEquals(listOf("user-at", "user-rt"), listOf(prefs.accessToken, prefs.refreshToken))
    }

    private fun logout(): Intent {
        // The end-session request opens in a browser, so one is installed before the logout starts
        // its activity.
        SignInFlow.installBrowser()
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        provider.a(activity)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun logoutEndsTheSessionClearsTheStoreAndLogsOut() {
        User.g(User.LOGGED_IN)
        User.f("reader")
        val endSession = logout()
        // The state parameter differs from request to request, so only the part before &state= is
        // compared.
        assertEquals("https://localhost:18443/openid/endsession?redirect_uri=de.flz.areader%3A%2Foauth2redirect" +
            "&client_id=areader&response_type=code", SignInFlow.page(endSession).toString().substringBefore("&state="))
        val reopened = shadowOf(endSession.getParcelableExtra<PendingIntent>("completeIntent")).savedIntent
        assertEquals(KioskActivity::class.java.name, reopened.component!!.className)
        assertEquals(listOf("", "", ""), stored())
        assertFalse(User.a())
        assertEquals("", User.name)
    }

    @Test
    fun logoutWithNobodyLoggedInStillClearsTheStore() {
        // User.d is the state that makes User.a() false, so nobody counts as logged in.
        User.g(User.d)
        logout()
        assertEquals(listOf("", "", ""), stored())
    }
}
