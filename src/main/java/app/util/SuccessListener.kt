package app.util

import com.google.android.gms.tasks.OnSuccessListener

/**
 * A void identifier to explicitly ignore return values from listeners
 */
object SuccessListener : OnSuccessListener<Void> {
    override fun onSuccess(param: Void?) {}
}
