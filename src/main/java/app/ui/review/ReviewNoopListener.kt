package app.ui.review

import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

/**
 * Singleton reused for every review flow; it keeps no state between calls.
 */
object ReviewNoopListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (!task.isSuccessful) {
            // There was some problem, continue regardless of the result.
            task.exception
        }
    }
}
