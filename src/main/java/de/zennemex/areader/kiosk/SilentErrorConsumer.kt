/*
 * Shared RxJava error consumer that ignores every throwable; the unrelated appendix-card requests
 * use it.
 */
package de.zennemex.areader.kiosk

import io.reactivex.functions.Consumer

internal class SilentErrorConsumer private constructor() : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        //Do nothing.
    }

    companion object {
        val instance = SilentErrorConsumer()
    }
}
