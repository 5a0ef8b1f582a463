/*
 * Runs the module's whole path in one Robolectric test and prints each stage instead of asserting
 * it: provider registration, appendix cards from the activity's in-memory kiosk, a sign-in
 * answered by the local token server, the auth query before and after the user's own token pair,
 * and logout. The stages share one KioskActivity, one OpenIdPreferences store and the process-wide
 * User object, so each stage sees what the earlier ones saved.
 */
package de.zennemex.areader

import android.app.Activity
import android.app.PendingIntent
import android.widget.Button
import com.visiolink.reader.base.model.ProvisionalKt.ProvisionalItem
import com.visiolink.reader.base.utils.User
import com.visiolink.reader.base.utils.UserConfig
import com.visiolink.reader.ui.KioskActivity
import de.flz.areader.R
import de.zennemex.areader.kiosk.NPKioskContentAdapter
import de.zennemex.areader.oauth.OpenIdPreferences
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import signin.SignInServer

/** Plays the host's part: Android starts NPApplication, then each job runs as the host runs it. */
@RunWith(RobolectricTestRunner::class)
class ReaderExample {

    @Test
    fun run() {
        // Stage 3 opens its request in the browser installed here and exchanges the code with the
        // server started here.
        SignInFlow.installBrowser()
        SignInServer.start()
        val application = RuntimeEnvironment.getApplication() as NPApplication
        println("1. started ${application.javaClass.simpleName}, registered ${application.authenticateManager.provider}")

        val activity = Robolectric.buildActivity(KioskActivity::class.java).setup().get()
        val current = ProvisionalItem("flz", 1, 3)
        // With current at flz 1/3, the rules the adapter tests expect give sport 50, mag 21 (20 is
        // skipped as the first) and flz 1 and 2, leaving out the current issue.
        activity.T.items += listOf(
            ProvisionalItem("flz", 1, 1), ProvisionalItem("flz", 1, 2), current,
            ProvisionalItem("sport", 5, 50), ProvisionalItem("mag", 2, 20), ProvisionalItem("mag", 2, 21)
        )
        UserConfig.config = JSONObject().put("collection", JSONArray().put("mag/2"))
        val adapter = NPKioskContentAdapter(activity, current, null, null, emptyList(), true, null, false, null)
        adapter.mConfig = JSONObject().put("related_limit", 10)
        adapter.mAppendixCards = JSONArray(
            """[{"title": "Sport", "type": "unrelated", "titles": ["sport/5"]},
                {"title": "My magazines", "type": "latest_issues", "skipFirstProvisional": true},
                {"title": "Earlier issues", "type": "related"}]"""
        )
        adapter.loadPublicationsForAppendixCards()
        // No trampoline scheduler is installed here, so the queries run on Rx's io threads. This
        // idles the main looper until no slot holds its null placeholder, and gives up after five
        // seconds.
        SignInFlow.waitFor { adapter.mAppendixCardsAndProvisionalsLists.all { it != null } }
        println("2. appendix cards:")
        adapter.mAppendixCardsTitles.forEachIndexed { index, title ->
            println("   $title: ${adapter.mAppendixCardsAndProvisionalsLists[index]}")
        }

        val provider = application.authenticateManager.provider!!
        val login = provider.b()!!
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, login).commitNow()
        login.requireView().findViewById<Button>(R.id.sign_in_button)!!.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        println("3. sign-in opens ${SignInFlow.page(started.intent)}")
        // With code=example-code the server issues access-example-code and refresh-example-code,
        // which this stage then prints.
        val redirect = SignInFlow.redirect(started.intent, "code=example-code")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, redirect)
        val prefs = OpenIdPreferences()
        // The token exchange finishes asynchronously, so the stage waits until the store's access
        // token is no longer empty.
        SignInFlow.waitFor { prefs.accessToken != "" }
        println("   auth state ${prefs.openidAuthState}")
        println("   access token ${prefs.accessToken}, refresh token ${prefs.refreshToken}, user logged in: ${User.a()}")

        println("4. auth query ${provider.a("")}")
        // The provider tests expect a pair with both values non-blank to replace the stored
        // tokens, both in the query and in the store.
        User.values += mapOf("access_token" to "server-access", "refresh_token" to "server-refresh")
        println("   with the user's new token pair ${provider.a("")}")

        provider.a(activity)
        val endSession = shadowOf(activity).nextStartedActivity
        // The end-session intent carries, in completeIntent, the PendingIntent to send once logout
        // is done; its saved intent names the activity that reopens.
        val reopened = shadowOf(endSession.getParcelableExtra<PendingIntent>("completeIntent")).savedIntent
        println("5. logout opens ${SignInFlow.page(endSession)}, then reopens ${reopened.component?.className}")
        println("   OpenID store ${listOf(prefs.openidAuthState, prefs.accessToken, prefs.refreshToken)}, " +
            "user logged in: ${User.a()}, name '${User.name}'")
    }
}
