// Stand-in for the host's user: login state, name and the values the host's server gave for the user.
package com.visiolink.reader.base.utils

object User {

    const val d = 0
    const val LOGGED_IN = 1

    private var state = d
    var name = ""
        private set
    val values = HashMap<String, String>()

    fun a() = state != d

    fun a(key: String): String? = values[key]

    fun g(state: Int) {
        this.state = state
    }

    fun f(name: String) {
        this.name = name
    }
}
