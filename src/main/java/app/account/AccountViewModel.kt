package app.account

import android.app.Application
import androidx.lifecycle.ViewModel
import app.data.Repository

internal class AccountViewModel(application: Application, private val repository: Repository) : ViewModel() {

    /**
     * Application context rather than an activity's, since the ViewModel can outlive screens.
     */
    private val context = application.applicationContext
}
