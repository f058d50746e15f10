/*
 * Formats a duration given in minutes as short day, hour and minute text for offers.
 */
package com.solrizo.mydailycash.model

private const val DAY_IN_MIN = 24 * 60

/**
 * Recomputed from the offer's minutes on every read.
 */
val Offer.conversionDuration: String get() = getConversionDuration(averageConversionDurationInMinutes)

/**
 * Examples: 1500 gives "1d 1h" and 90 gives "1h 30min". Leftover minutes are dropped once there
 * are days. Zero or negative input gives an empty string.
 */
fun getConversionDuration(minutes: Int): String {
    // With 2880, days is 2 and both remainders are 0, so the text is just 2d; with 45, only 45min
    // is written.
    val (days, minutesAfterDays) = minutes / DAY_IN_MIN to minutes % DAY_IN_MIN
    val (hours, minutesAfterHours) = minutesAfterDays / 60 to minutesAfterDays % 60
    return buildString {
        when {
            days > 0 -> {
                append("${days}d")
                if (hours > 0) append(" ${hours}h")
            }

            else -> {
                if (hours > 0) append("${hours}h")
                if (minutesAfterHours > 0) {
                    if (isNotEmpty()) append(" ")
                    append("${minutesAfterHours}min")
                }
            }
        }
    }
}
