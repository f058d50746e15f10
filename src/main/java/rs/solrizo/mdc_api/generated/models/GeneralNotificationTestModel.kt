/*
 * Carries an optional title and message as JSON.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields may be null or absent.
 */
@JsonClass(generateAdapter = true)
data class GeneralNotificationTestModel (
    @Json(name = "title")
    var title: kotlin.String? = null,
    @Json(name = "message")
    var message: kotlin.String? = null
)
