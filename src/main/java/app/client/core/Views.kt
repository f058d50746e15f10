/*
 * TextView and Button helpers: one reroutes link taps to a callback, and the other turns a button
 * into a disabled spinner while work runs.
 */
package app.client.core

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.Button
import android.widget.TextView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.ui.dialog.UrlClickableSpan

/**
 * Replaces every link of the current text with a span that hands the link's URL to [callback]
 * instead of opening it.
 */
fun TextView.setLinkClickListener(callback: (String) -> Unit) {
    // Works on a copy of the current text, so it must be called after the linked text is set; a
    // later text change drops the rerouting.
    val builder = SpannableStringBuilder(text)
    for (span in builder.getSpans(0, builder.length, URLSpan::class.java)) {
        val start = builder.getSpanStart(span)
        val end = builder.getSpanEnd(span)
        // The original span is removed so it no longer opens the link itself, and it is handed to
        // UrlClickableSpan at the same range.
        builder.removeSpan(span)
        builder.setSpan(UrlClickableSpan(span, builder, callback), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = builder
    // Without this movement method the spans receive no taps.
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Disables the button and shows a spinning progress circle in the middle of it in place of its
 * label.
 */
fun Button.setButtonStyleToProgress() {
    val progress = CircularProgressDrawable(context)
    progress.setStyle(CircularProgressDrawable.DEFAULT)
    progress.setColorSchemeColors(currentTextColor)
    // The circle is one line of text high, matching the label it replaces.
    val size = lineHeight
    progress.setBounds(0, 0, size, size)
    isEnabled = false
    text = ""
    setCompoundDrawablesRelative(progress, null, null, null)
    // Start padding of half the spare width centres the circle; for example width 300 and
    // lineHeight 40 give 130. Before layout the width is 0, and maxOf keeps the padding at 0.
    setPaddingRelative(maxOf(0, (width - size) / 2), paddingTop, paddingEnd, paddingBottom)
    progress.start()
}
