/*
 * Moshi-serialized attribution payload: adjustId is required, while operating system and the three
 * device identifiers are optional, so absent JSON keys parse to null.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateAttributionModel(
    @Json(name = "adjustId")
    var adjustId: String,
    @Json(name = "appOperatingSystem")
    var appOperatingSystem: AppOperatingSystem? = null,
    @Json(name = "androidId")
    var androidId: String? = null,
    @Json(name = "googleAdId")
    var googleAdId: String? = null,
    @Json(name = "appleIosIdfa")
    var appleIosIdfa: String? = null,
) {
}
