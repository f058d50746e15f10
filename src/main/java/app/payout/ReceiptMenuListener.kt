/*
 * Opens a popup menu for a row's receipt button, using the CreditTransaction stored as the view's
 * receipt tag. The chosen entry is forwarded to the listener held by the view holder.
 */
package app.payout

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.solrizo.mydailycash.model.CreditTransaction
import com.wingloryinternational.mydailycash.R

class ReceiptMenuListener(private val holder: PayoutAdapter.TransactionViewHolder): View.OnClickListener {

    override fun onClick(v: View) {

        // A missing tag, or one that is not a CreditTransaction, makes the click do nothing. This
        // is how rows without a receipt stay inert.
        v.getTag(R.id.tag_receipt)?.let { tag ->

            (tag as? CreditTransaction)?.let { creditTransaction ->

                PopupMenu(v.context, v).let { menu ->

                    menu.setOnMenuItemClickListener(object: PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            // Unknown item ids return false, so the click is not reported as
                            // handled.
                            when (item.itemId) {
                                R.id.transaction_view -> {
                                    holder.transactionClickListener.onViewClick(creditTransaction)
                                }
                                R.id.transaction_download -> {
                                    holder.transactionClickListener.onDownloadClick(creditTransaction)
                                }
                                else -> return false
                            }
                            return true
                        }

                    })
                    menu.inflate(R.menu.transaction_menu)
                    menu.show()
                }
            }
        }
    }
}
