/*
 * Fragment extension properties that look up each view on every read through requireView, which
 * throws IllegalStateException when the fragment has no view, before onCreateView or after
 * onDestroyView.
 */
package kotlinx.android.synthetic.main.fragment_on_boarding

import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.wingloryinternational.mydailycash.R
import me.relex.circleindicator.CircleIndicator3

/**
 * The views of fragment_on_boarding, looked up in the fragment's view, written by hand.
 */
val Fragment.viewPager: ViewPager2 get() = requireView().findViewById(R.id.viewPager)

val Fragment.buttonNext: Button get() = requireView().findViewById(R.id.buttonNext)

val Fragment.indicator: CircleIndicator3 get() = requireView().findViewById(R.id.indicator)
