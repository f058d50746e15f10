/*
 * Holds a poll Timer and the ids awaiting a result; PollTask reports each pending id as disabled,
 * then stops the timer.
 */
package app.util

import java.util.Timer

class PollScheduler(
    val onAppDisabled: (String) -> Unit,
    val onRequestState: (String) -> Unit) {

    var timer: Timer? = null
    val pendingIds = ArrayList<String>()

    /**
     * Cancels any running poll timer
     */
    fun cancelTimer() {
        // Locks the same monitor PollTask holds, so cancelling cannot interleave with a running
        // task.
        synchronized(this) {
            timer?.cancel()
            timer?.purge()
            timer = null
        }
    }
}
