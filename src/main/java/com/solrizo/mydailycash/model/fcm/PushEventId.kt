/*
 * Push event identifier with an optional revenue amount and currency. Moshi generates the adapter,
 * and missing keys stay null.
 */
package com.solrizo.mydailycash.model.fcm

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushEventId(
    @Json(name = "eventId") val eventId: String? = null,
    @Json(name = "revenue") val revenue: Double? = null,
    @Json(name = "revenueCurrency") val revenueCurrency: String? = null,
)
