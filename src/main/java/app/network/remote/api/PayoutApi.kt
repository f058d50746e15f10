/*
 * Retrofit interface with a single GET for the payout total; it returns a Response, so errors are
 * checked by status.
 */
package app.network.remote.api

import retrofit2.Response
import retrofit2.http.GET
import rs.solrizo.mdc_api.generated.models.TotalPayoutsResultModel

/**
 * Public payout figures; no session token is needed.
 */
interface PayoutApi {
    @GET("api/payout/total")
    suspend fun getTotalPayouts(): Response<TotalPayoutsResultModel>
}
