/*
 * Lists the kinds of wallet transaction. Moshi reads and writes each constant under the name given
 * in its @Json annotation, and value holds the same text.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class AppUserWalletTransactionType(val value: kotlin.String) {

    @Json(name = "OfferRevenue")
    OFFERREVENUE("OfferRevenue"),
    @Json(name = "WithdrawRequest")
    WITHDRAWREQUEST("WithdrawRequest"),
    @Json(name = "Withdraw")
    WITHDRAW("Withdraw"),
    @Json(name = "SignupBonus")
    SIGNUPBONUS("SignupBonus"),
    @Json(name = "Referral")
    REFERRAL("Referral")
}
