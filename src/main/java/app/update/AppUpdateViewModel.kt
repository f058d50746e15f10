/*
 * Builds a Play Core AppUpdateManager and starts its update-info request once, at construction, so
 * a recreated activity given the same retained ViewModel reuses both.
 */
package app.update

import android.content.Context
import androidx.lifecycle.ViewModel
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.tasks.Task

class AppUpdateViewModel(context: Context) : ViewModel() {

    internal val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(context)

    internal val appUpdateInfo: Task<AppUpdateInfo> = appUpdateManager.appUpdateInfo
}
