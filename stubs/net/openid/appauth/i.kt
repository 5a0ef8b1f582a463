// Replaces the host's copy of AppAuth's client secret.
package net.openid.appauth

class i(val secret: String)
