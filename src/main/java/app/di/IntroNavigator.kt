package app.di

import android.app.Application
import android.content.Context
import android.content.Intent
import app.network.Action
import com.solrizo.mydailycash.IntroActivity

class IntroNavigator(application: Application) : Action {

    /**
     * Stores only the application context, so holding a navigator never retains an activity.
     */
    private val applicationContext: Context = application.applicationContext

    override fun perform() {
        // From an application context Android starts an activity only in a new task.
        applicationContext.startActivity(
            Intent(applicationContext, IntroActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
