/*
 * Singleton click listener that dismisses its dialog for any button.
 */
package app.ui.dialog

import android.content.DialogInterface

object DialogDismissListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
