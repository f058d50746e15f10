/*
 * Hosts the app's bottom-navigation shell: it wires the toolbar title and the bottom bar to the
 * nav controller, shows the credit balance in the toolbar, and sends launch intents either to the
 * payout screen or to a promoted-offer claim. The three view models come from Koin. The activity
 * observes the claim and balance LiveData and drives the view models' work on their own scopes.
 * Two broadcast receivers are registered in onCreate and unregistered in onDestroy, so those calls
 * must stay paired. onStart re-checks any pending claim, and onResume refreshes the balance each
 * time the screen returns.
 */
package com.solrizo.mydailycash

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import app.offer.state.AppStateReceiver
import app.offer.state.OfferStatusReceiver
import app.balance.BalanceViewModel
import app.home.HomeViewModel
import app.payout.PayoutViewModel
import app.util.PollState
import app.ui.review.ReviewFlowListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewManagerFactory
import com.solrizo.mydailycash.model.fcm.PromotedOffer
import com.wingloryinternational.mydailycash.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity() {
    private val creditViewModel: BalanceViewModel by viewModel()
    val offerViewModel: HomeViewModel by viewModel()
    val payoutViewModel: PayoutViewModel by viewModel()
    private val statusReceiver = StatusReceiver(this)
    private val stateReceiver = StateReceiver(this)

    /**
     * Serves both the first intent from onCreate and later ones from onNewIntent. `when` takes the
     * first match, so the payout extra (value 2) wins over promoted_offer when both are present.
     * An intent with neither extra does nothing.
     */
    private fun handleLaunchIntent(intent: Intent?) {
        if (intent == null)
            return
        when {
            intent.getIntExtra("arg_main_screen", -1) == 2 -> findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_payout)
            intent.hasExtra("promoted_offer") -> {
                val promotedOffer: PromotedOffer? = intent.getParcelableExtra("promoted_offer")
                if (promotedOffer != null) {
                    findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_home)
                    // BUSY is set on the main thread before the IO claim starts, so the home
                    // screen already shows the busy state when the claim begins.
                    offerViewModel.mutableState.value = PollState.BUSY
                    offerViewModel.viewModelScope.launch(Dispatchers.IO) {
                        offerViewModel.claimPromotedOffer(promotedOffer)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // Only the action bar title follows the current destination
        navController.addOnDestinationChangedListener { _, destination, _ ->
            supportActionBar?.title = destination.label
        }
        navView.setupWithNavController(navController)
        // Each emission opens a new dialog that names the offer. The dialog's only action is to
        // dismiss it.
        offerViewModel.claimed.observe(this) {
            MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_Rounded)
                .setTitle(getString(R.string.error_offer_not_claimed_title))
                .setMessage(
                    getString(
                        R.string.error_offer_not_claimed_message,
                        it.name
                    )
                )
                .setPositiveButton(R.string.error_offer_not_claimed_button) { dialog, _ -> dialog.dismiss() }
                .show()
        }
        // Only the first element of the pair is shown. A null first element clears the text.
        creditViewModel.creditAndCurrency.observe(this) {
            findViewById<TextView>(R.id.textViewCredit).text =
                it.first?.getDisplay(this)
        }
        findViewById<TextView>(R.id.textViewCredit).setOnClickListener {
            navController.navigate(R.id.navigation_payout)
        }
        // Runs after the nav controller is set up, because both branches navigate.
        handleLaunchIntent(intent)
        // Each registration here needs its matching unregisterReceiver in onDestroy.
        ContextCompat.registerReceiver(
            this, statusReceiver, IntentFilter(
                "com.wingloryinternational.mydailycash.STATUS"
            ), ContextCompat.RECEIVER_EXPORTED
        )
        ContextCompat.registerReceiver(
            this, stateReceiver, IntentFilter(
                "com.wingloryinternational.mydailycash.STATE"
            ), ContextCompat.RECEIVER_EXPORTED
        )
        // savedInstanceState is null only on a fresh start, so rotation and other recreations do
        // not ask for a review again.
        if (savedInstanceState == null) {
            val applicationContext = this.applicationContext ?: this
            val manager = ReviewManagerFactory.create(applicationContext)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener(ReviewFlowListener(this, manager))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(statusReceiver)
        unregisterReceiver(stateReceiver)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleLaunchIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not just on the first creation.
        creditViewModel.refreshBalance()
    }

    override fun onStart() {
        super.onStart()
        // The pending claim is copied and the field is cleared before the launch, so a later
        // onStart cannot check the same claim twice.
        val pendingClaim = offerViewModel.pendingClaim?.copy()
        if (pendingClaim != null) {
            offerViewModel.pendingClaim = null
            offerViewModel.viewModelScope.launch(Dispatchers.IO) {
                offerViewModel.checkIfOfferWasClaimed(pendingClaim)
            }
        }
    }

    /**
     * Holds a reference to the activity. Its receiving behaviour comes entirely from
     * OfferStatusReceiver.
     */
    class StatusReceiver(val activity: MainActivity) : OfferStatusReceiver()

    class StateReceiver(val activity: MainActivity) : AppStateReceiver()
}
