package app.util

import com.google.android.gms.tasks.OnFailureListener

/**
 * A void identifier to explicitly ignore exceptions on failed tasks
 */
object FailureListener : OnFailureListener {

    override fun onFailure(exception: Exception) {}
}
