/*
 * Holds a private preference store named "settings", created from the application context.
 */
package app.prefs

import android.app.Application
import app.prefs.store.PreferenceStore

class SettingsStorage(application: Application) {
    val store = PreferenceStore(application.applicationContext, "settings")
}
