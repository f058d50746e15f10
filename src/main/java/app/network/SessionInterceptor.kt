/*
 * Attaches the stored session token, if there is one, to every outgoing request before forwarding
 * it.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

class SessionInterceptor(
    private val session: SessionStore
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read on each request, so a token replaced by TokenAuthenticator applies to
        // the next call.
        val request = chain.request().newBuilder()

        session.getSessionToken()?.let { token ->
            request.addSessionToken(token)
        }

        val newRequest = request.build()

        // Any failure while proceeding is turned into a fallback response
        return try {
            chain.proceed(newRequest)
        } catch (e: Throwable) {
            failureResponse(newRequest)
        }
    }
}
