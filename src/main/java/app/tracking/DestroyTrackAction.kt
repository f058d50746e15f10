/*
 * Singleton action calling onReset on each receiving tracker; dispatched when the last activity is
 * destroyed.
 */
package app.tracking

object DestroyTrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.onReset()
    }
}
