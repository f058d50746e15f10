/*
 * Declares the suspend calls the app makes to its backend: phone verification and login, the offer
 * wall and offer attempts, wallet, payouts, referrals, payment details and push tokens. Most calls
 * return ApiResult with a String error, so callers branch on Success or Failure.
 * requestPhoneVerification and login return the raw Retrofit Response instead, which leaves the
 * status checks to the caller. Every member suspends, so each must be called from a coroutine.
 */
package app.network

import retrofit2.Response
import rs.solrizo.mdc_api.generated.models.AttemptOfferResultModel
import rs.solrizo.mdc_api.generated.models.OfferWallEntryPagedResult
import rs.solrizo.mdc_api.generated.models.OfferWallUpcomingEntry
import rs.solrizo.mdc_api.generated.models.RequestPhoneNumberVerificationResultModel
import rs.solrizo.mdc_api.generated.models.ResponsePaymentModel
import rs.solrizo.mdc_api.generated.models.TotalPayoutsResultModel
import rs.solrizo.mdc_api.generated.models.UserCurrencyModel
import rs.solrizo.mdc_api.generated.models.WalletTransactionModelPagedResult

interface MdcApi {
    suspend fun unattemptOffer(applicationId: String): ApiResult<Boolean, String>
    suspend fun requestPhoneVerification(
        phoneNumber: String,
        pushToken: String): Response<RequestPhoneNumberVerificationResultModel>

    /**
     * Response<Unit> carries no body, so the caller can judge success only from the status code.
     */
    suspend fun login(phoneNumber: String, pushToken: String): Response<Unit>

    /**
     * countryTag may be null; paging values are passed through unchecked.
     */
    suspend fun getOfferWall(pageNumber: Int,
                             pageSize: Int,
                             countryTag: String?,
                             includeLockedOffers: Boolean): ApiResult<OfferWallEntryPagedResult, String>

    suspend fun getUpcomingOffers(): ApiResult<List<OfferWallUpcomingEntry>, String>

    /**
     * dailyOfferId may be null, but offerId may not.
     */
    suspend fun attemptOffer(offerId: String, dailyOfferId: String?): ApiResult<AttemptOfferResultModel, String>
    suspend fun getWalletTransactions(pageNumber: Int,
                                      pageSize: Int): ApiResult<WalletTransactionModelPagedResult, String>
    /**
     * The bonus comes back as a plain Int wrapped in ApiResult, not as a model.
     */
    suspend fun getReferralBonusCredits(): ApiResult<Int, String>
    suspend fun getTotalPayouts(): ApiResult<TotalPayoutsResultModel, String>
    suspend fun getReferralCode(): ApiResult<String, String>
    suspend fun getCurrentCurrency(): ApiResult<UserCurrencyModel, String>
    suspend fun getInstalledApplications(): ApiResult<List<String>, String>


    /**
     * Unlike the other calls, the result itself is nullable, so callers must handle null as well
     * as the three ApiResult cases.
     */
    suspend fun getPaymentDetails(): ApiResult<ResponsePaymentModel, String>?

    suspend fun requestWithdrawal(method: String): ApiResult<rs.solrizo.mdc_api.generated.models.RequestWithdrawStatus?, String>
    suspend fun updatePushToken(pushToken: String): ApiResult<Unit, String>

    suspend fun getMinimumPayoutCredits(): ApiResult<Int, String>



    suspend fun updatePaymentDetails(payPalEmail: String, bitcoinWalletAddress: String): ApiResult<Unit, String>

    /**
     * The entered code is sent together with the separate requestToken and verificationToken.
     * Success carries Unit, so only the Success or Failure branch is informative.
     */
    suspend fun confirmPhoneVerification(
        phoneNumber: String,
        firebaseToken: String,
        referralCode: String?,
        requestToken: String,
        verificationToken: String,
        code: String,
    ): ApiResult<Unit, String>

    /**
     * referralCode is optional and may be null.
     */
    suspend fun startPhoneVerification(
        phoneNumber: String,
        firebaseToken: String,
        requestToken: String,
        referralCode: String?
    ): ApiResult<String, String>

    suspend fun getWithdrawalMethods(): ApiResult<List<String>, String>

    /**
     * responseStatus is optional and may be null.
     */
    suspend fun setOfferReachability(
        offerId: String,
        trackingUrls: List<String>,
        isReachable: Boolean,
        responseStatus: Int?,
    ): ApiResult<Unit, String>
    suspend fun getWalletBalance(): ApiResult<Int, String>
}
