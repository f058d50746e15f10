/*
 * Groups an offer's URI and deep-link URI, both nullable, with a claimed flag.
 */
package com.solrizo.mydailycash.model

import android.net.Uri

data class OfferLink(
    val uri: Uri?,
    val deepLinkUrl: Uri?,
    val isClaimed: Boolean
)
