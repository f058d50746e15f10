/*
 * Runnable that sets the held view enabled each time it runs.
 */
package app.ui.dialog

import android.view.View

class EnableViewRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isEnabled = true
    }
}
