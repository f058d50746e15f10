/*
 * On task failure, resumes the waiting coroutine with null and drops the exception; a continuation
 * no longer active is left untouched.
 */
package app.fcm

import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class TokenFailureListener(private val continuation: CancellableContinuation<String?>) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }
}
