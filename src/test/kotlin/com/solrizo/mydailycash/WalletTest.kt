/*
 * Robolectric tests that run MainActivity and PdfViewActivity against a local ApiStandIn HTTP
 * server and check the wallet, withdrawal, receipt, payment-detail and settings screens. Each test
 * instance starts its own server on an ephemeral port when its fields are built. setUp points the
 * app at that port and puts the seeded account's access token into the session, and tearDown stops
 * Koin before the server. Server replies are handled on other threads, so assertions go through
 * waitFor, which alternates checks with idle rounds that advance the paused main looper and sleep
 * in real time. Account fields are written under synchronized(api), the same lock ApiStandIn holds
 * while it serves a request.
 */
package com.solrizo.mydailycash

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.apistub.ApiStandIn
import app.network.SessionStore
import app.payout.PayoutAdapter
import com.wingloryinternational.mydailycash.R
import kotlinx.android.synthetic.main.fragment_payout.*
import kotlinx.android.synthetic.main.fragment_paypal.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import rs.solrizo.mdc_api.generated.models.AppUserWalletTransactionType
import java.io.File
import java.time.Duration

/** Wallet, payment details, settings, receipt viewer. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for every test method, so every test gets a fresh server with
     * empty state.
     */
    private val api = ApiStandIn().start()
    /**
     * The token is set directly on the server's account, skipping login. setUp stores the same
     * value in the session, so the app's bearer header matches and ApiStandIn accepts its calls.
     */
    private val account = api.createAccount("+4915100000002").apply { accessToken = "token-2" }
    /**
     * This is a getter, so every use asks Koin again and gets the SessionStore of the current
     * context rather than one captured when the instance was built.
     */
    private val session get() = KoinJavaComponent.get(SessionStore::class.java)

    @Before
    fun setUp() {
        // The port differs for each instance, so the property is set again before every test.
        System.setProperty("api.url", api.url)
        session.setAccessToken("token-2")
    }

    @After
    fun tearDown() {
        // Koin's global context is stopped so it does not outlive this test; the server then stops
        // without waiting for open exchanges.
        stopKoin()
        api.stop()
    }

    /**
     * Each round moves the main looper's clock on by 20 ms and then sleeps 20 ms of real time, so
     * replies computed on other threads can post to the looper; idle(25) gives about half a second
     * of each.
     */
    private fun idle(rounds: Int = 1) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }

    /**
     * done is checked before any idling, so a condition that is already true returns at once.
     * Otherwise the test fails with "timed out" on the first check after the given seconds of
     * wall-clock time, 10 by default.
     */
    private fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
        }
    }

    /**
     * The screen number travels in the arg_main_screen extra, and the tests pass 2 to start on the
     * wallet. setup() takes the activity through create, start and resume.
     */
    private fun main(screen: Int = -1) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtra("arg_main_screen", screen)).setup().get()

    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * Idling first runs pending fragment transactions, so after a navigate the new destination is
     * already the primary navigation fragment; the !! fails the test when there is none.
     */
    private fun MainActivity.screen(): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        return host().childFragmentManager.primaryNavigationFragment!!
    }

    private fun MainActivity.open(destination: Int): Fragment {
        host().navController.navigate(destination)
        return screen()
    }

    /**
     * findViewsWithText matches text contained anywhere in the window, ignoring case, which lets a
     * snackbar message be found without knowing its view.
     */
    private fun MainActivity.shows(text: String) =
        ArrayList<View>().also { window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /** The receipt menus of the rows on screen, by name. */
    private fun RecyclerView.menus() = (0 until childCount).map { getChildAt(it) }
        .filter { it.findViewById<TextView>(R.id.textViewName) != null }
        .associate { it.findViewById<TextView>(R.id.textViewName).text.toString() to it.findViewById<View>(R.id.textViewOptions) }

    /** The names of the loaded transactions, rows on screen or not. */
    private fun RecyclerView.names() = ((adapter as ConcatAdapter).adapters[0] as PayoutAdapter).snapshot().items.map { it.name }

    @Test
    fun walletShowsBalanceTransactionsReceiptActionsAndThrottlesPulls() {
        // The server sums credits, so 2000 earned and 500 withdrawn below leave the 1500 the
        // balance must show.
        api.addTransaction(account.phoneNumber, 2000, description = "Bonus")
        val receipt = api.addTransaction(account.phoneNumber, -500, AppUserWalletTransactionType.WITHDRAW, "Payout", true)
        val activity = main(2)
        val wallet = activity.screen()
        waitFor { wallet.textViewBalance.text.toString() == "1500 credits (15.00 €)" }
        waitFor { wallet.textViewBalanceInfo.text.toString() == "1000 credits = 10.00€" }
        // 1500 is at least the server's minimum payout of 1000 credits, so the button is enabled.
        assertTrue(wallet.buttonGetMoney.isEnabled)
        // Only the transaction seeded with a receipt shows its options view; the other row keeps
        // its place in the layout with INVISIBLE.
        waitFor { wallet.recyclerView.menus().mapValues { it.value.visibility } == mapOf("Bonus" to View.INVISIBLE, "Payout" to View.VISIBLE) }

        val options = wallet.recyclerView.menus().getValue("Payout")
        // Robolectric records the popup without selecting anything, so the item listener is called
        // directly with the chosen item.
        fun choose(item: Int) {
            options.performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        }
        choose(R.id.transaction_view)
        // nextStartedActivity removes the intent it returns, so each later check sees only newer
        // starts.
        val view = shadowOf(app).nextStartedActivity
        assertEquals(PdfViewActivity::class.java.name, view.component?.className)
        assertEquals(receipt.receiptDocumentUrl, view.getStringExtra("extra.url"))
        // The permission is granted before the download is chosen, and the request is then
        // expected in the DownloadManager at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        choose(R.id.transaction_download)
        // Index 0 is the first enqueued request, the only one this test makes.
        val request = shadowOf(shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).getRequest(0))
        assertEquals(receipt.receiptDocumentUrl, request.uri.toString())
        assertEquals("${receipt.invoiceNumber}.pdf", request.title.toString())
        // ApiStandIn serves receipts only behind its bearer check, so the download must carry the
        // session token.
        assertTrue(request.requestHeaders.any { it.first == "Authorization" && it.second == "Bearer token-2" })

        // The first pull reloads; a second one within ten seconds does not.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(wallet.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener
        // This transaction is seeded before the first pull, so that pull's reload must show it.
        api.addTransaction(account.phoneNumber, 100, description = "First")
        pull.onRefresh()
        waitFor { "First" in wallet.recyclerView.names() }
        api.addTransaction(account.phoneNumber, 100, description = "Second")
        pull.onRefresh()
        // The throttled second pull must leave the spinner off.
        assertFalse(wallet.swipeRefreshLayout.isRefreshing)
        // This gives about half a second for a reload to arrive if the second pull had started
        // one; the list must still lack Second.
        idle(25)
        // ApiStandIn sorts transactions newest first, so First comes before the two seeded at the
        // start.
        assertEquals(listOf("First", "Payout", "Bonus"), wallet.recyclerView.names())
    }

    @Test
    fun walletOpenedAgainFromTheBalanceOrANoticeListsNewEarnings() {
        api.addTransaction(account.phoneNumber, 100, description = "First")
        // The controller is kept so a new intent can later be delivered to this same activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("arg_main_screen", 2)).setup()
        val activity = controller.get()
        waitFor { activity.screen().recyclerView.names() == listOf("First") }
        // The test leaves the wallet before the next earning, so the list shows it only if the
        // wallet reloads when reached again.
        activity.open(R.id.navigation_home)
        api.addTransaction(account.phoneNumber, 900, description = "Second")
        // Tapping the credit view on the home screen is expected to open the wallet.
        activity.findViewById<TextView>(R.id.textViewCredit).performClick()
        waitFor { activity.screen().recyclerView.names() == listOf("Second", "First") }
        activity.open(R.id.navigation_home)
        api.addTransaction(account.phoneNumber, 100, description = "Third")
        // newIntent goes to the running activity rather than a new one, and the wallet must then
        // reload with Third on top.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("arg_main_screen", 2))
        waitFor { activity.screen().recyclerView.names() == listOf("Third", "Second", "First") }
    }

    @Test
    fun withdrawalListsMethodsSendsTheChoiceAndShowsTheAnswer() {
        // 1200 credits is above the 1000 minimum, so the only bar to the first withdrawal is the
        // missing payout e-mail.
        api.addTransaction(account.phoneNumber, 1200)
        val activity = main(2)
        val wallet = activity.screen()
        // Each call opens the method dialog, picks the first listed method and waits for the given
        // snackbar text.
        fun withdraw(snackbar: Int) {
            waitFor { wallet.buttonGetMoney.isEnabled }
            wallet.buttonGetMoney.performClick()
            waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
            // The dialog shows its own labels, not the raw method names ApiStandIn returns.
            assertEquals(listOf("PayPal", "Gift code", "Bitcoin"),
                (0 until dialog.adapter.count).map { dialog.adapter.getItem(it) })
            dialog.clickOnItem(0)
            waitFor { activity.shows(activity.getString(snackbar)) }
        }
        withdraw(R.string.payout_withdrawal_no_paypal_email)
        // The e-mail is written under the server's lock, since request threads read the account
        // while holding it.
        synchronized(api) { account.payPalEmail = "me@mail.example" }
        // The server now books a withdrawal request of minus the whole balance, so 1200 − 1200
        // leaves 0. This is the second request within a minute, under the limit of three.
        withdraw(R.string.payout_withdrawal_success)
        assertEquals(0, synchronized(api) { account.balance })
        // The balance is now below the minimum payout, so the button stays off.
        waitFor { wallet.buttonGetMoney.text == activity.getString(R.string.payout_not_enough_credit) }
        assertFalse(wallet.buttonGetMoney.isEnabled)
    }

    @Test
    fun receiptViewerDownloadsWithTheSessionTokenAndShowsItOrDropsAFailedFile() {
        val receipt = api.addTransaction(account.phoneNumber, -500, AppUserWalletTransactionType.WITHDRAW, "Payout", true)
        // Each call starts a fresh viewer for the same receipt under its own id, and the id names
        // the cached file.
        fun open(id: String) = Robolectric.buildActivity(PdfViewActivity::class.java, Intent(app, PdfViewActivity::class.java)
            .putExtra("extra.url", receipt.receiptDocumentUrl).putExtra("extra.id", id).putExtra("extra.title", "Payout"))
            .setup().get()
        val shown = open("r1")
        waitFor { shown.findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE }
        // The receipt ApiStandIn serves is an uncompressed PDF holding the invoice number as plain
        // text, so readText finds it.
        assertTrue(File(shown.cacheDir, "r1.pdf").readText().contains(receipt.invoiceNumber!!))
        assertEquals("Payout", shown.title)

        // Without a session the stand-in refuses the receipt: the partial file goes, the spinner stays.
        session.setAccessToken(null)
        // Without a token no server account matches, so the receipt request gets a 401.
        val refused = open("r2")
        // This gives about a second of both clocks for the refused download to settle before the
        // checks.
        idle(50)
        assertFalse(File(refused.cacheDir, "r2.pdf").exists())
        assertEquals(View.VISIBLE, refused.findViewById<ProgressBar>(R.id.progressBar).visibility)
    }

    @Test
    fun paymentDetailsLoadRefuseUnequalEmailsSaveAndGoBack() {
        // The details are seeded under the server's lock before the app first loads them.
        synchronized(api) { account.payPalEmail = "old@mail.example"; account.bitcoinWalletAddress = "1Old" }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // From settings, the payment row leads to the payment-details screen, which the saved
        // state below keeps.
        controller.get().open(R.id.navigation_settings).requireView().findViewById<View>(R.id.layoutPaypalAccount).performClick()
        // Restored after the process was gone, with new view models: the details load again.
        val saved = Bundle().also { controller.saveInstanceState(it) }
        // A new activity set up from the saved bundle restores the back stack, so screen() returns
        // the details again.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup(saved).get()
        val details = activity.screen()
        waitFor { details.progressBar.visibility == View.GONE }
        assertEquals(activity.getString(R.string.paypal_current_email_label, "old@mail.example"), details.textViewOldEmail.text.toString())
        assertEquals("1Old", details.editTextBTCAddress.text.toString())

        details.editTextEmail.setText("new@mail.example")
        // A confirmation that differs from the new e-mail must be refused with a toast.
        details.editTextConfirmEmail.setText("other@mail.example")
        details.buttonConfirm.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.paypal_error_emails_not_matching) }

        // With both e-mails equal and containing '@', ApiStandIn's format check passes and it
        // stores them.
        details.editTextConfirmEmail.setText("new@mail.example")
        details.editTextBTCAddress.setText("1New")
        details.buttonConfirm.performClick()
        // Saving is expected to pop back to settings.
        waitFor { activity.host().navController.currentDestination?.id == R.id.navigation_settings }
        assertEquals(activity.getString(R.string.paypal_change_success), ShadowToast.getTextOfLatestToast())
        // The stored details are read under the lock the request threads use.
        synchronized(api) { assertEquals("new@mail.example" to "1New", account.payPalEmail to account.bitcoinWalletAddress) }
    }

    @Test
    fun settingsOpenThePagesAndTheFaqAndLogoutClearsTheSession() {
        val activity = main()
        val settings = activity.open(R.id.navigation_settings).requireView()
        // Each settings row is paired with the URL string it must open.
        for ((row, url) in listOf(R.id.layoutTos to R.string.tos_url, R.id.layoutDataProtection to R.string.data_protection_url,
                R.id.layoutFAQ to R.string.faq_url)) {
            settings.findViewById<View>(row).performClick()
            val page = shadowOf(app).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, page.component?.className)
            assertEquals(activity.getString(url), page.getStringExtra("extra.url"))
            // The page title must be the row's own title text.
            assertEquals(settings.findViewById<View>(row).findViewById<TextView>(R.id.textViewTitle).text.toString(),
                page.getStringExtra("extra.title"))
        }
        val faq = activity.open(R.id.navigation_faq).requireView().findViewById<WebView>(R.id.webView)
        // lastLoadedUrl records the URL the FAQ screen's WebView was given.
        assertEquals(activity.getString(R.string.faq_url), shadowOf(faq).lastLoadedUrl)

        activity.open(R.id.navigation_settings).requireView().findViewById<View>(R.id.layoutLogout).performClick()
        // Logout must clear the session before the intro starts.
        assertFalse(session.isLoggedIn())
        val intro = shadowOf(app).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, intro.component?.className)
        // CLEAR_TASK makes the intro replace the whole task, so back cannot return to the
        // signed-in screens.
        assertTrue(intro.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
