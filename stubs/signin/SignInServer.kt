// Stand-in for the OpenID sign-in server: a token endpoint on https://localhost:18443 with a self-signed certificate.
package signin

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Answers the code exchange with tokens made from the code ("access-<code>", "refresh-<code>"), and
 * invalid_grant for a code that was exchanged before. start() also has this process trust the server's certificate.
 */
object SignInServer {

    /** Whether the server issues refresh tokens, as a server's client setting decides. */
    var refreshTokens = true

    private var server: HttpsServer? = null
    private val usedCodes = mutableSetOf<String>()

    fun start() {
        if (server != null) return
        val password = "signin".toCharArray()
        val store = File.createTempFile("signin", ".p12").apply { delete(); deleteOnExit() }
        ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keystore", store.path,
            "-storepass", "signin", "-alias", "localhost", "-keyalg", "EC", "-dname", "CN=localhost",
            "-ext", "SAN=dns:localhost", "-validity", "1"
        ).start().waitFor()
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, password) } }
        val tls = SSLContext.getInstance("TLS")
        tls.init(
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }.keyManagers,
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }.trustManagers,
            null
        )
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        server = HttpsServer.create(InetSocketAddress("localhost", 18443), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            createContext("/openid/token") { exchange ->
                val form = exchange.requestBody.reader().readText().split("&").associate {
                    val (key, value) = (it.split("=", limit = 2) + "").take(2)
                    key to URLDecoder.decode(value, "UTF-8")
                }
                // Only the code is read, and any code not seen before gets tokens. An OAuth 2.0
                // token endpoint also checks the grant type, the client and the redirect URI, and
                // answers invalid_grant for a code it did not issue.
                val code = form["code"].orEmpty()
                val answer = if (!usedCodes.add(code)) {
                    JSONObject().put("error", "invalid_grant")
                } else {
                    val tokens = JSONObject().put("access_token", "access-$code").put("token_type", "Bearer")
                    if (refreshTokens) tokens.put("refresh_token", "refresh-$code") else tokens
                }
                val body = answer.toString().toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(if (answer.has("error")) 400 else 200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
    }
}
