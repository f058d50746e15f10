/*
 * Each observer is wrapped so that it passes a value on only by clearing the shared pending flag.
 */
package app.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A MutableLiveData whose value is delivered once: after one observer has received it, neither
 * that observer nor a later one sees it again until a new value is set.
 */
class MutableEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        }
    }

    override fun setValue(value: T?) {
        // The flag is raised before super.setValue, which calls active observers at once; the
        // other order would let them find the flag down and drop the value.
        pending.set(true)
        super.setValue(value)
    }
}
