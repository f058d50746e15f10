/*
 * Lists the three kinds of offer: daily, one-time and upcoming.
 */
package com.solrizo.mydailycash.model

enum class OfferType { DAILY, ONE_TIME, UPCOMING }
