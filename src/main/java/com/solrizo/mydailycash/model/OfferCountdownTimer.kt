/*
 * Counts down countdownTime milliseconds for one promoted offer, passing the offer and the
 * remaining milliseconds to onTick each second, then the offer to onFinished.
 */
package com.solrizo.mydailycash.model

import android.os.CountDownTimer

import com.solrizo.mydailycash.model.fcm.PromotedOffer

class OfferCountdownTimer(
    private val promotedOffer: PromotedOffer,
    private val countdownTime: Long,
    private val onTick: (PromotedOffer, Long) -> Unit,
    private val onFinished: (PromotedOffer) -> Unit
) {

    private val countDownTimer = object : CountDownTimer(countdownTime, STEP) {
        override fun onFinish() {
            onFinished(promotedOffer)
        }

        override fun onTick(millisUntilFinished: Long) {
            onTick(promotedOffer, millisUntilFinished)
        }
    }

    init {
        // Counting begins at construction, so there is no separate start call.
        countDownTimer.start()
    }

    /**
     * Cancels the countdown and returns promotedOffer, because apply yields its receiver.
     */
    fun stop() = promotedOffer.apply {
        countDownTimer.cancel()
    }

    companion object {

        private const val STEP = 1_000L
    }
}
