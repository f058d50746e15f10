/*
 * Sends each action, in list order, to the two built-in trackers. Any tracker whose isEnabled is
 * false at dispatch time is skipped.
 */
package app.tracking

import app.prefs.SettingsStorage
import app.tracking.adjust.AdjustTracker

class EventTracker(settingsStorage: SettingsStorage) {
    private val trackers = listOf(
        AdjustTracker(settingsStorage),
        AnalyticsTracker()
    )

    fun dispatch(action: (TrackingService) -> Unit) {
        trackers.forEach {
            if (it.isEnabled()) action(it)
        }
    }
}
