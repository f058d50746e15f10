/*
 * Holds the onboarding screen's state. On creation it loads the total paid amount on the IO
 * dispatcher into amount. It also starts a countdown whose (seconds left, finished) pairs are
 * published through countdownStateLive.
 */
package app.onboarding

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.Repository
import com.solrizo.mydailycash.model.MoneyAmount
import com.wingloryinternational.mydailycash.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnBoardingViewModel(application: Application, private val repository: Repository): ViewModel() {

    private val countdownSeconds = application.resources.getInteger(R.integer.on_boarding_countdown_sec)

    private val amountData = MutableLiveData<MoneyAmount>()
    val amount: LiveData<MoneyAmount> = amountData

    /**
     * Starts at (countdownSeconds, false) so observers see the full count before the first tick.
     */
    private val countdownState = MutableLiveData(Pair(countdownSeconds, false))
    val countdownStateLive: LiveData<Pair<Int, Boolean>> = countdownState

    init {
        // Load statistics.

        viewModelScope.launch(Dispatchers.IO) {
            // A null result leaves amount without a value.
            repository.loadTotalPaidAmount()?.let {
                amountData.postValue(it)
            }
        }

        // Start countdown timer.

        startCountdown()
    }

    fun startCountdown() {
        val timer = object: CountDownTimer(countdownSeconds * 1000L, 1000L) {

            // Each timer keeps its own counter, so every call starts again from countdownSeconds.
            // With 5, the ticks post 5, 4, 3 and so on, and onFinish posts (0, true).
            var counter = countdownSeconds

            override fun onFinish() {
                countdownState.postValue(Pair(0, true))
            }

            override fun onTick(millisUntilFinished: Long) {
                countdownState.postValue(Pair(counter--, false))
            }
        }
        timer.start()
    }
}
