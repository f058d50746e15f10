package app.data

import androidx.paging.PagingSource
import app.apistub.ApiStandIn
import com.solrizo.mydailycash.model.fcm.PushAccessToken
import com.solrizo.mydailycash.model.fcm.PushRequestToken
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.threeten.bp.ZonedDateTime
import rs.solrizo.mdc_api.generated.models.OfferWallEntryType

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    private val api = ApiStandIn()
    /**
     * Saved at construction so that tearDown can restore, or clear, whatever the property held
     * before.
     */
    private val previousUrl: String? = System.getProperty("api.url")
    private val repository: Repository by lazy { KoinJavaComponent.get(Repository::class.java) }

    @Before
    fun setUp() {
        System.setProperty("api.url", api.start().url)
        api.createAccount("+4915100000001").accessToken = "token-1"
        repository.session.setAccessToken("token-1")
    }

    @After
    fun tearDown() {
        api.stop()
        previousUrl?.let { System.setProperty("api.url", it) } ?: System.clearProperty("api.url")
        stopKoin()
    }

    /**
     * Loads the first page with key 0 and load size 10; an error result fails the cast, and with
     * it the test.
     */
    private fun <T : Any> PagingSource<Int, T>.firstPage() =
        runBlocking { load(PagingSource.LoadParams.Refresh(0, 10, false)) as PagingSource.LoadResult.Page }

    @Test
    fun offerPageZeroPutsUpcomingOffersAfterLastDailyOffer() {
        api.addOffer("A", 10, OfferWallEntryType.DAILY)
        api.addOffer("B", 20)
        api.addOffer("C", 30, OfferWallEntryType.DAILY)
        api.addOffer("D", 40)
        api.addUpcomingOffer("U1", ZonedDateTime.now().plusHours(1))
        api.addUpcomingOffer("U2", ZonedDateTime.now().plusHours(2))
        // The assertion fixes the order: the upcoming offers follow C, the last daily offer, with
        // U2 ahead of U1, and D comes after them.
        val page = OfferPagingSourceFactory(repository)().firstPage()
        assertEquals(listOf("A", "B", "C", "U2", "U1", "D"), page.data.map { it.title })
        assertEquals("daily-offer-3", page.data[2].dailyOfferId)
        // The first page still reports next key 1, even though all six entries fit in one page of
        // ten.
        assertEquals(1, page.nextKey)
    }

    @Test
    fun transactionPageSkipsEntriesMissingIdDateOrCredits() {
        val phone = "+4915100000001"
        // An entry lacking only a description is kept, while a missing id, date or credit amount
        // drops the entry. So of 50, 60, 70 and 80 credits only 50 survives, and its missing
        // description becomes the name "Offer reward".
        api.addTransaction(phone, 50).description = null
        api.addTransaction(phone, 60).id = null
        api.addTransaction(phone, 70).dateTime = null
        api.addTransaction(phone, 80).credits = null
        val page = TransactionPagingSourceFactory(repository)().firstPage()
        assertEquals(listOf(50), page.data.map { it.credit.credit })
        assertEquals("Offer reward", page.data[0].name)
    }

    @Test
    fun loginTokenPushStoresAccessAndRefreshToken() {
        // The login token push carries both tokens as JSON, and both end up in the session.
        repository.handleRemoteMessage(
            PushMessageType.AppLoginTokenMessage,
            """{"accessToken":"access-1","refreshToken":"refresh-1"}"""
        )
        assertEquals("access-1", repository.session.getAccessToken())
        assertEquals("refresh-1", repository.session.getRefreshToken())
    }

    @Test
    fun requestTokenGoesToListenersAndEventToTracker() {
        val received = mutableListOf<String?>()
        // The listener is registered before the pushes arrive, and only its request-token callback
        // records anything.
        repository.listeners.add(object : PushTokenListener {
            override fun onPushRequestToken(token: PushRequestToken) { received.add(token.requestToken) }
            override fun onPushAccessToken(token: PushAccessToken) {}
            override fun onPushString(push: String) {}
        })
        repository.handleRemoteMessage(
            PushMessageType.PhoneNumberVerificationRequestTokenMessage, """{"requestToken":"req-7"}"""
        )
        // The event push reaches the tracker, and the tracker's Analytics log line must mention
        // the event id.
        repository.handleRemoteMessage(PushMessageType.FireAdjustEventMessage, """{"eventId":"ev-3"}""")
        assertEquals(listOf("req-7"), received)
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg.contains("ev-3") })
    }
}
