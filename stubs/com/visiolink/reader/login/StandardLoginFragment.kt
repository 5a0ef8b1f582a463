// Stand-in for the host's login fragment: u() is the host's login, which logs the user in.
package com.visiolink.reader.login

import androidx.fragment.app.Fragment
import com.visiolink.reader.base.utils.User

open class StandardLoginFragment : Fragment() {

    fun u() = Login

    object Login {
        fun a(name: String, password: String) {
            User.f(name)
            User.g(User.LOGGED_IN)
        }
    }
}
