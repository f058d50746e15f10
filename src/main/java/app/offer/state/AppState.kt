/*
 * App states, matched by string value against the state extra of broadcasts.
 */
package app.offer.state

enum class AppState(val value: String) {
    INSTALLED("installed"),
    LINKED("linked"),
    APP_NOT_FOUND("app_not_found");

    companion object
}
