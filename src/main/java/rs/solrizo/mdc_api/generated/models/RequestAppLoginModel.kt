/*
 * Holds an app login request body with phone number, push tokens, refresh flag, locale and mcc.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * phoneNumber and appPushToken have no defaults, so decoding JSON lacking either fails instead of
 * yielding null.
 */
@JsonClass(generateAdapter = true)
data class RequestAppLoginModel (

    @Json(name = "phoneNumber")
    var phoneNumber: String,

    @Json(name = "appPushToken")
    var appPushToken: String,

    @Json(name = "lastSyncedAppPushToken")
    var lastSyncedAppPushToken: String? = null,

    @Json(name = "requestRefreshToken")
    var requestRefreshToken: Boolean? = null,

    @Json(name = "locale")
    var locale: String? = null,

    @Json(name = "mcc")
    var mcc: String? = null

)
