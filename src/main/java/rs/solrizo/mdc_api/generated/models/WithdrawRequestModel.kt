/*
 * Maps a withdrawal request to JSON with a single method string, which stays null when unset.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawRequestModel(

    @Json(name = "method")
    var method: String? = null

)
