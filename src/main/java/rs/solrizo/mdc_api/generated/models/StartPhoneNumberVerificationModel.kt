/*
 * Request body that starts phone verification. Phone number, push token and request token are
 * required, while locale, mcc and referral code default to null.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StartPhoneNumberVerificationModel (
    @Json(name = "phoneNumber")
    var phoneNumber: kotlin.String,
    @Json(name = "appPushToken")
    var appPushToken: kotlin.String,
    @Json(name = "requestToken")
    var requestToken: kotlin.String,
    @Json(name = "locale")
    var locale: kotlin.String? = null,
    @Json(name = "mcc")
    var mcc: kotlin.String? = null,
    @Json(name = "referralCode")
    var referralCode: kotlin.String? = null
)
