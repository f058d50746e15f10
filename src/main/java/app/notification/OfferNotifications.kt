/*
 * Builds the offer notification: buildNotification first makes sure the offer channel exists, then
 * wraps the start intent as a broadcast PendingIntent and the stop intent as a service
 * PendingIntent. Tapping the notification fires the broadcast, while swiping it away or pressing
 * the not-interested action starts the stop service.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.wingloryinternational.mydailycash.R

object OfferNotifications {

    fun createChannel(context: Context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // This ID must equal the one passed to the builder below, or on API 26 and up the
            // notification targets a channel that was never created.
            val CHANNEL_ID = "OfferChannel"
            val name = "MDC Offers"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            val notificationManager = context
                .getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun buildNotification(
        context: Context,
        notificationText: String,
        bigText: String?,
        largeIcon: Bitmap?,
        intentStart: Intent,
        intentStop: Intent,
        isSilent: Boolean
    ): Notification {
        // Runs on every build; creating a channel whose ID already exists does not duplicate it,
        // and below API 26 nothing happens.
        createChannel(context)

        // FLAG_IMMUTABLE exists only from API 23, so older versions pass only FLAG_UPDATE_CURRENT,
        // which hands the tap the extras of the offer notified last.
        val pendingIntentFlags =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT

        val startPendingIntent: PendingIntent = PendingIntent.getBroadcast(context, 0, intentStart, pendingIntentFlags)

        // The stop intent serves as both the delete intent and the not-interested action, so
        // dismissal and the button follow one path.
        val stopPendingIntent = PendingIntent.getService(context, 0, intentStop, pendingIntentFlags)

        val builder = NotificationCompat.Builder(context, "OfferChannel").apply {
            // Silence is set only on request; otherwise the builder's default alerting applies.
            if (isSilent) setSilent(true)
            setContentText(notificationText)
            setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
            setSmallIcon(R.drawable.ic_notification_offer)
            setLargeIcon(largeIcon)
            setContentIntent(startPendingIntent)
            setDeleteIntent(stopPendingIntent)
            addAction(
                R.drawable.ic_outline_close_24,
                context.getString(R.string.promotion_offer_not_interested),
                stopPendingIntent
            )
        }

        return builder.build()
    }
}
