/*
 * Moshi-serialized request body with a single required, non-null newPayPalEmail string.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdatePayPalEmailModel(
    @Json(name = "newPayPalEmail")
    var newPayPalEmail: String
) {
}
