/*
 * Holds a private preference store named "login", created from the application context.
 */
package app.prefs

import android.content.Context
import app.prefs.store.PreferenceStore

class LoginStorage(context: Context) {
    val store = PreferenceStore(context.applicationContext, "login")
}
