/*
 * Handles a click on the referral code view by marking the home view model busy and asking for a
 * code on the IO dispatcher.
 */
package app.home

import android.view.View
import androidx.lifecycle.viewModelScope
import app.util.PollState
import com.solrizo.mydailycash.ui.home.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReferralCodeClickListener(val handler: HomeFragment.ReferralCodeHandler) : View.OnClickListener {

    override fun onClick(view: View) {
        val viewModel = handler.fragment.viewModel
        // Set with .value, so this runs on the main thread and BUSY shows before the IO request
        // starts.
        viewModel.mutableState.value = PollState.BUSY
        // Launched in viewModelScope, so the request is cancelled when the view model is cleared,
        // and the click returns at once.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.requestReferralCode()
        }
    }
}
