package app.payout

import com.solrizo.mydailycash.ui.payout.PayoutFragment

/**
 * Hands the PayoutFragment to the app.payout side, for its view model and permission launcher.
 */
class PayoutFragmentOwner(val fragment: PayoutFragment)
