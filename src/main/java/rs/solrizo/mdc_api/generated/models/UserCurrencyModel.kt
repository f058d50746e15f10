package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * UserCurrency
 */

@JsonClass(generateAdapter = true)
data class UserCurrencyModel(
    @Json(name = "currency")
    var currency: String? = null,
    @Json(name = "symbol")
    var symbol: String? = null
) {
}
