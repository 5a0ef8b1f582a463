// Replaces the host's copy of RxJava's Single, as the kiosk repository returns it; hands on to io.reactivex.Single.
package io.reactivex

import io.reactivex.disposables.Disposable
import io.reactivex.e0.g_2

class HostSingle<T : Any>(private val single: Single<T>) {

    fun a(transformer: SingleTransformer<T, T>) = HostSingle(single.compose(transformer))

    fun b(scheduler: Scheduler) = HostSingle(single.subscribeOn(scheduler))

    fun a(scheduler: Scheduler) = HostSingle(single.observeOn(scheduler))

    fun a(onSuccess: g_2<in T>, onError: g_2<in Throwable>): Disposable =
        single.subscribe({ onSuccess.b(it) }, { onError.b(it) })
}
