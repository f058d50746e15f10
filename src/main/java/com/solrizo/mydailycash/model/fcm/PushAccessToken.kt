/*
 * Access and refresh tokens from a push, read by a Moshi-generated adapter. Either may be missing
 * and stays null.
 */
package com.solrizo.mydailycash.model.fcm

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushAccessToken(
    @Json(name = "accessToken") val accessToken: String? = null,
    @Json(name = "refreshToken") val refreshToken: String? = null,
)
