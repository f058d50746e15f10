/*
 * Holds what file downloads need: the system DownloadManager, the session for auth tokens, and a
 * user agent. FileDownloadCoroutine reads session and userAgent from here.
 */
package app.util

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import app.network.SessionStore
import app.network.UserAgentInterceptor
import org.koin.java.KoinJavaComponent

class DownloadService(application: Application, val session: SessionStore) {

    val downloadManager  =
        application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Resolved from Koin once, at construction, so a UserAgentProvider must already be registered.
     */
    val userAgent = KoinJavaComponent.get<UserAgentInterceptor.UserAgentProvider>(
        UserAgentInterceptor.UserAgentProvider::class.java).getUserAgent()

}
