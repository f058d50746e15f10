/*
 * Callback that TokenAuthenticator runs after a failed token refresh.
 */
package app.network

interface Action {
    fun perform()
}
