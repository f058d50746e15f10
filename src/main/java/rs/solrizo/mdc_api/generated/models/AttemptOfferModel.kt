/*
 * JSON body for an offer attempt with a generated Moshi adapter. offerId is required and
 * userDailyOfferId is optional.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttemptOfferModel (

    @Json(name = "offerId")
    var offerId: kotlin.String,

    @Json(name = "userDailyOfferId")
    var userDailyOfferId: kotlin.String? = null

)
