/*
 * Describes one offer-wall item as exchanged in JSON, with each property bound to the key named in
 * its @Json annotation. Every property is nullable with a null default, so Moshi accepts a payload
 * missing any key and leaves that property null instead of failing. Code reading these values must
 * therefore null-check them. OfferWallEntryPagedResult holds a list of these entries in its items.
 */
package rs.solrizo.mdc_api.generated.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * offerEnd is a ZonedDateTime and so keeps a zone, unlike the LocalDateTime in
 * OfferReachabilityModel.
 */
@JsonClass(generateAdapter = true)

data class OfferWallEntry (

    @Json(name = "id")
    var id: kotlin.String? = null,

    @Json(name = "sourceUserDailyOfferId")
    var sourceUserDailyOfferId: kotlin.String? = null,

    @Json(name = "name")
    var name: kotlin.String? = null,

    @Json(name = "providerName")
    var providerName: kotlin.String? = null,

    @Json(name = "thumbnailUrl")
    var thumbnailUrl: kotlin.String? = null,

    @Json(name = "description")
    var description: kotlin.String? = null,

    @Json(name = "isRecommended")
    var isRecommended: kotlin.Boolean? = null,

    @Json(name = "credits")
    var credits: kotlin.Int? = null,

    @Json(name = "recurringCredits")
    var recurringCredits: kotlin.Int? = null,

    @Json(name = "averageConversionDurationInMinutes")
    var averageConversionDurationInMinutes: kotlin.Int? = null,

    @Json(name = "blockedUrls")
    var blockedUrls: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "conversions")
    var conversions: kotlin.Int? = null,

    @Json(name = "conversionsLast24Hours")
    var conversionsLast24Hours: kotlin.Int? = null,

    @Json(name = "claimOfferType")
    var claimOfferType: OfferWallEntryType? = null,

    @Json(name = "claimed")
    var claimed: kotlin.Boolean? = null,

    @Json(name = "offerEnd")
    var offerEnd: org.threeten.bp.ZonedDateTime? = null

)
