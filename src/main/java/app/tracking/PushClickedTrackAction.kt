/*
 * Singleton action that has each receiving tracker record a push click.
 */
package app.tracking

object PushClickedTrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.trackPushClicked()
    }
}
