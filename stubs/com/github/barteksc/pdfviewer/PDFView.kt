/*
 * Stand-in for PDFView of com.github.barteksc:android-pdf-viewer, a PDF renderer whose native
 * libraries run only on Android devices. A plain view with only the members the app calls: it
 * reads the file, counts its pages and draws the file name with the page shown and the page count.
 */
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.io.File

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = 16 * resources.displayMetrics.density
    }

    private var text: String? = null

    fun fromFile(file: File) = Configurator(file)

    inner class Configurator(private val file: File) {

        private var swipeHorizontal = false
        private var defaultPage = 0

        fun swipeHorizontal(swipeHorizontal: Boolean) = apply { this.swipeHorizontal = swipeHorizontal }

        fun defaultPage(defaultPage: Int) = apply { this.defaultPage = defaultPage }

        /**
         * Page objects are "/Type /Page" entries (not "/Pages"); the shown page is clamped to them.
         */
        fun load() {
            val content = file.readBytes().toString(Charsets.ISO_8859_1)
            val pageCount = Regex("/Type\\s*/Page(?!s)").findAll(content).count()
            val page = if (pageCount == 0) 0 else defaultPage.coerceIn(0, pageCount - 1) + 1
            val direction = if (swipeHorizontal) "horizontal" else "vertical"
            text = "${file.name}: page $page of $pageCount ($direction)"
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        text?.let { canvas.drawText(it, paint.textSize, paint.textSize * 2, paint) }
    }
}
