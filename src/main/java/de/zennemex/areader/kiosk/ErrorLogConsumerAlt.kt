/*
 * Shared RxJava error consumer that behaves like ErrorLogConsumer: it logs each throwable's
 * message at debug level under NPKioskContentAdapter's name.
 */
package de.zennemex.areader.kiosk

import android.util.Log
import io.reactivex.functions.Consumer

internal class ErrorLogConsumerAlt private constructor() : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        Log.d(NPKioskContentAdapter::class.java.simpleName, e!!.message ?: "")
    }

    companion object {
        val instance = ErrorLogConsumerAlt()
    }
}
