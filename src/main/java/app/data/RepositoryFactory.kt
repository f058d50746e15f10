package app.data

class RepositoryFactory(
    private val container: Repository
) : () -> TransactionPagingSource {
    /**
     * Each call builds a new TransactionPagingSource from the repository's context and restApi.
     */
    override fun invoke(): TransactionPagingSource {
        return TransactionPagingSource(container.context, container.restApi)
    }
}
