package app.offer

import com.solrizo.mydailycash.model.fcm.PromotedOffer
import com.solrizo.mydailycash.workmanager.OfferStartWorker

/**
 * Handler that stops the running offer countdown
 */
class OfferExpiryHandler(val worker: OfferStartWorker) : (PromotedOffer) -> Unit {

    override fun invoke(promotedOffer: PromotedOffer) {
        // Stop the countdown
        worker.countdownTimer?.stop()
        worker.countdownTimer = null
    }
}
