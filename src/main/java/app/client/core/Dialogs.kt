/*
 * Shows a web page in a material alert dialog, with a WebView built on the spot as the dialog's
 * content.
 */
package app.client.core

import android.content.Context
import android.webkit.WebView
import app.ui.dialog.DialogDismissListener2
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows the page at [url] (a link's URL) in a dialog under [title]; its button only closes it.
 */
fun showTextDialog(context: Context, title: String, url: String) {
    val webView = WebView(context)
    // Loading starts before the dialog appears, with no settings applied to this WebView.
    webView.loadUrl(url)
    MaterialAlertDialogBuilder(context)
        .setTitle(title)
        .setView(webView)
        .setPositiveButton(android.R.string.ok, DialogDismissListener2)
        .show()
}
