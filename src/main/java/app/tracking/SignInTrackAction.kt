/*
 * Singleton action that has each receiving tracker record a sign-in.
 */
package app.tracking

object SignInTrackAction : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.trackSignIn()
    }
}
