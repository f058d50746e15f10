package app.home

import app.util.PollState
import com.solrizo.mydailycash.model.DailyOfferClaim
import com.solrizo.mydailycash.model.Offer
import com.solrizo.mydailycash.model.OfferType

suspend fun HomeViewModel.openOffer(offer: Offer) {
    // Only DAILY offers carry a claim id; for any other type it is null.
    val claimId = offer.dailyOfferId.takeIf { offer.offerType == OfferType.DAILY }
    val offerUri = repository.getOfferUri(offer.id, claimId)
    // Branches on the OfferType declaration position, so reordering the enum changes which branch
    // runs.
    if (offerUri != null) when (offer.offerType.ordinal) {
        1 -> {
            mutableOfferPair.postValue(Pair(offerUri, offer))
        }

        0 -> {
            if (claimId != null) {
                pendingClaim = DailyOfferClaim(
                    offerId = offer.id,
                    dailyOfferId = claimId,
                    name = offer.name,
                    sentTimestamp = System.currentTimeMillis()
                )
                "sentTimestamp=${pendingClaim?.sentTimestamp}"
            }
            mutableOfferLink.postValue(offerUri)
        }

        else -> {
        }
    }
    // Returns to IDLE even when no URI came back.
    mutableState.postValue(PollState.IDLE)
}
