/*
 * Stand-in for AdjustConfig of com.adjust.sdk:adjust-android (see Adjust.kt: the attribution
 * servers cannot be reached here): the settings Adjust.onCreate starts with.
 */
package com.adjust.sdk

import android.content.Context

class AdjustConfig(context: Context, private val appToken: String, private val environment: String) {

    private val context: Context = context.applicationContext
    private var logLevel: LogLevel? = null
    private var eventBufferingEnabled = false

    fun setLogLevel(logLevel: LogLevel) {
        this.logLevel = logLevel
    }

    fun setEventBufferingEnabled(enabled: Boolean) {
        eventBufferingEnabled = enabled
    }

    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
        const val ENVIRONMENT_SANDBOX = "sandbox"
    }
}
