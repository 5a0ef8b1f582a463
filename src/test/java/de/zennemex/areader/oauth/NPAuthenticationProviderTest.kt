package de.zennemex.areader.oauth

import android.content.Intent
import com.visiolink.reader.BaseActivity
import com.visiolink.reader.base.utils.User
import com.visiolink.reader.ui.KioskActivity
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
        User.values["access_token"] = "user-at"
        User.values["refresh_token"] = " "
        assertEquals("?access_token=at&refresh_token=rt&client_id=areader", provider.a(null))
        User.values["refresh_token"] = "user-rt"
        assertEquals("?access_token=user-at&refresh_token=user-rt&client_id=areader", provider.a(null))
        assertEquals(listOf("user-at", "user-rt"), listOf(prefs.accessToken, prefs.refreshToken))
    }

    private fun logout(): Pair<Intent, Intent> {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        provider.a(activity)
        // Robolectric hands back the started activities newest first.
        return shadowOf(activity).nextStartedActivity to shadowOf(activity).nextStartedActivity
    }

    @Test
    fun logoutEndsTheSessionClearsTheStoreAndLogsOut() {
        User.g(User.LOGGED_IN)
        User.f("reader")
        val (reopened, endSession) = logout()
        assertEquals(Intent.ACTION_VIEW, endSession.action)
        assertEquals("http://localhost/openid/endsession?client_id=areader&response_type=code" +
            "&redirect_uri=de.flz.areader%3A%2Foauth2redirect", endSession.data.toString())
        assertEquals(KioskActivity::class.java.name, reopened.component!!.className)
        assertEquals(listOf("", "", ""), stored())
        assertFalse(User.a())
        assertEquals("", User.name)
    }

    @Test
    fun logoutWithNobodyLoggedInStillClearsTheStore() {
        User.g(User.d)
        logout()
        assertEquals(listOf("", "", ""), stored())
    }
}
