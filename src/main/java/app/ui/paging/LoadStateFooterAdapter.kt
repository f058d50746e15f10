/*
 * A Paging LoadStateAdapter that adds one loader row at the end of a list; with the library's
 * defaults the row exists only while loading or after an error. onBindViewHolder drives the row's
 * MotionLayout from the state, and the retry callback given to the constructor reaches each row's
 * button through its view holder.
 */
package app.ui.paging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.wingloryinternational.mydailycash.R

/**
 * Footer adapter for the paged offer and transaction lists; the retry button in each loader row
 * calls the supplied retry.
 */
class LoadStateFooterAdapter constructor(val retry: () -> Unit) :
    LoadStateAdapter<LoadStateFooterAdapter.LoaderViewHolder>() {

    /**
     * Loading moves the motion layout to its end state; any other state (not loading or error)
     * returns it to the start.
     */
    override fun onBindViewHolder(holder: LoaderViewHolder, loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            holder.motionLayout.progress = 1F
        } else {
            holder.motionLayout.progress = 0F
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): LoaderViewHolder {
        // Inflated against the parent to get layout params but not attached, because RecyclerView
        // attaches the row itself.
        return LoaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_offer_loader, parent, false),
            retry
        )
    }

    class LoaderViewHolder constructor(view: View, retry: () -> Unit) :
        RecyclerView.ViewHolder(view) {

        /**
         * The listener is attached once at creation because every load state shares the same retry
         * callback.
         */
        init {
            // This init block runs before motionLayout below is initialized, which works because
            // it does not use that field.
            view.findViewById<Button>(R.id.buttonRetry).setOnClickListener(
                RetryClickListener(retry)
            )
        }

        class RetryClickListener constructor(val retry: () -> Unit) : View.OnClickListener {

            override fun onClick(view: View) {
                retry()
            }
        }

        /**
         * Looked up once per holder, so each bind only sets the progress.
         */
        val motionLayout: MotionLayout = view.findViewById(R.id.motionLayoutLoader)
    }
}
