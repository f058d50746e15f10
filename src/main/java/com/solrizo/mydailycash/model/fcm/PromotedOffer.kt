/*
 * Describes a promoted offer, with Moshi keys that match the property names and Parcelize support
 * so it can travel in Android bundles. Only offerId is required.
 */
package com.solrizo.mydailycash.model.fcm

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.ZonedDateTime

@Parcelize
data class PromotedOffer (
    @Json(name = "offerId") val offerId: String,
    @Json(name = "offerName") val offerName: String?,
    @Json(name = "offerDescription") val offerDescription: String?,
    @Json(name = "dailyOfferId") val dailyOfferId: String?,
    @Json(name = "thumbnailUrl") val thumbnailUrl: String?,
    @Json(name = "validFrom") val validFrom: ZonedDateTime?,
    @Json(name = "validUntil") val validUntil: ZonedDateTime?
) : Parcelable {

    /**
     * Returns validUntil as epoch milliseconds, or 0 when it is null.
     */
    fun validUntilMs() = validUntil?.toInstant()?.toEpochMilli() ?: 0L
}
