/*
 * Decides for each navigation in a WebView whether to load it in place, hand it to another app or
 * stop it, and records the visited URLs in an optional ConversionTracker. Navigation and error
 * callbacks share a handled flag. The first external open or reported error sets it, and from then
 * on a page that finishes no longer flushes the tracker, so no later successful report follows.
 */
package app.webview

import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.tryOpenExternal

// Custom WebViewClient to handle URL overrides and send events to ConversionTracker.
class UrlOverrideClient(
    val context: Context,
    callbacks: PageFinishedClient.PageCallbacks,
    private val tracker: ConversionTracker?,
    private val blockedUrls: Array<String>?,
    private val onUrlOverridden: () -> Unit,
    private val onErrorLoading: () -> Unit

) : PageFinishedClient(callbacks) {

    private var handled: Boolean = false

    private fun reportError(errorCode: Int?) {
        handled = true
        tracker?.apply {
            trackerInterface.report(offerId, ArrayList(urls), false, errorCode)
        }
        onErrorLoading()
    }

    /**
     * Every URL is first added to tracker.urls, skipping duplicates, then checked. A blocked URL
     * is reported with -100. An http or https URL whose host isn't in allowedHosts returns false,
     * so the WebView loads it itself. Anything else, such as an intent: URI or a play.google.com
     * page, goes to tryOpenExternal, and -10 is reported if that fails. Returning true cancels the
     * in-WebView load.
     */
    private fun handleUri(uri: Uri?): Boolean {
        if (tracker != null && uri != null) {
            val strUri = uri.toString()
            if (!tracker.urls.contains(strUri)) {
                tracker.urls.add(strUri)
            }
        }

        uri?.let {
            val strUri = uri.toString()
            val blocked = blockedUrls?.any { strUri.contains(it) } ?: false
            if (blocked) {
                reportError(-100)
            } else {
                val scheme = uri.scheme
                if (scheme == "https" || scheme == "http") {
                    val host = uri.host

                    if (host == null || host !in allowedHosts) {
                        return false
                    }
                }

                val externalOpened = tryOpenExternal(context, uri)
                if (externalOpened) {
                    handled = true
                    tracker?.flush()
                    onUrlOverridden()
                } else {
                    reportError(-10)
                }
            }
            return true
        }

        return false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (handled) {
            return
        }

        tracker?.apply {
            flush()
        }
    }

    companion object {
        val allowedHosts = listOf("play.google.com")
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // The SDK checks in both error overloads make each main-page error reach reportError
        // through only one of them, so it isn't reported twice on newer versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            reportError(errorCode)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return handleUri(request?.url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return handleUri(url?.let { Uri.parse(it) })
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // From M on, this also covers resource errors, so only a main-page error marks the load as
        // handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request?.isForMainFrame == true) {
            reportError(error?.errorCode)
        }
    }

}
