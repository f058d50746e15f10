/*
 * Robolectric tests for push handling. ApiStandIn's pushSink collects each data map the server
 * would push, and receive() hands one to MyFirebaseMessagingService. That service posts a
 * notification, starts OfferCountdownService, or, when a foreground start is refused, leaves the
 * countdown to OfferStartWorker. setUp must start the server and set the sink before seeding,
 * since pushes go to whatever sink is set when they are sent. Its single offer gets the id offer-1
 * because ApiStandIn numbers offers by list position, and await drives every asynchronous check by
 * advancing the main looper and sleeping until a value appears.
 */
package com.solrizo.mydailycash.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.apistub.ApiStandIn
import app.data.Repository
import com.google.firebase.messaging.FirebaseMessagingService
import com.solrizo.mydailycash.MainActivity
import com.solrizo.mydailycash.model.fcm.PromotedOffer
import com.solrizo.mydailycash.workmanager.OfferStartWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers
import org.threeten.bp.ZonedDateTime
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val app = RuntimeEnvironment.getApplication()
    private val api = ApiStandIn()
    private val pushes = ArrayList<Map<String, String>>()
    /**
     * Countdown notifications use the absolute hash of the offer id as their id, while the
     * plain-notification test looks up the signed hash.
     */
    private val offerId = abs("offer-1".hashCode())
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        System.setProperty("api.url", api.start().url)
        // pushes is filled on whichever thread seeds or serves, after ApiStandIn has released its
        // lock.
        api.pushSink = { pushes += it }
        // addOffer sends no push, so the list starts empty and the tests can take pushes.single().
        api.addOffer("Promo", 100)
    }

    @After
    fun tearDown() {
        api.stop()
        stopKoin()
    }

    /** Delivers a push as the Firebase stand-in does, and runs the messaging service with it. */
    private fun receive(data: Map<String, String>, refuseForeground: Boolean = false) {
        FirebaseMessagingService.deliver(app, data)
        // deliver is expected to start the service with the push data. Building from that intent
        // and sending startCommand runs the service as the platform would.
        val controller = Robolectric.buildService(MyFirebaseMessagingService::class.java, shadowOf(app).nextStartedService).create()
        if (refuseForeground) {
            // Android 12+ refuses a foreground service started from the background
            ReflectionHelpers.setField(controller.get(), "mBase", object : ContextWrapper(controller.get().baseContext) {
                override fun startForegroundService(service: Intent): ComponentName = throw ForegroundServiceStartNotAllowedException("background")
            })
        }
        controller.startCommand(0, 1)
    }

    /** Runs the main looper, each round [step] further on its clock, until [value] gives non-null. */
    private fun <T> await(step: Duration = Duration.ZERO, value: () -> T?): T {
        // 400 rounds of at least 25 ms give about ten seconds of real time, and with a 250 ms step
        // the looper clock moves 100 seconds in that span. A non-null value returns from await
        // straight out of the loop.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /**
     * A missing text extra reads as the string "null".
     */
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    private fun startCountdown(): ServiceController<OfferCountdownService> {
        api.promoteOffer("offer-1", ZonedDateTime.now().plusHours(1))
        // single() fails the test unless the promotion sent exactly one push.
        receive(pushes.single())
        val started = shadowOf(app).nextStartedService
        assertEquals(OfferCountdownService::class.java.name, started.component!!.className)
        // The countdown service runs from the intent the messaging service started.
        return Robolectric.buildService(OfferCountdownService::class.java, started).create().startCommand(0, 1)
    }

    @Test
    fun walletPushPostsNotificationOpeningWallet() {
        api.addTransaction("+4915100000001", 50)
        receive(pushes.single())
        // The wallet notice is posted under id 500.
        val open = shadowOf(notifications.getNotification(500).contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals(2, open.getIntExtra("arg_main_screen", -1))
    }

    @Test
    fun countdownNotificationTicksAndTapOpensOffer() {
        val service = startCountdown().get()
        val first = shadowOf(service).lastForegroundNotification.text()
        // With an hour left, the first text falls in the first ten seconds, shown as 00:59:5x.
        assertTrue(first, first.matches(Regex("00:59:5\\d left")))

        // Each tick posts from its own coroutine, so the clock goes on until a later time shows.
        val ticked = await(Duration.ofMillis(250)) { notifications.getNotification(offerId)?.takeIf { it.text() < first } }

        ticked.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("offer-1", open.getParcelableExtra<PromotedOffer>("promoted_offer")!!.offerId)
        // Tapping the notification is expected to end the service too.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun stopActionEndsCountdownService() {
        val controller = startCountdown()
        // actions[0] is the stop action, and savedIntent is the service intent its PendingIntent
        // wraps.
        val stop = shadowOf(shadowOf(controller.get()).lastForegroundNotification.actions[0].actionIntent).savedIntent
        // The stop intent is delivered as a second command, with start id 2, to the running
        // service.
        controller.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertTrue(shadowOf(controller.get()).isForegroundStopped)
    }

    @Test
    fun whereServiceMayNotStartWorkerRunsCountdown() {
        api.promoteOffer("offer-1", ZonedDateTime.now().plusSeconds(30))
        receive(pushes.single(), refuseForeground = true)

        val first = await { notifications.getNotification(offerId) }.text()
        // A 30-second validity leaves 10 to 29 seconds by the time the worker's first notification
        // appears.
        assertTrue(first, first.matches(Regex("00:00:[12]\\d left")))
        await(Duration.ofMillis(250)) { notifications.getNotification(offerId)?.takeIf { it.text() < first } }

        // Once the countdown ends the work finishes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val work = WorkManager.getInstance(app)
        // The work is tagged with the worker's class name, and single() expects exactly one such
        // item.
        await { work.getWorkInfosByTag(OfferStartWorker::class.java.name).get().single().takeIf { it.state == WorkInfo.State.SUCCEEDED } }
    }

    @Test
    fun workerNotificationStopEndsCountdownAndTapOpensItsOffer() {
        // The second offer gets the id offer-2.
        api.addOffer("Quiz", 100)
        val work = WorkManager.getInstance(app)
        fun countdown(offer: String): Notification {
            api.promoteOffer(offer, ZonedDateTime.now().plusHours(1))
            // removeLast takes the push the promotion just sent.
            receive(pushes.removeLast(), refuseForeground = true)
            return await { notifications.getNotification(abs(offer.hashCode())) }
        }
        fun ended(state: WorkInfo.State) = await {
            // This waits until exactly one tagged work item is in the given state. After the first
            // one is cancelled, the second one finishing makes the SUCCEEDED count one.
            work.getWorkInfosByTag(OfferStartWorker::class.java.name).get().count { it.state == state }.takeIf { it == 1 }
        }

        countdown("offer-1").actions[0].actionIntent.send()
        // The stop action starts the countdown service, which is run here so it can cancel the
        // work.
        Robolectric.buildService(OfferCountdownService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        ended(WorkInfo.State.CANCELLED)
        await { true.takeIf { notifications.getNotification(offerId) == null } }

        countdown("offer-2").contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("offer-2", shadowOf(app).nextStartedActivity.getParcelableExtra<PromotedOffer>("promoted_offer")!!.offerId)
        ended(WorkInfo.State.SUCCEEDED)
        await { true.takeIf { notifications.getNotification(abs("offer-2".hashCode())) == null } }
    }

    @Test
    fun offerWithoutEndPostsPlainNotification() {
        api.addTransaction("+4915100000001", 50)
        receive(pushes.single())
        // This hand-made push has no validity times, so a plain notification is expected instead
        // of a countdown, posted under the signed hash of the offer id.
        receive(mapOf("messageType" to "NewPromotedOfferAvailableMessage", "message" to """{"offerId":"offer-1","offerName":"Promo"}"""))
        val posted = await { notifications.getNotification("offer-1".hashCode()) }
        assertEquals("Promo is waiting for you", posted.text())
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals("offer-1", open.getParcelableExtra<PromotedOffer>("promoted_offer")!!.offerId)
    }

    @Test
    fun tokenPushReachesRepository() {
        receive(mapOf("messageType" to "AppLoginTokenMessage", "message" to """{"accessToken":"at-1","refreshToken":"rf-1"}"""))
        // The access token from the push must reach the session the Repository holds.
        assertEquals("at-1", KoinJavaComponent.get(Repository::class.java).session.getAccessToken())
    }

    @Test
    fun newTokenIsSentToApi() {
        val account = api.createAccount("+4915100000001").apply { accessToken = "token-1" }
        // The session token matches the account, so ApiStandIn accepts the push-token update.
        KoinJavaComponent.get(Repository::class.java).session.setAccessToken("token-1")
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("push-2")
        // The test polls the account until the new token has arrived through the server.
        await { account.pushToken?.takeIf { it == "push-2" } }
    }
}
