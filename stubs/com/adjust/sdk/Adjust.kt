/*
 * Stand-in for Adjust of com.adjust.sdk:adjust-android, an ad attribution SDK that sends sessions
 * and events to Adjust's servers; none can be reached here. It keeps the SDK's state (started with
 * a config, enabled, paused) and queues the events tracked while started and enabled; nothing
 * sends them. The adid is handed out by Adjust's server after the first session, so it stays null.
 */
package com.adjust.sdk

object Adjust {

    private var config: AdjustConfig? = null
    private var enabled = true
    private var paused = true
    private val queuedEvents = mutableListOf<AdjustEvent>()

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        this.config = config
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun onPause() {
        paused = true
    }

    @JvmStatic
    fun onResume() {
        paused = false
    }

    /**
     * Like the SDK, drops the event before onCreate or while disabled.
     */
    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        if (config == null || !enabled) return
        synchronized(queuedEvents) { queuedEvents.add(event) }
    }

    @JvmStatic
    fun getAdid(): String? = null
}
