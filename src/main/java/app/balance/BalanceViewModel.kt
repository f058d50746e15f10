/*
 * Holds the user's credit, currency and minimum payout credit in three private LiveData sources
 * and republishes them as combined pairs for observers. The minimum payout is fetched once on an
 * IO coroutine when the ViewModel is built. Credit and currency are fetched only when
 * refreshBalance is called. Every repository call runs on Dispatchers.IO, so results reach
 * LiveData through postValue rather than setValue.
 */
package app.balance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.Repository
import app.util.CombinedLiveData
import com.solrizo.mydailycash.model.Credit
import com.solrizo.mydailycash.model.Currency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ViewModel exposing the user's [Credit], [Currency] and minimum payout credit.
 */
class BalanceViewModel constructor(private val repository: Repository) : ViewModel() {

    private val currencyData: MutableLiveData<Currency> = MutableLiveData()

    private val creditData: MutableLiveData<Credit> = MutableLiveData()

    /**
     * Feeds both minimumPayoutAndCurrency and creditPair, and is written only by the init block.
     */
    private val minimumPayoutCredit: MutableLiveData<Credit> = MutableLiveData()

    /**
     * Either half is null until loaded; credit and currency are both filled only by refreshBalance.
     */
    val creditAndCurrency: LiveData<Pair<Credit?, Currency?>> =
            CombinedLiveData(creditData, currencyData) { credit: Credit?, currency: Currency? ->
                Pair(
                        credit,
                        currency
                )
            }

    val minimumPayoutAndCurrency: LiveData<Pair<Credit?, Currency?>> =
            CombinedLiveData(minimumPayoutCredit, currencyData) { credit: Credit?, currency: Currency? ->
                Pair(
                        credit,
                        currency
                )
            }

    /**
     * Coupled data that combines current and minimum credit values into [Pair].
     */
    val creditPair: LiveData<Pair<Credit?, Credit?>> =
            CombinedLiveData(creditData, minimumPayoutCredit) { credit: Credit?, minimumPayoutCredit: Credit? ->
                Pair(
                        credit,
                        minimumPayoutCredit
                )
            }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            minimumPayoutCredit.postValue(repository.getMinimumPayoutCredit())
        }
    }

    fun refreshBalance() {
        // Both repository calls run one after the other in this single coroutine, so creditData is
        // posted before getUserCurrency even starts.
        viewModelScope.launch(Dispatchers.IO) {
            creditData.postValue(repository.getCredit())
            currencyData.postValue(repository.getUserCurrency())
        }
    }
}
