/*
 * Fetches one page of wallet transactions through MdcApi and maps each returned item to a
 * CreditTransaction for display. Any non-success result yields an empty list, which ends paging in
 * RestPagingSource.
 */
package app.data

import android.content.Context
import app.network.ApiResult
import app.network.MdcApi
import com.solrizo.mydailycash.model.Credit
import com.solrizo.mydailycash.model.CreditTransaction
import com.wingloryinternational.mydailycash.R

class TransactionPagingSource(
  context: Context,
  private val mdcApi: MdcApi
): RestPagingSource<CreditTransaction>() {

  /**
   * Keeps the application context, not the caller's, for resolving display strings.
   */
  private val context = context.applicationContext

  override suspend fun fetchPage(page: Int, pageSize: Int): List<CreditTransaction> {
    val transactions = mutableListOf<CreditTransaction>()

    when(val result = mdcApi.getWalletTransactions(page, pageSize)) {
      is ApiResult.Success -> {
        // The name falls back from the description to the type's display text to a generic string.
        // The date pads the day and month to two digits, so 5 March gives 05.03 before the year.
        result.data?.items?.forEach { transactionModel ->
          val typeDisplayMessage = transactionModel.description
            ?: transactionModel.type?.toDisplayText(context)
            ?: context.getString(R.string.transaction_type_display_text_misc)

          // dd.MM.yyyy
          val date = transactionModel.dateTime?.let { dt ->
            "${dt.dayOfMonth.toString().padStart(2, '0')}" +
                ".${dt.monthValue.toString().padStart(2, '0')}" +
                ".${dt.year.toString().padStart(2, '0')}"
          }

          // Entries missing an id, date or credit amount are skipped
          transactions.addIfNotNull(run {
            // Each return@run leaves the run block with null, and addIfNotNull then discards it.
            CreditTransaction(
              id = transactionModel.id ?: return@run null,
              name = typeDisplayMessage,
              date = date ?: return@run null,
              credit = Credit(transactionModel.credits ?: return@run null),
              receipt = transactionModel.receiptDocumentUrl,
              invoiceNumber = transactionModel.invoiceNumber
            )
          })
        }

      }
      else -> return emptyList()
    }

    return transactions
  }
}
