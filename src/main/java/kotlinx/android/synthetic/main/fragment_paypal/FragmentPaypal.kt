/*
 * Fragment extension properties for the email and address form; like the other layout accessors,
 * they call requireView and findViewById on each read and keep no reference.
 */
package kotlinx.android.synthetic.main.fragment_paypal

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.wingloryinternational.mydailycash.R

/**
 * The views of fragment_paypal, looked up in the fragment's view, written by hand.
 */
val Fragment.textViewOldEmail: TextView get() = requireView().findViewById(R.id.textViewOldEmail)

val Fragment.editTextEmail: EditText get() = requireView().findViewById(R.id.editTextEmail)

val Fragment.editTextConfirmEmail: EditText get() = requireView().findViewById(R.id.editTextConfirmEmail)

val Fragment.editTextBTCAddress: EditText get() = requireView().findViewById(R.id.editTextBTCAddress)

/**
 * Shares its name with the Activity progressBar of the webview accessors; the receiver type and
 * the import decide which one applies.
 */
val Fragment.progressBar: ProgressBar get() = requireView().findViewById(R.id.progressBar)

val Fragment.buttonConfirm: Button get() = requireView().findViewById(R.id.buttonConfirm)

val Fragment.scanButton: View get() = requireView().findViewById(R.id.scanButton)
