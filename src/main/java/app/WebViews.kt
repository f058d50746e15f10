/*
 * Web helpers: one lets a WebView keep every cookie it receives, and the other hands a URI to
 * another app and reports whether any app took it.
 */
package app

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView

/**
 * Lets the page keep its cookies, third-party ones included, so logins and redirects across
 * hosts keep working. The callers apply their own settings first.
 */
fun WebView.setUpWebView() {
    CookieManager.getInstance().apply {
        // CookieManager is one instance per process, so accepting cookies here applies to every
        // WebView in the app, while third-party cookies are allowed per WebView.
        setAcceptCookie(true)
        setAcceptThirdPartyCookies(this@setUpWebView, true)
    }
}

/**
 * Opens the URI in whatever app handles it (for example a store link); false when none does.
 */
fun tryOpenExternal(context: Context, uri: Uri): Boolean = try {
    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    true
} catch (e: ActivityNotFoundException) {
    false
}
