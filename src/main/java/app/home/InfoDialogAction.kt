/*
 * Shows a rounded Material alert dialog with the offer info message when invoked. If the fragment
 * has no context, nothing is shown.
 */
package app.home

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.wingloryinternational.mydailycash.R

class InfoDialogAction constructor(val owner: HomeFragmentOwner) : () -> Unit {

    override fun invoke() {
        owner.fragment.context?.let {
            MaterialAlertDialogBuilder(it, R.style.MaterialAlertDialog_Rounded).apply {
                setMessage(it.getText(R.string.offer_info_message))
                show()
            }
        }
    }
}
