/*
 * Sends the email and bitcoin address to the REST API and reports the outcome through the view
 * model. Success sets emailSaved to true, while Failure or Idle posts a localized error message.
 */
package app.paypal

import com.wingloryinternational.mydailycash.R

/**
 * Coroutine continuation for PayPalViewModel.saveEmail().
 */
internal class PayPalUpdateEmailCoroutine(
    private val viewModel: PayPalViewModel,
    private val email: String,
    private val bitcoinAddress: String
) {
    suspend operator fun invoke() {
        when (val result = viewModel.repository.restApi.updatePaymentDetails(email, bitcoinAddress)) {
            is app.network.ApiResult.Success -> viewModel.mutableEmailSaved.postValue(true)
            is app.network.ApiResult.Failure -> viewModel.mutableMessage.postValue(viewModel.context.getString(R.string.paypal_adress_error))
            app.network.ApiResult.Idle -> viewModel.mutableMessage.postValue(viewModel.context.getString(R.string.paypal_network_error))
        }
        // This runs after every branch, so emailUpdating goes back to false whatever the result.
        viewModel.mutableEmailUpdating.postValue(false)
    }
}
