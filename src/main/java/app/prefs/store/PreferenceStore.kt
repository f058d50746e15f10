/*
 * Wraps one private SharedPreferences file and stores each value as a JSON string. Moshi picks the
 * adapter from the reified type to encode a value on write and decode it on read.
 */
package app.prefs.store

import android.content.Context
import android.content.SharedPreferences
import app.network.MoshiFactory
import com.squareup.moshi.Moshi

class PreferenceStore(context: Context, name: String, val moshi: Moshi = MoshiFactory.moshi) {
    val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    // Values are stored as JSON strings; unreadable entries yield null
    inline fun <reified T> readValue(key: String): T? =
        preferences.getString(key, null)?.let {
            try {
                moshi.adapter<T>(T::class.java).fromJson(it)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * apply updates the in-memory preferences at once and writes the file in the background, so a
     * following readValue already sees the new JSON.
     */
    inline fun <reified T> writeValue(key: String, value: T?) {
        val json = moshi.adapter<T>(T::class.java).toJson(value)
        preferences.edit().remove(key).putString(key, json).apply()
    }
}
