/*
 * Sets the content view from the subclass, then attaches listeners to the ViewModel's update-info
 * task. On success, UpdateCheckListener either starts an immediate update or calls
 * onAppCheckFinished. On failure, UpdateFailureListener calls onAppCheckFinished as well. The
 * listeners are registered after setContentView, so the subclass view exists before the app can
 * proceed. The ViewModel is resolved lazily through Koin on first use.
 */
package app.update

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.tasks.TaskExecutors
import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class BaseUpdateActivity : AppCompatActivity() {

    private val viewModel: AppUpdateViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(AppUpdateViewModel::class)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createContentView(savedInstanceState))
        val appUpdateInfo = viewModel.appUpdateInfo
        appUpdateInfo.addOnSuccessListener(
                TaskExecutors.MAIN_THREAD,
                UpdateCheckListener(viewModel, ::requestUpdate, ::onAppCheckFinished, savedInstanceState)
        )
        appUpdateInfo.addOnFailureListener(
                TaskExecutors.MAIN_THREAD,
                UpdateFailureListener(viewModel, ::onAppCheckFinished, savedInstanceState)
        )
    }

    /**
     * Starts Play's immediate update flow, and the result comes back to this activity under
     * request code 100.
     */
    private fun requestUpdate(appUpdateInfo: AppUpdateInfo) {
        viewModel.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 100)
    }

    /**
     * Called to proceed into the app once the update check has finished.
     */
    protected abstract fun onAppCheckFinished(savedInstanceState: Bundle?)

    /**
     * Returns view that should be a content view for this [Activity].
     */
    protected abstract fun createContentView(savedInstanceState: Bundle?): View
}
