/*
 * Timer task that, under the scheduler's lock, passes every pending id to onAppDisabled and then
 * cancels the timer.
 */
package app.util

import java.util.TimerTask

class PollTask(val owner: PollScheduler) : TimerTask() {

    override fun run() {
        synchronized(owner) {
            owner.pendingIds.forEach {
                owner.onAppDisabled(it)
            }
            owner.cancelTimer()
        }
    }
}
