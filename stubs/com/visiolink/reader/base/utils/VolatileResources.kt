// Stand-in for the host's resource lookup: i(id) is the string resource.
package com.visiolink.reader.base.utils

import android.content.Context

class VolatileResources(private val context: Context) {

    fun i(id: Int): String = context.getString(id)
}
