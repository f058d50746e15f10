/*
 * Drives a countdown on Android's CountDownTimer, posting a decrementing seconds value into the
 * owning LoginTimerViewModel on each tick and 0 when finished.
 */
package app.balance

import android.os.CountDownTimer

internal class CooldownTimer(
        private val owner: LoginTimerViewModel,
        private var remainingSeconds: Int,
        millisInFuture: Long,
        countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        owner.remainingSecondsData.postValue(0)
    }

    override fun onTick(millisUntilFinished: Long) {
        owner.remainingSecondsData.postValue(remainingSeconds--)
    }
}
