/*
 * Result of an unattempt request; isUnattempted is null when the response omits it.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnattemptOfferResultModel (
    @Json(name = "isUnattempted")
    var isUnattempted: kotlin.Boolean? = null
)
