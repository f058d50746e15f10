/*
 * Singleton action that has each receiving tracker record a received push.
 */
package app.tracking

object PushReceivedTrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.trackPushReceived()
    }
}
