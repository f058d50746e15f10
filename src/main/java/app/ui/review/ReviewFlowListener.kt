package app.ui.review

import android.app.Activity
import android.content.Intent
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.android.play.core.review.ReviewInfo
import i.e.a.f.a.g.d
import i.e.a.f.a.g.e
import i.e.a.f.a.i.a
import i.e.a.f.a.i.m_2
import i.e.a.f.a.i.p_2
import java.util.Objects

class ReviewFlowListener(
    private val activity: Activity,
    private val reviewManager: e
) : a<ReviewInfo> {

    override fun a(task: p_2<ReviewInfo>) {
        if (task.f()) {
            // We can get the ReviewInfo object
            val reviewInfo = task.e() as ReviewInfo

            val launchActivity = activity
            val manager = reviewManager
            val info = reviewInfo

            Objects.requireNonNull(manager)
            // When info.b() is true no activity is started; a new task with h(null) applied is
            // used instead.
            val flowTask: p_2<Void> = if (info.b()) {
                p_2<Void>().apply { h(null) }
            } else {
                // The wrapper activity gets the confirmation intent, the caller window's system UI
                // visibility and a result receiver tied to resultSource.
                val intent = Intent(launchActivity, PlayCoreDialogWrapperActivity::class.java)
                intent.putExtra("confirmation_intent", info.a())
                intent.putExtra(
                    "window_flags", launchActivity.window.decorView.windowSystemUiVisibility
                )
                val resultSource = m_2()
                intent.putExtra("result_receiver", d(manager.b, resultSource))
                launchActivity.startActivity(intent)
                resultSource.a
            }
            // Both branches end with ReviewNoopListener, so the flow outcome changes nothing
            // afterwards.
            flowTask.a(ReviewNoopListener)
        } else {
            task.d()
        }
    }
}
