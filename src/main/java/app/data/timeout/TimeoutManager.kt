/*
 * Persists a new expiry timestamp in login storage and notifies the registered listeners, all
 * under a lock on the manager.
 */
package app.data.timeout

import android.content.Context
import app.prefs.LoginStorage

class TimeoutManager(context: Context) {
  internal val preferences = LoginStorage(context)
  internal val listeners = arrayListOf<TimeoutListener>()

  fun extendTimeout(seconds: Int) {
    synchronized(this) {
      val currentTime = System.currentTimeMillis()
      val newTime = currentTime + seconds * 1000

      preferences.store.writeValue("last_timeout", newTime)

      listeners.forEach {
        // Listeners receive the length of the extension in seconds, not the absolute deadline.
        it.onTimeoutChanged(seconds)
      }
    }
  }

  interface TimeoutListener {
    fun onTimeoutChanged(seconds: Int)
  }
}
