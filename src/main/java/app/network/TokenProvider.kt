package app.network

/**
 * fetchAdvertisingId suspends; the getters are synchronous, and only getMcc may return null.
 */
interface TokenProvider {
    fun getAndroidId(): String
    fun getMcc(): String?
    fun getAdjustId(): String
    suspend fun fetchAdvertisingId(): String
}
