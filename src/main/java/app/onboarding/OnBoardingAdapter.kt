/*
 * Shows each onboarding item as one page. onCreateViewHolder inflates the item layout, and the
 * holder looks up its image, title and text views once. onBindViewHolder then fills those views
 * from the item at that position and applies the coloured span.
 */
package app.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.setColouredSpan
import com.solrizo.mydailycash.model.OnBoardingItem
import com.wingloryinternational.mydailycash.R

/**
 * With the default empty list, the adapter reports zero items and binds nothing.
 */
class OnBoardingAdapter(val items: List<OnBoardingItem> = listOf()) :
    RecyclerView.Adapter<OnBoardingAdapter.OnBoardingViewHolder>() {

    class OnBoardingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageView: ImageView
        val titleView: TextView
        val textView: TextView

        init {
            imageView = itemView.findViewById(R.id.imageView)
            titleView = itemView.findViewById(R.id.textViewTitle)
            textView = itemView.findViewById(R.id.textViewText)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: OnBoardingViewHolder, position: Int) {

        val item = items[position]

        holder.imageView.setImageResource(item.image)
        holder.titleView.setText(item.title)
        holder.textView.text = item.text
        // Applied on every bind after item.text replaces the view's text. The span call gets the
        // app name string and the primary colour.
        holder.textView.setColouredSpan(
            holder.textView.resources.getString(R.string.app_name),
            R.color.primary
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnBoardingViewHolder {

        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_on_boarding, parent, false)

        return OnBoardingViewHolder(view)
    }
}
