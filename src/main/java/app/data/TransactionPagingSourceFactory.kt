/*
 * Lets the Repository act as a no-argument factory for transaction paging sources, wherever a ()
 * -> TransactionPagingSource is expected.
 */
package app.data

class TransactionPagingSourceFactory(
    private val repository: Repository
) : () -> TransactionPagingSource {
    /**
     * Each call builds a new TransactionPagingSource from the repository's context and restApi.
     */
    override fun invoke(): TransactionPagingSource {
        return TransactionPagingSource(repository.context, repository.restApi)
    }
}
