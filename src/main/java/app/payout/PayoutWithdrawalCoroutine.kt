/*
 * Requests a withdrawal with the chosen method and posts the repository's response to the view
 * model's result event. It then resets the withdrawal status to IDLE.
 */
package app.payout

import app.util.PollState

/**
 * Coroutine continuation for a withdrawal chosen in WithdrawalMethodClickListener.
 */
internal class PayoutWithdrawalCoroutine(
    private val viewModel: PayoutViewModel,
    private val withdrawalMethod: String
) {
    suspend operator fun invoke() {
        viewModel.mutableWithdrawalResult.postValue(viewModel.repository.requestWithdrawal(withdrawalMethod))
        viewModel.withdrawalStatus.postValue(PollState.IDLE)
    }
}
