/*
 * Implements the session store on the private "session" preferences file. Each getter and setter
 * maps to one fixed key, and the shared store does the JSON encoding and decoding. The
 * access-token getter and the session-token getter read the same "access_token" key.
 */
package app.prefs

import android.app.Application
import app.network.SessionStore
import app.prefs.store.PreferenceStore

/**
 * Each function reads or writes one JSON-encoded key in the "session" preferences file.
 */
class SessionStorage(application: Application) : SessionStore {
    val store = PreferenceStore(application.applicationContext, "session")

    /**
     * True whenever the stored access token decodes to a non-null string. The refresh token plays
     * no part in this check.
     */
    override fun isLoggedIn(): Boolean =
        getSessionToken() != null

    override fun getSessionToken(): String? =
        store.readValue("access_token")

    override fun getAccessToken(): String? = getSessionToken()
    override fun setAccessToken(token: String?) =
        store.writeValue("access_token", token)

    override fun getRefreshToken(): String? =
        store.readValue("refresh_token")
    override fun setRefreshToken(refreshToken: String?) =
        store.writeValue("refresh_token", refreshToken)

    override fun getPhoneNumber(): String? =
        store.readValue("phone_number")
    override fun setPhoneNumber(phoneNumber: String) =
        store.writeValue("phone_number", phoneNumber)

    /**
     * A missing or undecodable flag reads as false.
     */
    override fun isDemoUser(): Boolean =
        store.readValue("demo_user") ?: false
    override fun setDemoUser(isDemoUser: Boolean) =
        store.writeValue("demo_user", isDemoUser)

    /**
     * Removes every key in this file in one edit: both tokens, the phone number and the demo flag.
     * The edit is applied asynchronously.
     */
    override fun clear() {
        store.preferences.edit().clear().apply()
    }
}
