/*
 * Runs a foreground service that shows a countdown notification for a promoted offer delivered in
 * its start intent. onStartCommand reads the offer, dispatches tracking events, posts a first
 * notification through startForeground and creates an OfferCountdownTimer whose lambdas are given
 * this service. updateNotification later re-posts the notification under the same id, this time
 * with a loaded thumbnail. onCreate registers a package-local receiver for notification clicks; a
 * click opens MainActivity with the offer and tears the service down, and onDestroy unregisters
 * the receiver and stops any timer.
 */
package com.solrizo.mydailycash.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import app.tracking.EventTracker
import app.tracking.PushClickedTrackAction
import app.tracking.PushReceivedTrackAction
import app.tracking.PushShownTrackAction
import app.fcm.OfferCountdownLambda
import app.fcm.OfferExpiredLambda
import app.notification.OfferNotifications
import app.util.BitmapLoadCoroutine
import com.solrizo.mydailycash.MainActivity
import com.solrizo.mydailycash.model.OfferCountdownTimer
import com.solrizo.mydailycash.model.fcm.PromotedOffer
import com.solrizo.mydailycash.workmanager.OfferStartWorker
import com.wingloryinternational.mydailycash.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import kotlin.math.abs

class OfferCountdownService : Service() {
    companion object {
        const val ACTION_STOP = "com.wingloryinternational.mydailycash.services.ACTION_STOP"

        const val ACTION_CLICK_NOTIFICATION = "com.wingloryinternational.mydailycash.services.ACTION_CLICK_NOTIFICATION"

        /**
         * Stops and drops the timer, then leaves the foreground and stops the service; the click
         * receiver calls this after opening the app.
         */
        fun cancelOffer(service: OfferCountdownService, offer: PromotedOffer) {
            service.countdownTimer?.stop()
            service.countdownTimer = null
            service.stopForeground(true)
            service.stopSelf()
        }
    }

    var countdownTimer: OfferCountdownTimer? = null

    val tracker: EventTracker = KoinJavaComponent.get(EventTracker::class.java)

    /**
     * Handles the click broadcast that buildNotification prepares; it is an inner class so it can
     * reach tracker, startActivity and the enclosing service.
     */
    inner class PromoClickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null)
                return

            // Acts only when the broadcast carries an offer under "promo_offer", the key
            // buildNotification writes it under.
            intent.getParcelableExtra<PromotedOffer>("promo_offer")?.let {
                tracker.dispatch(PushClickedTrackAction)

                startActivity(
                    Intent(context, MainActivity::class.java)
                        .apply {
                            putExtra("promoted_offer", it)
                            // NEW_TASK is needed because the activity is started from a service
                            // context rather than from an activity.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                )

                cancelOffer(this@OfferCountdownService, it)
            }
        }
    }

    val promoClickReceiver = PromoClickReceiver()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each padded to two digits, and hours
     * are not wrapped, so 3,725,000 ms gives 01:02:05.
     */
    fun formatRemaining(millis: Long): String {
        val sec = (millis / 1000) % 60
        val min = (millis / (1000 * 60)) % 60
        val h = (millis / (1000 * 60 * 60))

        return "${h.toString().padStart(2, '0')}:${min.toString().padStart(2, '0')}:${sec.toString().padStart(2, '0')}"
    }

    /** Loads the thumbnail at this URL as BitmapLoadCoroutine does, with the service as context. */
    private suspend fun String?.toBitmap(): Bitmap? =
        BitmapLoadCoroutine(this@OfferCountdownService, this).loadBitmap()

    /**
     * Loads the thumbnail on the IO dispatcher, then notifies with the same
     * abs(offerId.hashCode()) id that startForeground used, so the existing notification is
     * replaced rather than duplicated.
     */
    suspend fun updateNotification(promotedOffer: PromotedOffer, remainingTime: Long) {
        val bitmap = withContext(Dispatchers.IO) { promotedOffer.thumbnailUrl.toBitmap() }

        val notification = buildNotification(promotedOffer, remainingTime, bitmap, true)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(abs(promotedOffer.offerId.hashCode()), notification)
    }

    /**
     * Turns the remaining time into short and long texts and hands OfferNotifications a click
     * broadcast and an explicit stop intent, together with the icon and the ongoing flag.
     */
    fun buildNotification(promotedOffer: PromotedOffer, expiration: Long, icon: Bitmap?, isOnGoingEvent: Boolean): Notification {
        val shortText = getString(R.string.notification_promoted_offer_text_short, formatRemaining(expiration))
        val longText = getString(R.string.notifiaction_promoted_offer_text, formatRemaining(expiration))

        val clickIntent = Intent(ACTION_CLICK_NOTIFICATION)
        // Limiting the broadcast to this package means it reaches the receiver registered in
        // onCreate, which is itself registered as not exported.
        clickIntent.setPackage(packageName)
        clickIntent.putExtra("promo_offer", promotedOffer)

        // Targets this service, so a stop arrives through onStartCommand and is handled by its
        // ACTION_STOP branch.
        val stopIntent = Intent(this, OfferCountdownService::class.java)
        stopIntent.action = ACTION_STOP

        return OfferNotifications.buildNotification(
            this,
            shortText,
            longText,
            icon,
            clickIntent,
            stopIntent,
            isOnGoingEvent
        )
    }

    override fun onCreate() {
        super.onCreate()

        // Registered for the whole service lifetime and paired with unregisterReceiver in
        // onDestroy.
        ContextCompat.registerReceiver(
            this,
            promoClickReceiver,
            IntentFilter(ACTION_CLICK_NOTIFICATION),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(promoClickReceiver)

        countdownTimer?.stop()
        countdownTimer = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Stop requests are checked first, so they never start a countdown.
        if (ACTION_STOP == intent?.action) {
            // The countdown may run in OfferStartWorker instead, where the service was not allowed.
            WorkManager.getInstance(this).cancelAllWorkByTag(OfferStartWorker::class.java.name)
            stopForeground(true)
            stopSelf()
            return START_NOT_STICKY
        }

        if (intent != null) {
            val promotedOffer = intent.getParcelableExtra<PromotedOffer>("promo_offer")

            if (promotedOffer != null) {
                // Receipt is tracked for every offer, but shown is tracked only when the
                // notification can actually appear.
                tracker.dispatch(PushReceivedTrackAction)

                // Whether the offer channel (or the app's notifications) can be shown at all
                val notAllowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channelId = "OfferChannel"
                    if (channelId.isBlank()) {
                        true
                    } else {
                        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                        // A channel that does not exist, or one set to IMPORTANCE_NONE, counts as
                        // not allowed.
                        val channel = manager.getNotificationChannel(channelId)
                        when {
                            channel == null -> true
                            channel.importance == NotificationManager.IMPORTANCE_NONE -> true
                            else -> false
                        }
                    }
                } else {
                    // Before Android O there are no channels, so only the app-wide notification
                    // switch is checked.
                    !NotificationManagerCompat.from(
                        this
                    ).areNotificationsEnabled()
                }

                if (!notAllowed)
                    tracker.dispatch(PushShownTrackAction)

                // Any earlier countdown is stopped before the new offer replaces it.
                countdownTimer?.stop()

                countdownTimer = null

                // Computed once and used both for the first notification text and as the timer's
                // starting value.
                val remaining = promotedOffer.validUntilMs() - System.currentTimeMillis()

                // The first notification has no thumbnail and is not marked ongoing;
                // updateNotification supplies both later.
                val notification = buildNotification(promotedOffer, remaining, null, false)

                startForeground(
                    abs(promotedOffer.offerId.hashCode()), notification
                )

                countdownTimer = OfferCountdownTimer(
                    promotedOffer,
                    remaining,
                    OfferCountdownLambda(this),
                    OfferExpiredLambda(this)
                )

                // If the system recreates the service, the intent is null and the service stops
                // itself below, as there is no countdown left to show.
                return START_STICKY
            }
        }

        // Reached for a null intent or one without an offer; START_NOT_STICKY keeps the system
        // from restarting the service.
        stopSelf()
        return START_NOT_STICKY
    }

}
