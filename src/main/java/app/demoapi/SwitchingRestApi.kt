package app.demoapi

import app.network.ApiResult
import app.network.MdcApi
import app.network.SessionStore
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

// MdcApi that switches between our real API implementation (restApi),
// and our fake API implementation (demoApi).
// It uses the session to determine whether the user is a "demo" user.
class SwitchingRestApi(
    private val session: SessionStore,
    private val restApi: MdcApi,
    private val demoApi: MdcApi,
    private val demoCheck: DemoGate
) : MdcApi {

    // Whether the real or the fake api should be used dynamically depends on whether
    // the user is a demo user.
    fun selectApi(): MdcApi {
        // Evaluated on every call, so the target can change between two calls of the same flow.
        return if (session.isTokenValid()) {
            // A valid session token selects demoApi; otherwise restApi is used.
            demoApi
        } else {
            restApi
        }
    }

    override suspend fun getUpcomingOffers(): ApiResult<List<OfferWallUpcomingEntry>, String> {
        return selectApi().getUpcomingOffers()
    }


    override suspend fun checkPhoneVerified(phone: String): ApiResult<Boolean, String> {
        return selectApi().checkPhoneVerified(phone)
    }

    override suspend fun getCoinBalance(): ApiResult<Int, String> {
        return selectApi().getCoinBalance()
    }

    override suspend fun getTotalPayouts(): ApiResult<TotalPayoutsResultModel, String> {
        return selectApi().getTotalPayouts()
    }

    override suspend fun getPaymentMethods(): ApiResult<List<String>, String> {
        return selectApi().getPaymentMethods()
    }

    override suspend fun getUnreadCount(): ApiResult<Int, String> {
        return selectApi().getUnreadCount()
    }

    override suspend fun login(phone: String, password: String): Response<Unit> {
        // The demo user logs in with this fixed phone number.
        session.setRememberMe(phone == "+0123456789")
        // The api is chosen after the flag is set and uses the session state at this moment.
        return selectApi().login(phone, password)
    }

    override suspend fun getWalletTransactions(
        page: Int,
        size: Int
    ): ApiResult<WalletTransactionModelPagedResult, String> {
        return selectApi().getWalletTransactions(page, size)
    }

    override suspend fun attemptOffer(offerId: String, token: String?): ApiResult<AttemptOfferResultModel, String> {
        return selectApi().attemptOffer(offerId, token)
    }

    override suspend fun getUsername(): ApiResult<String, String> {
        return selectApi().getUsername()
    }

    override suspend fun getCountryCodes(): ApiResult<List<String>, String> {
        return selectApi().getCountryCodes()
    }

    override suspend fun getOfferWall(
        page: Int,
        size: Int,
        country: String?,
        rheet: Boolean
    ): ApiResult<OfferWallEntryPagedResult, String> {
        return selectApi().getOfferWall(page, size, country, rheet)
    }

    override suspend fun updateProfile(
        username: String,
        email: String
    ): ApiResult<Unit, String> {
        return selectApi().updateProfile(username, email)
    }

    override suspend fun requestPayout(): ApiResult<ResponsePaymentModel, String>? {
        return selectApi().requestPayout()
    }

    override suspend fun requestWithdrawal(
        paymentProvider: String,
        dataFieldNames: List<String>,
        isCrypto: Boolean,
        amount: Int?
    ): ApiResult<Unit, String> {
        return selectApi().requestWithdrawal(paymentProvider, dataFieldNames, isCrypto, amount)
    }

    override suspend fun submitReceipt(orderId: String, purchaseTime: String, productId: String, purchaseToken: String?): ApiResult<String, String> {
        return selectApi().submitReceipt(orderId, purchaseTime, productId, purchaseToken)
    }

    override suspend fun updateAddress(
        firstName: String,
        lastName: String,
        street: String?,
        streetNo: String,
        city: String,
        zip: String
    ): ApiResult<Unit, String> {
        return selectApi().updateAddress(firstName, lastName, street, streetNo, city, zip)
    }

    override suspend fun getCurrentCurrency(): ApiResult<UserCurrencyModel, String> {
        return selectApi().getCurrentCurrency()
    }

    override suspend fun deleteAccount(phone: String): ApiResult<Unit, String> {
        return selectApi().deleteAccount(phone)
    }

    override suspend fun getWithdrawStatus(
        additionalData: String
    ): ApiResult<RequestWithdrawStatus?, String> {
        return selectApi().getWithdrawStatus(additionalData)
    }

    override suspend fun getOfferCount(): ApiResult<Int, String> {
        return selectApi().getOfferCount()
    }

    override suspend fun requestPhoneVerification(
        username: String,
        password: String
    ): Response<RequestPhoneNumberVerificationResultModel> {
        return selectApi().requestPhoneVerification(username, password)
    }
}
