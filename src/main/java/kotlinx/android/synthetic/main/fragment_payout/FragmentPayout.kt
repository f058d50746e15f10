/*
 * Fragment extension properties for the payout screen's views. Every read calls requireView and
 * findViewById again, so they work only while the fragment has a view and hold no reference to it.
 * Nothing ties them to one fragment class, so any Fragment can call them.
 */
package kotlinx.android.synthetic.main.fragment_payout

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.wingloryinternational.mydailycash.R

/**
 * The views of fragment_payout, looked up in the fragment's view, written by hand.
 */
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefreshLayout)

val Fragment.textViewBalance: TextView get() = requireView().findViewById(R.id.textViewBalance)

val Fragment.textViewBalanceInfo: TextView get() = requireView().findViewById(R.id.textViewBalanceInfo)

val Fragment.buttonGetMoney: Button get() = requireView().findViewById(R.id.buttonGetMoney)
