/*
 * A function object, so it can be passed wherever a tracker action is expected.
 */
package app.tracking

/**
 * Stateless singleton that calls each enabled tracker's syncEnabled when dispatched.
 */
object SyncEnabledTrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.syncEnabled()
    }
}
