// Stand-in for the host's tracking: logs each call.
package com.visiolink.reader.base.tracking

import com.visiolink.reader.base.utils.L

object TrackingUtilities {

    object u {
        fun i() = L.a("Tracking", "i")

        fun h() = L.a("Tracking", "h")
    }
}
