/*
 * Retrofit interface for the offer wall: the paged listing, the upcoming and installed entries,
 * and the attempt, unattempt and reachability posts. Every method returns a Response, so callers
 * check the status themselves before reading body().
 */
package app.network.remote.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rs.solrizo.mdc_api.generated.models.AttemptOfferModel
import rs.solrizo.mdc_api.generated.models.AttemptOfferResultModel
import rs.solrizo.mdc_api.generated.models.InstalledApplicationEntry
import rs.solrizo.mdc_api.generated.models.OfferReachabilityModel
import rs.solrizo.mdc_api.generated.models.OfferWallEntryPagedResult
import rs.solrizo.mdc_api.generated.models.OfferWallUpcomingEntry
import rs.solrizo.mdc_api.generated.models.UnattemptOfferModel
import rs.solrizo.mdc_api.generated.models.UnattemptOfferResultModel

/**
 * Offer wall calls; they go out with the session token.
 */
interface OfferApi {
    /**
     * A null countryTag is left out of the query.
     */
    @GET("api/offer/wall")
    suspend fun getOffers(
        @Query("countryTag") countryTag: String?,
        @Query("excludeOffersNotUserIsEligibleTo") excludeOffersNotUserIsEligibleTo: Boolean,
        @Query("dontFilterOutNotInstallable") dontFilterOutNotInstallable: Boolean,
        @Query("skip") skip: Int,
        @Query("take") take: Int
    ): Response<OfferWallEntryPagedResult>

    /**
     * Answers the whole list at once, with no skip or take paging.
     */
    @GET("api/offer/upcoming")
    suspend fun getUpcomingOffers(): Response<List<OfferWallUpcomingEntry>>

    /**
     * The entries come from the server as a plain list, not from the device's own package list.
     */
    @GET("api/offer/installed-applications")
    suspend fun getInstalledApplications(): Response<List<InstalledApplicationEntry>>

    /**
     * Answers a result model, and the attempt's outcome is read from it rather than from the
     * status alone.
     */
    @POST("api/offer/attempt")
    suspend fun attempt(@Body model: AttemptOfferModel): Response<AttemptOfferResultModel>

    /**
     * The counterpart of attempt, with its own result model.
     */
    @POST("api/offer/unattempt")
    suspend fun unattempt(@Body model: UnattemptOfferModel): Response<UnattemptOfferResultModel>

    /**
     * Unit answer: only the status reports whether the reachability was accepted.
     */
    @POST("api/offer/reachability")
    suspend fun setOfferReachability(@Body model: OfferReachabilityModel): Response<Unit>
}
