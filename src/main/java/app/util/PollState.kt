package app.util

/**
 * Public, as HomeViewModel exposes these states through its public state properties.
 */
enum class PollState {
    IDLE, BUSY
}
