/*
 * Holds the repository it is given and the application context; it keeps no other state of its
 * own.
 */
package app.account

import android.app.Application
import androidx.lifecycle.ViewModel
import app.data.Repository

class AccountViewModel(application: Application, val accountRepository: Repository) : ViewModel() {

    val context = application.applicationContext
}
