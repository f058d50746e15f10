/*
 * Singleton action forwarding an activity resume to each receiving tracker via onResume.
 */
package app.tracking

object ResumeTrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.onResume()
    }
}
