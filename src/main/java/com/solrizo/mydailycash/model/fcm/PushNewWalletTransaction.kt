/*
 * New wallet transaction from a push: its time, its transaction type from the generated API and
 * its credit count. Every field is non-null.
 */
package com.solrizo.mydailycash.model.fcm

import com.squareup.moshi.Json
import org.threeten.bp.ZonedDateTime
import rs.solrizo.mdc_api.generated.models.AppUserWalletTransactionType

data class PushNewWalletTransaction(
    @Json(name = "dateTime") val dateTime: ZonedDateTime,
    @Json(name = "transactionType") val transactionType: AppUserWalletTransactionType,
    @Json(name = "credits") val credits: Int
)
