package app.paypal

import com.wingloryinternational.mydailycash.R
import kotlin.jvm.internal.Ref

/**
 * Coroutine continuation for PayPalViewModel.updateEmail().
 */
internal class PayPalUpdateEmailCoroutine(
    private val viewModel: PayPalViewModel,
    private val emailRef: Ref.ObjectRef<String>,
    private val newEmail: String
) {
    suspend fun invokeSuspend() {
        // The old email is read from the shared ref when the request starts.
        when (val result = viewModel.repository.restApi.updatePayPalEmail(emailRef.element, newEmail)) {
            is app.network.ApiResult.Success -> viewModel.mutableEmailSaved.value = true
            is app.network.ApiResult.Failure -> viewModel.mutableMessage.value = viewModel.context.getString(R.string.paypal_adress_error)
            // An Idle result is reported as a network error.
            app.network.ApiResult.Idle -> viewModel.mutableMessage.value = viewModel.context.getString(R.string.paypal_network_error)
        }
        // This runs after every branch, so the updating flag clears whether the save succeeded or
        // failed.
        viewModel.mutableEmailUpdating.value = false
    }
}
