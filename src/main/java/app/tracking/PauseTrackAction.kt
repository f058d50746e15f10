/*
 * Singleton action forwarding an activity pause to each receiving tracker via onPause.
 */
package app.tracking

object PauseTrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.onPause()
    }
}
