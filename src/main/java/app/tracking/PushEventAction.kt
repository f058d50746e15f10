/*
 * Carries one push event id and passes it to each receiving tracker's trackPushEvent.
 */
package app.tracking

import com.solrizo.mydailycash.model.fcm.PushEventId

class PushEventAction(private val event: PushEventId) : (TrackingService) -> Unit {
    override fun invoke(tracker: TrackingService) {
        tracker.trackPushEvent(event)
    }
}
