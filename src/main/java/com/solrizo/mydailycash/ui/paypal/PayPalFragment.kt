/*
 * Lets the user view and change a stored payout email and a bitcoin address. The stored values are
 * loaded on the IO dispatcher and reach the fields through LiveData observers. Confirm checks that
 * the email matches its confirmation or is unchanged, marks the view model as updating so the
 * button is disabled, and saves on IO. A saved flag then shows a toast and navigates back, and a
 * QR scan can fill the address field.
 */
package com.solrizo.mydailycash.ui.paypal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.paypal.PayPalViewModel
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.wingloryinternational.mydailycash.R
import kotlinx.android.synthetic.main.fragment_paypal.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PayPalFragment : Fragment() {

    private val viewModel: PayPalViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<PayPalViewModel>()
    }

    /**
     * Registered as a property initializer, so the launcher exists before the fragment reaches the
     * started state; null contents means no code was read and only a toast is shown.
     */
    private val resultLauncher = registerForActivityResult(ScanContract()) { result ->
        if (result.contents == null) {
            Toast.makeText(
                requireContext(),
                requireContext().getString(R.string.btc_address_scan_error),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // Strip a "bitcoin:" URI prefix from the scanned address
            editTextBTCAddress.setText(
                if (result.contents.isNotBlank()) {
                    // For example, "bitcoin:abc" splits into "" and "abc" and gives "abc", while
                    // text without the prefix is kept whole.
                    val parts = result.contents.split("bitcoin:")
                    if (parts.size > 1) parts[1] else result.contents
                } else ""
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_paypal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.email.observe(viewLifecycleOwner, Observer { email ->
            if (email != null) {
                textViewOldEmail.text = getString(R.string.paypal_current_email_label, email)
                editTextEmail.setText(email)
            }
            // The progress bar is hidden on every emission, including null, so it also disappears
            // when no email is stored.
            progressBar.visibility = View.GONE
        })
        viewModel.bitcoinAddress.observe(viewLifecycleOwner, Observer { address ->
            if (address != null) {
                // Both this observer and the scan callback write to the same field, so whichever
                // runs last wins.
                editTextBTCAddress.setText(address)
            }
        })
        viewModel.emailSaved.observe(viewLifecycleOwner, Observer { saved ->
            if (saved) {
                Toast.makeText(context, R.string.paypal_change_success, Toast.LENGTH_SHORT).show()
                findNavController().navigateUp()
            }
        })
        viewModel.emailUpdating.observe(viewLifecycleOwner, Observer { updating ->
            buttonConfirm.isEnabled = !updating
        })
        viewModel.message.observe(viewLifecycleOwner, Observer { message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        })
        buttonConfirm.setOnClickListener {
            val email = editTextEmail.text.toString()
            val confirmedEmail = editTextConfirmEmail.text.toString()
            val btcAddress = editTextBTCAddress.text.toString()
            // A matching confirmation is not needed when the typed email equals the current one,
            // which lets the user change only the address.
            if (email == confirmedEmail || email == viewModel.currentEmail) {
                // Setting the flag before the launch disables the button while the save runs, and
                // only the view model can turn it back on.
                viewModel.mutableEmailUpdating.postValue(true)
                viewModel.viewModelScope.launch(context = Dispatchers.IO) {
                    viewModel.saveEmail(email, btcAddress)
                }
            } else {
                // This is set directly instead of posted, because the click listener runs on the
                // main thread.
                viewModel.mutableMessage.value =
                    viewModel.context.getString(R.string.paypal_error_emails_not_matching)
            }
        }
        scanButton.setOnClickListener {
            resultLauncher.launch(ScanOptions())
        }

        // Loaded on first creation and whenever the view model is new, as after the process was
        // killed; otherwise the observers receive the last values again.
        if (savedInstanceState == null || !viewModel.email.isInitialized) {
            viewModel.viewModelScope.launch(context = Dispatchers.IO) {
                // The loaded values come back through the observers registered above, and those
                // observers also end the progress bar.
                viewModel.loadEmail()
            }
        }
    }
}
