/*
 * On completion, resumes the waiting coroutine with the task's result if it succeeded, else null;
 * a continuation already cancelled or resumed is skipped.
 */
package app.fcm

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class TokenResultListener(private val continuation: CancellableContinuation<String?>) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        val token = if (task.isSuccessful) task.result else null
        if (continuation.isActive) {
            continuation.resume(token)
        }
    }
}
