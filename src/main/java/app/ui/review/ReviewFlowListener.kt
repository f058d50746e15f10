package app.ui.review

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

class ReviewFlowListener(
    private val activity: Activity,
    private val reviewManager: ReviewManager
) : OnCompleteListener<ReviewInfo> {

    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            // We can get the ReviewInfo object
            val flowTask: Task<Void> = reviewManager.launchReviewFlow(activity, task.result)
            // The flow ends with ReviewNoopListener, so the flow outcome changes nothing
            // afterwards.
            flowTask.addOnCompleteListener(ReviewNoopListener)
        } else {
            task.exception
        }
    }
}
