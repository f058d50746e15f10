/*
 * A TrackingService that only logs: every callback becomes one Log.i line, and the lifecycle and
 * sync hooks keep no state.
 */
package app.tracking

import android.app.Application
import android.util.Log
import com.solrizo.mydailycash.model.fcm.PushEventId

/**
 * Writes every tracked event to the log under the "Analytics" tag; always enabled.
 */
class AnalyticsTracker : TrackingService {

    /**
     * The package name is logged so the line shows which application was initialized.
     */
    override fun initialize(application: Application) = log("initialize ${application.packageName}")

    override fun onReset() = log("reset")

    /**
     * There is nothing to sync because isEnabled is fixed at true.
     */
    override fun syncEnabled() {}

    override fun isEnabled(): Boolean = true

    override fun onPause() = log("pause")

    override fun onResume() = log("resume")

    override fun trackAppStart() = log("app_start")

    override fun trackTutorial1() = log("tutorial_1")

    override fun trackTutorial2() = log("tutorial_2")

    override fun trackTutorial3() = log("tutorial_3")

    override fun trackLoginScreen() = log("login_screen")

    override fun trackSignIn() = log("sign_in")

    override fun trackPushReceived() = log("push_received")

    override fun trackPushClicked() = log("push_clicked")

    override fun trackPushShown() = log("push_shown")

    /**
     * Only the event's eventId is logged, after the push_event prefix.
     */
    override fun trackPushEvent(event: PushEventId) = log("push_event ${event.eventId}")

    private fun log(event: String) {
        Log.i("Analytics", event)
    }
}
