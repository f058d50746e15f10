/*
 * Holds the home screen's state: a paged offer list, referral bonus credit, claim and offer-link
 * events, and a busy/idle state. A repeating one-minute timer gets installed packages from the
 * repository, broadcasts a state request to each, and arms a ten-second poll in the PollScheduler.
 * When an app is reported disabled, its offer attempt is undone and a refresh event follows. Both
 * timers are cancelled in onCleared.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.data.OfferPagingSourceFactory
import app.data.Repository
import app.util.MutableEvent
import app.util.PollScheduler
import app.util.PollState
import app.util.PollTask
import com.solrizo.mydailycash.model.Credit
import com.solrizo.mydailycash.model.DailyOfferClaim
import com.solrizo.mydailycash.model.Offer
import com.solrizo.mydailycash.model.OfferLink
import com.solrizo.mydailycash.model.fcm.PromotedOffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Timer

class HomeViewModel constructor(
    val context: Context,
    val repository: Repository
) : ViewModel() {

    val mutableReferralCode = MutableEvent<String?>()
    val referralCode: LiveData<String?> = mutableReferralCode

    private val mutableCredit = MutableLiveData<Credit?>()
    val credit: LiveData<Credit?> = mutableCredit

    private val mutableClaimed = MutableEvent<DailyOfferClaim>()
    val claimed: LiveData<DailyOfferClaim> = mutableClaimed

    val mutableOfferLink = MutableEvent<OfferLink>()
    val offerLink: LiveData<OfferLink> = mutableOfferLink

    val mutableOfferPair = MutableEvent<Pair<OfferLink, Offer>>()
    val offerPair: LiveData<Pair<OfferLink, Offer>> = mutableOfferPair

    val mutableState = MutableLiveData(PollState.IDLE)
    val state: LiveData<PollState> = mutableState

    val mutableRefresh = MutableEvent<Unit>()
    val refresh: LiveData<Unit> = mutableRefresh

    /**
     * Pages hold 10 offers, with placeholders. cachedIn keeps the loaded pages in viewModelScope,
     * so a new observer reuses them instead of reloading.
     */
    val offers: LiveData<PagingData<Offer>> = Pager(
        PagingConfig(
            pageSize = 10,
            enablePlaceholders = true,
            initialLoadSize = 10
        ),
        pagingSourceFactory = OfferPagingSourceFactory(repository)
    ).flow.asLiveData().cachedIn(viewModelScope)

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // A null result posts nothing, so credit stays unset.
            repository.getReferralBonusCredits()?.let { mutableCredit.postValue(it) }
        }
    }

    val appStateMonitor = PollScheduler(onRequestState = {
        // Ask the installed app to report its current state
        context.sendBroadcast(Intent("com.wingloryinternational.mydailycash.STATE_REQUEST").apply {
            // setPackage limits the broadcast to the one package id passed in.
            setPackage(it)
        })
    }, onAppDisabled = {
        viewModelScope.launch {
            // Refresh is signalled only when the repository reports the attempt was undone.
            if (repository.unAttemptOffer(it)) {
                mutableRefresh.postValue(Unit)
            }
        }
    })

    /**
     * Long.MAX_VALUE keeps the countdown from ever finishing in practice. onTick fires right after
     * start() and then every 60 000 ms for the view model's life, so onFinish has nothing to do.
     */
    private val appStateTimer = object : CountDownTimer(Long.MAX_VALUE, 60 * 1000L) {
        override fun onFinish() {

        }

        override fun onTick(millisUntilFinished: Long) {
            viewModelScope.launch {
                repository.getInstalledApplications()?.let { packageNames ->
                    with(appStateMonitor) {
                        pendingIds.addAll(packageNames)
                        if (packageNames.isNotEmpty()) {
                            for (p in packageNames) {
                                onRequestState.invoke(p)
                            }
                            // The previous poll timer is cancelled and replaced by a new Timer
                            // that runs PollTask once after 10 000 ms. It is stored in timer so
                            // that onCleared can cancel it.
                            cancelTimer()
                            Timer().also {
                                it.schedule(PollTask(this), 10 * 1000L)
                                timer = it
                            }
                        }
                    }
                }
            }
        }
    }.apply {
        start()
    }

    var pendingClaim: DailyOfferClaim? = null

    var lastTimestamp: Long? = null

    /**
     * The countdown timer keeps ticking on its own unless it is cancelled here.
     */
    override fun onCleared() {
        appStateTimer.cancel()
        appStateMonitor.cancelTimer()
    }

    fun checkIfOfferWasClaimed(claim: DailyOfferClaim) {
        viewModelScope.launch {
            // Waits until at least 5 s have passed since the claim was sent. For example, a claim
            // sent 2 000 ms ago gives a 3 000 ms delay, and one sent 7 000 ms ago gives none.
            val elapsedTs = System.currentTimeMillis() - claim.sentTimestamp
            if (elapsedTs < 5 * 1000L) {
                delay(5 * 1000L - elapsedTs)
            }
            claim.run {
                repository.getOfferUri(
                    offerId,
                    dailyOfferId
                )?.takeIf { !it.isClaimed }?.let {
                    mutableClaimed.postValue(this@run)
                }
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun claimPromotedOffer(offer: PromotedOffer) {
        viewModelScope.launch {
            val dailyOfferId = offer.dailyOfferId
            repository.getOfferUri(offer.offerId, dailyOfferId)?.let {
                mutableOfferLink.postValue(it)
            }
            // Returns to IDLE whether or not a link was found.
            mutableState.postValue(PollState.IDLE)
        }
    }
}
