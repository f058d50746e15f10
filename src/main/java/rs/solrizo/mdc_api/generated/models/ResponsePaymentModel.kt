/*
 * Holds a PayPal email and a bitcoin wallet address. Both may be null but have no defaults, so
 * constructors must pass both.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResponsePaymentModel (
    @Json(name = "payPalEmail")
    var payPalEmail: kotlin.String?,
    @Json(name = "bitcoinWalletAddress")
    var bitcoinWalletAddress: kotlin.String?
)
