package app.data

import com.solrizo.mydailycash.model.Offer

/**
 * Forwards every argument unchanged; a null count is passed through as is.
 */
suspend fun trackOfferReachability(
    repository: Repository,
    trackingToken: String,
    offers: List<Offer>,
    isReached: Boolean,
    count: Int?
) {
    repository.restApi.trackUsefulness(trackingToken, offers, isReached, count)
}
