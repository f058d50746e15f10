/*
 * Retrofit interface for profile reads and updates: the GETs answer scalars or models, and the
 * PUTs answer Unit and report only by status.
 */
package app.network.remote.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import rs.solrizo.mdc_api.generated.models.ResponsePaymentModel
import rs.solrizo.mdc_api.generated.models.UpdateAppPushTokenModel
import rs.solrizo.mdc_api.generated.models.UpdatePaymentModel
import rs.solrizo.mdc_api.generated.models.UserCurrencyModel

/**
 * The signed-in user's profile; calls go out with the session token.
 */
interface ProfileApi {
    /**
     * The body is a bare JSON number read as Int.
     */
    @GET("api/profile/referral-bonus-credits")
    suspend fun getReferralBonusCredits(): Response<Int>

    @GET("api/profile/referral-code")
    suspend fun getReferralCode(): Response<String>

    @GET("api/profile/currency")
    suspend fun getUserCurrency(): Response<UserCurrencyModel>

    @GET("api/profile/payment")
    suspend fun getProfilePaymentDetails(): Response<ResponsePaymentModel>

    /**
     * Same path as the GET above; the PUT sends the whole payment model in the body.
     */
    @PUT("api/profile/payment")
    suspend fun updatePayment(@Body model: UpdatePaymentModel): Response<Unit>

    /**
     * Sends the app's push token in the body and answers Unit.
     */
    @PUT("api/profile/push-token")
    suspend fun updatePushToken(@Body model: UpdateAppPushTokenModel): Response<Unit>
}
