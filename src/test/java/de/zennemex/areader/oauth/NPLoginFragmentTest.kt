package de.zennemex.areader.oauth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import com.visiolink.reader.BaseActivity
import com.visiolink.reader.base.utils.User
import de.flz.areader.R
import net.openid.appauth.g_2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NPLoginFragmentTest {

    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val fragment = NPAuthenticationProvider().b()!!
    private val prefs = OpenIdPreferences()

    init {
        User.g(User.d)
        prefs.accessToken = "old"
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.requireView().findViewById<Button>(R.id.sign_in_button)!!.performClick()
    }

    private fun redirect(query: String) = Intent().setData(Uri.parse("de.flz.areader:/oauth2redirect?$query"))

    private fun answer(query: String) {
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, redirect(query))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun authState() = JSONObject(prefs.openidAuthState!!)

    @Test
    fun signInSavesTheTokensAndLogsTheUserIn() {
        assertEquals(
            "http://localhost/openid/authorize?client_id=areader&response_type=code" +
                "&redirect_uri=de.flz.areader%3A%2Foauth2redirect",
            shadowOf(activity).peekNextStartedActivityForResult().intent.data.toString()
        )
        answer("code=c1")
        assertEquals(listOf("access-c1", "refresh-c1"), listOf(prefs.accessToken, prefs.refreshToken))
        assertEquals("access-c1", authState().getJSONObject("last_token_response").get("access_token"))
        assertTrue(User.a())
    }

    @Test
    fun foreignRequestCodeAndErrorRedirectSaveNothing() {
        fragment.onActivityResult(5, Activity.RESULT_OK, redirect("code=c2"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        answer("error=access_denied")
        assertTrue(activity.isFinishing)
        assertEquals(listOf("old", "", ""), listOf(prefs.accessToken, prefs.refreshToken, prefs.openidAuthState))
        assertFalse(User.a())
    }

    @Test
    fun failedExchangeKeepsTheStoredTokens() {
        answer("code=")
        assertEquals(listOf("old", ""), listOf(prefs.accessToken, prefs.refreshToken))
        assertEquals("invalid_grant", authState().get("error"))
        assertFalse(User.a())
    }

    @Test
    fun responseWithoutRefreshTokenStillLogsTheUserIn() {
        g_2.refreshTokens = false
        try {
            answer("code=c3")
        } finally {
            g_2.refreshTokens = true
        }
        assertEquals(listOf("access-c3", ""), listOf(prefs.accessToken, prefs.refreshToken))
        assertTrue(User.a())
    }
}
