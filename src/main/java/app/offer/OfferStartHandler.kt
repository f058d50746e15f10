package app.offer

import com.solrizo.mydailycash.model.fcm.PromotedOffer
import com.solrizo.mydailycash.workmanager.OfferStartWorker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Handler for each countdown tick of a promoted offer
 */
class OfferStartHandler(val worker: OfferStartWorker) : (PromotedOffer, Long) -> Unit {

    /**
     * Returns at once; the notification is posted in GlobalScope, so no caller's lifecycle
     * cancels it.
     */
    override fun invoke(promotedOffer: PromotedOffer, millis: Long) {
        GlobalScope.launch {
            worker.updateNotification(promotedOffer, millis)
        }
    }
}
