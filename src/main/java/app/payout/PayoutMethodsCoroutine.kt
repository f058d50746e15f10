/*
 * Fetches withdrawal methods from the view model's repository and posts them to its event,
 * suspending until the request returns.
 */
package app.payout

/**
 * Coroutine continuation for PayoutViewModel.loadWithdrawalMethods().
 */
internal class PayoutMethodsCoroutine(
    private val viewModel: PayoutViewModel
) {
    suspend operator fun invoke() {
        viewModel.mutableWithdrawalMethods.postValue(viewModel.repository.requestWithdrawalMethods())
    }
}
