package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * UpdatePayment
 */

@JsonClass(generateAdapter = true)
data class UpdatePaymentModel(
    @Json(name = "newPayPalEmail")
    var newPayPalEmail: String,

    @Json(name = "NewBitcoinWalletAddress")
    var newBitcoinWalletAddress: String
) {
}
