/*
 * Expiry callback that hands the service and the expired offer to the companion's cancelOffer.
 */
package app.fcm

import com.solrizo.mydailycash.model.fcm.PromotedOffer
import com.solrizo.mydailycash.service.OfferCountdownService

class OfferExpiredLambda(
    private val service: OfferCountdownService
) : (PromotedOffer) -> Unit {
    override fun invoke(offer: PromotedOffer) {
        OfferCountdownService.cancelOffer(service, offer)
    }
}
