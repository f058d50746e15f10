/*
 * Holds the JSON fields of a phone-number verification confirmation as one Moshi-mapped data
 * class. Six strings are required, and seven optional fields default to null.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter at build time. Reading JSON that lacks any of the six non-null keys
 * fails with a JsonDataException, while absent optional keys stay null.
 */
@JsonClass(generateAdapter = true)
data class ConfirmPhoneNumberVerificationModel (
    @Json(name = "phoneNumber")
    var phoneNumber: kotlin.String,
    @Json(name = "appPushToken")
    var appPushToken: kotlin.String,
    @Json(name = "requestToken")
    var requestToken: kotlin.String,
    @Json(name = "verificationToken")
    var verificationToken: kotlin.String,
    @Json(name = "verificationCode")
    var verificationCode: kotlin.String,
    @Json(name = "adjustId")
    var adjustId: kotlin.String,
    @Json(name = "appOperatingSystem")
    var appOperatingSystem: AppOperatingSystem? = null,
    @Json(name = "androidId")
    var androidId: kotlin.String? = null,
    @Json(name = "googleAdId")
    var googleAdId: kotlin.String? = null,
    @Json(name = "appleIosIdfa")
    var appleIosIdfa: kotlin.String? = null,
    @Json(name = "locale")
    var locale: kotlin.String? = null,
    @Json(name = "mcc")
    var mcc: kotlin.String? = null,
    @Json(name = "referralCode")
    var referralCode: kotlin.String? = null
)
