/*
 * Decides from a successful update-info result whether to force an update. It calls
 * onUpdateRequired only when an update is available, its priority is at least 4 and the immediate
 * type is allowed. Otherwise it calls onProceedToApp with the saved state. Either callback is
 * dispatched through onMain on the ViewModel's scope.
 */
package app.update

import android.os.Bundle
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener

internal class UpdateCheckListener(
        private val viewModel: AppUpdateViewModel,
        private val onUpdateRequired: (AppUpdateInfo) -> Unit,
        private val onProceedToApp: (Bundle?) -> Unit,
        private val savedState: Bundle?
) : OnSuccessListener<AppUpdateInfo> {

    override fun onSuccess(info: AppUpdateInfo) {
        val updateRequired: Boolean = ((info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                && (info.updatePriority() >= 4)
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
        if (updateRequired)
            viewModel.onMain {
                onUpdateRequired.invoke(info)
            }
        else
            viewModel.onMain {
                onProceedToApp.invoke(savedState)
            }
    }
}
