/*
 * Shows a PDF named in the intent extras. On the first view the file is downloaded into the cache
 * as "<id>.pdf", and later views reuse that file. The download runs on the IO dispatcher, and the
 * view work is posted back to Main. A failed download deletes the file and leaves the progress bar
 * showing.
 */
package com.solrizo.mydailycash

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.util.DownloadService
import app.util.FileDownloadCoroutine
import com.github.barteksc.pdfviewer.PDFView
import com.wingloryinternational.mydailycash.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import java.io.File

class PdfViewActivity : AppCompatActivity() {
    /**
     * The extras are read lazily because the intent is not yet available when the activity is
     * constructed.
     */
    private val url: String? by lazy { intent.getStringExtra("extra.url") }
    private val documentTitle: String? by lazy { intent.getStringExtra("extra.title") }
    private val id: String? by lazy { intent.getStringExtra("extra.id") }
    private val downloadService: DownloadService = KoinJavaComponent.get(DownloadService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(documentTitle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without a URL nothing loads and the progress bar stays visible.
        if (url != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                val cacheFile = File(cacheDir, "${id}.pdf")
                // The cache is keyed only by id, so an existing file is shown even if the URL has
                // changed.
                if (!cacheFile.exists()) {
                    val isSucceeded =
                        withContext(Dispatchers.IO) { FileDownloadCoroutine(downloadService, url!!, cacheFile).download() }
                    if (!isSucceeded) {
                        // Removing the partial file means the next open downloads again instead of
                        // showing a broken PDF.
                        cacheFile.delete()
                        return@launch
                    }
                }
                lifecycleScope.launch(Dispatchers.Main) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    findViewById<PDFView>(R.id.pdfView).fromFile(cacheFile)
                        .swipeHorizontal(false)
                        .defaultPage(FIRST_PAGE)
                        .load()
                }
            }
        }
    }

    /**
     * The toolbar's up arrow closes the viewer.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The page index is zero-based, so the PDF opens on its first page.
         */
        const val FIRST_PAGE = 0
    }
}
