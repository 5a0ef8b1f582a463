/*
 * Application subclass whose registerAuthProvider hands a new NPAuthenticationProvider to
 * authenticateManager.a.
 */
package de.zennemex.areader

import androidx.annotation.Keep
import com.visiolink.reader.Application
import de.zennemex.areader.oauth.NPAuthenticationProvider

@Keep
class NPApplication : Application() {


    override fun registerAuthProvider() {
        authenticateManager.a(NPAuthenticationProvider())
    }

}
