/*
 * Wraps an integer credit amount, builds labels with a singular or plural unit, and converts it to
 * a two-decimal currency value by dividing by 100.
 */
package com.solrizo.mydailycash.model

import android.content.Context
import com.wingloryinternational.mydailycash.R
import kotlin.math.abs

data class Credit(
        val credit: Int
) {
    /**
     * For example, 5 gives "+ 5" and -5 gives "- 5"; zero is shown as "+ 0".
     */
    private fun formatValue(credit: Int) = if (credit >= 0) "+ $credit" else "- ${abs(credit)}"

    /**
     * Only 1 and -1 take the singular unit.
     */
    private fun getUnit(context: Context) = context.getString(if (abs(credit) == 1) R.string.credit else R.string.credits)

    fun getDisplay(context: Context) = "$credit ${getUnit(context)}"

    fun getDisplayPayment(context: Context) = "${formatValue(credit)} ${getUnit(context)}"

    val currency: Double
        get() = credit.toDouble() / 100
    val currencyString: String
        get() = String.format("%.2f", currency)
}
