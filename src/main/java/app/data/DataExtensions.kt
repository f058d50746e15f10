/*
 * Kotlin extension forms of the CoroutineUtils mappings for API models, plus a list add that skips
 * nulls.
 */
package app.data

import android.content.Context
import app.di.CoroutineUtils
import com.solrizo.mydailycash.model.Offer
import rs.solrizo.mdc_api.generated.models.AppUserWalletTransactionType
import rs.solrizo.mdc_api.generated.models.OfferWallEntry

/**
 * The offers of one wall entry, as CoroutineUtils.toOffer maps it; empty when it maps to none.
 */
fun OfferWallEntry.toOffer(): List<Offer> = listOfNotNull(CoroutineUtils.toOffer(this))

/**
 * Gives the localised label for a transaction type; each type maps to exactly one string resource.
 */
fun AppUserWalletTransactionType.toDisplayText(context: Context): String =
    CoroutineUtils.toUserFriendly(this, context)

/**
 * Adds the item unless it is null.
 */
fun <T> MutableList<T>.addIfNotNull(item: T?) {
    if (item != null) add(item)
}
