package com.solrizo.mydailycash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.apistub.ApiStandIn
import app.network.SessionStore
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.firebase.messaging.FirebaseMessagingService
import com.solrizo.mydailycash.service.MyFirebaseMessagingService
import com.wingloryinternational.mydailycash.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rs.solrizo.mdc_api.generated.models.AppUserWalletTransactionType
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue

/** From the launcher through on-boarding, login and verification to MainActivity. */
@RunWith(RobolectricTestRunner::class)
class IntroFlowTest {

    private val phone = "+4915112345678"
    /**
     * A getter, so each use reads the application that Robolectric created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val api = ApiStandIn()
    private val savedUrl = System.getProperty("api.url")
    private val pushes = ConcurrentLinkedQueue<Map<String, String>>()
    @Volatile private var sms: String? = null
    private lateinit var activity: IntroActivity
    private lateinit var nav: NavController

    @Before
    fun setUp() {
        api.start()
        System.setProperty("api.url", api.url)
        // Pushes are only queued here; waitUntil delivers them on the test thread.
        api.pushSink = { pushes += it }
        api.smsSink = { sms = it }
        // a device has an ANDROID_ID, which the verification sends
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    @After
    fun tearDown() {
        api.stop()
        if (savedUrl == null) System.clearProperty("api.url") else System.setProperty("api.url", savedUrl)
        stopKoin()
    }

    private fun launch(): NavController {
        // setup() runs the activity through create, start and resume. Idling the main looper then
        // lets the start destination settle before the NavController is read.
        activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentById(R.id.navHostFragmentIntro) as NavHostFragment).navController
    }

    private fun <T : android.view.View> view(id: Int): T = activity.findViewById(id)

    /** Runs the main looper, handing the stand-in's pushes to the messaging service, until [done]. */
    private fun waitUntil(done: () -> Boolean) {
        // Each wait may take at most 20 seconds of wall time.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            // At most one push is handled per pass. deliver hands it to the app, and the service
            // intent this started is then built into MyFirebaseMessagingService and given a start
            // command, so the app processes the message.
            pushes.poll()?.let { data ->
                FirebaseMessagingService.deliver(app, data)
                Robolectric.buildService(MyFirebaseMessagingService::class.java, shadowOf(app).nextStartedService)
                    .create().startCommand(0, 1)
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Peeks rather than pops, so polling it repeatedly keeps seeing the same started activity.
     */
    private fun startedMain() = shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name

    @Test
    fun introStartsAtOnBoardingWhenLoggedOutAndAtSplashThenMainWhenLoggedIn() {
        // Without a session the graph opens on on-boarding. With an access token, a second launch
        // opens the splash, which goes on to start MainActivity.
        assertEquals(R.id.navigation_on_boarding, launch().currentDestination?.id)
        KoinJavaComponent.get(SessionStore::class.java).setAccessToken("token")
        assertEquals(R.id.navigation_splash, launch().currentDestination?.id)
        waitUntil(::startedMain)
    }

    /**
     * ViewPager2's first child is its RecyclerView. The holder for the third page is null until it
     * is laid out, so every step here may yield null.
     */
    private fun pageText(pager: ViewPager2) = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)
        ?.itemView?.findViewById<TextView>(R.id.textViewText)?.text?.toString()

    @Test
    fun onBoardingNextWaitsForCountdownAndLastPageShowsPaidTotals() {
        api.addTransaction("+4917000000000", -12_000, AppUserWalletTransactionType.WITHDRAW)
        // Drops whatever the setup queued, so waitUntil delivers no earlier push.
        pushes.clear()
        val nav = launch()
        val next = view<Button>(R.id.buttonNext)
        val pager = view<ViewPager2>(R.id.viewPager)
        val looper = shadowOf(Looper.getMainLooper())
        // page 3 shows the totals paid out: 12 000 credits at 100 per euro and 1.1 dollars per euro
        val totals = app.getString(R.string.on_boarding_item_text_3, 120, 132)
        // On each page, Next is still disabled after 2.5 s and is enabled by 3.1 s. Only on the
        // last page does the test also wait for the totals to load before clicking, and the third
        // click reaches login.
        repeat(3) { page ->
            assertEquals(page, pager.currentItem)
            looper.idleFor(Duration.ofMillis(2_500))
            assertFalse(next.isEnabled)
            looper.idleFor(Duration.ofMillis(600))
            assertTrue(next.isEnabled)
            if (page == 2) waitUntil { pageText(pager) == totals }
            next.performClick()
            looper.idle()
        }
        assertEquals(R.id.navigation_login, nav.currentDestination?.id)
    }

    @Test
    fun loginNeedsFourTicksAndANumberThenConfirmedGoesToSplash() {
        // The network country is set to de, which matches the +49 that the picked number starts
        // with.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("de")
        val nav = launch()
        nav.navigate(R.id.navigation_login)
        shadowOf(Looper.getMainLooper()).idle()
        // the hint picker was launched; its answer fills in number and calling code
        val hint = shadowOf(activity).lastIntentSenderRequest
        assertNotNull(hint)
        shadowOf(activity).callOnActivityResult(hint.requestCode, Activity.RESULT_OK,
            Intent().putExtra(Credential.EXTRA_KEY, Credential.Builder(phone).build()))
        shadowOf(Looper.getMainLooper()).idle()
        val number = view<EditText>(R.id.editTextPhoneNumber)
        assertEquals("15112345678", number.text.toString())
        assertEquals("+49", view<TextView>(R.id.textViewCountryCode).text.toString())

        val signIn = view<Button>(R.id.buttonSignIn)
        val boxes = listOf(R.id.checkBoxToS, R.id.checkBoxConfirmNumber, R.id.checkBoxDataProtection, R.id.checkBoxBonus)
        // Three of the four boxes leave Sign in disabled, and all four enable it. A two-digit
        // number disables it again, while the full number with a leading zero is accepted.
        boxes.dropLast(1).forEach { view<CheckBox>(it).isChecked = true }
        assertFalse(signIn.isEnabled)
        view<CheckBox>(boxes.last()).isChecked = true
        assertTrue(signIn.isEnabled)
        number.setText("01")
        assertFalse(signIn.isEnabled)
        number.setText("015112345678")
        assertTrue(signIn.isEnabled)

        view<EditText>(R.id.editTextReferralCode).setText("FRIEND1")
        signIn.performClick()
        // Confirming the dialog navigates to splash, passing the number in international form and
        // the referral code as arguments.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.navigation_splash, nav.currentDestination?.id)
        val args = nav.currentBackStackEntry!!.arguments!!
        assertEquals(phone, args.getString("phoneNumber"))
        assertEquals("FRIEND1", args.getString("referralCode"))
    }

    /** Splash for an unknown number: registered, request token by push, verified; waits for the code SMS. */
    private fun reachCodeEntry(): String {
        // Kept in the field so that tests can read the destination after the code is sent.
        nav = launch()
        nav.navigate(R.id.navigation_splash, bundleOf("phoneNumber" to phone, "referralCode" to ""))
        // Both conditions are needed: the SMS must have arrived, and the code field must be shown,
        // which proves the screen reached code entry.
        waitUntil { sms != null && view<TextView>(R.id.editTextCode).isShown }
        // The first run of six digits in the SMS is taken as the code; the !! fails the test if
        // there is none.
        return Regex("\\d{6}").find(sms!!)!!.value
    }

    @Test
    fun typedCodeSignsInAndOpensMain() {
        // A sign-in without a referral code sends none, not the text "null".
        val other = ApiStandIn.Account("+4915100000009", "null").also { api.accounts[it.phoneNumber] = it }
        val code = reachCodeEntry()
        view<EditText>(R.id.editTextCode).setText(code)
        view<Button>(R.id.buttonSendCode).performClick()
        waitUntil(::startedMain)
        assertEquals(api.accounts[phone]!!.accessToken, KoinJavaComponent.get(SessionStore::class.java).getAccessToken())
        assertTrue(synchronized(api) { other.transactions.isEmpty() })
    }

    @Test
    fun wrongCodeShowsTheErrorAndLeavesTheScreen() {
        val code = reachCodeEntry()
        // Picks a code that is sure to differ from the one sent.
        view<EditText>(R.id.editTextCode).setText(if (code == "111111") "222222" else "111111")
        view<Button>(R.id.buttonSendCode).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast carries the error code the assertion names. The flow then returns to
        // on-boarding without the account having been created.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(error 31)"))
        assertEquals(R.id.navigation_on_boarding, nav.currentDestination?.id)
        assertFalse(api.accounts.containsKey(phone))
    }

    @Test
    fun smsBroadcastFillsInAndSubmitsTheCode() {
        val code = reachCodeEntry()
        // A successful SMS Retriever broadcast with the full text makes the app extract the code,
        // fill it in and submit it without any click.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms))
        waitUntil(::startedMain)
        assertEquals(code, view<EditText>(R.id.editTextCode).text.toString())
    }
}
