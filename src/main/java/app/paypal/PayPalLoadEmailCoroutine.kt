package app.paypal

import rs.solrizo.mdc_api.generated.models.ResponsePaymentModel

/**
 * Coroutine continuation for PayPalViewModel.loadCurrentEmail().
 */
internal class PayPalLoadEmailCoroutine(private val viewModel: PayPalViewModel) {
    suspend fun invokeSuspend() {
        val details = viewModel.repository.getCurrentPaymentDetails()
        // A null details response sets currentEmail and both published fields to null rather than
        // keeping the old values.
        viewModel.currentEmail = details?.payPalEmail
        viewModel.mutableEmail.value = details?.payPalEmail
        viewModel.mutableBitcoinAddress.value = details?.bitcoinWalletAddress
    }
}
