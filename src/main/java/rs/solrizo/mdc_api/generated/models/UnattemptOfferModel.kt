/*
 * Request body that names the offer to unattempt by its required applicationId.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnattemptOfferModel (
    @Json(name = "applicationId")
    var applicationId: kotlin.String
)
