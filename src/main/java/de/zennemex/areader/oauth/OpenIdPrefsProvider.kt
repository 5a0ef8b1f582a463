/*
 * Function object whose every call returns a new OpenIdPreferences; the provider passes it to
 * lazy.
 */
package de.zennemex.areader.oauth

internal class OpenIdPrefsProvider private constructor(): () -> OpenIdPreferences {
    override fun invoke(): OpenIdPreferences = OpenIdPreferences.Factory.create()

    companion object {
        val instance = OpenIdPrefsProvider()
    }
}
