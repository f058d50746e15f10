/*
 * Interface a tracking backend implements: lifecycle hooks, an enabled check and one method per
 * tracked event, none of which return a value.
 */
package app.tracking

import android.app.Application
import com.solrizo.mydailycash.model.fcm.PushEventId

/**
 * One tracking backend; EventTracker runs each dispatched action on every enabled one.
 */
interface TrackingService {
    fun initialize(application: Application)
    fun onReset()
    fun syncEnabled()
    fun isEnabled(): Boolean
    fun onPause()
    fun onResume()
    fun trackAppStart()
    fun trackTutorial1()
    fun trackTutorial2()
    fun trackTutorial3()
    fun trackLoginScreen()
    fun trackSignIn()
    fun trackPushReceived()
    fun trackPushClicked()
    fun trackPushShown()
    /**
     * The only event method that takes an argument.
     */
    fun trackPushEvent(event: PushEventId)
}
