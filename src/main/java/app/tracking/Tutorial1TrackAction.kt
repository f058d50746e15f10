/*
 * Singleton action that has each receiving tracker record the first tutorial step.
 */
package app.tracking

object Tutorial1TrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.trackTutorial1()
    }
}
