/*
 * Merges two LiveData sources into one. Whenever either emits, the latest values of both pass
 * through the combiner, and a source that has not yet emitted is passed as null.
 */
package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class CombinedLiveData<T, K, S>(
    source1: LiveData<T>, source2: LiveData<K>,
    private val combiner: (T?, K?) -> S) : MediatorLiveData<S>() {

    private var first: T? = null
    private var second: K? = null

    init {
        super.addSource(source1) {
            first = it
            value = combiner(first, second)
        }
        super.addSource(source2) {
            second = it
            value = combiner(first, second)
        }
    }
}
