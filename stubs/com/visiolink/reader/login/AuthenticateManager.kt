// Stand-in for the host's authenticate manager: keeps the registered auth provider.
package com.visiolink.reader.login

class AuthenticateManager {

    var provider: StandardAuthenticationProvider? = null
        private set

    fun a(provider: StandardAuthenticationProvider) {
        this.provider = provider
    }
}
