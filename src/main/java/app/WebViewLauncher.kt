/*
 * Starts the in-app web screen for a URL and title, passing both as intent extras.
 */
package app

import android.content.Context
import android.content.Intent
import com.solrizo.mydailycash.WebViewActivity

/**
 * Opens url in WebViewActivity under the given title.
 */
fun openWebView(context: Context, title: String, url: String) {
    val intent = Intent(context, WebViewActivity::class.java)
    // These string keys are the only link to WebViewActivity, so both sides must use the same
    // names.
    intent.putExtra("extra.url", url)
    intent.putExtra("extra.title", title)
    context.startActivity(intent)
}
