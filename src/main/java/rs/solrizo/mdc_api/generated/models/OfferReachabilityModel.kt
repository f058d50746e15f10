/*
 * Carries one offer's reachability result between JSON and Kotlin through Moshi; every field
 * except offerId may be absent and becomes null.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter rejects JSON without offerId, since that property has no default.
 */
@JsonClass(generateAdapter = true)

data class OfferReachabilityModel (

    @Json(name = "offerId")
    var offerId: kotlin.String,

    @Json(name = "dateTime")
    var dateTime: org.threeten.bp.LocalDateTime? = null,

    @Json(name = "isReachable")
    var isReachable: kotlin.Boolean? = null,

    @Json(name = "trackingUrls")
    var trackingUrls: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "responseStatus")
    var responseStatus: kotlin.Int? = null

)
