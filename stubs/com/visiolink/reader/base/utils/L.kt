// Stand-in for the host's logger.
package com.visiolink.reader.base.utils

import android.util.Log

object L {

    fun a(tag: String, message: String) {
        Log.d(tag, message)
    }
}
