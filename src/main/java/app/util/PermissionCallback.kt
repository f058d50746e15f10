package app.util

import androidx.activity.result.ActivityResultCallback

/**
 * A wrapper class to override the generic type on the
 * content as to be able to pass it a parameter lambda
 * without worrying about the generic type.
 */
class PermissionCallback<O>(val callback: (Map<String, Boolean>) -> Unit) : ActivityResultCallback<O> {

    override fun onActivityResult(o: O) {
        // Only the Map type is checked at runtime; key and value types are not.
        val data = o as Map<String, Boolean>
        this@PermissionCallback.callback(data)
    }
}
