package de.zennemex.areader.kiosk

import android.util.Log
import io.reactivex.e0.g_2

internal class ErrorLogConsumerAlt private constructor() : g_2<Throwable> {

    override fun b(e: Throwable?) {
        // Same debug logging as ErrorLogConsumer, tagged with the adapter's class name.
        Log.d(NPKioskContentAdapter::class.java.simpleName, e!!.message ?: "")
    }

    companion object {
        val instance = ErrorLogConsumerAlt()
    }
}
