/*
 * Loads the current payment details and copies the PayPal email and bitcoin address into the view
 * model. If the details are null, currentEmail, email and bitcoinAddress all become null.
 */
package app.paypal

import rs.solrizo.mdc_api.generated.models.ResponsePaymentModel

/**
 * Coroutine continuation for PayPalViewModel.loadEmail().
 */
internal class PayPalLoadEmailCoroutine(private val viewModel: PayPalViewModel) {
    suspend operator fun invoke() {
        val details = viewModel.repository.getCurrentPaymentDetails()
        viewModel.currentEmail = details?.payPalEmail
        viewModel.mutableEmail.postValue(details?.payPalEmail)
        viewModel.mutableBitcoinAddress.postValue(details?.bitcoinWalletAddress)
    }
}
