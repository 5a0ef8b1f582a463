package de.zennemex.areader.kiosk

import android.util.Log
import io.reactivex.e0.g_2

internal class ErrorLogConsumer private constructor() : g_2<Throwable> {

    /**
     * Debug-logs only the message; a null message logs as an empty string.
     */
    override fun b(e: Throwable?) {
        Log.d(NPKioskContentAdapter::class.java.simpleName, e!!.message ?: "")
    }

    companion object {
        val instance = ErrorLogConsumer()
    }
}
