/*
 * Lists the app operating systems, each mapped by Moshi to its JSON name through @Json.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class AppOperatingSystem(val value: kotlin.String) {

    @Json(name = "GoogleAndroid")
    GOOGLEANDROID("GoogleAndroid"),
    @Json(name = "AppleIos")
    APPLEIOS("AppleIos")
}
