/*
 * Activity extension properties that call findViewById on every read and cache nothing, so they
 * find the views only after activity_webview has been set as the content view.
 */
package kotlinx.android.synthetic.main.activity_webview

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.wingloryinternational.mydailycash.R

/**
 * Hand-written stand-in for the accessors the Kotlin Android Extensions generated for
 * layout activity_webview (no such generator exists for Kotlin 2).
 */
val Activity.webView: WebView
    get() = findViewById(R.id.webView)

val Activity.progressBar: ProgressBar
    get() = findViewById(R.id.progressBar)

val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)
