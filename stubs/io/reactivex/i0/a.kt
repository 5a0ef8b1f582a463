// Replaces the host's copy of RxJava's Schedulers: b() is the io scheduler.
package io.reactivex.i0

import io.reactivex.schedulers.Schedulers

object a {
    fun b() = Schedulers.io()
}
