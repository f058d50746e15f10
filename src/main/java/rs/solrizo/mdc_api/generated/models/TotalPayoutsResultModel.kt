/*
 * Holds total payout amounts as doubles: one field without a currency suffix, plus EUR and USD
 * figures. Each defaults to null when absent.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TotalPayoutsResultModel (
    @Json(name = "totalPayoutAmount")
    var totalPayoutAmount: kotlin.Double? = null,
    @Json(name = "totalPayoutAmountEUR")
    var totalPayoutAmountEUR: kotlin.Double? = null,
    @Json(name = "totalPayoutAmountUSD")
    var totalPayoutAmountUSD: kotlin.Double? = null
)
