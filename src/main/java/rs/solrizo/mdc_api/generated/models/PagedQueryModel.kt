/*
 * Carries skip and take paging values; either may be null, and absent keys stay null.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PagedQueryModel (

    @Json(name = "skip")
    var skip: Int? = null,

    @Json(name = "take")
    var take: Int? = null

)
