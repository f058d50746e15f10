/*
 * Pages a list by zero-based page number: load asks the subclass's fetchPage for one page, then
 * works out the neighbouring keys from the page number and whether the page had any items.
 */
package app.data

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState

// Paging source keyed by page number; subclasses only fetch a single page.
abstract class RestPagingSource<T: Any> : PagingSource<Int, T>() {
    /**
     * A null refresh key makes load start again at page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val pageNumber = params.key ?: 0
        val pageSize = params.loadSize

        val result = fetchPage(pageNumber, pageSize)

        val prevKey = if (pageNumber == 0) null else pageNumber - 1
        // An empty page ends forward paging. For example, page 3 with items gives prevKey 2 and
        // nextKey 4.
        val nextKey = if (result.isNotEmpty()) pageNumber + 1 else null

        return LoadResult.Page(
            data = result,
            prevKey = prevKey,
            nextKey = nextKey
        )
    }

    abstract suspend fun fetchPage(page: Int, pageSize: Int): List<T>
}
