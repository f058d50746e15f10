/*
 * Holds one frequently asked question together with its answer text.
 */
package com.solrizo.mydailycash.model

data class FAQQuestion(
        val question: String,
        val answer: String
)
