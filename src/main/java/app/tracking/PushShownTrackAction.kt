/*
 * Singleton action that has each receiving tracker record a shown push.
 */
package app.tracking

object PushShownTrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.trackPushShown()
    }
}
