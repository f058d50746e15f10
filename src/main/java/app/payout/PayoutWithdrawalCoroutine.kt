package app.payout

import app.util.PollState

/**
 * Coroutine continuation for PayoutViewModel.requestWithdrawal().
 */
internal class PayoutWithdrawalCoroutine(
    private val viewModel: PayoutViewModel,
    private val withdrawalMethod: String
) {
    suspend fun invokeSuspend() {
        viewModel.mutableWithdrawalResult.value = viewModel.repository.requestWithdrawal(withdrawalMethod)
        // The status goes back to IDLE only after the withdrawal result has been posted.
        viewModel.withdrawalStatus.value = PollState.IDLE
    }
}
