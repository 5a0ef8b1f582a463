package de.zennemex.areader.kiosk

import io.reactivex.e0.g_2

internal class SilentErrorConsumer private constructor() : g_2<Throwable> {

    /**
     * Swallows the error without logging, so the card keeps its null placeholder.
     */
    override fun b(t: Throwable?) {
        //Do nothing.
    }

    companion object {
        val instance = SilentErrorConsumer()
    }
}
