/*
 * Lists the outcomes that a withdraw request can report. Each constant carries its JSON string
 * both in its @Json name and in value.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class RequestWithdrawStatus(val value: kotlin.String) {
    @Json(name = "Requested")
    REQUESTED("Requested"),
    @Json(name = "BalanceTooLow")
    BALANCETOOLOW("BalanceTooLow"),
    @Json(name = "PendingRequestExists")
    PENDINGREQUESTEXISTS("PendingRequestExists"),
    @Json(name = "TooManyRequests")
    TOOMANYREQUESTS("TooManyRequests"),
    @Json(name = "NoPayPalEmailSet")
    NOPAYPALEMAILSET("NoPayPalEmailSet");
}
