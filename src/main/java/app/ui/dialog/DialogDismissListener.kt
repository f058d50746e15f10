/*
 * Button listener that dismisses the dialog, whichever button was pressed.
 */
package app.ui.dialog

import android.content.DialogInterface

object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
