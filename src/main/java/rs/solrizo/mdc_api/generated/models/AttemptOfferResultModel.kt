/*
 * JSON result of an offer attempt, read through a generated Moshi adapter. Every field is nullable
 * and defaults to null, so any of them may be absent.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttemptOfferResultModel (

    @Json(name = "trackingUrl")
    var trackingUrl: kotlin.String? = null,

    @Json(name = "deepLinkUrl")
    var deepLinkUrl: kotlin.String? = null,

    @Json(name = "isConverted")
    var isConverted: kotlin.Boolean? = null

)
