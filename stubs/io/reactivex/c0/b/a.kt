// Replaces the host's copy of RxAndroid's AndroidSchedulers: a() is the main-thread scheduler.
package io.reactivex.c0.b

import io.reactivex.android.schedulers.AndroidSchedulers

object a {
    fun a() = AndroidSchedulers.mainThread()
}
