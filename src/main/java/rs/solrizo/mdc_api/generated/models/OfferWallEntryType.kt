/*
 * Maps each offer wall entry kind to and from its exact JSON string, matched case-sensitively.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class OfferWallEntryType(val value: String) {

    @Json(name = "OneTime")
    ONETIME("OneTime"),

    @Json(name = "Daily")
    DAILY("Daily")
}
