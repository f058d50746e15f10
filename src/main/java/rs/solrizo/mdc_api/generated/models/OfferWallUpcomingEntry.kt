/*
 * Holds one upcoming offer wall item read from JSON; every field is nullable with a null default,
 * so absent keys parse without error.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.ZonedDateTime

@JsonClass(generateAdapter = true)
data class OfferWallUpcomingEntry (

    @Json(name = "name")
    var name: String? = null,

    @Json(name = "providerName")
    var providerName: String? = null,

    @Json(name = "thumbnailUrl")
    var thumbnailUrl: String? = null,

    @Json(name = "description")
    var description: String? = null,

    @Json(name = "offerStart")
    var offerStart: ZonedDateTime? = null

)
