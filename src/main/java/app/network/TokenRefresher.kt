/*
 * Single-method interface, so a lambda can supply the refresh; the authenticator treats a null
 * result as failure.
 */
package app.network

fun interface TokenRefresher {
    fun refreshAccessToken(session: SessionStore): String?
}
