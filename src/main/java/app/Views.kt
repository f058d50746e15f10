/*
 * Gives any view a tap feedback animation that shrinks for 100 ms, then restores for 100 ms.
 */
package app

import android.view.View

/**
 * Shrinks the view briefly and restores it, as feedback for a tap.
 */
fun View.animateClick() {
    animate().scaleX(0.9f).scaleY(0.9f).setDuration(100L).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(100L)
    }
}
