/*
 * Lists paged credit transactions. The diff callback matches rows by id and compares them with
 * equals. Binding fills each row and, when a receipt exists, stores the transaction as a tag on
 * the options view. Each holder's ReceiptMenuListener reads that tag back on click and sends menu
 * choices to the TransactionListener passed in here.
 */
package app.payout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.solrizo.mydailycash.model.CreditTransaction
import com.wingloryinternational.mydailycash.R

class PayoutAdapter(private val transactionClickListener: TransactionListener): PagingDataAdapter<CreditTransaction, PayoutAdapter.TransactionViewHolder>(DiffCallback) {

    /**
     * Receives the two receipt actions chosen from a row's popup menu.
     */
    interface TransactionListener {
        fun onViewClick(creditTransaction: CreditTransaction)
        fun onDownloadClick(creditTransaction: CreditTransaction)
    }

    class TransactionViewHolder(val transactionClickListener: TransactionListener, itemView: View): RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val dateView: TextView
        val balanceView: TextView
        val optionsView: TextView

        init {
            titleView = itemView.findViewById(R.id.textViewName)
            dateView = itemView.findViewById(R.id.textViewDate)
            balanceView = itemView.findViewById(R.id.textViewBalance)
            optionsView = itemView.findViewById(R.id.textViewOptions)

            // Created once per holder and reads the tag at click time, so it follows whichever
            // transaction the holder is bound to later.
            optionsView.setOnClickListener(ReceiptMenuListener(this))
        }
    }

    companion object {
        private val DiffCallback = object: DiffUtil.ItemCallback<CreditTransaction>() {
            override fun areItemsTheSame(
                oldItem: CreditTransaction,
                newItem: CreditTransaction
            ) = (oldItem.id == newItem.id)

            override fun areContentsTheSame(
                oldItem: CreditTransaction,
                newItem: CreditTransaction
            ) = oldItem == newItem
        }
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        // getItem can return null for a position that is not loaded yet. Then nothing is set, and
        // the row keeps what it showed before.
        getItem(position)?.let {
            holder.titleView.text = it.name
            holder.dateView.text = it.date
            holder.balanceView.text = it.credit.getDisplayPayment(holder.itemView.context)
            // Only a negative credit amount is drawn in red; zero and positive amounts use the
            // primary colour.
            holder.balanceView.setTextColor(ContextCompat.getColor(holder.itemView.context, if (it.credit.credit < 0) R.color.red else R.color.primary))

            if (it.hasReceipt) {
                holder.optionsView.visibility = View.VISIBLE
                holder.optionsView.setTag(R.id.tag_receipt, it)
            } else {
                // INVISIBLE keeps the button's space in the layout. Clearing the tag stops a
                // recycled row from offering the previous transaction's receipt.
                holder.optionsView.visibility = View.INVISIBLE
                holder.optionsView.setTag(R.id.tag_receipt, null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        return TransactionViewHolder(
            transactionClickListener,
            LayoutInflater.from(parent.context).inflate(R.layout.item_payout, parent, false)
        )
    }
}
