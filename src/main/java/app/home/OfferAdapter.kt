/*
 * Shows paged offers as list rows and runs a countdown for each upcoming offer. PagingDataAdapter
 * diffs pages with OfferDiffCallback and calls onBindViewHolder, which fills a row and, for an
 * upcoming offer, tags its button with the row position and hands it to expiryTimers. A data
 * observer keeps the timer map keyed by current position: inserts create timers for upcoming
 * offers and shift later ones down, and removals cancel timers and shift later ones up. Attach and
 * detach read the button's timer tag to hand the button to its timer or release it, while clicks
 * read the offer back from another button tag.
 */
package app.home

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import com.solrizo.mydailycash.model.Offer
import com.solrizo.mydailycash.model.OfferType
import com.solrizo.mydailycash.model.conversionDuration
import com.solrizo.mydailycash.ui.controls.ReadMoreTextView
import com.wingloryinternational.mydailycash.R
import java.util.HashMap
import org.threeten.bp.Instant

/**
 * The two click callbacks are handed to every view holder, while onExpired goes only to
 * ExpiryCountdowns, which passes it to each countdown it creates.
 */
class OfferAdapter(
    private val onOfferClick: (Offer) -> Unit,
    private val onDurationInfoClick: () -> Unit,
    onExpired: (Int) -> Unit
) : PagingDataAdapter<Offer, OfferAdapter.OfferViewHolder>(
    DIFF_CALLBACK
) {

    companion object {

        /**
         * One diff callback instance is shared by every adapter.
         */
        private val DIFF_CALLBACK = OfferDiffCallback()
    }

    /**
     * Holds the countdown timers in a map keyed by adapter position; both observer methods lock
     * this same map while changing it.
     */
    private val expiryTimers = ExpiryCountdowns(onExpired)

    init {
        // Keeps the countdown timers of upcoming offers keyed by their current adapter position.
        val observer: RecyclerView.AdapterDataObserver =
            object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(
                    positionStart: Int,
                    itemCount: Int
                ) {
                    // Timers at or behind the inserted range move down by the number of inserted
                    // items, as removals move them up. All are taken out before any is put back.
                    synchronized(expiryTimers.timers) {
                        // filter builds a separate key list first, so entries can be removed from
                        // the map without changing the key set while it is being iterated. For
                        // example, inserting 2 items at position 3 moves a timer at 5 to 7.
                        expiryTimers.timers.keys.filter { it >= positionStart }
                            .mapNotNull { expiryTimers.timers.remove(it) }
                            .forEach {
                                it.callbackId += itemCount
                                expiryTimers.timers[it.callbackId] = it
                            }
                    }
                    // Only positions still inside the adapter's current count are read, so getItem
                    // is never asked for a position past the end.
                    val upcomingOffers = (positionStart until (positionStart + itemCount))
                        .filter { it < this@OfferAdapter.itemCount }
                        .mapNotNull {
                            getItem(it)
                                ?.takeIf { offer -> offer.offerType == OfferType.UPCOMING && offer.offerStartMillis != null }
                                ?.let { offer ->
                                    it to offer
                                }
                        }
                    if (upcomingOffers.isEmpty()) return
                    synchronized(expiryTimers.timers) {
                        for ((position, offer) in upcomingOffers) {
                            // This is the start time minus the time now. For example, a start 10_000
                            // above that value gives a 10_000 countdown. A start already passed
                            // gives a negative value, which is passed on unchanged.
                            val millisUntilStart =
                                (offer.offerStartMillis ?: return) - Instant.now().toEpochMilli()
                            // A timer already stored at this position is cancelled before being
                            // replaced, and runCatching swallows any exception cancel throws.
                            expiryTimers.timers.remove(position)?.also {
                                runCatching {
                                    it.cancel()
                                }
                            }
                            expiryTimers.timers[position] =
                                ExpiryCountdowns.ButtonCountdown(
                                    position, millisUntilStart,
                                    1000L, expiryTimers.onExpired
                                ).also { it.start() }
                        }
                    }
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    synchronized(expiryTimers.timers) {
                        (positionStart until (positionStart + itemCount)).forEach {
                            // Timers inside the removed range are cancelled and dropped. For
                            // example, removing 2 items at 3 drops the timers at 3 and 4, and a
                            // timer at 7 moves to 5.
                            expiryTimers.timers.remove(it)?.also {
                                runCatching {
                                    it.cancel()
                                }
                            }
                        }
                        // Timers behind the removed range move up by the number of removed items.
                        val reKeyedTimers = HashMap<Int, ExpiryCountdowns.ButtonCountdown>()
                        // Moved timers are gathered in a separate map and put back only after all
                        // of them are removed, so a new key never overwrites a timer that has not
                        // moved yet.
                        val keys = expiryTimers.timers.keys.filter { it >= positionStart + itemCount }
                        for (key in keys) {
                            expiryTimers.timers.remove(key)?.also {
                                val newKey = key - itemCount
                                // The timer's callback id is updated too, so it reports its new
                                // position.
                                it.callbackId = newKey
                                reKeyedTimers[newKey] = it
                            }
                        }
                        if (reKeyedTimers.isNotEmpty()) {
                            expiryTimers.timers.putAll(reKeyedTimers)
                        }
                    }
                }

            }
        registerAdapterDataObserver(observer)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OfferViewHolder =
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_offerwall,
            parent,
            false
        )
            .run {
                // The view is inflated without attaching it to the parent, since the RecyclerView
                // adds it itself.
                OfferViewHolder(onOfferClick, onDurationInfoClick, this)
            }

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        // A position with no loaded item returns early, so the holder keeps whatever it showed
        // from its last bind.
        val offer = getItem(position) ?: return
        val resources = holder.itemView.resources
        val imageView = holder.imageView
        // If the context is null, return@also skips the load, but also still yields the non-null
        // image, so the clear branch does not run. A null image clears the view so a recycled row
        // does not keep an old picture.
        offer.image?.also {
            val context = imageView.context ?: return@also
            Glide.with(context)
                .load(Uri.parse(it))
                .circleCrop()
                .into(imageView)
        } ?: Glide.with(imageView).clear(imageView)
        holder.nameText.text = offer.name
        holder.titleText.text = offer.title
        holder.subtitleText.text = offer.subtitle
        holder.avgDurationText.text = offer.conversionDuration
        holder.conversionText.text = offer.conversion.toString()
        when (offer.offerType) {
            // Upcoming offers use isInvisible, which keeps the space of the conversion and
            // duration views in the layout, while the credits text is set to gone.
            OfferType.UPCOMING -> {
                holder.creditsText.isVisible = false
                holder.conversionText.isInvisible = true
                holder.infoDurationIcon.isInvisible = true
                holder.avgDurationText.isInvisible = true
                holder.conversionUnitText.isInvisible = true
                holder.hoursUnitText.isInvisible = true
            }
            else -> {
                holder.creditsText.isVisible = true
                holder.conversionText.isVisible = true
                holder.infoDurationIcon.isVisible = true
                holder.avgDurationText.isVisible = true
                holder.conversionUnitText.isVisible = true
                holder.hoursUnitText.isVisible = true
            }
        }
        // A null recurringCredits counts as 0. With credits 50 and daily 10 both strings are
        // joined with " / "; with 0 and 10 only the daily string is shown; with both 0 the credits
        // text becomes invisible. This visibility is set after the offer-type block above and
        // overrides it.
        val credits = offer.credits
        val dailyCredits = offer.recurringCredits ?: 0
        var creditsStr = if (credits > 0) {
            resources.getString(R.string.offer_credits, credits)
        } else null
        val dailyCreditsStr = if (dailyCredits > 0) {
            resources.getString(R.string.offer_credits_daily, dailyCredits)
        } else null
        if (creditsStr != null && dailyCreditsStr != null) {
            creditsStr = "$creditsStr / $dailyCreditsStr"
        } else if (dailyCreditsStr != null) {
            creditsStr = dailyCreditsStr
        }
        if (creditsStr != null) {
            holder.creditsText.text = creditsStr
            holder.creditsText.isVisible = true
        } else holder.creditsText.isInvisible = true
        holder.recommendedBadge.isVisible = offer.recommended
        // The click listener reads the offer from this tag at click time, so rebinding a recycled
        // holder changes the offer it sends.
        holder.goToDealButton.setTag(
            R.id.tag_offer, offer
        )
        // The button is re-enabled on every bind because a recycled holder may have been disabled
        // by an earlier upcoming offer.
        holder.goToDealButton.isEnabled = true
        when (offer.offerType) {
            OfferType.ONE_TIME -> {
                // Clearing the timer tag keeps attach and detach from touching a timer that
                // belonged to the offer this holder showed before.
                holder.goToDealButton.setTag(R.id.tag_connected_timer, null)
                holder.goToDealButton.setText(R.string.offer_button)
            }
            OfferType.DAILY -> {
                holder.goToDealButton.setTag(R.id.tag_connected_timer, null)
                holder.goToDealButton.setText(R.string.offer_button_daily)
            }
            OfferType.UPCOMING -> {
                // The position stored here is the key that attach and detach later use to find
                // this row's timer.
                holder.goToDealButton.setTag(R.id.tag_connected_timer, position)
                holder.goToDealButton.isEnabled = false
                expiryTimers.bindButton(position, holder.goToDealButton)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: OfferViewHolder) {
        // A button released on detach is handed back to its timer when the row is attached again.
        val key = holder.goToDealButton.getTag(R.id.tag_connected_timer) as? Int
        if (key != null) {
            expiryTimers.bindButton(key, holder.goToDealButton)
        }
    }

    override fun onViewDetachedFromWindow(holder: OfferViewHolder) {
        val key = holder.goToDealButton.getTag(R.id.tag_connected_timer) as? Int
        if (key != null) {
            val timer = expiryTimers.timers[key]
            // The button is released only while the timer's key still matches this tag. A
            // timer bound elsewhere is left alone.
            if (timer != null && timer.key == key) {
                timer.button?.clear()
                timer.button = null
            }
        }
    }

    class OfferDiffCallback : DiffUtil.ItemCallback<Offer>() {

        /**
         * The diff results depend on id and on Offer equality.
         */
        override fun areItemsTheSame(oldItem: Offer, newItem: Offer): Boolean =
            oldItem.id == newItem.id

        /**
         * Items with the same id count as the same row, and Offer equality decides whether that
         * row is bound again.
         */
        override fun areContentsTheSame(
            oldItem: Offer,
            newItem: Offer
        ): Boolean =
            oldItem == newItem

    }

    /**
     * Every view is looked up once, through default constructor arguments, when the holder is
     * created.
     */
    class OfferViewHolder(
        private val onOfferClick: (Offer) -> Unit,
        private val onDurationInfoClick: () -> Unit,
        itemView: View,
        val imageView: ImageView = itemView.findViewById(R.id.imageViewOffer),
        val infoDurationIcon: ImageView = itemView.findViewById(R.id.imageViewInfoDuration),
        val nameText: TextView = itemView.findViewById(R.id.textViewName),
        val creditsText: TextView = itemView.findViewById(R.id.textViewCredits),
        val titleText: TextView = itemView.findViewById(R.id.textViewTitle),
        val subtitleText: TextView = itemView.findViewById<ReadMoreTextView>(R.id.textViewSubtitle),
        val avgDurationText: TextView = itemView.findViewById(R.id.textViewAvgConversionDuration),
        val conversionText: TextView = itemView.findViewById(R.id.textViewConversion),
        val recommendedBadge: TextView = itemView.findViewById<MaterialTextView>(R.id.textViewRecommended),
        val conversionUnitText: TextView = itemView.findViewById(R.id.textViewConversionUnit),
        val hoursUnitText: TextView = itemView.findViewById(R.id.textViewHoursUnit),
        val goToDealButton: Button = itemView.findViewById(R.id.buttonGoToDeal)
    ) : RecyclerView.ViewHolder(itemView) {

        init {
            goToDealButton.setOnClickListener {
                // A missing tag or one that is not an Offer makes the click do nothing.
                goToDealButton.getTag(R.id.tag_offer)
                    ?.let { it as? Offer }
                    ?.also { onOfferClick(it) }
            }
            infoDurationIcon.setOnClickListener {
                onDurationInfoClick()
            }
        }

    }

}
