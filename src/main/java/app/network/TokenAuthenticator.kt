/*
 * OkHttp calls authenticate when a response demands authentication. Returning a request retries
 * the call, and returning null gives up. The failed token is compared with the current one under a
 * lock, so concurrent failures cause a single refresh and later waiters reuse its result. On
 * success the new token is stored and attached; on failure the session is cleared and the Action
 * runs.
 */
package app.network

import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
    private val session: SessionStore,
    private val apiErrorHandler: Action,
    private val tokenRefresher: TokenRefresher
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val lastKnownToken = session.getSessionToken()
        if (lastKnownToken == null) {
            return null
        }
        // One global lock so that only one refresh runs at a time
        synchronized(Unit) {
            val currentToken = session.getSessionToken() ?: return null

            // Another request already refreshed the token while waiting for the lock
            val isAlreadyRefreshed = currentToken != lastKnownToken

            if (isAlreadyRefreshed) {
                return response.request.newBuilder().apply {
                    addSessionToken(currentToken)
                }.build()
            }
            // runBlocking holds the OkHttp thread and the lock until the refresh returns, so the
            // other authenticating requests wait.
            val newToken = runBlocking { NewAccessTokenJob(this@TokenAuthenticator, lastKnownToken, response).run() }
            if (newToken == null) {
                session.clear()

                apiErrorHandler.perform()
            } else {
                session.setAccessToken(newToken)
                return response.request.newBuilder().apply {
                    addSessionToken(newToken)
                }.build()
            }
            return null
        }
    }

    class NewAccessTokenJob(
        private val authenticator: TokenAuthenticator,
        private val lastKnownToken: String,
        private val response: Response) {
        fun run(): String? {
            return authenticator.tokenRefresher.refreshAccessToken(authenticator.session)
        }
    }
}
