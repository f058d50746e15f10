/*
 * Lists the wallet withdrawal methods; Moshi maps the single constant to its @Json name.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class AppUserWalletWithdrawMethod(val value: kotlin.String) {

    @Json(name = "PayPal")
    PAYPAL("PayPal")
}
