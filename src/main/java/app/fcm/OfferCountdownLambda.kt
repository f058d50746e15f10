/*
 * Each countdown tick launches a GlobalScope coroutine that has the service update the offer's
 * notification with that progress, so invoke returns at once.
 */
package app.fcm

import com.solrizo.mydailycash.model.fcm.PromotedOffer
import com.solrizo.mydailycash.service.OfferCountdownService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OfferCountdownLambda(
    private val service: OfferCountdownService
) : (PromotedOffer, Long) -> Unit {
    override fun invoke(offer: PromotedOffer, progress: Long) {
        GlobalScope.launch {
            service.updateNotification(offer, progress)
        }
    }
}
