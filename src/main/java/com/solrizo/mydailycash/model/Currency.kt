/*
 * Pairs a currency's name with the symbol used to display it.
 */
package com.solrizo.mydailycash.model

data class Currency(
        val name: String,
        val symbol: String
)
