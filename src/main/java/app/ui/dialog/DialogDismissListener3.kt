/*
 * Dismisses the clicked dialog regardless of which button fired.
 */
package app.ui.dialog

import android.content.DialogInterface

object DialogDismissListener3 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
