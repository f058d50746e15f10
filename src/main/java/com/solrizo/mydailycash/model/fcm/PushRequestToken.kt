package com.solrizo.mydailycash.model.fcm

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class used by FCM Message data. The JSON is represented as follows:
 * {
 *     "requestToken": "[String representation of the request token]"
 * }
 */
@JsonClass(generateAdapter = true)
data class PushRequestToken(
    @Json(name = "requestToken") val requestToken: String? = null
)
