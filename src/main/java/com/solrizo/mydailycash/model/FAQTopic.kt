/*
 * Groups frequently asked questions under one topic title, kept in list order.
 */
package com.solrizo.mydailycash.model

data class FAQTopic(
        val title: String,
        val questions: List<FAQQuestion>
)
