/*
 * Drives a phone-number sign-in screen. The user picks a country in a spinner, which sets the
 * shown calling code, types a number, ticks four consent checkboxes and confirms the combined
 * number in a dialog before navigating to the splash destination with it. The sign-in button's
 * enabled state is recomputed in one place, updateSignInButtonState, whenever a checkbox changes,
 * the phone text changes or a shared countdown reaches zero. A fragment-scoped PhoneViewModel
 * holds the country adapter, the selected index and LiveData for calling code, country name and
 * formatted number, which the view observes. When no number is known yet, a Google credentials
 * hint picker is launched to offer a phone number.
 */
package com.solrizo.mydailycash.ui.login

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.wingloryinternational.mydailycash.R

import app.tracking.LoginScreenTrackAction
import app.tracking.SignInTrackAction
import app.client.core.setButtonStyleToProgress
import app.client.core.setLinkClickListener
import app.client.core.showTextDialog
import app.tracker
import app.balance.LoginTimerViewModel
import app.phone.CountryInfoFunction
import app.phone.PhoneViewModel
import app.util.CredentialCallback
import app.util.formatDuration

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class LoginFragment : Fragment(), CompoundButton.OnCheckedChangeListener {

    private val TAG = "LoginFragment"
    /**
     * Koin scopes this view model to the fragment, while the countdown view model below comes from
     * the hosting activity, so other fragments of that activity share the same countdown.
     */
    private val loginViewModel by viewModel<PhoneViewModel>()
    private val countdownViewModel by sharedViewModel<LoginTimerViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tracker().dispatch(LoginScreenTrackAction)

        // Links in the terms text open a text dialog titled with the terms string and given the
        // clicked url; nothing is shown while context is null.
        requireView().findViewById<TextView>(R.id.textViewToS).setLinkClickListener { url ->
            context?.let { ctx ->
                showTextDialog(
                    ctx,
                    getString(R.string.settings_tos),
                    url)
            }
        }

        requireView().findViewById<TextView>(R.id.textViewDataProtection).setLinkClickListener {
            url -> context?.let { ctx ->
            showTextDialog(
                ctx,
                getString(R.string.settings_data_protection),
                url)
        }
        }

        // The number checked is the shown calling code followed by the typed digits without
        // leading zeroes, e.g. "+49" and "01512" give "+491512"; it is shown in a dialog before
        // anything is submitted.
        requireView().findViewById<AppCompatButton>(R.id.buttonSignIn).setOnClickListener {
            context?.let { ctx ->
                val message = getString(R.string.sign_in_check_phone_number,
                    requireView().findViewById<TextView>(R.id.textViewCountryCode).text.toString() +
                    removeLeadingZeroes(requireView().findViewById<AppCompatEditText>(R.id.editTextPhoneNumber).text.toString()))
                val callback = object : PhoneCheckCallback {
                    override fun onConfirm() {
                        tracker().dispatch(SignInTrackAction)

                        // The fields are read again here, so the number navigated with is whatever
                        // they hold when OK is tapped.
                        val phoneNumber = requireView().findViewById<TextView>(R.id.textViewCountryCode).text.toString() +
                            removeLeadingZeroes(requireView().findViewById<AppCompatEditText>(R.id.editTextPhoneNumber).text.toString())
                        val referralCode = requireView().findViewById<AppCompatEditText>(R.id.editTextReferralCode).text.toString()

                        // Show the progress bar
                        requireView().findViewById<AppCompatButton>(R.id.buttonSignIn).setButtonStyleToProgress()
                        val navController = findNavController()
                        // The phone number and referral code reach the splash destination as
                        // arguments under the keys "phoneNumber" and "referralCode"; an
                        // IllegalStateException from navigate is caught and ignored.
                        try {
                            val bundle = Bundle()
                            bundle.putString("phoneNumber", phoneNumber)
                            bundle.putString("referralCode", referralCode)
                            navController.navigate(
                                R.id.action_navigation_login_to_navigation_splash,
                                bundle,
                                null)
                        } catch (e: IllegalStateException) {
                        }
                    }

                    override fun onEdit() {
                        // Nothing to do here
                    }
                }
                // OK runs onConfirm; Edit runs onEdit, which does nothing, so the dialog just
                // closes and the fields stay editable.
                MaterialAlertDialogBuilder(ctx, R.style.MaterialAlertDialog_Rounded_SignIn)
                    .setMessage(message)
                    .setPositiveButton(R.string.sign_in_ok) { _, _ -> callback.onConfirm() }
                    .setNegativeButton(R.string.sign_in_edit) { _, _ -> callback.onEdit() }
                    .show()
            }
        }

        // All four consent checkboxes report to onCheckedChanged, so ticking or unticking any of
        // them re-evaluates the button.
        requireView().findViewById<CheckBox>(R.id.checkBoxToS).setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.checkBoxConfirmNumber).setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.checkBoxDataProtection).setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.checkBoxBonus).setOnCheckedChangeListener(this)

        requireView().findViewById<AppCompatEditText>(R.id.editTextPhoneNumber).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //nothing to do here
            }

            // Every edit re-evaluates the button, including text set by the formatted-number
            // observer below.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSignInButtonState()
            }

            override fun afterTextChanged(s: Editable?) {
                //nothing to do here
            }
        })

        // While seconds remain the button is disabled and shows the remaining time; at zero or
        // below the normal enable rule applies again and the sign-in label is restored.
        countdownViewModel.remainingSeconds.observe(viewLifecycleOwner, Observer { seconds ->
            if (seconds > 0) {
                requireView().findViewById<AppCompatButton>(R.id.buttonSignIn).isEnabled = false
                requireView().findViewById<AppCompatButton>(R.id.buttonSignIn).text = getString(
                    R.string.login_button_timeout, formatDuration(seconds))
            } else {
                updateSignInButtonState()
                requireView().findViewById<AppCompatButton>(R.id.buttonSignIn).setText(R.string.login_button_sign_in)
            }
        })

        loginViewModel.formattedNumberData.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Moving the cursor to the end after setText lets the user keep typing after the
                // formatted number.
                requireView().findViewById<AppCompatEditText>(R.id.editTextPhoneNumber).setText(it)
                requireView().findViewById<AppCompatEditText>(R.id.editTextPhoneNumber).setSelection(it.length)
                requireView().findViewById<AppCompatEditText>(R.id.editTextPhoneNumber).requestFocus()
            }
        })

        loginViewModel.callingCodeData.observe(viewLifecycleOwner, Observer {
            it?.let {
                requireView().findViewById<TextView>(R.id.textViewCountryCode).text = it
            }
        })

        // The index is stored before setSelection runs, because the argument is evaluated first;
        // onItemSelected then sees an equal index and skips recomputing the calling code for this
        // programmatic change.
        loginViewModel.countryNameData.observe(viewLifecycleOwner, Observer {
            it?.let {
                requireView().findViewById<Spinner>(R.id.spinnerCountryName)
                    .setSelection(loginViewModel.adapter!!.getPosition(it).also { index ->
                        loginViewModel.selectedIndex = index
                    })
            }
        })

        requireView().findViewById<Spinner>(R.id.spinnerCountryName).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only a change from the stored index is handled, which filters out the callback
                // for the index the country-name observer already set.
                if (loginViewModel.selectedIndex != position) {
                    loginViewModel.selectedIndex = position
                    with(loginViewModel) {
                        val countryName = adapter!!.getItem(selectedIndex)
                        // The region is the first ISO country whose name in the default locale
                        // equals the spinner item; with no match it stays null, and an exception
                        // or a zero calling code leaves countryCode null.
                        val regionCode = Locale.getISOCountries().find {
                            Locale("", it).displayCountry == countryName }
                        val phoneNumberUtil = PhoneNumberUtil.getInstance()
                        var countryCode: String? = null
                        try {
                            // For example region "DE" yields 49, stored as "+49".
                            countryCode = phoneNumberUtil.getCountryCodeForRegion(regionCode).takeIf { it != 0 }?.toString()
                        } catch (e: Exception) {
                        }
                        // A region without a calling code (a continent, the world) leaves the shown
                        // one as it is.
                        if (countryCode != null) callingCode.value = "+$countryCode"
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Country names of all available locales, without duplicates, sorted case-insensitively
        val spinner = requireView().findViewById<Spinner>(R.id.spinnerCountryName)
        // Each available locale contributes its country name in the default display language;
        // locales without a country give an empty name and are skipped, and the contains check
        // drops repeats from locales sharing a country.
        val countryNames = ArrayList<String>()
        for (loc in Locale.getAvailableLocales()) {
            val displayCountry = loc.displayCountry
            if (displayCountry.isNotEmpty() && !countryNames.contains(displayCountry)) {
                countryNames.add(displayCountry)
            }
        }
        Collections.sort(countryNames, String.CASE_INSENSITIVE_ORDER)
        // Stored on the view model, where the country-name observer and the selection listener
        // read it with !!.
        loginViewModel.adapter = ArrayAdapter(requireContext(), R.layout.item_country_name, countryNames)
        spinner.adapter = loginViewModel.adapter

        // Ask for a phone number hint when no phone number is known yet
        context?.let { ctx ->
            val knownPhoneNumber = loginViewModel.formattedNumberData.value
            // The hint picker is only offered when the view model holds no formatted number, e.g.
            // on first entry to the screen.
            if (knownPhoneNumber.isNullOrBlank()) {
                val onPhoneNumber: (String?) -> Unit = CountryInfoFunction(loginViewModel, ctx)
                activity?.let { fragmentActivity ->
                    val hintRequest = HintRequest.Builder()
                        .setHintPickerConfig(CredentialPickerConfig.Builder()
                            .setShowCancelButton(true)
                            .build())
                        .setPhoneNumberIdentifierSupported(true)
                        .build()
                    // The picker shows a cancel button; its result goes through CredentialCallback
                    // to onPhoneNumber.
                    val pendingIntent = Credentials.getClient(fragmentActivity).getHintPickerIntent(hintRequest)
                    val launcher = registerForActivityResult(
                        ActivityResultContracts.StartIntentSenderForResult(),
                        CredentialCallback(onPhoneNumber))
                    try {
                        launcher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
                    } catch (e: ActivityNotFoundException) {
                        // When no activity can handle the picker, onPhoneNumber is still called,
                        // with null.
                        onPhoneNumber(null)
                    }
                }
            }
        }
    }

    override fun onCheckedChanged(btn: CompoundButton?, isChecked: Boolean) {
        updateSignInButtonState()
    }

    /**
     * The button is enabled only when all four checkboxes are ticked, the combined number is
     * longer than five characters and the countdown has no seconds left.
     */
    private fun updateSignInButtonState() {
        val isEnabled = requireView().findViewById<CheckBox>(R.id.checkBoxToS).isChecked &&
                requireView().findViewById<CheckBox>(R.id.checkBoxConfirmNumber).isChecked &&
                requireView().findViewById<CheckBox>(R.id.checkBoxDataProtection).isChecked &&
                requireView().findViewById<CheckBox>(R.id.checkBoxBonus).isChecked

        // E.g. "+49" and "01512" give "+491512", seven characters, so valid; "+1" and "234" give
        // "+1234", five characters, so not valid.
        val isPhoneNumberValid = with(loginViewModel) {
            ("${requireView().findViewById<TextView>(R.id.textViewCountryCode).text}${
            removeLeadingZeroes(requireView().findViewById<AppCompatEditText>(R.id.editTextPhoneNumber).text.toString())}".length > 5)
        }

        // Elvis binds tighter than <=, so this reads (value ?: 0) <= 0, and a null count counts as
        // zero and does not block.
        requireView().findViewById<AppCompatButton>(R.id.buttonSignIn).isEnabled =
            isEnabled && isPhoneNumberValid && countdownViewModel.remainingSecondsData.value ?: 0 <= 0
    }

    /**
     * Counts the zeroes at the start and deletes that prefix: "0049151" gives "49151"; an all-zero
     * or empty string gives an empty string; zeroes after the first other digit stay.
     */
    private fun removeLeadingZeroes(phoneNumber: String): String {
        var count = 0
        while (count < phoneNumber.length && phoneNumber[count] == '0') {
            count++
        }
        val sb = StringBuffer(phoneNumber)
        sb.replace(0, count, "")
        return sb.toString()
    }

    /**
     * Holds the two outcomes of the number-check dialog; a new instance is created on each sign-in
     * click.
     */
    interface PhoneCheckCallback {
        fun onConfirm()
        fun onEdit()
    }
}
