package app.webview

import android.webkit.WebView
import android.webkit.WebViewClient

// A WebViewClient that lets the view know the page has finished loading.
open class PageFinishedClient(private val callbacks: PageCallbacks) : WebViewClient() {

    // This function is called when the page has finished rendering
    override fun onPageFinished(view: WebView?, url: String?) {
        // The base handling runs first, then the callback; subclasses that call super also fire
        // onPageLoaded.
        super.onPageFinished(view, url)
        callbacks.onPageLoaded()
    }

    // An interface implemented by the view to show an e.g. progress indicator.
    interface PageCallbacks {
        /**
         * Called on every onPageFinished, including for each page reached by a redirect.
         */
        fun onPageLoaded()
    }
}
