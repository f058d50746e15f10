package app.network

import android.content.Intent
import app.apistub.ApiStandIn
import app.data.PushMessageType
import app.data.Repository
import com.solrizo.mydailycash.IntroActivity
import com.solrizo.mydailycash.model.Credit
import com.solrizo.mydailycash.model.LoginResult
import com.solrizo.mydailycash.model.WithdrawalResponse
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rs.solrizo.mdc_api.generated.models.RequestWithdrawStatus

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val phone = "+4915112345678"
    private val api = ApiStandIn()
    private val savedUrl = System.getProperty("api.url")
    private val repository: Repository by lazy { KoinJavaComponent.get(Repository::class.java) }

    @Before
    fun setUp() {
        api.start()
        // Read when Koin first builds MdcApiImpl.
        System.setProperty("api.url", api.url)
        // The stand-in's pushes reach the app as the push service would hand them on.
        api.pushSink = { data ->
            repository.handleRemoteMessage(PushMessageType.values().find { it.value == data["messageType"] }, data["message"])
        }
    }

    @After
    fun tearDown() {
        api.stop()
        if (savedUrl == null) System.clearProperty("api.url") else System.setProperty("api.url", savedUrl)
        stopKoin()
    }

    private fun signIn() = runBlocking {
        api.createAccount(phone)
        assertEquals(LoginResult.Success(null), repository.login(phone, "push-token"))
        assertEquals(api.accounts[phone]!!.accessToken, repository.session.getAccessToken())
    }

    @Test
    fun offerWallWalletAndWithdrawalReachTheServer() = runBlocking {
        api.addOffer("Everywhere", 50)
        api.addOffer("Only DE", 70, countries = setOf("DE"))
        api.addOffer("Locked", 60).eligible = false
        signIn()
        // For country US, with ineligible offers excluded, both the DE-only offer and the
        // ineligible one are dropped. Passing true brings back the ineligible offer but not the
        // DE-only one.
        assertEquals(listOf("Everywhere"), repository.getOffers(0, 10, "US", false)!!.map { it.title })
        assertEquals(listOf("Everywhere", "Locked"), repository.getOffers(0, 10, "US", true)!!.map { it.title })
        // Page 1 is empty because all the offers fit in page 0 of size 10.
        assertEquals(emptyList<String>(), repository.getOffers(1, 10, "US", false)!!.map { it.title })

        api.addTransaction(phone, 1500, withReceipt = true)
        assertEquals(Credit(1500), repository.getCredit())
        assertEquals(Credit(1000), repository.getMinimumPayoutCredit())

        // HTTP errors carry the quoted status text, success answers the status itself.
        assertEquals(WithdrawalResponse(RequestWithdrawStatus.NOPAYPALEMAILSET, 400), repository.requestWithdrawal("PayPal"))
        api.accounts[phone]!!.payPalEmail = "user@example.org"
        assertEquals(WithdrawalResponse(RequestWithdrawStatus.REQUESTED, 200), repository.requestWithdrawal("PayPal"))
        // An unknown method also gets 400, but it carries no status text, so the status is null.
        assertEquals(WithdrawalResponse(null, 400), repository.requestWithdrawal("Unknown"))
    }

    @Test
    fun networkFailureMapsToIdle() = runBlocking {
        signIn()
        // With the server gone, each call falls back to an idle value instead of throwing: null
        // offers, an empty WithdrawalResponse, zero credit and no methods.
        api.stop()
        assertNull(repository.getOffers(0, 10, "US", false))
        assertEquals(WithdrawalResponse(), repository.requestWithdrawal("PayPal"))
        assertEquals(Credit(0), repository.getCredit())
        assertEquals(emptyList<String>(), repository.requestWithdrawalMethods())
    }

    @Test
    fun unknownNumberGets401AndDemoNumberSwitchesToDemoApi() = runBlocking {
        assertEquals(LoginResult.Error(401), repository.login(phone, "push-token"))
        assertFalse(repository.isLoggedIn())

        assertEquals(LoginResult.Success(null), repository.login("+0123456789", "push-token"))
        assertTrue(repository.isLoggedIn())
        // DemoApi's fixed minimum (the stand-in's is 1000, and it knows no such account).
        assertEquals(Credit(500), repository.getMinimumPayoutCredit())
    }

    @Test
    fun expiredTokenIsRefreshedAndRefusedRefreshOpensIntro() = runBlocking {
        signIn()
        api.addTransaction(phone, 300)
        // An expired access token is refreshed without the caller noticing: the call still returns
        // 300 credits, and the session now holds the new token.
        api.expireAccessToken(phone)
        assertEquals(Credit(300), repository.getCredit())
        assertEquals(api.accounts[phone]!!.accessToken, repository.session.getAccessToken())

        api.expireAccessToken(phone)
        api.revokeRefreshToken(phone)
        // With the refresh also refused, the call yields zero credit, the session is dropped and
        // IntroActivity is started. The asserted FLAG_ACTIVITY_NEW_TASK is what Android requires
        // when an activity is started from outside an activity.
        assertEquals(Credit(0), repository.getCredit())
        assertFalse(repository.isLoggedIn())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
