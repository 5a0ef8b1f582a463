/*
 * Checks that the application Robolectric starts for the test is an NPApplication, and that its
 * authenticate manager then holds an NPAuthenticationProvider.
 */
package de.zennemex.areader

import de.zennemex.areader.oauth.NPAuthenticationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NPApplicationTest {

    @Test
    fun startRegistersTheOpenIdProvider() {
        val application = RuntimeEnvironment.getApplication() as NPApplication
        assertTrue(application.authenticateManager.provider is NPAuthenticationProvider)
    }
}
