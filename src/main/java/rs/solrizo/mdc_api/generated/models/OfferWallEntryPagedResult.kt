/*
 * Holds a list of OfferWallEntry items plus a total count; either may be missing from JSON and
 * then stays null.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)

data class OfferWallEntryPagedResult (

    @Json(name = "totalItemCount")
    var totalItemCount: kotlin.Int? = null,

    @Json(name = "items")
    var items: kotlin.collections.List<OfferWallEntry>? = null

)
