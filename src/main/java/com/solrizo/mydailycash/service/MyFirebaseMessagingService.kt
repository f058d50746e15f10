/*
 * Handles Firebase Cloud Messaging: each data message is matched to a PushMessageType by its
 * messageType field. Its message field, a JSON string, drives local work before the type and the
 * raw string are always passed on to the Repository. Wallet transaction messages post a fixed
 * notification. Promoted offers with a validUntil start a countdown foreground service, falling
 * back to a WorkManager job when Android 12 refuses, and offers without one get a notification
 * with a downloaded thumbnail. Token refreshes are forwarded to the Repository in the background.
 */
package com.solrizo.mydailycash.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solrizo.mydailycash.MainActivity
import com.solrizo.mydailycash.model.fcm.PromotedOffer
import com.solrizo.mydailycash.model.fcm.PushNewWalletTransaction
import com.solrizo.mydailycash.workmanager.OfferStartWorker
import com.wingloryinternational.mydailycash.R

import app.data.MoshiHolder
import app.data.PushMessageType
import app.data.Repository
import app.notification.OfferNotifications
import app.util.BitmapLoadCoroutine
import app.network.MoshiFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.java.KoinJavaComponent

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * This is resolved when the service object is built, so Koin must already be started by then.
     */
    private val pushHandler: Repository = KoinJavaComponent.get(Repository::class.java)

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        // A missing or unknown messageType leaves pushType null, which skips all local handling
        // but still reaches handleRemoteMessage.
        val pushType = data["messageType"]
            ?.let { type ->
                PushMessageType.values().find { it.value == type }
            }
        // This may be null, and every branch below checks it before parsing.
        val pushMessage = data["message"]

        when (pushType) {
            PushMessageType.NewWalletTransactionMessage -> {
                pushMessage?.let {
                    // just display a new notification
                    val transaction = MoshiHolder.moshi.adapter(PushNewWalletTransaction::class.java).fromJson(it)

                    // Nothing is shown when parsing yields null, but the Repository still receives
                    // the raw string.
                    if (transaction != null) {
                        val notificationTitle = getString(R.string.new_transaction_push_title)
                        val notificationMessage = getString(R.string.new_transaction_push_message)
                        // Create channel to show notifications.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val channelName = getString(R.string.notification_channel_wallet_transactions)
                            val channelDescription = getString(R.string.notification_channel_wallet_transactions_description)

                            // Android 8 and later need a channel to post on, and creating one that
                            // already exists only refreshes its name and description, so repeating
                            // this for every message keeps a single channel.
                            val channel = NotificationChannel(
                                "channel_wallet_transactions",
                                channelName,
                                NotificationManager.IMPORTANCE_DEFAULT
                            ).apply {
                                description = channelDescription
                            }

                            val notificationManager =
                                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            notificationManager.createNotificationChannel(channel)
                        }

                        val notificationStyleBigText = NotificationCompat.BigTextStyle()
                            .bigText(notificationMessage)
                            .setBigContentTitle(notificationTitle);

                        val intent = Intent(this, MainActivity::class.java).apply {
                            flags = 0
                            putExtra("arg_main_screen", 2)
                        }

                        // Request code 0 and the same target intent mean every transaction
                        // notification shares one PendingIntent.
                        val pendingIntent: PendingIntent = PendingIntent.getActivity(
                            this, 0, intent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE
                            else PendingIntent.FLAG_UPDATE_CURRENT
                        )

                        val notificationBuilder = NotificationCompat.Builder(
                            applicationContext,
                            "channel_wallet_transactions"
                        )
                            .setStyle(notificationStyleBigText)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationMessage)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(pendingIntent)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setColor(ContextCompat.getColor(applicationContext, R.color.primary))
                            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                            .setAutoCancel(true)

                        val notification = notificationBuilder.build()
                        // The fixed id 500 makes each new transaction notification replace the
                        // previous one rather than stacking.
                        NotificationManagerCompat.from(applicationContext).notify(500, notification)
                    }
                }
            }
            PushMessageType.NewPromotedOfferAvailableMessage -> {
                pushMessage?.let {
                    // Parsing uses MoshiHolder here, but the WorkManager fallback serializes with
                    // MoshiFactory, so both must handle PromotedOffer.
                    val promotedOffer = MoshiHolder.moshi.adapter(PromotedOffer::class.java).fromJson(it)

                    if (promotedOffer != null) {
                        // A validUntil value marks a timed offer, which OfferCountdownService
                        // handles; without it a plain notification is posted.
                        if (promotedOffer.validUntil != null) {
                            // The offer is a "timed offer", create a service that acts as a timer.
                            // But wait... Android 12 does not allow creating a foreground service on background!
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                try {
                                    val countdownIntent = Intent(this, OfferCountdownService::class.java).apply {
                                        putExtra("promo_offer", promotedOffer)
                                    }

                                    // From Android 12 this call throws
                                    // ForegroundServiceStartNotAllowedException while the app is
                                    // in the background, and the catch turns that into a one-time
                                    // WorkManager job.
                                    ContextCompat.startForegroundService(this, countdownIntent)
                                } catch (e: ForegroundServiceStartNotAllowedException) {
                                    // the application cannot start the service, but the WorkManager facility can be used
                                    val oneTimeRequest = OneTimeWorkRequestBuilder<OfferStartWorker>()
                                        .setInputData(
                                            workDataOf(
                                                "promo_offer" to MoshiFactory.moshi.adapter(PromotedOffer::class.java).toJson(
                                                    promotedOffer
                                                )
                                            )
                                        )
                                        .build()
                                    // WorkManager input Data holds only primitives and strings, so
                                    // the offer travels as JSON rather than as the object put on
                                    // the service intent.
                                    WorkManager.getInstance(this).enqueue(oneTimeRequest)
                                }
                            } else {
                                // Before Android 12 the foreground start is not restricted in this
                                // way, so no fallback is needed.
                                val countdownIntent = Intent(this, OfferCountdownService::class.java).apply {
                                    putExtra("promo_offer", promotedOffer)
                                }

                                ContextCompat.startForegroundService(this, countdownIntent)
                            }
                        } else {
                            // The thumbnail download and the posting run in a coroutine so
                            // onMessageReceived can return, which means handleRemoteMessage below
                            // may run before this notification appears.
                            GlobalScope.launch(Dispatchers.IO) {
                                // a message stating that the available offer is now available
                                val bitmap = withContext(Dispatchers.IO) {
                                    BitmapLoadCoroutine(this@MyFirebaseMessagingService, promotedOffer.thumbnailUrl).loadBitmap()
                                }

                                // The channel is created before posting because Android 8 and
                                // later do not show notifications for a channel that does not
                                // exist.
                                OfferNotifications.createChannel(this@MyFirebaseMessagingService)

                                val message = getString(R.string.notification_promoted_offer_text_no_timer_short, promotedOffer.offerName )
                                val bigMessage = getString(R.string.notification_promoted_offer_text_no_timer, promotedOffer.offerName, promotedOffer.offerDescription)

                                // The offer id's hash serves as both the request code and the
                                // notification id, so each offer gets its own PendingIntent and
                                // notification, while a repeated offer replaces its earlier one.
                                val pending = PendingIntent.getActivity(
                                    this@MyFirebaseMessagingService,
                                    promotedOffer.offerId.hashCode(),
                                    Intent(this@MyFirebaseMessagingService, MainActivity::class.java).apply {
                                        putExtra("promoted_offer", promotedOffer)
                                    },
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { PendingIntent.FLAG_IMMUTABLE }
                                    else { 0 }
                                )

                                // No content title is set, so the collapsed notification shows
                                // only the short message.
                                val builder = NotificationCompat.Builder(this@MyFirebaseMessagingService, "OfferChannel")
                                    .setContentText(message)
                                    .setStyle(NotificationCompat.BigTextStyle().bigText(bigMessage))
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setLargeIcon(bitmap)
                                    .setContentIntent(pending)
                                    .build()

                                val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                manager.notify(promotedOffer.offerId.hashCode(), builder)
                            }
                        }
                    }
                }
            }
            else -> {
            }
        }

        // pass the message to the registered push handlers
        pushHandler.handleRemoteMessage(pushType, pushMessage)
    }

    /**
     * This runs on the IO dispatcher so the Repository's token update does not block the caller,
     * and onNewToken returns before it finishes.
     */
    override fun onNewToken(token: String) {
        GlobalScope.launch(Dispatchers.IO) {
            pushHandler.updateFirebaseToken(token)
        }
    }
}
