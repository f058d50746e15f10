package app.paypal

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.Repository
import app.util.MutableEvent

class PayPalViewModel(application: Application, val repository: Repository) : ViewModel() {

    /**
     * Application context, so string lookups don't keep an activity alive.
     */
    val context = application.applicationContext

    val mutableEmail = MutableLiveData<String?>()
    val email: LiveData<String?> = mutableEmail

    val mutableBitcoinAddress = MutableLiveData<String?>()
    val bitcoinAddress: LiveData<String?> = mutableBitcoinAddress

    val mutableEmailSaved = MutableLiveData(false)
    val emailSaved: LiveData<Boolean> = mutableEmailSaved

    val mutableEmailUpdating = MutableLiveData(false)
    val emailUpdating: LiveData<Boolean> = mutableEmailUpdating

    val mutableMessage = MutableEvent<String>()
    val message: LiveData<String> = mutableMessage

    /**
     * Starts as an empty string, not null. Loading the email replaces it, possibly with null.
     */
    var currentEmail: String? = ""

    /**
     * Suspends, so it must run in a coroutine; saves the email and the bitcoin address.
     */
    suspend fun saveEmail(email: String, btcAddress: String) =
        PayPalUpdateEmailCoroutine(this, email, btcAddress)()

    /**
     * Suspends, so it must run in a coroutine; loads the current email and bitcoin address.
     */
    suspend fun loadEmail() = PayPalLoadEmailCoroutine(this)()
}
