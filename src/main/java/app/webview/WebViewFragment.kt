/*
 * Shows a WebView that loads either a subclass-supplied URL or one passed under ARG_URL, and hides
 * its progress bar when a page finishes. onViewCreated attaches a PageFinishedClient pointing back
 * at this fragment, so onPageLoaded is the hook subclasses extend.
 */
package app.webview

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.setUpWebView
import com.wingloryinternational.mydailycash.R

// A generic WebView fragment. Override onPageLoaded for progress tracking.
// The URL can be passed to arguments or by overriding getUrl.
open class WebViewFragment : Fragment(), PageFinishedClient.PageCallbacks {

    /**
     * Read once on first use, so the arguments must already be set by then; a missing key gives
     * null.
     */
    private val urlArg by lazy {
        arguments?.getString(ARG_URL)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPageLoaded() {
        // view? makes this a no-op when the callback arrives after the view is gone.
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    open fun getUrl(): String? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<WebView>(R.id.webView).webViewClient =
            PageFinishedClient(this@WebViewFragment)
        requireView().findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()

        with(requireView().findViewById<WebView>(R.id.webView).settings) {
            javaScriptEnabled = true
            allowContentAccess = true
            allowFileAccess = true
            domStorageEnabled = true
        }

        requireView().findViewById<WebView>(R.id.webView).setUpWebView()
        requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        // If getUrl and the argument are both null nothing loads, so onPageFinished never fires
        // and the progress bar stays visible.
        getUrl()?.let {
            // Overriding getUrl takes precedence over passing it via arguments.
            requireView().findViewById<WebView>(R.id.webView).loadUrl(it)
        } ?: run {
            // Load URL passed in arguments.
            urlArg?.let { it1 -> requireView().findViewById<WebView>(R.id.webView).loadUrl(it1) }
        }

    }

    companion object {
        /**
         * Key under which callers put the URL string in the fragment's arguments.
         */
        const val ARG_URL = "arg_url"
    }
}
