/*
 * Holds payout state: a paged transaction list from the repository, and streams for withdrawal
 * status, withdrawal result, method list and loading, plus the last refresh time and the selected
 * transaction. Each stream pairs a mutable source with a read-only LiveData view of the same
 * object. The coroutine helpers in this package write the mutable sources. loadWithdrawalMethods
 * hands its work to PayoutMethodsCoroutine.
 */
package app.payout

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.data.Repository
import app.data.TransactionPagingSourceFactory
import app.util.DownloadService
import app.util.MutableEvent
import app.util.PollState
import com.solrizo.mydailycash.model.CreditTransaction
import com.solrizo.mydailycash.model.WithdrawalResponse

class PayoutViewModel(private val application: Application, val repository: Repository, val downloadService: DownloadService) : ViewModel() {

    val context = application.applicationContext

    /**
     * Pages hold 50 items, and the first load is also 50, with placeholders on. cachedIn keeps
     * loaded pages within viewModelScope, so a new observer gets the cached data instead of a
     * fresh load.
     */
    val transactions: LiveData<PagingData<CreditTransaction>> =
        Pager(
            config = PagingConfig(pageSize = 50, enablePlaceholders = true, initialLoadSize = 50),
            pagingSourceFactory = TransactionPagingSourceFactory(repository)
        )
            .flow
            .asLiveData()
            .cachedIn(viewModelScope)

    /**
     * Starts at IDLE, and PayoutWithdrawalCoroutine sets it back to IDLE once a withdrawal
     * response has been posted.
     */
    val withdrawalStatus = MutableLiveData(PollState.IDLE)
    val withdrawalStatusData: LiveData<PollState> = withdrawalStatus
    val mutableWithdrawalResult = MutableEvent<WithdrawalResponse>()
    val withdrawalResult: LiveData<WithdrawalResponse> = mutableWithdrawalResult
    val mutableWithdrawalMethods = MutableEvent<List<String>>()
    val withdrawalMethods: LiveData<List<String>> = mutableWithdrawalMethods
    val mutableLoading = MutableLiveData<Unit>()
    val loading: LiveData<Unit> = mutableLoading

    var lastRefreshMillis: Long? = null
    var selectedTransaction: CreditTransaction? = null

    /**
     * Suspends, so it must run in a coroutine; it loads the withdrawal methods into withdrawalMethods.
     */
    suspend fun loadWithdrawalMethods() = PayoutMethodsCoroutine(this)()
}
