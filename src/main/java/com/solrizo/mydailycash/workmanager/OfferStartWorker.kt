/*
 * Background work that keeps a promoted offer's countdown notification alive. doWork reads the
 * offer from the input, builds an OfferCountdownTimer on the main thread, registers a receiver for
 * notification taps, and then polls once a second until the timer field is cleared by the expiry
 * handler, by a tap or by cancellation. updateNotification rebuilds the notification with the time
 * left.
 */
package com.solrizo.mydailycash.workmanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.network.MoshiFactory
import app.notification.OfferNotifications
import app.offer.OfferExpiryHandler
import app.offer.OfferStartHandler
import app.tracker
import app.tracking.PushClickedTrackAction
import app.util.BitmapLoadCoroutine
import com.solrizo.mydailycash.MainActivity
import com.solrizo.mydailycash.model.OfferCountdownTimer
import com.solrizo.mydailycash.model.fcm.PromotedOffer
import com.solrizo.mydailycash.service.OfferCountdownService
import com.wingloryinternational.mydailycash.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * Runs a promoted offer's countdown where Android refuses to start [OfferCountdownService] from the
 * background. The input "promo_offer" holds the offer as JSON. [OfferStartHandler] posts the
 * countdown notification on each tick and [OfferExpiryHandler] ends the countdown; the work then
 * removes the notification and finishes.
 */
class OfferStartWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /** Set on the main thread, read by the work's loop. */
    @Volatile
    var countdownTimer: OfferCountdownTimer? = null

    override suspend fun doWork(): Result {
        // A missing input or a JSON null makes the work fail before any timer or receiver exists.
        val offer = inputData.getString("promo_offer")
            ?.let { MoshiFactory.moshi.adapter(PromotedOffer::class.java).fromJson(it) }
            ?: return Result.failure()

        // A CountDownTimer ticks on the looper of the thread that builds it.
        withContext(Dispatchers.Main) {
            // The remaining time is measured from now: an offer valid for 90 more seconds gives
            // 90_000 ms.
            countdownTimer = OfferCountdownTimer(
                offer,
                offer.validUntilMs() - System.currentTimeMillis(),
                OfferStartHandler(this@OfferStartWorker),
                OfferExpiryHandler(this@OfferStartWorker)
            )
        }

        // The notification's tap, as the service's receiver handles it: opens the offer and ends the countdown.
        val clickReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast without an offer extra is ignored and leaves the countdown running.
                val clicked = intent.getParcelableExtra<PromotedOffer>("promo_offer") ?: return
                tracker().dispatch(PushClickedTrackAction)
                // NEW_TASK is needed because the activity is started from a non-activity context.
                context.startActivity(Intent(context, MainActivity::class.java)
                    .putExtra("promoted_offer", clicked).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                countdownTimer?.stop()
                countdownTimer = null
            }
        }
        // Not exported, so only broadcasts from this app reach it; the notification's tap intent
        // names this package.
        ContextCompat.registerReceiver(applicationContext, clickReceiver,
            IntentFilter(OfferCountdownService.ACTION_CLICK_NOTIFICATION), ContextCompat.RECEIVER_NOT_EXPORTED)

        try {
            // The expiry handler or a tap clears the timer when the countdown ends.
            while (countdownTimer != null) delay(1_000L)
        } finally {
            // Also reached when WorkManager stops the work (the notification's stop intent cancels it).
            applicationContext.unregisterReceiver(clickReceiver)
            // Stopping again covers cancellation, when the timer may still be running.
            countdownTimer?.stop()
            countdownTimer = null
            // Same id as updateNotification posts under, so this removes the countdown
            // notification.
            NotificationManagerCompat.from(applicationContext).cancel(abs(offer.offerId.hashCode()))
        }
        // Reached only when the loop ends on its own; on cancellation, delay throws and the
        // exception leaves after the finally block.
        return Result.success()
    }

    /**
     * Posts the offer's countdown notification with [millis] left, as the service's does (same id,
     * texts, tap and stop intents), replacing the previous one.
     */
    suspend fun updateNotification(offer: PromotedOffer, millis: Long) {
        // The thumbnail is loaded again for every update.
        val bitmap = BitmapLoadCoroutine(applicationContext, offer.thumbnailUrl).loadBitmap()
        // Hours do not wrap at 24: 3_725_000 ms gives 01:02:05, and 90_000_000 ms gives 25:00:00.
        val remaining = "%02d:%02d:%02d".format(millis / 3_600_000, millis / 60_000 % 60, millis / 1_000 % 60)

        val notification = OfferNotifications.buildNotification(
            applicationContext,
            applicationContext.getString(R.string.notification_promoted_offer_text_short, remaining),
            applicationContext.getString(R.string.notifiaction_promoted_offer_text, remaining),
            bitmap,
            Intent(OfferCountdownService.ACTION_CLICK_NOTIFICATION)
                .setPackage(applicationContext.packageName)
                .putExtra("promo_offer", offer),
            Intent(applicationContext, OfferCountdownService::class.java)
                .setAction(OfferCountdownService.ACTION_STOP),
            true
        )
        // Posting under the same id replaces the previous notification in place.
        NotificationManagerCompat.from(applicationContext).notify(abs(offer.offerId.hashCode()), notification)
    }
}
