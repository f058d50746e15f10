package app.util

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class FileDownloadCoroutine(val downloader: DownloadService, val url: String, val file: File) {

    /**
     * Downloads [url] to the local [file]
     *
     * @return true on success, false if an exception occurred
     */
    suspend fun download() = try {
        // Instrumented for Firebase Performance monitoring.
        val urlConnection = FirebasePerfUrlConnection.instrument(URL(this.url).openConnection()) as HttpURLConnection
        urlConnection.doInput = true
        urlConnection.setRequestMethod("GET")
        val sessionToken = downloader.session.getSessionToken()
        // The Authorization header is sent only when a session token exists.
        if (sessionToken != null) {
            urlConnection.setRequestProperty("Authorization", "Bearer $sessionToken")
        }
        urlConnection.setRequestProperty("User-Agent", downloader.userAgent)
        urlConnection.connect()
        val responseString = "headers=${urlConnection.headerFields}"
        val responseCode = urlConnection.responseCode
        // An error status throws here, before the target file is truncated or created.
        val input = urlConnection.inputStream
        val output = FileOutputStream(this.file)
        val buffer = ByteArray(1024)
        var bytesRead = 0
        // Copies in 1 KB chunks until read returns -1 at end of stream. Both streams are closed
        // even when a read or write fails.
        output.use {
            input.use {
                do {
                    bytesRead = input.read(buffer, 0, buffer.size)
                    if (bytesRead == -1) break;
                    output.write(buffer, 0, bytesRead)
                } while (bytesRead != -1)
            }
        }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
