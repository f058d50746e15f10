/*
 * Stand-in for LogLevel of com.adjust.sdk:adjust-android (see Adjust.kt): the one level the app
 * sets, which turns the SDK's logging off.
 */
package com.adjust.sdk

enum class LogLevel {
    SUPRESS
}
