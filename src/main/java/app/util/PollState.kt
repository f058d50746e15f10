package app.util

/**
 * Internal, so these states are visible only inside this module.
 */
internal enum class PollState {
    IDLE, BUSY
}
