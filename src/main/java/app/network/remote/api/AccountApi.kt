/*
 * Retrofit interface for the account endpoints: login, the phone verification steps and the
 * access-token calls. Each suspend method answers a Response, so an HTTP error status comes back
 * as a value to check with isSuccessful rather than as an exception, while a failed connection
 * still throws. Methods answering String hand back the token text, and methods answering Unit
 * report only through the status code.
 */
package app.network.remote.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rs.solrizo.mdc_api.generated.models.ConfirmPhoneNumberVerificationModel
import rs.solrizo.mdc_api.generated.models.GetAccessTokenModel
import rs.solrizo.mdc_api.generated.models.RequestAppLoginModel
import rs.solrizo.mdc_api.generated.models.RequestPhoneNumberVerificationModel
import rs.solrizo.mdc_api.generated.models.RequestPhoneNumberVerificationResultModel
import rs.solrizo.mdc_api.generated.models.StartPhoneNumberVerificationModel

/**
 * Sign-in and verification calls; they need no session token. The tokens that a login or a
 * verification request issues arrive by push, not in these answers.
 */
interface AccountApi {
    /**
     * Unit discards the body, so success is read from the status alone; the login's results arrive
     * by push.
     */
    @POST("api/account/login")
    suspend fun login(@Body model: RequestAppLoginModel): Response<Unit>

    /**
     * Unlike login, this call answers a result model parsed from the body.
     */
    @POST("api/account/request-phone-verification")
    suspend fun requestPhoneVerification(
        @Body model: RequestPhoneNumberVerificationModel
    ): Response<RequestPhoneNumberVerificationResultModel>

    /**
     * Answers the verification token.
     */
    @POST("api/account/start-phone-verification")
    suspend fun startPhoneVerification(@Body model: StartPhoneNumberVerificationModel): Response<String>

    /**
     * Unit answer: only the status code tells whether the confirmation was accepted.
     */
    @POST("api/account/confirm-phone-verification")
    suspend fun confirmPhoneVerification(@Body model: ConfirmPhoneNumberVerificationModel): Response<Unit>

    /**
     * Answers a new access token for a stored refresh token and the access token it replaces.
     */
    @FormUrlEncoded
    @POST("api/account/refresh-access-token")
    suspend fun refreshAccessToken(
        @Field("refreshToken") refreshToken: String,
        @Field("accessToken") accessToken: String
    ): Response<String>

    /**
     * Answers a new access token for a phone number and its refresh token.
     */
    @POST("api/account/access-token")
    suspend fun getAccessToken(@Body model: GetAccessTokenModel): Response<String>
}
