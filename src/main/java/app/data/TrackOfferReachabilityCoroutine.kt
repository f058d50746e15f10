package app.data

/**
 * Forwards every argument unchanged; a null count is passed through as is.
 */
suspend fun trackOfferReachability(
    repository: Repository,
    trackingToken: String,
    offers: List<String>,
    isReached: Boolean,
    count: Int?
) {
    repository.restApi.requestWithdrawal(trackingToken, offers, isReached, count)
}
