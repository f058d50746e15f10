package app.balance

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.Repository
import app.data.timeout.TimeoutManager

/**
 * ViewModel counting down the remaining login timeout in seconds.
 */
class LoginTimerViewModel constructor(
        val repository: Repository,
        private val timeoutManager: TimeoutManager
) : ViewModel() {

    private var timer: CountDownTimer? = null

    internal val remainingSecondsData: MutableLiveData<Int> = MutableLiveData(0)

    val remainingSeconds: LiveData<Int> = remainingSecondsData

    private val callback = object : TimeoutManager.TimeoutListener {
        override fun onTimeoutChanged(remainingSeconds: Int) {
            // The old timer is cancelled first so only one timer posts to remainingSecondsData.
            timer?.cancel()
            timer = null
            // The multiplication is done in Long to avoid Int overflow. For example, 90 s gives
            // 90,000 ms with 1,000 ms ticks.
            with(CooldownTimer(this@LoginTimerViewModel, remainingSeconds, remainingSeconds * 1000L, 1000L)) {
                start()
                timer = this
            }
        }
    }

    init {
        timeoutManager.listeners.add(callback)
        // Resume a countdown that is still running from a stored timeout timestamp.
        val lastTimeout: Long? = timeoutManager.preferences.store.readValue("last_timeout")
        val remaining: Int? = lastTimeout
                ?.let { it - System.currentTimeMillis() }
                ?.takeIf { it > 0L }
                ?.let { (it / 1000).toInt() }
                ?.takeIf { it > 0 }
        // Division truncates. A timestamp 65,500 ms ahead resumes at 65 s. Less than 1 s left
        // starts no countdown.
        remaining?.let(callback::onTimeoutChanged)
    }

    /**
     * Unregisters from timeoutManager so it stops calling back into a cleared ViewModel.
     */
    override fun onCleared() {
        timeoutManager.listeners.remove(callback)
        timer?.cancel()
        timer = null
    }
}
