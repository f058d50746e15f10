/*
 * Shows a three-page onboarding pager that moves forward only through the next button and then
 * opens the login screen. Swiping is turned off, and each page selection sends one tracking
 * action. A countdown pair from the view model sets the button's label and enabled state. Each
 * step forward restarts that countdown. The last page's text starts empty and is filled in later
 * from the amount LiveData by changing the adapter item in place.
 */
package com.solrizo.mydailycash.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.animateClick
import app.onboarding.OnBoardingAdapter
import app.onboarding.OnBoardingViewModel
import app.tracker
import app.tracking.Tutorial1TrackAction
import app.tracking.Tutorial2TrackAction
import app.tracking.Tutorial3TrackAction
import com.solrizo.mydailycash.model.MoneyAmount
import com.solrizo.mydailycash.model.OnBoardingId
import com.solrizo.mydailycash.model.OnBoardingItem
import com.wingloryinternational.mydailycash.R
import kotlinx.android.synthetic.main.fragment_on_boarding.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class OnBoardingFragment : Fragment() {

    private val viewModel: OnBoardingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<OnBoardingViewModel>()
    }

    /**
     * The list is built on first access, which happens in onViewCreated while the fragment is
     * attached, so getString can resolve there; the third item's text stays empty until an amount
     * arrives.
     */
    private val adapter: OnBoardingAdapter by lazy {
        OnBoardingAdapter(
            listOf(
                OnBoardingItem(
                    onBoardingId = OnBoardingId.SCREEN_1,
                    image = R.drawable.ic_on_boarding_screen_1,
                    title = R.string.on_boarding_item_title_1,
                    text = getString(R.string.on_boarding_item_text_1)
                ),
                OnBoardingItem(
                    onBoardingId = OnBoardingId.SCREEN_2,
                    image = R.drawable.ic_on_boarding_screen_2,
                    title = R.string.on_boarding_item_title_2,
                    text = getString(R.string.on_boarding_item_text_2)
                ),
                OnBoardingItem(
                    onBoardingId = OnBoardingId.SCREEN_3,
                    image = R.drawable.ic_on_boarding_screen_3,
                    title = R.string.on_boarding_item_title_3,
                    text = ""
                )
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_on_boarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val vp = viewPager
        // With swiping off, page changes come only from setCurrentItem in the click listener, so
        // every step forward also goes through startCountdown.
        vp.isUserInputEnabled = false
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions 0, 1 and 2 map to the three tutorial actions, and any other position
                // sends nothing.
                when (position) {
                    0 -> tracker().dispatch(Tutorial1TrackAction)
                    1 -> tracker().dispatch(Tutorial2TrackAction)
                    2 -> tracker().dispatch(Tutorial3TrackAction)
                }
            }
        })

        // The first value of the pair only picks the label: for example, 3 shows the
        // disabled-label format filled with 3, and 0 shows the plain label; the second value alone
        // decides whether the button can be pressed.
        viewModel.countdownStateLive.observe(viewLifecycleOwner) {
            val nextBtn = view.findViewById<Button>(R.id.buttonNext)
            nextBtn.text =
                if (it.first > 0) {
                    getString(R.string.on_boarding_button_next_disabled, it.first)
                } else {
                    getString(R.string.on_boarding_button_next)
                }
            nextBtn.isEnabled = it.second
        }

        buttonNext.setOnClickListener { btn ->
            val adapter = vp.adapter
            // For example, on item 1 of 3, 2 < 3, so the pager advances; on item 2, 3 < 3 is
            // false, so the app goes to login; a null adapter also leads to login.
            val hasNextPage = adapter != null && vp.currentItem + 1 < adapter.itemCount
            if (hasNextPage) {
                vp.setCurrentItem(vp.currentItem + 1, true)
                viewModel.startCountdown()
            } else {
                btn.animateClick()
                findNavController().navigate(
                    R.id.action_navigation_on_boarding_to_navigation_login,
                    Bundle(),
                    null
                )
            }
        }

        // The click listener reads vp.adapter when it is clicked, not when it is set up, so
        // assigning the adapter here still takes effect for it.
        vp.adapter = adapter
        indicator.setViewPager(vp)

        // Null amounts are ignored, and toInt drops any fraction, so 4.99 would show as 4.
        viewModel.amount.observe(viewLifecycleOwner, { amount: MoneyAmount? ->
            if (amount != null) {
                // Fill the amounts into the text of the last screen
                val newText = getString(
                    R.string.on_boarding_item_text_3,
                    amount.euro.toInt(),
                    amount.dollar.toInt()
                )
                // The item is changed in place and then only its position is refreshed, so the
                // other pages are not rebound.
                val item = adapter.items.firstOrNull { it.onBoardingId == OnBoardingId.SCREEN_3 }
                if (item != null) {
                    item.text = newText
                    val index = adapter.items.indexOf(item)
                    if (index >= 0) {
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        })
    }
}
