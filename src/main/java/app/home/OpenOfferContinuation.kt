/*
 * Resolves an offer's link through the repository and publishes it in a way that depends on the
 * offer type. A ONE_TIME offer posts the link with its offer. A DAILY offer first records a
 * pending claim, then posts the bare link.
 */
package app.home

import app.util.PollState
import com.solrizo.mydailycash.model.DailyOfferClaim
import com.solrizo.mydailycash.model.Offer
import com.solrizo.mydailycash.model.OfferType

suspend fun HomeViewModel.openOffer(offer: Offer) {
    // Only DAILY offers send a claim id. Other types pass null.
    val claimId = offer.dailyOfferId.takeIf { offer.offerType == OfferType.DAILY }
    val offerUri = repository.getOfferUri(offer.id, claimId)
    if (offerUri != null) when (offer.offerType) {
        OfferType.ONE_TIME -> {
            mutableOfferPair.postValue(Pair(offerUri, offer))
        }

        OfferType.DAILY -> {
            // The link is posted even when no claim was recorded.
            if (claimId != null) {
                pendingClaim = DailyOfferClaim(
                    offerId = offer.id,
                    dailyOfferId = claimId,
                    name = offer.name,
                    sentTimestamp = System.currentTimeMillis()
                )
            }
            mutableOfferLink.postValue(offerUri)
        }

        else -> {
        }
    }
    // This is reached even when no link came back or the type matched neither branch.
    mutableState.postValue(PollState.IDLE)
}
