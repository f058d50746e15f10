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

/**
 * Most calls wrap outcomes in ApiResult with a String error type; verification and login return
 * the raw Retrofit Response instead.
 */
interface MdcApi {
    suspend fun checkPhoneVerified(number: String): ApiResult<Boolean, String>
    suspend fun requestPhoneVerification(
        phoneNumberToBeVerified: String,
        verificationCode: String): Response<RequestPhoneNumberVerificationResultModel>

    /**
     * The body is Unit, so success can only be judged from the Response status.
     */
    suspend fun login(username: String, password: String): Response<Unit>

    /**
     * categoryId may be null; paging values are passed through unchecked.
     */
    suspend fun getOfferWall(pageNumber: Int,
                             pageSize: Int,
                             categoryId: String?,
                             staffPicks: Boolean): ApiResult<OfferWallEntryPagedResult, String>

    suspend fun getUpcomingOffers(): ApiResult<List<OfferWallUpcomingEntry>, String>

    suspend fun attemptOffer(offerId: String, voucherCode: String?): ApiResult<AttemptOfferResultModel, String>
    suspend fun getWalletTransactions(pageNumber: Int,
                                      pageSize: Int): ApiResult<WalletTransactionModelPagedResult, String>
    suspend fun getCoinBalance(): ApiResult<Int, String>
    suspend fun getTotalPayouts(): ApiResult<TotalPayoutsResultModel, String>
    suspend fun getUsername(): ApiResult<String, String>
    suspend fun getCurrentCurrency(): ApiResult<UserCurrencyModel, String>
    suspend fun getCountryCodes(): ApiResult<List<String>, String>


    /**
     * Unlike the other calls this result is nullable, so callers must handle null besides Failure.
     */
    suspend fun requestPayout(): ApiResult<ResponsePaymentModel, String>?

    suspend fun getWithdrawStatus(requestId: String): ApiResult<rs.solrizo.mdc_api.generated.models.RequestWithdrawStatus?, String>
    suspend fun deleteAccount(reason: String): ApiResult<Unit, String>

    suspend fun getOfferCount(): ApiResult<Int, String>



    suspend fun updateProfile(fullName: String, placeOfBirth: String): ApiResult<Unit, String>

    suspend fun updateAddress(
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
    suspend fun submitReceipt(
        phoneNumber: String,
        firebaseToken: String,
        requestToken: String,
        referralCode: String?
    ): ApiResult<String, String>

    suspend fun getPaymentMethods(): ApiResult<List<String>, String>

    /**
     * itunesCountryId is optional and may be null.
     */
    suspend fun requestWithdrawal(
        payeeId: String,
        serviceIds: List<String>,
        cancelExistingRequests: Boolean,
        itunesCountryId: Int?,
    ): ApiResult<Unit, String>
    suspend fun getUnreadCount(): ApiResult<Int, String>



    companion object {
        const val zero = 0
    }

}
