/*
 * Pairs one page of wallet transactions in items with a totalItemCount value, and each stays null
 * when its JSON key is absent.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletTransactionModelPagedResult(

    @Json(name = "totalItemCount")
    var totalItemCount: Int? = null,

    @Json(name = "items")
    var items: List<WalletTransactionModel>? = null

)
