/*
 * Singleton action that has each receiving tracker record the second tutorial step.
 */
package app.tracking

object Tutorial2TrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.trackTutorial2()
    }
}
