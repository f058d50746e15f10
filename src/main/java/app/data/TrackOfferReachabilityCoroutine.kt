package app.data

/**
 * Forwards every argument unchanged; a null responseStatus is passed through as is.
 */
suspend fun trackOfferReachability(
    repository: Repository,
    offerId: String,
    trackingUrls: List<String>,
    isReachable: Boolean,
    responseStatus: Int?
) {
    repository.restApi.setOfferReachability(offerId, trackingUrls, isReachable, responseStatus)
}
