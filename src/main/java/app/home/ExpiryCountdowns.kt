/*
 * Runs one countdown per id that writes the remaining time into a button and reports the id
 * through onExpired when it finishes. Timers live in the timers map keyed by id. bindButton
 * attaches a button to the timer stored under that id. The button is held weakly, so once its view
 * is collected, ticks skip the update and the timer still finishes.
 */
package app.home

import android.os.CountDownTimer
import android.widget.Button
import com.wingloryinternational.mydailycash.R
import java.lang.ref.WeakReference

class ExpiryCountdowns(val onExpired: (id: Int) -> Unit) {

    val timers = HashMap<Int, ButtonCountdown>()

    class ButtonCountdown(
        val key: Int,
        millisInFuture: Long,
        private val unitDivisor: Long,
        private val onExpired: (id: Int) -> Unit
    ) : CountDownTimer(millisInFuture, 100) {
        // Reported by onFinish instead of key. It starts equal to key.
        var callbackId: Int = key
        var button: WeakReference<Button>? = null

        override fun onFinish() {
            onExpired(callbackId)
        }

        // Shows the remaining time as hh:mm:ss on the bound button
        override fun onTick(millisUntilFinished: Long) {
            // Ticks run every 100 ms. If no button is bound or it has been collected, the tick
            // changes nothing.
            button?.get()?.let { target ->
                target.context?.run {
                    (millisUntilFinished / unitDivisor).run {
                        String.format(
                            "%02d:%02d:%02d",
                            this / 3600,
                            this % 3600 / 60,
                            this % 60
                        )
                    }.run {
                        getString(R.string.offer_button_upcoming, "$this")
                    }.also { text ->
                        target.text = text
                    }
                }
            }
        }
    }

    fun bindButton(id: Int, holder: Button) {
        // If no timer is stored under id, the holder is not kept.
        timers[id]?.run {
            if (key == id) {
                button?.clear()
                button = null
            }
            // Replaces any earlier binding, so only the last button bound updates.
            button = WeakReference(holder)
        }
    }
}
