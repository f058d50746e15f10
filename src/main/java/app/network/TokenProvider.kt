package app.network

/**
 * fetchToken suspends; the getters are synchronous, and only getRefreshToken may return null.
 */
interface TokenProvider {
    fun getAccessToken(): String
    fun getRefreshToken(): String?
    fun getDeviceId(): String
    suspend fun fetchToken(): String
}
