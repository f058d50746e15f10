/*
 * Shows the FAQ page in a web view, taking its URL from string resources.
 */
package com.solrizo.mydailycash.ui.faq

import app.webview.WebViewFragment
import com.wingloryinternational.mydailycash.R

class FAQFragment : WebViewFragment() {
    override fun getUrl(): String =
        getString(R.string.faq_url)
}
