/*
 * Singleton action that has each receiving tracker record the login screen.
 */
package app.tracking

object LoginScreenTrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.trackLoginScreen()
    }
}
