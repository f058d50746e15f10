package app.network

interface SessionStore  {
    fun setAccessToken(token: String?)
    fun getRefreshToken(): String?

    fun clear2()

    fun isLoggedIn(): Boolean
    /**
     * Null means no session; TokenAuthenticator then skips refreshing entirely.
     */
    fun getSessionToken(): String?
    fun setEmail(email: String)
    fun getPhoneNumber(): String?
    fun setRememberMe(disabled: Boolean)
    fun setDeviceId(them: String?)
    fun getAccessToken(): String?

    fun isTokenValid(): Boolean

}
