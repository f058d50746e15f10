/*
 * Loads an image URL into a Bitmap through Glide, blocking on the request. A null context, a null
 * URL or any load failure yields null.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide

class BitmapLoadCoroutine(val context: Context?, val imageUrl: String?) {

    suspend fun loadBitmap(): Bitmap? {
        val context = context ?: return null
        if (imageUrl == null) return null
        return runCatching {
            // Int.MIN_VALUE for both sizes asks Glide for the image at its original size.
            Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .submit(Int.MIN_VALUE, Int.MIN_VALUE)
            .get()
        }.getOrElse {
            null
        }
    }
}
