/*
 * Starts opening an offer: it clears any pending claim and marks the home screen BUSY with
 * setValue, so it must run on the main thread. It then runs openOffer on the IO dispatcher.
 */
package app.home

import androidx.lifecycle.viewModelScope
import app.util.PollState
import com.solrizo.mydailycash.model.Offer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClaimOfferAction constructor(val owner: HomeFragmentOwner) : (Offer) -> Unit {

    override fun invoke(offer: Offer) {
        with(owner.fragment.viewModel) {
            pendingClaim = null
            mutableState.value = PollState.BUSY
            viewModelScope.launch(Dispatchers.IO) {
                openOffer(offer)
            }
        }
    }
}
