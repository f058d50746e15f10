/*
 * Runs the verification-code step after a phone number has been entered. On first creation it
 * reads the phoneNumber and referralCode arguments, starts login through SplashViewModel and
 * starts the SMS Retriever. LiveData observers then show errors, autofill a received code, switch
 * between the loading and code views, and open MainActivity once the phone is verified. The shared
 * LoginTimerViewModel countdown enables or disables the resend button. Both the send button and an
 * auto-filled SMS submit through setRegisterCode.
 */
package com.solrizo.mydailycash.ui.splash

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.startActivity
import app.balance.LoginTimerViewModel
import app.login.SplashFragmentArgs
import app.login.SplashViewModel
import app.util.FailureListener
import app.util.SuccessListener
import app.ui.dialog.DialogDismissListener
import app.util.formatDuration
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.Task
import com.solrizo.mydailycash.MainActivity
import com.solrizo.mydailycash.model.error.ErrorCode
import com.wingloryinternational.mydailycash.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashFragment : Fragment() {

    private val viewModel: SplashViewModel by viewModel()
    private val sharedViewModel: LoginTimerViewModel by sharedViewModel()

    /**
     * These are filled only in the savedInstanceState == null branch of onViewCreated. Otherwise
     * they keep these defaults.
     */
    private var phoneNumber: String = ""
    private var referralCode: String? = null

    /**
     * Does nothing when the fragment has no context.
     */
    private fun showError(e: ErrorCode) {
        context?.let { ctx ->
            val message = e.getErrorMessage(ctx)
            // SPLASH_LOGIN_FAILED_AFTER_REGISTER gets a dialog with the fixed invalid-phone-number
            // text instead of the error's own message. Every other error is a short toast.
            when (e) {
                ErrorCode.SPLASH_LOGIN_FAILED_AFTER_REGISTER -> MaterialAlertDialogBuilder(
                    ctx,
                    R.style.MaterialAlertDialog_Rounded
                )
                    .setTitle(R.string.error_login_title)
                    .setMessage(R.string.error_login_phone_number_invalid)
                    .setPositiveButton("Ok", DialogDismissListener)
                    .show()
                else -> Toast.makeText(ctx, message, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val resendButton = requireView().findViewById<Button>(R.id.signInResendButton)
        // Shows the resend label with an empty suffix until the countdown observer sets a value.
        resendButton.text = getString(R.string.sign_in_resend_code, "")

        // General errors show the message and then leave this screen. Code errors below only show
        // the message, so the user can enter another code.
        viewModel.errorEvents.observe(viewLifecycleOwner) {
            showError(it)
            findNavController().navigateUp()
        }

        viewModel.codeErrorData.observe(viewLifecycleOwner) {
            showError(it)
        }

        viewModel.smsCodeData.observe(viewLifecycleOwner) {
            val code = requireView().findViewById<AppCompatEditText>(R.id.editTextCode).text.toString()
            // Autofills only when the received code is non-blank and the field is still empty, so
            // typed input is never overwritten. The code is then submitted without a button press.
            if (it.isNotBlank() && code.isEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.editTextCode).setText(it)
                viewModel.setRegisterCode(it)
            }
        }

        // true shows the code view and hides the loading view. false does the reverse.
        viewModel.finishedData.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.codeView).visibility =
                if (it) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.loadingView).visibility =
                if (it) View.GONE else View.VISIBLE
        }

        viewModel.phoneVerifiedData.observe(viewLifecycleOwner) {
            // A false value is ignored. Only true launches MainActivity.
            if (!it) return@observe
            context?.let { ctx ->
                startActivity(ctx, MainActivity::class.java)
            }
        }

        sharedViewModel.remainingSeconds.observe(viewLifecycleOwner) {

            // While seconds remain, for example 45, the button is disabled and its label ends with
            // formatDuration(45) in parentheses. At 0 or below, the suffix is empty and the button
            // is enabled again.
            if (it > 0) {
                requireView().findViewById<Button>(R.id.signInResendButton).isEnabled = false

                requireView().findViewById<Button>(R.id.signInResendButton).text =
                    getString(
                        R.string.sign_in_resend_code,
                        "(${formatDuration(it)})"
                    )
            } else {
                requireView().findViewById<Button>(R.id.signInResendButton).text =
                    getString(R.string.sign_in_resend_code, "")
                requireView().findViewById<Button>(R.id.signInResendButton).isEnabled = true
            }
        }

        requireView().findViewById<Button>(R.id.signInResendButton).setOnClickListener {
            // The button is disabled at once. It is re-enabled only when remainingSeconds emits a
            // value of 0 or less. It reuses the stored phone number and referral code.
            resendButton.isEnabled = false
            viewModel.login(phoneNumber, referralCode)
        }

        // Submits whatever text is in the field, including an empty string.
        requireView().findViewById<Button>(R.id.buttonSendCode).setOnClickListener { _ ->
            requireView().findViewById<AppCompatEditText>(R.id.editTextCode).text.toString()
                .let {
                    viewModel.setRegisterCode(it)
                }
        }


        // Limiting this to first creation keeps login and the SMS Retriever from running again
        // after the view is recreated with saved state.
        if (savedInstanceState == null) {
            requireArguments().apply {
                // The arguments Bundle is given the SplashFragmentArgs class loader before keys
                // are read.
                this.classLoader = SplashFragmentArgs::class.java.classLoader
                val phoneNumber = if (this.containsKey("phoneNumber")) getString("phoneNumber") else null
                this@SplashFragment.phoneNumber = phoneNumber.toString()
            }

            requireArguments().apply {
                this.classLoader = SplashFragmentArgs::class.java.classLoader
                val referralCode =
                    if (this.containsKey("referralCode")) getString("referralCode") else null

                // A blank referral code, for example "  ", is stored as null, so login receives
                // either a real code or null.
                this@SplashFragment.referralCode =
                    if (referralCode.isNullOrBlank()) null else referralCode
            }

            viewModel.login(phoneNumber, referralCode)

            context?.let { ctx ->
                val client = SmsRetriever.getClient(ctx)
                // Starts the Play Services listener for an incoming verification SMS. The success
                // and failure listeners are attached to its Task.
                val task: Task<Void> = client.startSmsRetriever()
                task
                    .addOnSuccessListener(SuccessListener)
                    .addOnFailureListener(FailureListener)
            }

        }

        val spannable = SpannableString(
            getString(
                R.string.sign_in_verification_code_description,
                phoneNumber
            )
        )
        // The link covers the last N characters, where N is the length of the sign_in_wrong_number
        // text. For example, with a 40-character description and a 12-character phrase, the span
        // covers 28 to 40. This relies on the formatted description ending with that phrase. A tap
        // pops back to the previous destination.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                findNavController().popBackStack()
            }
        }, spannable.length - getString(R.string.sign_in_wrong_number).length, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        requireView().findViewById<TextView>(R.id.textCodePhoneNumber).movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.textCodePhoneNumber)
            .setText(spannable, TextView.BufferType.SPANNABLE)
    }
}
