/*
 * Carries out the two receipt actions for the payout list. Viewing opens PdfViewActivity with the
 * receipt, id and name as extras. Downloading records the transaction in the payout view model,
 * then goes through the fragment's storage permission launcher.
 */
package app.payout

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.solrizo.mydailycash.PdfViewActivity
import com.solrizo.mydailycash.model.CreditTransaction

class TransactionActionsHandler(private val owner: PayoutFragmentOwner): PayoutAdapter.TransactionListener {

    override fun onViewClick(creditTransaction: CreditTransaction) {

        // Nothing happens when the transaction has no receipt or the fragment has no context.
        creditTransaction.receipt?.let { receipt ->

            owner.fragment.context?.let { context ->

                Intent(context, PdfViewActivity::class.java).let { intent ->
                    intent.putExtra("extra.url", receipt)
                    intent.putExtra("extra.id", creditTransaction.id)
                    intent.putExtra("extra.title", creditTransaction.name)
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun onDownloadClick(creditTransaction: CreditTransaction) {

        // Stored first, so the selection is in place before any permission result is reported.
        owner.fragment.getPayoutViewModel().selectedTransaction = creditTransaction

        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val resultLauncher = owner.fragment.permissionLauncher

        owner.fragment.context?.let { context ->

            // When everything is already granted, report the result directly instead of asking again.
            if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
                // Built in the launcher's result shape, with each permission mapped to true, so
                // onGranted is called the same way on both paths.
                val result = HashMap<String, Boolean>()
                permissions.forEach { result[it] = true }
                resultLauncher.onGranted.invoke(result)
            } else {
                resultLauncher.activityResultLauncher.launch(permissions, null)
            }
        }
    }
}
