package de.zennemex.areader

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Plays the host's part: Android starts NPApplication, then each job runs as the host runs it. */
@RunWith(RobolectricTestRunner::class)
class ReaderExample {

    @Test
    fun run() {
        val application = RuntimeEnvironment.getApplication() as NPApplication
        println("1. started ${application.javaClass.simpleName}, registered ${application.authenticateManager.provider}")
    }
}
