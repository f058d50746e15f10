/*
 * Shows the user's balance, minimum payout, a paged payout history and a withdrawal button, and
 * downloads transaction receipts as PDFs. Two view models drive the screen: BalanceViewModel
 * supplies balance text and decides whether the button is enabled, while PayoutViewModel supplies
 * the transactions, withdrawal methods, withdrawal results and poll state. Pressing the button
 * marks the withdrawal busy and loads methods on the IO dispatcher; a method list opens a picker
 * dialog, and a null list refreshes balance and history. Receipt downloads run in the permission
 * callback, which reads and then clears payoutViewModel.selectedTransaction, so a selection must
 * be set before permission is requested.
 */
package com.solrizo.mydailycash.ui.payout

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.solrizo.mydailycash.MainActivity
import com.solrizo.mydailycash.model.CreditTransaction
import com.wingloryinternational.mydailycash.R

import app.di.CoroutineUtils
import app.balance.BalanceViewModel
import app.ui.paging.LoadStateFooterAdapter
import app.payout.PayoutAdapter
import app.payout.PayoutFragmentOwner
import app.payout.PayoutLoadCoroutine
import app.payout.PayoutViewModel
import app.payout.TransactionActionsHandler
import app.payout.WithdrawalMethodClickListener
import app.util.PermissionResultLauncher
import app.util.PollState
import app.ui.dialog.NullifyingObserver

import kotlinx.android.synthetic.main.fragment_payout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getViewModel

import rs.solrizo.mdc_api.generated.models.AppUserWalletTransactionType
import rs.solrizo.mdc_api.generated.models.RequestWithdrawStatus

class PayoutFragment : Fragment() {
    /**
     * Without synchronization, the view model is resolved on first access; every access shown here
     * comes from lifecycle or UI callbacks.
     */
    private val creditViewModel: BalanceViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(BalanceViewModel::class)
    }
    private val payoutViewModel: PayoutViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(PayoutViewModel::class)
    }
    /**
     * A fragment-level field, so the same adapter and its paging state outlive view recreation;
     * its action handler holds this fragment.
     */
    private val transactionsAdapter: PayoutAdapter by lazy {
        PayoutAdapter(TransactionActionsHandler(PayoutFragmentOwner(this@PayoutFragment)))
    }

    /**
     * Built during construction because registerForActivityResult must be called before the
     * fragment is created. The same callback is also handed to PermissionResultLauncher alongside the
     * launcher.
     */
    val permissionLauncher: PermissionResultLauncher = run {
        // Acts only when the storage permission is granted; a denial leaves selectedTransaction
        // set.
        val onGranted: (Map<String, Boolean>) -> Unit = { permissions ->
            if (permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true) {
                val viewModel = payoutViewModel
                // With no selection, or a transaction without a receipt, nothing is downloaded,
                // yet the selection is still cleared below.
                viewModel.selectedTransaction?.let { transaction ->
                    transaction.receipt?.let { receipt ->
                        // Falls back to "<type>-<last url segment>.pdf" when there is no invoice number
                        val fileName = transaction.invoiceNumber?.let { number -> "$number.pdf" }
                                ?: (CoroutineUtils.toUserFriendly(AppUserWalletTransactionType.WITHDRAW, viewModel.context) +
                                        "-" + receipt.substring(receipt.lastIndexOf('/') + 1) + ".pdf")
                        // The transaction id fills the description; the receipt string is used
                        // directly as the download URL.
                        val description = viewModel.context.getString(R.string.transaction_download_description, transaction.id)
                        val downloadService = viewModel.downloadService
                        // The same fileName is both the notification title and the file name under
                        // the public Downloads directory.
                        val request = DownloadManager.Request(Uri.parse(receipt))
                                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                                .setTitle(fileName)
                                .setDescription(description)
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                .setAllowedOverMetered(true)
                                .setAllowedOverRoaming(false)
                                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                        // The bearer header is added only when the session has a token; otherwise
                        // the request goes out without it.
                        downloadService.session.getSessionToken()?.let { token ->
                            request.addRequestHeader("Authorization", "Bearer $token")
                        }
                        request.addRequestHeader("User-Agent", downloadService.userAgent)
                        // Hands the request to the system download manager, which runs it outside
                        // this fragment and notifies on completion.
                        downloadService.downloadManager.enqueue(request)
                    }
                }
                // Cleared after any granted result so a later grant does not download the same
                // receipt again.
                viewModel.selectedTransaction = null
            }
        }
        // The registered contract's callback and the launcher's second argument are the same
        // lambda, so both paths run identical download code.
        PermissionResultLauncher(
                registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                    onGranted(it)
                },
                onGranted
        )
    }

    /**
     * Exposes the lazy view model to code in the same module; the first call creates it.
     */
    internal fun getPayoutViewModel() = payoutViewModel

    /**
     * Exposes the lazy adapter to code in the same module; the first call creates it.
     */
    internal fun getTransactionsAdapter() = transactionsAdapter

    /**
     * The observer of payouts: each PagingData is handed to the adapter by PayoutLoadCoroutine.
     */
    class PagingDataObserver(val fragment: PayoutFragment) : Observer<PagingData<CreditTransaction>> {
        override fun onChanged(value: PagingData<CreditTransaction>) {
            // Runs in the fragment's lifecycleScope rather than the view's, and each emission
            // starts its own coroutine.
            fragment.lifecycleScope.launch {
                PayoutLoadCoroutine(this@PagingDataObserver, value)()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_payout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When there is no context, none of the views, observers or listeners below are set up.
        context?.let { _context ->
            recyclerView.addItemDecoration(
                    DividerItemDecoration(_context, DividerItemDecoration.VERTICAL)
            )

            recyclerView.layoutManager = LinearLayoutManager(_context)

            // The footer's retry button retries the failed page load of the transactions adapter.
            recyclerView.adapter =
                    transactionsAdapter.withLoadStateFooter(LoadStateFooterAdapter {
                        transactionsAdapter.retry()
                    })
            transactionsAdapter.addLoadStateListener {
                // The spinner tracks only the refresh load state; the safe call skips updates
                // while the synthetic view is absent.
                swipeRefreshLayout?.isRefreshing = it.refresh is LoadState.Loading
            }

            creditViewModel.creditAndCurrency.observe(
                    viewLifecycleOwner,
                    { (credit, currency) ->
                        if (credit != null) {
                            // A missing currency yields an empty symbol instead of skipping the
                            // balance text.
                            val currencySymbol = currency?.symbol ?: ""
                            val convertedBalance = credit.getDisplay(_context)
                            val displayCurrency = credit.currencyString
                            // Any exception while formatting or setting the text is swallowed, so
                            // the previous balance text stays.
                            runCatching {
                                val balanceMessage =
                                        getString(R.string.payout_balance, convertedBalance, displayCurrency, currencySymbol)
                                textViewBalance.let {
                                    it.text = balanceMessage
                                    CoroutineUtils.setTextColor(it, convertedBalance, R.color.primary)
                                }
                                // The info line becomes visible only after a balance has been
                                // shown.
                                textViewBalanceInfo.visibility = View.VISIBLE
                            }
                        }
                    }
            )

            creditViewModel.minimumPayoutAndCurrency.observe(
                    viewLifecycleOwner,
                    { (credit, currency) ->
                        if (credit != null) {
                            runCatching {
                                // Nothing is shown when the currency or its symbol is null. The
                                // display string is currencyString followed directly by the
                                // symbol, so "X" and "Y" give "XY".
                                currency?.symbol?.let {
                                    val displayCurrency = "${credit.currencyString}${it}"
                                    textViewBalanceInfo.text = getString(
                                            R.string.payout_balance_info, credit.credit, displayCurrency
                                    )
                                }
                            }
                        }
                    }
            )

            // The tag records a shortage for the poll observer below. Credit 5 against a minimum
            // of 10 disables the button and sets the tag to true; equal amounts count as enough.
            creditViewModel.creditPair.observe(viewLifecycleOwner) { (credit, minWithdrawal) ->
                if (credit != null && minWithdrawal != null) {
                    if (credit.credit >= minWithdrawal.credit) {
                        buttonGetMoney.let {
                            it.isEnabled = true
                            it.setText(R.string.payout_button)
                            it.setTag(R.id.tag_no_credit, false)
                        }
                    } else {
                        buttonGetMoney.let {
                            it.isEnabled = false
                            it.setText(R.string.payout_not_enough_credit)
                            it.setTag(R.id.tag_no_credit, true)
                        }
                    }
                }
            }
            // This screen's own view model loads the balance and currency the lines above show.
            creditViewModel.refreshBalance()

            payoutViewModel.transactions.observe(viewLifecycleOwner, PagingDataObserver(this@PayoutFragment))

            // Only REQUESTED reloads the balance and history; every status shows a short snackbar,
            // and unlisted statuses fall to the generic error text.
            payoutViewModel.withdrawalResult.observe(viewLifecycleOwner, { resp ->
                val messageId = when (resp.status) {
                    RequestWithdrawStatus.REQUESTED -> {
                        creditViewModel.refreshBalance()
                        transactionsAdapter.refresh()
                        R.string.payout_withdrawal_success
                    }
                    RequestWithdrawStatus.BALANCETOOLOW -> R.string.payout_withdrawal_balance_too_low
                    RequestWithdrawStatus.PENDINGREQUESTEXISTS -> R.string.payout_withdrawal_pending_request
                    RequestWithdrawStatus.TOOMANYREQUESTS -> R.string.payout_withdrawal_too_many_requests
                    RequestWithdrawStatus.NOPAYPALEMAILSET -> R.string.payout_withdrawal_no_paypal_email
                    else -> R.string.payout_withdrawal_unknown_error
                }
                Snackbar.make(buttonGetMoney, messageId, Snackbar.LENGTH_SHORT).show()
            })

            // Unknown method types still get an empty row, so each row's position equals its
            // method's index in withdrawalMethods.
            payoutViewModel.withdrawalMethods.observe(viewLifecycleOwner, { withdrawalMethods  ->
                if (withdrawalMethods == null) {
                    creditViewModel.refreshBalance()
                    transactionsAdapter.refresh()
                } else {
                    // requireContext() throws if the fragment is detached when methods arrive.
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(getString(R.string.select_withdrawal_method))
                    val arrayAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
                    withdrawalMethods.forEach { methodType ->
                        val context = requireContext()
                        val methodDisplayTitle = when (methodType) {
                            "PayPal" -> context.getString(R.string.withdrawal_method_paypal)
                            "CarltonOneGiftCode" -> context.getString(R.string.withdrawal_method_gift_code)
                            "Bitcoin" -> context.getString(R.string.withdrawal_method_bitcoin)
                            else -> ""
                        }
                        arrayAdapter.add(methodDisplayTitle)
                    }
                    // The click listener gets the adapter that was just filled, so clicks resolve
                    // against these rows.
                    builder.setAdapter(arrayAdapter, WithdrawalMethodClickListener(this@PayoutFragment, arrayAdapter))
                    builder.show()
                }
            })

            payoutViewModel.withdrawalStatusData.observe(viewLifecycleOwner) {
                // Once creditPair has marked the button as short of credit, poll results never
                // re-enable it. A tag that was never set counts as not short.
                if (buttonGetMoney.getTag(R.id.tag_no_credit) as? Boolean != true) {
                    // A null poll state is treated like IDLE and enables the button.
                    buttonGetMoney.isEnabled = when (it) {
                        PollState.IDLE -> true
                        PollState.BUSY -> false
                        null -> true
                    }
                }
            }

            // The cast throws unless the host activity is MainActivity; emissions from its view
            // model reload the history here.
            val payoutUpdate = (requireActivity() as MainActivity).payoutViewModel.loading
            payoutUpdate.observe(viewLifecycleOwner, NullifyingObserver(payoutUpdate) {
                transactionsAdapter.refresh()
            })

            buttonGetMoney.setOnClickListener {
                val viewModel = payoutViewModel
                // Busy is set on the main thread before loading starts; viewModelScope keeps the
                // load running even if this view is destroyed.
                viewModel.withdrawalStatus.value = PollState.BUSY
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.loadWithdrawalMethods()
                }
            }

            swipeRefreshLayout.setOnRefreshListener {
                // Set immediately so the spinner stays on for an accepted refresh; a throttled
                // pull turns it off below.
                swipeRefreshLayout.isRefreshing = true

                // Refreshing is throttled to once every 10 seconds
                val currentTimeMillis = System.currentTimeMillis()
                // A null lastRefreshMillis counts as 0, so the first pull always refreshes. For
                // example, last at 1_000_000 and now 1_009_000 gives 9_000, which is not over
                // 10_000, so the refresh is skipped.
                if ((currentTimeMillis - (payoutViewModel.lastRefreshMillis ?: 0L)) > 10_000) {
                    payoutViewModel.lastRefreshMillis = currentTimeMillis
                    transactionsAdapter.refresh()
                } else {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }

}
