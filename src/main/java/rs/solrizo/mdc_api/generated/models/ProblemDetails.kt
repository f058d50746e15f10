/*
 * Describes an error body with optional type, title, status, detail and instance; every field
 * defaults to null, so partial bodies still parse.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProblemDetails (

    @Json(name = "type")
    var type: String? = null,

    @Json(name = "title")
    var title: String? = null,

    @Json(name = "status")
    var status: Int? = null,

    @Json(name = "detail")
    var detail: String? = null,

    @Json(name = "instance")
    var instance: String? = null

)
