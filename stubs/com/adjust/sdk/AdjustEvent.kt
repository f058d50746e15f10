/*
 * Stand-in for AdjustEvent of com.adjust.sdk:adjust-android (see Adjust.kt: the attribution
 * servers cannot be reached here): one event token, with revenue when set.
 */
package com.adjust.sdk

class AdjustEvent(private val eventToken: String?) {

    private var revenue: Double? = null
    private var currency: String? = null

    fun setRevenue(revenue: Double, currency: String) {
        this.revenue = revenue
        this.currency = currency
    }
}
