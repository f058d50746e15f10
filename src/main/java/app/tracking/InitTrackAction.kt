/*
 * Carries the application so each receiving tracker can initialize itself with it.
 */
package app.tracking

import android.app.Application

class InitTrackAction(private val application: Application) : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.initialize(application)
    }
}
