/*
 * Retrofit interface for the wallet: the balance and the minimum as bare integers, a paged
 * transaction list, the withdrawal method names and the withdrawal request itself.
 */
package app.network.remote.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rs.solrizo.mdc_api.generated.models.RequestWithdrawStatus
import rs.solrizo.mdc_api.generated.models.WalletTransactionModelPagedResult
import rs.solrizo.mdc_api.generated.models.WithdrawRequestModel

/**
 * The signed-in user's wallet; calls go out with the session token.
 */
interface WalletApi {
    /**
     * Answers a bare integer body.
     */
    @GET("api/wallet/balance")
    suspend fun getWalletBalance(): Response<Int>

    @GET("api/wallet/minimum-payout-credits")
    suspend fun getMinimumPayoutCredits(): Response<Int>

    /**
     * skip and take are sent as query parameters, so each page is a separate request.
     */
    @GET("api/wallet/transactions")
    suspend fun getWalletTransactions(
        @Query("skip") skip: Int,
        @Query("take") take: Int
    ): Response<WalletTransactionModelPagedResult>

    /**
     * Answers a list of plain strings, not models.
     */
    @GET("api/wallet/withdrawal-methods")
    suspend fun getWithdrawalMethods(): Response<List<String>>

    /**
     * A refused request answers an error status whose body is the quoted status text.
     */
    @POST("api/wallet/withdrawal")
    suspend fun requestWithdrawal(@Body model: WithdrawRequestModel): Response<RequestWithdrawStatus>
}
