/*
 * Builds the settings screen from five option rows in the fragment_settings layout. Each row is
 * wired through bindOption, which sets the row's title and passes the clicked view and the
 * resolved title to a row-specific action. Three rows call openWebView with a URL string read
 * through the view model's context. The logout row clears the account session and starts
 * IntroActivity. The PayPal row navigates to another destination.
 */
package com.solrizo.mydailycash.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.openWebView
import app.startActivity
import app.account.AccountViewModel
import com.solrizo.mydailycash.IntroActivity
import com.wingloryinternational.mydailycash.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : Fragment() {


    private val viewModel: AccountViewModel by viewModel()

    /**
     * Both the row and its textViewTitle child are optional, so a missing row is skipped without
     * an exception. The title is resolved with getString again on each click, so the action gets
     * the displayed text rather than the resource id.
     */
    private fun bindOption(
        view: View?,
        @StringRes title: Int,
        action: (View, String) -> Unit
    ) {
        view?.findViewById<TextView>(R.id.textViewTitle)?.setText(title)
        view?.setOnClickListener {
            action(it, getString(title))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The three web rows differ only in their title and URL resource. Each one receives the
        // clicked view's context and the localized title.
        bindOption(view.findViewById(R.id.layoutTos), R.string.settings_tos) { v, title ->
            openWebView(
                v.context,
                title,
                viewModel.context.getString(R.string.tos_url)
            )
        }


        bindOption(
            view.findViewById(R.id.layoutDataProtection),
            R.string.settings_data_protection
        ) { v, title ->
            openWebView(
                v.context,
                title,
                viewModel.context.getString(R.string.data_protection_url)
            )
        }


        bindOption(
            view.findViewById(R.id.layoutFAQ),
            R.string.title_faq
        ) { v, title ->
            openWebView(
                v.context,
                title,
                viewModel.context.getString(R.string.faq_url)
            )
        }

        bindOption(
            view.findViewById(R.id.layoutLogout),
            R.string.settings_logout
        ) { v, _ ->
            viewModel.accountRepository.session.clear()
            startActivity(v.context, IntroActivity::class.java)
        }

        // Navigation uses the action id with an empty Bundle and no NavOptions. The row's view and
        // title are not used.
        bindOption(
            view.findViewById(R.id.layoutPaypalAccount),
            R.string.title_paypal
        ) { _, _ ->
            findNavController().navigate(
                R.id.action_navigation_settings_to_navigation_paypal,
                Bundle(),
                null
            )
        }

    }
}
