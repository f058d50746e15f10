/*
 * Handles a choice in the withdrawal method dialog. It reads the chosen label from the adapter and
 * maps it to a method identifier. It then marks the withdrawal busy and runs
 * PayoutWithdrawalCoroutine for that method on the IO dispatcher.
 */
package app.payout

import android.content.DialogInterface
import android.widget.ArrayAdapter
import androidx.lifecycle.viewModelScope
import app.util.PollState
import com.solrizo.mydailycash.ui.payout.PayoutFragment
import com.wingloryinternational.mydailycash.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WithdrawalMethodClickListener(private val fragment: PayoutFragment, private val adapter: ArrayAdapter<String>): DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {

        // If the adapter has no item at which, nothing happens.
        adapter.getItem(which)?.let { selectedMethod ->

            fragment.getPayoutViewModel().let { model ->

                val context = fragment.requireContext()

                // Map the displayed withdrawal method back to its identifier.
                val method = when (selectedMethod) {
                    // Labels are compared with the current string resources; a label matching none
                    // of them gives an empty identifier.
                    context.getString(R.string.withdrawal_method_paypal) -> "PayPal"
                    context.getString(R.string.withdrawal_method_gift_code) -> "CarltonOneGiftCode"
                    context.getString(R.string.withdrawal_method_bitcoin) -> "Bitcoin"
                    else -> ""
                }

                // Set on the calling thread before the launch, so observers see BUSY before the
                // background work begins.
                model.withdrawalStatus.value = PollState.BUSY

                model.viewModelScope.launch(Dispatchers.IO) {
                    PayoutWithdrawalCoroutine(model, method)()
                }
            }
        }
    }
}
