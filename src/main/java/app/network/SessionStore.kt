/*
 * Stores login state (access, refresh and session tokens, phone number and a demo flag), which the
 * interceptor and the authenticator read.
 */
package app.network

interface SessionStore  {
    fun setAccessToken(token: String?)
    fun getRefreshToken(): String?

    fun clear()

    fun isLoggedIn(): Boolean
    fun getSessionToken(): String?
    fun setPhoneNumber(phoneNumber: String)
    fun getPhoneNumber(): String?
    fun setDemoUser(isDemoUser: Boolean)
    fun setRefreshToken(refreshToken: String?)
    fun getAccessToken(): String?

    fun isDemoUser(): Boolean

}
