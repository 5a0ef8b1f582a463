/*
 * Shared RxJava error consumer that logs each throwable's message at debug level, tagged with
 * NPKioskContentAdapter's simple name.
 */
package de.zennemex.areader.kiosk

import android.util.Log
import io.reactivex.functions.Consumer

internal class ErrorLogConsumer private constructor() : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        Log.d(NPKioskContentAdapter::class.java.simpleName, e!!.message ?: "")
    }

    companion object {
        val instance = ErrorLogConsumer()
    }
}
