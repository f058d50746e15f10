package app

import app.tracking.EventTracker
import org.koin.java.KoinJavaComponent

/**
 * The app's single EventTracker, as App's Koin graph holds it.
 */
fun tracker(): EventTracker = KoinJavaComponent.get(EventTracker::class.java)
