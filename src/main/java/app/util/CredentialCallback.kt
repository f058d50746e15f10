package app.util

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.auth.api.credentials.Credential

/**
 * A wrapper class to override the generic type on the
 * content as to be able to pass it a parameter lambda
 * without worrying about the generic type.
 */
class CredentialCallback<O>(val callback: (String?) -> Unit) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(o: O) {

        val result = o as ActivityResult
        // Any result code other than RESULT_OK and 1002 invokes no callback at all.
        when(result.resultCode) {
            Activity.RESULT_OK -> {
                var phoneNumber: String? =  null
                try {
                    val data = result.data

                    val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                    // Null when data, the credential extra or its id is absent.
                    phoneNumber = credential?.id
                    this@CredentialCallback.callback(phoneNumber)
                } catch (ignored: Exception) {
                    this@CredentialCallback.callback(null)
                }
            }
            1002 -> {
                this@CredentialCallback.callback(null)
            }
        }
    }
}
