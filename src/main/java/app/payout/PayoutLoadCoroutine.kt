package app.payout

import androidx.paging.PagingData
import com.solrizo.mydailycash.model.CreditTransaction
import com.solrizo.mydailycash.ui.payout.PayoutFragment

class PayoutLoadCoroutine(private val listener: PayoutFragment.PagingDataObserver, private val item: PagingData<CreditTransaction>) {

    /**
     * Suspends, so it must run in a coroutine; it hands item to submitData.
     */
    suspend operator fun invoke() {
        listener.fragment.getTransactionsViewModel().submitData(item)
    }
}
