/*
 * Turns activity lifecycle callbacks into tracking events. It sends a start event when the first
 * activity is created and a reset when the last one is destroyed. Pause and resume events go out
 * for every activity.
 */
package app.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker(private val eventTracker: EventTracker) : Application.ActivityLifecycleCallbacks {
    // Number of created, not yet destroyed activities
    private var activeCount = 0

    /**
     * Example: A is created (count 1, start event), B is created (2), B is destroyed (1), A is
     * destroyed (0, reset event).
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (++activeCount == 1) eventTracker.dispatch(CreateTrackAction)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (--activeCount == 0) eventTracker.dispatch(DestroyTrackAction)
    }

    override fun onActivityPaused(activity: Activity) {
        eventTracker.dispatch(PauseTrackAction)
    }

    override fun onActivityResumed(activity: Activity) {
        eventTracker.dispatch(ResumeTrackAction)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
