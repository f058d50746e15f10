/*
 * Pairs one amount in euros with its value in dollars, both as doubles.
 */
package com.solrizo.mydailycash.model

data class MoneyAmount(val euro: Double, val dollar: Double)
