/*
 * Forwards app lifecycle and funnel events to the Adjust SDK as a TrackingService. initialize must
 * run first; it builds the SDK config with suppressed logging and event buffering. Every tracking
 * call and pause/resume reads the "tracking_adjust" setting fresh from the store. syncEnabled
 * pushes that same flag into the SDK itself. Fixed funnel steps send their TrackingEvent token,
 * while push events bring their own id and optional revenue.
 */
package app.tracking.adjust

import android.app.Application
import app.prefs.SettingsStorage
import app.tracking.TrackingService
import app.tracking.adjust.TrackingEvent.*
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.solrizo.mydailycash.model.fcm.PushEventId

class AdjustTracker(val settings: SettingsStorage): TrackingService {

    override fun initialize(application: Application) {
        val env = if ("prod" == "prod") {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        } else {
            AdjustConfig.ENVIRONMENT_SANDBOX
        }
        // The app token comes from the APP_TOKEN entry of TrackingEvent, which is not itself
        // tracked as an event.
        val config = AdjustConfig(application, APP_TOKEN.token, env)
        config.setLogLevel(LogLevel.SUPRESS)
        config.setEventBufferingEnabled(true)
        Adjust.onCreate(config)
    }

    /**
     * Nothing is kept locally, so a reset has nothing to clear here.
     */
    override fun onReset() {}

    override fun syncEnabled() {
        Adjust.setEnabled(isEnabled())
    }

    override fun isEnabled(): Boolean {
        // A missing value counts as enabled, so tracking stays on until the setting is explicitly
        // stored as false.
        return settings.store.readValue<Boolean>("tracking_adjust") ?: true
    }

    override fun onPause() {
        if (!isEnabled()) return
        Adjust.onPause()
    }

    override fun onResume() {
        if (!isEnabled()) return
        Adjust.onResume()
    }

    override fun trackAppStart() {
        trackEvent(APP_START)
    }

    override fun trackTutorial1() {
        trackEvent(TUTORIAL_1)
    }

    override fun trackTutorial2() {
        trackEvent(TUTORIAL_2)
    }

    override fun trackTutorial3() {
        trackEvent(TUTORIAL_3)
    }

    override fun trackLoginScreen() {
        trackEvent(ENTERED_LOGIN_SCREEN)
    }

    override fun trackSignIn() {
        trackEvent(SIGN_IN)
    }

    override fun trackPushReceived() {
        trackEvent(TM_24H_PUSH_RECEIVED)
    }

    override fun trackPushClicked() {
        trackEvent(TM_24H_PUSH_CLICKED)
    }

    override fun trackPushShown() {
        trackEvent(TM_24H_PUSH_SHOWN)
    }

    /**
     * While disabled, fixed events are dropped without being queued, so they are not sent later
     * when tracking is turned back on.
     */
    private fun trackEvent(event: TrackingEvent) {
        if (isEnabled()) Adjust.trackEvent(AdjustEvent(event.token))
    }

    override fun trackPushEvent(event: PushEventId) {
        if (isEnabled()) {
            val adjustEvent = AdjustEvent(event.eventId)
            // Revenue is attached only when both amount and currency are present; with just one of
            // them, the event is sent without revenue.
            if (event.revenue != null && event.revenueCurrency != null) {
                adjustEvent.setRevenue(event.revenue, event.revenueCurrency)
            }
            Adjust.trackEvent(adjustEvent)
        }
    }
}
