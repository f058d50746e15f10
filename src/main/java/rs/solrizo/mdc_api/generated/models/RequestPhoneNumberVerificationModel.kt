/*
 * Holds a phone verification request body; phoneNumber and appPushToken are required, while locale
 * and mcc default to null.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestPhoneNumberVerificationModel (

    @Json(name = "phoneNumber")
    var phoneNumber: String,

    @Json(name = "appPushToken")
    var appPushToken: String,

    @Json(name = "locale")
    var locale: String? = null,

    @Json(name = "mcc")
    var mcc: String? = null

)
