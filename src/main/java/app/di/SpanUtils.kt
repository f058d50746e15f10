/*
 * Highlights a substring in a TextView by wrapping each match of the current text in a foreground
 * colour span.
 */
package app.di

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Colours every occurrence of [text] inside this view's current text with the colour resource;
 * the text is left as it is when it does not contain [text].
 */
fun TextView.setColouredSpan(text: String, colorRes: Int) {
    // Copying into a SpannableString keeps the spans already on the text.
    val spannable = SpannableString(this.text)
    val colour = ContextCompat.getColor(context, colorRes)
    var start = spannable.indexOf(text)
    // The emptiness check stops an empty text from matching at 0 forever. Each search resumes
    // after the last match, so "aaa" in "aaaa" is coloured once, at 0.
    while (text.isNotEmpty() && start >= 0) {
        spannable.setSpan(ForegroundColorSpan(colour), start, start + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = spannable.indexOf(text, start + text.length)
    }
    this.text = spannable
}
