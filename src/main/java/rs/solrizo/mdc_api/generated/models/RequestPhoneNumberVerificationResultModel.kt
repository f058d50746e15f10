/*
 * Holds the JSON result of a phone verification request. Every field defaults to null, so any key
 * missing from the JSON decodes as null.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestPhoneNumberVerificationResultModel (
    @Json(name = "phoneNumber")
    var phoneNumber: kotlin.String? = null,
    @Json(name = "secondsUntilNextAllowedRequest")
    var secondsUntilNextAllowedRequest: kotlin.Int? = null,
    @Json(name = "countryIsSupported")
    var countryIsSupported: kotlin.Boolean? = null
)
