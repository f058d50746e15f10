package app.prefs

import android.app.Application
import app.network.SessionStore
import app.prefs.store.PreferenceStore

/**
 * Each property reads and writes one JSON-encoded key in the "session" preferences file.
 */
class SessionStorage(application: Application) : SessionStore {
    val store = PreferenceStore(application.applicationContext, "session")

    /**
     * Depends only on the access token; a missing or unreadable token counts as logged out.
     */
    override val isLoggedIn: Boolean
        get() = sessionToken != null

    override var sessionToken: String?
        get() = store.readValue("access_token")
        set(value) = store.writeValue("access_token", value)

    override var refreshToken: String?
        get() = store.readValue("refresh_token")
        set(value) = store.writeValue("refresh_token", value)

    override var email: String?
        get() = store.readValue("phone_number")
        set(value) = store.writeValue("phone_number", value)

    override var rememberMe: Boolean
        get() = store.readValue("demo_user") ?: false
        set(value) = store.writeValue("demo_user", value)

    override fun clear() {
        // Wipes every key in this file at once, and the write finishes asynchronously.
        store.preferences.edit().clear().apply()
    }
}
