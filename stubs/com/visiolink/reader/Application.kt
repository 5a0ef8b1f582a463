// Stand-in for the host's Application: registers the auth provider at start and serves the app's context.
package com.visiolink.reader

import android.content.Context
import com.visiolink.reader.base.utils.VolatileResources
import com.visiolink.reader.login.AuthenticateManager

open class Application : android.app.Application() {

    val authenticateManager = AuthenticateManager()

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerAuthProvider()
    }

    open fun registerAuthProvider() {}

    companion object {
        private lateinit var instance: Application

        fun getAppContext(): Context = instance

        fun getVR() = VolatileResources(instance)
    }
}
