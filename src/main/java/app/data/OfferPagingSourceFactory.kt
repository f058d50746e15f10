/*
 * Each call creates a new OfferPagingSource over the repository's restApi.
 */
package app.data

class OfferPagingSourceFactory(
    private val repository: Repository
) : () -> OfferPagingSource {
    override fun invoke(): OfferPagingSource {
        return OfferPagingSource(repository.restApi)
    }
}
