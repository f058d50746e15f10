package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * UpdateLocale
 */

@JsonClass(generateAdapter = true)
data class UpdateLocaleModel(
    @Json(name = "newLocale")
    var newLocale: String? = null
) {
}
