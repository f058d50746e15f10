/*
 * Shows a web page, whose address arrives in the launching intent, inside a WebView with a toolbar
 * title and an up button. When an offer id is supplied, a ConversionTracker is built and given to
 * the WebView client. Its reports go to trackOfferReachability with the injected Repository on an
 * IO coroutine. The client calls back into onPageLoaded to hide the progress bar.
 */
package com.solrizo.mydailycash

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.data.Repository
import app.data.trackOfferReachability
import app.setUpWebView
import app.webview.ConversionTracker
import app.webview.PageFinishedClient
import app.webview.UrlOverrideClient
import com.wingloryinternational.mydailycash.R
import kotlinx.android.synthetic.main.activity_webview.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.get

class WebViewActivity : AppCompatActivity(), PageFinishedClient.PageCallbacks {
    /**
     * The extras are read lazily, so the intent is first consulted in onCreate; a missing extra
     * gives null.
     */
    private val url by lazy { intent.getStringExtra("extra.url") }
    private val title by lazy { intent.getStringExtra("extra.title") }
    private val offerId by lazy { intent.getStringExtra("extra.offer_id") }
    private val blockedUrls by lazy { intent.getStringArrayExtra("extra.offer_blocked_urls") }

    /**
     * Resolved from the Koin container when the activity object is constructed, before onCreate
     * runs.
     */
    private val offerRepository: Repository = get(Repository::class.java)

    private val offerListener = object : ConversionTracker.TrackerInterface {
        override fun report(offerId: String, urls: List<String>, retry: Boolean, count: Int?) {
            // GlobalScope is not cancelled with the activity, so a report may still run after
            // finish().
            GlobalScope.launch(Dispatchers.IO) {
                trackOfferReachability(offerRepository, offerId, urls, retry, count)
            }
        }
    }

    override fun onPageLoaded() {
        progressBar.visibility = View.GONE
    }

    override fun onBackPressed() {
        // Back steps through the page history first and closes the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // With no offer id, no tracker is created and the client receives null.
        val tracker = offerId?.let { ConversionTracker(it, offerListener) }

        webView.webViewClient = UrlOverrideClient(
                context = this,
                callbacks = this,
                tracker = tracker,
                blockedUrls = blockedUrls,
                onUrlOverridden = { finish() },
                onErrorLoading = {
                    if (offerId != null) {
                        // Load errors close the screen only for offer pages; without an offer id
                        // the page stays open and no toast appears.
                        Toast.makeText(this, getString(R.string.offer_not_available_message), Toast.LENGTH_LONG).show()
                        finish()
                    }
                }
        )

        webView.webChromeClient = WebChromeClient()
        with(webView.settings) {
            javaScriptEnabled = true
            allowContentAccess = true
            allowFileAccess = true
            domStorageEnabled = true
        }

        webView.setUpWebView()

        setSupportActionBar(toolbar)
        setTitle(title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        webView.setBackgroundColor(Color.TRANSPARENT)
        // With no url extra, nothing is loaded and the WebView stays empty.
        url?.let { webView.loadUrl(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            // The toolbar up arrow closes at once, unlike Back, which walks web history first.
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
