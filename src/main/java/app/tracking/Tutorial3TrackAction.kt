/*
 * Singleton action that has each receiving tracker record the third tutorial step.
 */
package app.tracking

object Tutorial3TrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.trackTutorial3()
    }
}
