/*
 * Singleton action that has each receiving tracker record an app start.
 */
package app.tracking

object CreateTrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.trackAppStart()
    }
}
