package app.ui.review

import i.e.a.f.a.i.a
import i.e.a.f.a.i.p_2

/**
 * Singleton reused for every review flow; it keeps no state between calls.
 */
object ReviewNoopListener : a<Void> {
    override fun a(task: p_2<Void>) {
        if (!task.f()) {
            // There was some problem, continue regardless of the result.
            task.d()
        }
    }
}
