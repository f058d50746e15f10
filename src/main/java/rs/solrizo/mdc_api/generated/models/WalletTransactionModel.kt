/*
 * Carries one wallet transaction between JSON and Kotlin through Moshi, with each @Json key naming
 * the property it binds to.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.ZonedDateTime

/**
 * Every property is nullable with a null default, so a key missing from the JSON leaves that
 * property null instead of failing the parse.
 */
@JsonClass(generateAdapter = true)
data class WalletTransactionModel(

    @Json(name = "id")
    var id: String? = null,

    @Json(name = "dateTime")
    var dateTime: ZonedDateTime? = null,

    @Json(name = "type")
    var type: AppUserWalletTransactionType? = null,

    @Json(name = "description")
    var description: String? = null,

    @Json(name = "credits")
    var credits: Int? = null,

    @Json(name = "containsReceiptDocument")
    var containsReceiptDocument: Boolean? = null,

    @Json(name = "receiptDocumentUrl")
    var receiptDocumentUrl: String? = null,

    @Json(name = "invoiceNumber")
    var invoiceNumber: String? = null

)
