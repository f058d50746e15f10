package app.payout

/**
 * Coroutine continuation for PayoutViewModel.requestWithdrawalMethods().
 */
internal class PayoutMethodsCoroutine(
    private val viewModel: PayoutViewModel
) {
    suspend fun invokeSuspend() {
        // Replaces the published method list with whatever the repository returns.
        viewModel.mutableWithdrawalMethods.value = viewModel.repository.requestWithdrawalMethods()
    }
}
