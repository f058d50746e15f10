/*
 * Answers each MdcApi call from fixed data so the app can run a demo account without the backend.
 * getTotalPayouts is the one call that reaches a server, through the injected restApi. The other
 * methods build their results locally from constants, empty lists or a random number. The only
 * state is the pair of payment fields, which updatePaymentDetails writes and getPaymentDetails
 * reads back on the same instance. login also pushes a made-up token message into the repository.
 */
package app.demoapi

import app.data.PushMessageType
import app.data.Repository
import app.network.ApiResult
import app.network.MdcApi
import app.network.MoshiFactory
import com.solrizo.mydailycash.model.fcm.PushAccessToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rs.solrizo.mdc_api.generated.models.AttemptOfferResultModel
import rs.solrizo.mdc_api.generated.models.OfferWallEntryPagedResult
import rs.solrizo.mdc_api.generated.models.OfferWallUpcomingEntry
import rs.solrizo.mdc_api.generated.models.RequestPhoneNumberVerificationResultModel
import rs.solrizo.mdc_api.generated.models.RequestWithdrawStatus
import rs.solrizo.mdc_api.generated.models.ResponsePaymentModel
import rs.solrizo.mdc_api.generated.models.TotalPayoutsResultModel
import rs.solrizo.mdc_api.generated.models.UserCurrencyModel
import rs.solrizo.mdc_api.generated.models.WalletTransactionModelPagedResult
import retrofit2.Response
import kotlin.random.Random

// An API implementation that returns hardcoded demo data; only the total payouts come from the real API.
// No e-mail or SMS is sent.
class DemoApi(
    private val repository: Repository,
    private val restApi: MdcApi
) : MdcApi {

    /**
     * Shared Moshi instance, used here only to turn the fake PushAccessToken into the JSON string
     * that login hands to the repository.
     */
    private val serializer = MoshiFactory.moshi

    override suspend fun getUpcomingOffers(): ApiResult<List<OfferWallUpcomingEntry>, String> {
        return ApiResult.Success(emptyList())
    }


    /**
     * Reports that nothing was unattempted: a Success carrying false rather than an Idle result.
     */
    override suspend fun unattemptOffer(applicationId: String): ApiResult<Boolean, String> {
        return ApiResult.Success(false)
    }

    override suspend fun getReferralBonusCredits(): ApiResult<Int, String> {
        return ApiResult.Success(100)
    }

    /**
     * The one pass-through, so demo users see the real payout total.
     */
    override suspend fun getTotalPayouts(): ApiResult<TotalPayoutsResultModel, String> {
        return restApi.getTotalPayouts()
    }

    override suspend fun getWithdrawalMethods(): ApiResult<List<String>, String> {
        return ApiResult.Success(emptyList())
    }

    override suspend fun getWalletBalance(): ApiResult<Int, String> {
        // Balance 0 is below the 500 from getMinimumPayoutCredits, which fits requestWithdrawal's
        // fixed BALANCETOOLOW answer.
        return ApiResult.Success(0)
    }

    /**
     * The finally block runs after Response.success(Unit) is built but before the caller resumes,
     * so by the time login returns the repository has already handled the token message; if
     * handleRemoteMessage throws, that exception replaces the successful response.
     */
    override suspend fun login(phoneNumber: String, pushToken: String): Response<Unit> {
        try {
            return Response.success(Unit)
        } finally {
            // The payload is the Moshi JSON of a PushAccessToken holding two fixed strings, sent
            // as an AppLoginTokenMessage.
            repository.handleRemoteMessage(
                PushMessageType.AppLoginTokenMessage,
                serializer.adapter(PushAccessToken::class.java).toJson(PushAccessToken("access_token", "refresh_token"))
            )
        }
    }

    override suspend fun getWalletTransactions(
        page: Int,
        size: Int
    ): ApiResult<WalletTransactionModelPagedResult, String> {
        // Always an empty page with first argument 0, whatever page and size are asked for.
        return ApiResult.Success(WalletTransactionModelPagedResult(0, emptyList()))
    }

    override suspend fun attemptOffer(offerId: String, dailyOfferId: String?): ApiResult<AttemptOfferResultModel, String> {
        // Idle instead of Success, so a demo user never gets an AttemptOfferResultModel.
        return ApiResult.Idle
    }

    override suspend fun getReferralCode(): ApiResult<String, String> {
        // nextInt's upper bound is exclusive, so the code is a seven-digit number from 1000000 to
        // 9999998, and each call yields a new one.
        return ApiResult.Success(Random.nextInt(1000000, 9999999).toString())
    }

    override suspend fun getInstalledApplications(): ApiResult<List<String>, String> {
        return ApiResult.Success(emptyList())
    }

    override suspend fun getOfferWall(
        page: Int,
        size: Int,
        countryTag: String?,
        includeLockedOffers: Boolean
    ): ApiResult<OfferWallEntryPagedResult, String> {
        // Page 0 gets an explicit empty page built on Dispatchers.IO; later pages use the model's
        // default constructor values, and size, country and locked-offer flags are ignored.
        return if (page == 0) {
            withContext(Dispatchers.IO) {
                ApiResult.Success(OfferWallEntryPagedResult(0, emptyList()))
            }
        } else {
            ApiResult.Success(OfferWallEntryPagedResult())
        }
    }

    override suspend fun updatePaymentDetails(
        payPalEmail: String,
        bitcoinWalletAddress: String
    ): ApiResult<Unit, String> {
        // The e-mail and bitcoin address are kept only in memory, and getPaymentDetails returns
        // them.
        this.payPalEmail = payPalEmail
        this.bitcoinWalletAddress = bitcoinWalletAddress
        return ApiResult.Success(Unit)
    }

    /**
     * Declaring these after updatePaymentDetails is fine, because property initializers run at
     * construction, before any method can be called; a new instance starts again from null.
     */
    private var payPalEmail: String? = null
    private var bitcoinWalletAddress: String? = null

    override suspend fun getPaymentDetails(): ApiResult<ResponsePaymentModel, String> {
        // Both fields stay null until updatePaymentDetails has been called on this instance.
        return ApiResult.Success(ResponsePaymentModel(payPalEmail, bitcoinWalletAddress))
    }

    override suspend fun setOfferReachability(
        offerId: String,
        trackingUrls: List<String>,
        isReachable: Boolean,
        responseStatus: Int?
    ): ApiResult<Unit, String> {
        // Reachability and phone-verification calls all return Idle, so none of them completes.
        return ApiResult.Idle
    }

    override suspend fun startPhoneVerification(phoneNumber: String, firebaseToken: String, requestToken: String, referralCode: String?): ApiResult<String, String> {
        return ApiResult.Idle
    }

    override suspend fun confirmPhoneVerification(
        phoneNumber: String,
        firebaseToken: String,
        referralCode: String?,
        requestToken: String,
        verificationToken: String,
        code: String
    ): ApiResult<Unit, String> {
        return ApiResult.Idle
    }

    override suspend fun getCurrentCurrency(): ApiResult<UserCurrencyModel, String> {
        return ApiResult.Success(UserCurrencyModel())
    }

    override suspend fun updatePushToken(pushToken: String): ApiResult<Unit, String> {
        // The token is discarded and success reported.
        return ApiResult.Success(Unit)
    }

    override suspend fun requestWithdrawal(
        method: String
    ): ApiResult<RequestWithdrawStatus, String> {
        // Always BALANCETOOLOW, whatever method is.
        return ApiResult.Success(RequestWithdrawStatus.BALANCETOOLOW)
    }

    override suspend fun getMinimumPayoutCredits(): ApiResult<Int, String> {
        return ApiResult.Success(500)
    }

    override suspend fun requestPhoneVerification(
        phoneNumber: String,
        pushToken: String
    ): Response<RequestPhoneNumberVerificationResultModel> {
        TODO("Register not allowed for demo user.")
    }
}
