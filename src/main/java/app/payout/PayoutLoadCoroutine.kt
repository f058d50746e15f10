package app.payout

import androidx.paging.PagingData
import com.solrizo.mydailycash.model.CreditTransaction
import com.solrizo.mydailycash.ui.payout.PayoutFragment

class PayoutLoadCoroutine(private val observer: PayoutFragment.PagingDataObserver, private val pagingData: PagingData<CreditTransaction>) {

    /**
     * Suspends, so it must run in a coroutine; it hands pagingData to submitData.
     */
    suspend operator fun invoke() {
        observer.fragment.getTransactionsAdapter().submitData(pagingData)
    }
}
