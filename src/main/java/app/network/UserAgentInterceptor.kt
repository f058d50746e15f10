/*
 * Sets a fixed User-Agent header on every request and forwards it.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class UserAgentInterceptor(
    userAgentProvider: UserAgentProvider,
) : Interceptor {
    /**
     * Read once at construction, so a later change in the provider's value is not picked up.
     */
    private val userAgent: String = userAgentProvider.getUserAgent()

    interface UserAgentProvider {
        fun getUserAgent(): String
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder: Request.Builder = original.newBuilder()
        // header replaces any User-Agent already set, unlike addHeader.
        requestBuilder.header("User-Agent", userAgent)
        val request = requestBuilder.build()

        // Any failure while proceeding is turned into a fallback response
        return try {
            chain.proceed(request)
        } catch (e: Throwable) {
            failureResponse(request)
        }
    }
}
