package de.zennemex.areader

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the device and AppAuth's own activity do around the module's sign-in. */
object SignInFlow {

    /** Installs a browser, in which AppAuth opens its requests. */
    fun installBrowser() {
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = browser.packageName
            signatures = arrayOf(Signature("00"))
        })
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    /** The browser's page of a request that AppAuth's activity was started with. */
    fun page(started: Intent): Uri = started.getParcelableExtra<Intent>("authIntent")!!.data!!

    /** The result that AppAuth's activity hands back when the server redirects with this query. */
    fun redirect(started: Intent, query: String): Intent {
        val request = AuthorizationRequest.jsonDeserialize(started.getStringExtra("authRequest")!!)
        val uri = Uri.parse("${request.redirectUri}?$query")
        return if (uri.getQueryParameter("error") != null) {
            AuthorizationException.fromOAuthRedirect(uri).toIntent()
        } else {
            AuthorizationResponse.Builder(request).fromUri(uri).build().toIntent()
        }
    }

    /** Runs the main looper until done, for at most five seconds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
