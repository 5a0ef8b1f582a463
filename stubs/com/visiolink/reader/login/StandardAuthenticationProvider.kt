// Stand-in for the host's standard auth provider: the auth query, its login fragment and its logout step.
package com.visiolink.reader.login

import android.app.Activity
import androidx.fragment.app.Fragment
import com.visiolink.reader.base.utils.L

open class StandardAuthenticationProvider {

    open fun a(params: String?): String = "?" + params.orEmpty().removePrefix("&")

    open fun b(): Fragment? = null

    open fun a(activity: Activity) {
        L.a("StandardAuthenticationProvider", "logout from ${activity.localClassName}")
    }
}
