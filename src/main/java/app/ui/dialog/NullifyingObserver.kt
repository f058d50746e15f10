/*
 * Passes each non-null value to the callback, then sets a MutableLiveData back to null. That null
 * write calls onChanged again, and the null check ignores it.
 */
package app.ui.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class NullifyingObserver<T>(
    private val liveData: LiveData<T>,
    private val callback: (T) -> Unit
) : Observer<T> {
    override fun onChanged(event: T) {
        if (event != null) {
            callback.invoke(event)
            // Consume the event so it is not delivered again
            (liveData as? MutableLiveData<T>)?.value = null
        }
    }
}
