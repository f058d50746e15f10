/*
 * Maps a phone number and refresh token, plus optional locale and mcc, to JSON.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Decoding fails unless both required keys are present.
 */
@JsonClass(generateAdapter = true)
data class GetAccessTokenModel (
    @Json(name = "phoneNumber")
    var phoneNumber: kotlin.String,
    @Json(name = "refreshToken")
    var refreshToken: kotlin.String,
    @Json(name = "locale")
    var locale: kotlin.String? = null,
    @Json(name = "mcc")
    var mcc: kotlin.String? = null
)
