/*
 * Records a daily offer claim, linking offer and daily-offer ids with its send timestamp.
 */
package com.solrizo.mydailycash.model

data class DailyOfferClaim(
        val offerId: String,
        val dailyOfferId: String,
        val name: String,
        val sentTimestamp: Long
)
