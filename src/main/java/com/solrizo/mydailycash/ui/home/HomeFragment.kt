/*
 * Shows the offer wall from a shared HomeViewModel. The paged offers go into an OfferAdapter with
 * a retry footer, and the view model's LiveData drive the list refresh, the progress bar, the
 * referral texts and the opening of offers. Each observer is bound to viewLifecycleOwner, so it
 * stops with the view. Every offer, whether it comes as a link alone or as a link with its offer,
 * opens in WebViewActivity through openOffer.
 */
package com.solrizo.mydailycash.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.ClaimOfferAction
import app.home.ExpirationHandler
import app.home.HomeFragmentOwner
import app.home.HomeViewModel
import app.home.InfoDialogAction
import app.home.OfferAdapter
import app.home.ReferralCodeClickListener
import app.ui.paging.LoadStateFooterAdapter
import app.util.PollState
import com.solrizo.mydailycash.WebViewActivity
import com.wingloryinternational.mydailycash.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The offer wall: paged offers, the referral code and bonus.
 */
class HomeFragment : Fragment() {

    /**
     * Shared with MainActivity, which claims promoted offers, checks daily claims and passes the
     * partner-app broadcasts on through the same instance.
     */
    val viewModel: HomeViewModel by sharedViewModel()

    /**
     * Built on first use in onViewCreated and kept for the fragment's life, so a recreated view
     * reuses it; the claim and info actions each get their own HomeFragmentOwner around this
     * fragment.
     */
    val adapter: OfferAdapter by lazy {
        OfferAdapter(
            ClaimOfferAction(HomeFragmentOwner(this)),
            InfoDialogAction(HomeFragmentOwner(this)),
            ExpirationHandler(this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recyclerViewOffers).let {
            it.layoutManager = LinearLayoutManager(view.context)
            // withLoadStateFooter wraps the list and the footer into one adapter, and the footer's
            // retry re-runs the failed page load.
            it.adapter = adapter.withLoadStateFooter(LoadStateFooterAdapter { adapter.retry() })
        }
        view.findViewById<Button>(R.id.buttonReferralCode)
            .setOnClickListener(ReferralCodeClickListener(ReferralCodeHandler(this)))

        viewModel.offers.observe(viewLifecycleOwner) {
            // Passing the view lifecycle stops the paging collection when the view is destroyed.
            adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
        viewModel.refresh.observe(viewLifecycleOwner) {
            adapter.refresh()
        }
        viewModel.state.observe(viewLifecycleOwner) {
            view.findViewById<ProgressBar>(R.id.progressBarOffers).isVisible = it == PollState.BUSY
        }
        viewModel.referralCode.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.textViewReferralCode).text = it
        }
        // A null credit sets null text, which empties the bonus label.
        viewModel.credit.observe(viewLifecycleOwner) { credit ->
            view.findViewById<TextView>(R.id.textViewReferralBonus).text =
                credit?.let { getString(R.string.home_referral_bonus, it.getDisplay(view.context)) }
        }
        // A daily or promoted offer opens without an offer id, a one-time offer with its id and
        // blocked URLs, so only the latter is tracked.
        viewModel.offerLink.observe(viewLifecycleOwner) { link ->
            openOffer(link.uri, null, null, null)
        }
        // Unlike offerLink, this also passes the offer's name as the page title.
        viewModel.offerPair.observe(viewLifecycleOwner) { (link, offer) ->
            openOffer(link.uri, offer.name, offer.id, offer.blockedUrls)
        }
    }

    /**
     * Null arguments become null extras, and the URL list is sent as a String array because
     * putExtra takes an array, not a List.
     */
    private fun openOffer(uri: Uri?, title: String?, offerId: String?, blockedUrls: List<String>?) {
        startActivity(
            Intent(requireContext(), WebViewActivity::class.java)
                .putExtra("extra.url", uri?.toString())
                .putExtra("extra.title", title)
                .putExtra("extra.offer_id", offerId)
                .putExtra("extra.offer_blocked_urls", blockedUrls?.toTypedArray())
        )
    }

    /**
     * Hands this fragment to the referral code button's listener.
     */
    class ReferralCodeHandler constructor(val fragment: HomeFragment)
}
