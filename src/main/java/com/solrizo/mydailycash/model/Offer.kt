/*
 * Holds one offer's display text, credit counts and type; most fields have defaults, so only id,
 * name, title, subtitle and offerType must be given.
 */
package com.solrizo.mydailycash.model

data class Offer(
    val id: String,
    val name: String,
    val title: String,
    val subtitle: String,
    val credits: Int = 0,
    val recurringCredits: Int? = null,
    val averageConversionDurationInMinutes: Int = 0,
    val conversion: Int = 0,
    val image: String? = null,
    val recommended: Boolean = false,
    val blockedUrls: List<String>? = emptyList(),
    val offerType: OfferType,
    val dailyOfferId: String? = null,
    val offerStartMillis: Long? = null
)
