/*
 * Starts an activity as the sole screen of a fresh task, for moves after which the previous
 * screens must not be reachable.
 */
package app

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens the given screen as the only one of a new task, so back does not return to the screen
 * that left it (intro after sign-in, the app after logout).
 */
fun startActivity(context: Context, activityClass: Class<out Activity>) {
    val intent = Intent(context, activityClass)
    // CLEAR_TASK only takes effect together with NEW_TASK, and NEW_TASK also lets a non-activity
    // context start the screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    context.startActivity(intent)
}
