/*
 * On click, passes the wrapped URLSpan's url to the optional callback. With a null callback, a
 * click does nothing.
 */
package app.ui.dialog

import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

class UrlClickableSpan(
    private val span: URLSpan,
    builder: SpannableStringBuilder,
    private val callback: ((url: String) -> Unit)?
) : ClickableSpan() {

    override fun onClick(widget: View) {
        callback?.invoke(span.url)
    }
}
