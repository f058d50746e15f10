/*
 * Inflates the intro screen layout and keeps direct references to its root and to the fragment
 * container that hosts the intro navigation.
 */
package app.daily.cash.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentContainerView
import com.wingloryinternational.mydailycash.R

/**
 * The view binding of activity_intro, written by hand: the root view and the intro nav host.
 */
class ActivityIntroBinding private constructor(
    val root: View,
    val navHostFragmentIntro: FragmentContainerView
) {

    companion object {
        /**
         * Inflates activity_intro without a parent; the caller sets the root as content view.
         */
        fun inflate(inflater: LayoutInflater): ActivityIntroBinding {
            // With no parent given, the root's layout_ attributes are not turned into layout
            // params until it is attached.
            val root = inflater.inflate(R.layout.activity_intro, null, false)
            return ActivityIntroBinding(root, root.findViewById(R.id.navHostFragmentIntro))
        }
    }
}
