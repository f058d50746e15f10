/*
 * Publishes the referral code only when one comes back, then resets the state to IDLE.
 */
package app.home

import app.util.PollState

suspend fun HomeViewModel.requestReferralCode() {
    repository.getReferralCode()?.let { referralCode ->
        mutableReferralCode.postValue(referralCode)
    }
    mutableState.postValue(PollState.IDLE)
}
