/*
 * One credit transaction; hasReceipt is fixed at construction from whether receipt is non-null.
 */
package com.solrizo.mydailycash.model

data class CreditTransaction(
        val id: String,
        val name: String,
        val date: String,
        val credit: Credit,
        val receipt: String?,
        val invoiceNumber: String?
) {
    val hasReceipt = receipt != null
}
