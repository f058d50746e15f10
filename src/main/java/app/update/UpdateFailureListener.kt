/*
 * When the update-info request fails, proceeds into the app anyway, calling onProceed with the
 * saved state on the main dispatcher.
 */
package app.update

import android.os.Bundle
import com.google.android.play.core.tasks.OnFailureListener

internal class UpdateFailureListener(
        private val viewModel: AppUpdateViewModel,
        private val onProceed: (Bundle?) -> Unit,
        private val savedState: Bundle?
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        viewModel.onMain {
            onProceed(savedState)
        }
    }
}
