/*
 * Moshi-serialized request body holding one required, non-null push token string.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateAppPushTokenModel(
    @Json(name = "appPushToken")
    var appPushToken: String
) {
}
