/*
 * Wraps one optional applicationId string for JSON.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A missing key leaves applicationId null.
 */
@JsonClass(generateAdapter = true)
data class InstalledApplicationEntry (
    @Json(name = "applicationId")
    var applicationId: kotlin.String? = null
)
