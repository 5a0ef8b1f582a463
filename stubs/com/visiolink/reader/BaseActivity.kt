// Stand-in for the host's base activity: holds the kiosk repository and the lifecycle transformer.
package com.visiolink.reader

import androidx.fragment.app.FragmentActivity
import com.visiolink.reader.base.network.repository.KioskRepository
import io.reactivex.SingleTransformer

open class BaseActivity : FragmentActivity() {

    var T = KioskRepository()

    fun <R> g(): SingleTransformer<R, R> = SingleTransformer { it }
}
