/*
 * Turns calls to the remote API into app model values: sign-in and phone verification, offers,
 * wallet, referral and payout data, and handling of incoming push messages. Every network call
 * goes through a switching wrapper built at construction, which picks between the real API and a
 * demo implementation. Most methods turn any non-success result into null, but a few fall back to
 * zero, false or an empty list instead. Push messages are decoded from JSON and then update the
 * session, notify the registered listeners or dispatch a tracking event.
 */
package app.data

import android.app.Application
import android.content.Context
import android.net.Uri
import app.demoapi.DemoApi
import app.demoapi.DemoGate
import app.demoapi.SwitchingRestApi
import app.network.ApiResult
import app.network.MdcApi
import app.network.SessionStore
import app.tracking.EventTracker
import app.tracking.PushEventAction
import com.solrizo.mydailycash.model.Credit
import com.solrizo.mydailycash.model.Currency
import com.solrizo.mydailycash.model.LoginResult
import com.solrizo.mydailycash.model.MoneyAmount
import com.solrizo.mydailycash.model.Offer
import com.solrizo.mydailycash.model.OfferLink
import com.solrizo.mydailycash.model.WithdrawalResponse
import com.solrizo.mydailycash.model.fcm.PushAccessToken
import com.solrizo.mydailycash.model.fcm.PushEventId
import com.solrizo.mydailycash.model.fcm.PushRequestToken
import rs.solrizo.mdc_api.generated.models.RequestWithdrawStatus
import rs.solrizo.mdc_api.generated.models.ResponsePaymentModel

/**
 * Everything the methods need comes in through the constructor, and the class holds no state apart
 * from the listener list.
 */
class Repository(
    application: Application,
    restApi: MdcApi,
    val session: SessionStore,
    val eventTracker: EventTracker,
) {
    /**
     * In this initializer, restApi is the constructor parameter, so the demo implementation and
     * the switch both wrap the raw API; inside the methods, the name refers to this wrapper.
     */
    val restApi: MdcApi =
        SwitchingRestApi(session, restApi, DemoApi(this, restApi), DemoGate())

    val context: Context = application.applicationContext
    /**
     * Listeners added here are called in order by handleRemoteMessage, for request-token and
     * access-token messages only.
     */
    val listeners = ArrayList<PushTokenListener>()

    fun isLoggedIn(): Boolean = session.isLoggedIn()

    suspend fun login(phoneNumber: String, pushToken: String): LoginResult {
        val response = restApi.login(phoneNumber, pushToken)
        // The phone number is stored only after a successful login.
        if (response.isSuccessful) {
            session.setPhoneNumber(phoneNumber)
        }
        // Only a whole-number header parses, so "30" gives 30, while a non-numeric value gives
        // null and a 429 then ends up as a plain Error(429).
        val retryAfterHeader = response.headers()["Retry-After"]
        val retryAfter = retryAfterHeader?.toIntOrNull()

        // Branch order matters: success wins first, and a 422 is reported as a blocked country
        // carrying the code 422.
        return when {
            response.isSuccessful -> LoginResult.Success(null)
            response.code() == 429 && retryAfter != null -> LoginResult.ErrorTooManyRequests(
                retryAfter
            )
            response.code() == 422 -> LoginResult.ErrorCountryBlocked(
                response.code()
            )
            else -> LoginResult.Error(response.code())
        }
    }

    /**
     * Unlike login, this stores nothing in the session, and the success result carries the phone
     * number from the response body, which may be null.
     */
    suspend fun register(phoneNumber: String, pushToken: String): LoginResult {
        val response = restApi.requestPhoneVerification(phoneNumber, pushToken)
        val retryAfterHeader = response.headers()["Retry-After"]
        val retryAfter = retryAfterHeader?.toIntOrNull()

        return when {
            response.isSuccessful -> LoginResult.Success(response.body()?.phoneNumber)
            response.code() == 429 && retryAfter != null -> LoginResult.ErrorTooManyRequests(
                retryAfter
            )
            response.code() == 422 -> LoginResult.ErrorCountryBlocked(
                response.code()
            )
            else -> LoginResult.Error(response.code())
        }
    }

    /**
     * Only a success whose data is exactly true gives true; false or null data, and any failure,
     * give false.
     */
    suspend fun unAttemptOffer(applicationId: String): Boolean = when (val result = restApi.unattemptOffer(applicationId)) {
        is ApiResult.Success -> result.data == true
        else -> null
    } ?: false

    suspend fun getCurrentPaymentDetails(): ResponsePaymentModel? = when (val result = restApi.getPaymentDetails()) {
        is ApiResult.Success -> result.data
        else -> null
    }

    suspend fun getOffers(
        page: Int,
        pageSize: Int,
        country: String,
        includeLockedOffers: Boolean
    ): List<Offer>? = when (val result = restApi.getOfferWall(page, pageSize, country, includeLockedOffers)) {
        is ApiResult.Success -> ArrayList<Offer>().apply {
            // A single item can expand into several offers. Missing data or items gives an empty
            // list, which callers can tell apart from a failure, which gives null.
            result.data?.items?.forEach { addAll(it.toOffer()) }
        }
        else -> null
    }

    suspend fun getUserCurrency(): Currency? = when (val result = restApi.getCurrentCurrency()) {
        is ApiResult.Success -> result.data?.let {
            // Both the code and the symbol are required; if either is missing the result is null.
            val currencyCode = it.currency ?: return@let null
            val currencySymbol = it.symbol ?: return@let null
            Currency(currencyCode, currencySymbol)
        }
        else -> null
    }

    suspend fun getOfferUri(offerId: String, dailyOfferId: String?): OfferLink? = when (val result = restApi.attemptOffer(offerId, dailyOfferId)) {
        is ApiResult.Success -> result.data?.let {
            // Each URL is parsed only when present, and a null isConverted is treated as false.
            OfferLink(it.trackingUrl?.let(Uri::parse), it.deepLinkUrl?.let(Uri::parse), it.isConverted == true)
        }
        else -> null
    }

    suspend fun getReferralCode(): String? = when (val result = restApi.getReferralCode()) {
        is ApiResult.Success -> result.data
        else -> null
    }

    suspend fun getReferralBonusCredits(): Credit? = when (val result = restApi.getReferralBonusCredits()) {
        is ApiResult.Success -> result.data?.let { Credit(it) }
        else -> null
    }

    /**
     * Never null: both a failed call and missing data give a credit of 0, so callers cannot tell
     * an error from an empty balance.
     */
    suspend fun getCredit(): Credit = Credit(when(val result = restApi.getWalletBalance()) {
        is ApiResult.Success -> result.data ?: 0
        else -> 0
    })

    /**
     * A success always reports status 200. On failure, surrounding quotes are stripped from the
     * error body and the text is matched against each status value. An unknown text gives a null
     * status but keeps the HTTP code. Any other result type gives a default response.
     */
    suspend fun requestWithdrawal(gateway: String): WithdrawalResponse = when (val result = restApi.requestWithdrawal(gateway)) {
        is ApiResult.Success -> WithdrawalResponse(result.data, 200)
        is ApiResult.Failure -> WithdrawalResponse(
                result.error?.trim('"')?.let { error ->
                    RequestWithdrawStatus.values().find { status -> status.value == error }
                },
                result.statusCode
            )
        else -> WithdrawalResponse()
    }

    /**
     * This reverses the usual pattern: a failure gives an empty list, while a success with null
     * data gives null.
     */
    suspend fun requestWithdrawalMethods(): List<String>? = when (val result = restApi.getWithdrawalMethods()) {
        is ApiResult.Success -> result.data
        else -> ArrayList()
    }

    suspend fun getMinimumPayoutCredit(): Credit? = when (val result = restApi.getMinimumPayoutCredits()) {
        is ApiResult.Success -> result.data?.let(::Credit)
        else -> null
    }

    suspend fun loadTotalPaidAmount(): MoneyAmount? = when (val result = restApi.getTotalPayouts()) {
        is ApiResult.Success -> result.data?.let {
            // The result is null unless both the EUR and USD totals are present.
            val euroAmount = it.totalPayoutAmountEUR ?: return@let null
            val usdAmount = it.totalPayoutAmountUSD ?: return@let null
            MoneyAmount(euroAmount, usdAmount)
        }
        else -> null
    }

    suspend fun getInstalledApplications(): List<String>? = when (val result = restApi.getInstalledApplications()) {
        is ApiResult.Success -> result.data
        else -> null
    }

    /**
     * When not logged in, the token is dropped and not kept for later.
     */
    suspend fun updateFirebaseToken(firebaseToken: String) {
        if (isLoggedIn()) {
            restApi.updatePushToken(firebaseToken)
        }
    }

    /**
     * A null type, an unknown type or a null message is ignored. Malformed JSON makes Moshi's
     * fromJson throw, and nothing here catches it.
     */
    fun handleRemoteMessage(type: PushMessageType?, message: String?) {
        when (type) {
            PushMessageType.PhoneNumberVerificationRequestTokenMessage -> {
                if(message != null) {
                    val token = MoshiHolder.moshi.adapter(PushRequestToken::class.java)
                        .fromJson(message)
                    if(token != null) {
                        for(l in listeners) {
                            l.onPushRequestToken(token)
                        }
                    }
                }
            }
            // This case feeds only the event tracker; listeners are not notified.
            PushMessageType.FireAdjustEventMessage -> {
                if(message != null) {
                    val token = MoshiHolder.moshi.adapter(PushEventId::class.java)
                        .fromJson(message)
                    if(token != null) {
                        eventTracker.dispatch(PushEventAction(token))
                    }
                }
            }
            PushMessageType.AppLoginTokenMessage -> {
                if(message != null) {
                    val token = MoshiHolder.moshi.adapter(PushAccessToken::class.java)
                        .fromJson(message)
                    if(token != null) {
                        // The session is updated before listeners are notified, so they already
                        // see the new values.
                        session.setAccessToken(token.accessToken)
                        // Both tokens are written from the same decoded message, so the session
                        // gets the pair that arrived together.
                        session.setRefreshToken(token.refreshToken)
                        for(l in listeners) {
                            l.onPushAccessToken(token)
                        }
                    }
                }
            }
            else -> {}
        }
    }

}
