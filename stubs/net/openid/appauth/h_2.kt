// Replaces the host's copy of AppAuth's service configuration: a is the authorization endpoint, b the token endpoint.
package net.openid.appauth

import android.net.Uri

class h_2(val a: Uri, val b: Uri)
