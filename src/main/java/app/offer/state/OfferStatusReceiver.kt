/*
 * Handles offer status broadcasts: it drops the intent if the package name extra is missing or the
 * status string matches no OfferStatus, and reacts only to LINKED. A link triggers a refresh of
 * the offer and payout view models and, if a message extra came along, shows it in a rounded
 * dialog.
 */
package app.offer.state

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.dialog.DialogDismissListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solrizo.mydailycash.MainActivity
import com.wingloryinternational.mydailycash.R

abstract class OfferStatusReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        val packageName = intent.getStringExtra("package_name") ?: return
        val status = intent.getStringExtra("status").let { statusString ->
            OfferStatus.values().find { it.value == statusString }
        }
        if (status != null) {
            val message = intent.getStringExtra("message")
            // The cast requires this receiver to be a MainActivity.StatusReceiver; any other
            // subclass throws ClassCastException here.
            val activity = (this as MainActivity.StatusReceiver).activity
            when (status) {
                OfferStatus.CLAIMED -> { /* ignore */ }
                OfferStatus.LINKED -> activity.run {
                    offerViewModel.mutableRefresh.value = Unit
                    payoutViewModel.mutableLoading.value = Unit
                    // The dialog appears only when a message extra is present; the refresh happens
                    // either way.
                    message?.let { toastMessage ->
                        MaterialAlertDialogBuilder(activity, R.style.MaterialAlertDialog_Rounded)
                            .setMessage(toastMessage)
                            .setPositiveButton(
                                R.string.linked_message_ok,
                                DialogDismissListener
                            )
                            .show()
                    }
                }
                OfferStatus.ERROR -> { /* ignore */ }
            }
        }
    }

}
