package com.solrizo.mydailycash

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.apistub.ApiStandIn
import app.network.SessionStore
import com.solrizo.mydailycash.model.fcm.PromotedOffer
import com.solrizo.mydailycash.ui.home.HomeFragment
import com.wingloryinternational.mydailycash.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.ZonedDateTime
import rs.solrizo.mdc_api.generated.models.OfferWallEntryType
import java.time.Duration

/** Main screen, offer wall, offer web view, partner-app broadcasts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MainScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    private val api = ApiStandIn().start()
    private val account = api.createAccount("+4915100000001").apply { accessToken = "token-1" }

    @Before
    fun setUp() {
        System.setProperty("api.url", api.url)
        KoinJavaComponent.get(SessionStore::class.java).setAccessToken("token-1")
    }

    @After
    fun tearDown() {
        stopKoin()
        api.stop()
    }

    /**
     * Fails after the given number of seconds, 10 by default. idleFor lets posted work and timers
     * run, while the sleep gives network threads real time.
     */
    private fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun main(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Removes the intent it returns, so tests keep the first non-null result in a local variable.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    private fun broadcasts(action: String) = shadowOf(app).broadcastIntents.filter { it.action == action }

    /**
     * Maps each attached row that has the title view to its title text; when titles repeat, the
     * last row wins.
     */
    private fun RecyclerView.rows(title: Int = R.id.textViewTitle) = (0 until childCount).map { getChildAt(it) }
        .filter { it.findViewById<TextView>(title) != null }
        .associateBy { it.findViewById<TextView>(title).text.toString() }

    /**
     * Returns the row's action button; getValue throws if no row has that title.
     */
    private fun RecyclerView.row(title: String) = rows().getValue(title).findViewById<Button>(R.id.buttonGoToDeal)

    @Test
    fun mainScreenShowsBalanceAndOpensTheWalletFromTheLaunchIntent() {
        api.addTransaction(account.phoneNumber, 250)
        val activity = main(Intent(app, MainActivity::class.java).putExtra("arg_main_screen", 2))
        assertEquals(R.id.navigation_payout, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        assertEquals(activity.getString(R.string.title_wallet), activity.supportActionBar?.title)
        assertTrue(activity.findViewById<android.view.View>(R.id.nav_view).isShown)
        waitFor { activity.findViewById<TextView>(R.id.textViewCredit).text == "250 credits" }
    }

    @Test
    fun promotedOfferFromTheLaunchIntentIsClaimedAndOpened() {
        val offer = api.addOffer("Promo", 50, OfferWallEntryType.DAILY)
        val promoted = PromotedOffer(offer.entry.id!!, "Promo", null, offer.entry.sourceUserDailyOfferId, null, null, null)
        main(Intent(app, MainActivity::class.java).putExtra("promoted_offer", promoted))
        var opened: Intent? = null
        waitFor { started()?.also { opened = it } != null }
        assertEquals(WebViewActivity::class.java.name, opened!!.component?.className)
        assertTrue(opened!!.getStringExtra("extra.url")!!.startsWith(offer.trackingUrl))
        assertTrue(synchronized(api) { offer.entry.id in account.attempts })
    }

    @Test
    fun offerWallListsOffersWithCountdownsAndOpensATappedOffer() {
        // Alpha's 90 minutes show as "1h 30min", and Beta's 1500 minutes, which is 25 hours, show
        // as "1d 1h".
        val offer = api.addOffer("Alpha", 100).apply { entry.averageConversionDurationInMinutes = 90 }
        // Using an app resource as the thumbnail lets the image load without any network.
        offer.entry.thumbnailUrl = "android.resource://${app.packageName}/${R.mipmap.ic_launcher}"
        api.addOffer("Beta", 100).entry.averageConversionDurationInMinutes = 1500
        api.addUpcomingOffer("Soon", ZonedDateTime.now().plusHours(2))
        val activity = main()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewOffers)
        waitFor { list.rows().keys == setOf("Alpha", "Beta", "Soon") }
        // A row bound again to an offer without an image shows no image.
        val adapter = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as HomeFragment).adapter
        // A holder outside the list is bound first to Alpha, whose image loads, and then to Beta,
        // which must clear that image.
        val holder = adapter.createViewHolder(list, 0)
        val items = adapter.snapshot().items.map { it.title }
        adapter.bindViewHolder(holder, items.indexOf("Alpha"))
        waitFor { holder.imageView.drawable != null }
        adapter.bindViewHolder(holder, items.indexOf("Beta"))
        assertNull(holder.imageView.drawable)
        fun duration(title: String) = list.rows().getValue(title).let { row ->
            listOf(R.id.textViewAvgConversionDuration, R.id.textViewHoursUnit).joinToString("") { row.findViewById<TextView>(it).text }
        }
        assertEquals(listOf("1h 30min", "1d 1h"), listOf(duration("Alpha"), duration("Beta")))
        val upcoming = list.row("Soon")
        // The upcoming offer's button is disabled and shows its countdown; the message argument
        // prints the actual text if the match fails.
        assertFalse(upcoming.isEnabled)
        assertTrue(upcoming.text.toString(), upcoming.text.matches(Regex("Starts in 02:0\\d:\\d\\d")))
        // An upcoming offer listed before it on a refresh leaves its countdown running.
        api.addUpcomingOffer("Sooner", ZonedDateTime.now().plusHours(1))
        // The linked status broadcast makes the wall reload, which brings in Sooner.
        app.sendBroadcast(Intent("com.wingloryinternational.mydailycash.STATUS")
            .putExtra("package_name", "com.partner").putExtra("status", "linked"))
        waitFor { "Sooner" in list.rows() }
        val shown = list.row("Soon").text.toString()
        // The Soon countdown text must change after the reload, which shows its timer is still
        // running.
        waitFor { list.row("Soon").text.toString() != shown }
        // Tapping opens WebViewActivity with the offer id and a URL starting with the tracking
        // URL.
        list.row("Alpha").performClick()
        var opened: Intent? = null
        waitFor { started()?.also { opened = it } != null }
        assertEquals(offer.entry.id, opened!!.getStringExtra("extra.offer_id"))
        assertTrue(opened!!.getStringExtra("extra.url")!!.startsWith(offer.trackingUrl))
    }

    @Test
    fun dailyClaimIsCheckedAgainOnReturn() {
        api.addOffer("Daily", 10, OfferWallEntryType.DAILY)
        // The controller is kept so the activity can be sent away and brought back after the daily
        // offer is opened.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerViewOffers)
        waitFor { "Daily" in list.rows() }
        list.row("Daily").performClick()
        waitFor { started() != null }
        // Returning to the activity triggers the claim check, whose dialog names the offer; the
        // check gets up to 20 seconds.
        controller.pause().stop().restart().start().resume()
        waitFor(20) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.error_offer_not_claimed_message, "Daily"),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun webViewBlocksBlockedUrlsOpensStoreLinksOutsideAndReportsVisitedUrls() {
        // Each call builds a new WebViewActivity for one offer, with a single blocked host entry.
        fun open() = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)
            .putExtra("extra.url", "https://partner.example/start").putExtra("extra.offer_id", "offer-1")
            .putExtra("extra.offer_blocked_urls", arrayOf("blocked.example"))).setup().get()
        val store = "https://play.google.com/store/apps/details?id=com.partner"
        val first = open()
        val webView = first.findViewById<WebView>(R.id.webView)
        val client = shadowOf(webView).webViewClient
        // A link on the partner's own host stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://partner.example/next"))
        // An image or script of the page that fails to load does not fail the offer.
        client.onReceivedError(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://partner.example/logo.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, null)
        assertFalse(first.isFinishing)
        // A store link is handed outside as the data of a started activity, and the web view
        // activity finishes.
        assertTrue(client.shouldOverrideUrlLoading(webView, store))
        assertEquals(store, started()?.data.toString())
        assertTrue(first.isFinishing)

        val second = open()
        val secondView = second.findViewById<WebView>(R.id.webView)
        // A URL whose host ends in the blocked entry is stopped; the activity finishes and shows
        // the not-available toast.
        assertTrue(shadowOf(secondView).webViewClient.shouldOverrideUrlLoading(secondView, "https://ads.blocked.example/"))
        assertTrue(second.isFinishing)
        assertEquals(app.getString(R.string.offer_not_available_message), ShadowToast.getTextOfLatestToast())
        // Each finished activity sends one reachability report. Sorting by isReachable puts the
        // blocked one first, which lists only the blocked URL with the asserted status, while the
        // other lists the visited URLs in order.
        waitFor { synchronized(api) { api.reachabilityReports.size } == 2 }
        val reports = synchronized(api) { api.reachabilityReports.sortedBy { it.isReachable } }
        assertEquals(listOf("https://ads.blocked.example/"), reports[0].trackingUrls)
        assertEquals(-100, reports[0].responseStatus)
        assertEquals(listOf("https://partner.example/next", store), reports[1].trackingUrls)
    }

    @Test
    fun offerRequestIsAnsweredWithTheIdsFromTheDeepLinkOrTheErrorCode() {
        api.addOffer("Word Hunt", 100, applicationId = "com.other")
        val request = Intent("com.wingloryinternational.mydailycash.OFFER").putExtra("package_name", "com.partner")
        // An offer request from a package that has no offer of its own is answered to that package
        // with response code -1.
        app.sendBroadcast(request)
        waitFor { broadcasts("com.wingloryinternational.mydailycash.OFFER").any { it.`package` == "com.partner" } }
        val answer = broadcasts("com.wingloryinternational.mydailycash.OFFER").first { it.`package` == "com.partner" }
        assertEquals(-1, answer.getIntExtra("response_code", 0))
        val offer = api.addOffer("Alpha", 100, applicationId = "com.partner")
        app.sendBroadcast(request)
        waitFor { broadcasts("com.wingloryinternational.mydailycash.OFFER").any { it.hasExtra("offer_id") } }
        val ids = broadcasts("com.wingloryinternational.mydailycash.OFFER").first { it.hasExtra("offer_id") }
        assertEquals(offer.entry.id, ids.getStringExtra("offer_id"))
        assertEquals(account.referralCode, ids.getStringExtra("user_id"))
    }

    @Test
    fun linkedStatusRefreshesWallAndWallet() {
        api.addOffer("Alpha", 100)
        api.addTransaction(account.phoneNumber, 100, description = "First")
        val activity = main()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewOffers)
        waitFor { list.rows().keys == setOf("Alpha") }
        val linked = Intent("com.wingloryinternational.mydailycash.STATUS")
            .putExtra("package_name", "com.partner").putExtra("status", "linked")
        api.addOffer("Beta", 100)
        // Each linked status broadcast reloads the offer wall and, once the payout screen is open,
        // the wallet list.
        app.sendBroadcast(linked)
        waitFor { list.rows().keys == setOf("Alpha", "Beta") }
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_payout)
        fun wallet() = activity.findViewById<RecyclerView>(R.id.recyclerView)?.rows(R.id.textViewName)?.keys
        waitFor { wallet() == setOf("First") }
        api.addTransaction(account.phoneNumber, 100, description = "Second")
        app.sendBroadcast(linked)
        waitFor { wallet() == setOf("First", "Second") }
    }

    @Test
    fun partnerThatDoesNotAnswerTheStateRequestIsUnAttempted() {
        val offers = listOf("Alpha", "Beta").map { api.addOffer(it, 100, applicationId = "com.partner") }
        synchronized(api) { offers.forEach { account.attempts[it.entry.id!!] = ZonedDateTime.now() } }
        main()
        waitFor { broadcasts("com.wingloryinternational.mydailycash.STATE_REQUEST").any { it.`package` == "com.partner" } }
        waitFor(20) { synchronized(api) { account.attempts.isEmpty() } }
    }

    @Test
    fun partnerAnsweringLinkedStaysAttempted() {
        val offer = api.addOffer("Alpha", 100, applicationId = "com.partner")
        synchronized(api) { account.attempts[offer.entry.id!!] = ZonedDateTime.now() }
        val monitor = main().offerViewModel.appStateMonitor
        // The monitor's timer runs while it waits for the partner. A linked state answer stops it,
        // empties the pending ids and keeps the attempt.
        waitFor { monitor.timer != null }
        app.sendBroadcast(Intent("com.wingloryinternational.mydailycash.STATE")
            .putExtra("package_name", "com.partner").putExtra("state", "linked"))
        waitFor { monitor.timer == null }
        assertTrue(monitor.pendingIds.isEmpty())
        assertTrue(synchronized(api) { offer.entry.id in account.attempts })
    }
}
