/*
 * Implements MdcApi by forwarding every call, with its arguments unchanged, to one of two
 * delegates picked per call by selectApi from the demo flag in SessionStore. login is the one
 * method that writes that flag: it compares the phone number with a fixed value and stores the
 * result before routing. The login itself and all later calls then go to the same side until the
 * next login. The flag is read again on each call rather than cached, so calls made before any
 * login follow whatever the session already holds.
 */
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
        // Read fresh on every call, so a change to the session flag redirects the very next
        // request with no other reset needed.
        return if (session.isDemoUser()) {
            // The demo-user flag selects demoApi; otherwise restApi is used.
            demoApi
        } else {
            restApi
        }
    }

    /**
     * Every override below has this shape: pick the delegate now, then return its result
     * untouched, including any Idle result.
     */
    override suspend fun getUpcomingOffers(): ApiResult<List<OfferWallUpcomingEntry>, String> {
        return selectApi().getUpcomingOffers()
    }


    override suspend fun unattemptOffer(applicationId: String): ApiResult<Boolean, String> {
        return selectApi().unattemptOffer(applicationId)
    }

    override suspend fun getReferralBonusCredits(): ApiResult<Int, String> {
        return selectApi().getReferralBonusCredits()
    }

    override suspend fun getTotalPayouts(): ApiResult<TotalPayoutsResultModel, String> {
        // For a demo user this still reaches a server, because DemoApi forwards getTotalPayouts to
        // the restApi it was given.
        return selectApi().getTotalPayouts()
    }

    override suspend fun getWithdrawalMethods(): ApiResult<List<String>, String> {
        return selectApi().getWithdrawalMethods()
    }

    override suspend fun getWalletBalance(): ApiResult<Int, String> {
        return selectApi().getWalletBalance()
    }

    override suspend fun login(phoneNumber: String, pushToken: String): Response<Unit> {
        // The demo user logs in with this fixed phone number.
        session.setDemoUser(phoneNumber == "+0123456789")
        // The flag must be written before selectApi runs; in the opposite order the demo number's
        // login would go to whichever side the previous session chose. Any other number resets the
        // flag to false, so a real login after a demo one routes back to restApi.
        return selectApi().login(phoneNumber, pushToken)
    }

    override suspend fun getWalletTransactions(
        page: Int,
        size: Int
    ): ApiResult<WalletTransactionModelPagedResult, String> {
        // Paging values pass straight through; on the demo side they are ignored and an empty page
        // comes back.
        return selectApi().getWalletTransactions(page, size)
    }

    override suspend fun attemptOffer(offerId: String, dailyOfferId: String?): ApiResult<AttemptOfferResultModel, String> {
        return selectApi().attemptOffer(offerId, dailyOfferId)
    }

    override suspend fun getReferralCode(): ApiResult<String, String> {
        return selectApi().getReferralCode()
    }

    override suspend fun getInstalledApplications(): ApiResult<List<String>, String> {
        return selectApi().getInstalledApplications()
    }

    override suspend fun getOfferWall(
        page: Int,
        size: Int,
        countryTag: String?,
        includeLockedOffers: Boolean
    ): ApiResult<OfferWallEntryPagedResult, String> {
        // DemoApi only tells page 0 from later pages; restApi receives all four filters.
        return selectApi().getOfferWall(page, size, countryTag, includeLockedOffers)
    }

    override suspend fun updatePaymentDetails(
        payPalEmail: String,
        bitcoinWalletAddress: String
    ): ApiResult<Unit, String> {
        // On the demo side the details are kept in memory and come back from the next
        // getPaymentDetails through this router while the flag stays set.
        return selectApi().updatePaymentDetails(payPalEmail, bitcoinWalletAddress)
    }

    override suspend fun getPaymentDetails(): ApiResult<ResponsePaymentModel, String>? {
        return selectApi().getPaymentDetails()
    }

    override suspend fun setOfferReachability(
        offerId: String,
        trackingUrls: List<String>,
        isReachable: Boolean,
        responseStatus: Int?
    ): ApiResult<Unit, String> {
        // A demo user's reachability report returns Idle and goes no further.
        return selectApi().setOfferReachability(offerId, trackingUrls, isReachable, responseStatus)
    }

    override suspend fun startPhoneVerification(phoneNumber: String, firebaseToken: String, requestToken: String, referralCode: String?): ApiResult<String, String> {
        return selectApi().startPhoneVerification(phoneNumber, firebaseToken, requestToken, referralCode)
    }

    override suspend fun confirmPhoneVerification(
        phoneNumber: String,
        firebaseToken: String,
        referralCode: String?,
        requestToken: String,
        verificationToken: String,
        code: String
    ): ApiResult<Unit, String> {
        return selectApi().confirmPhoneVerification(phoneNumber, firebaseToken, referralCode, requestToken, verificationToken, code)
    }

    override suspend fun getCurrentCurrency(): ApiResult<UserCurrencyModel, String> {
        return selectApi().getCurrentCurrency()
    }

    override suspend fun updatePushToken(pushToken: String): ApiResult<Unit, String> {
        // On the demo side the token is dropped; only restApi is given it.
        return selectApi().updatePushToken(pushToken)
    }

    override suspend fun requestWithdrawal(
        method: String
    ): ApiResult<RequestWithdrawStatus?, String> {
        // The demo side answers at once without processing anything.
        return selectApi().requestWithdrawal(method)
    }

    override suspend fun getMinimumPayoutCredits(): ApiResult<Int, String> {
        return selectApi().getMinimumPayoutCredits()
    }

    override suspend fun requestPhoneVerification(
        phoneNumber: String,
        pushToken: String
    ): Response<RequestPhoneNumberVerificationResultModel> {
        return selectApi().requestPhoneVerification(phoneNumber, pushToken)
    }
}
