package app.di

import android.app.Application
import android.content.Context
import app.network.Action
import com.solrizo.mydailycash.IntroActivity

class IntroNavigator(application: Application) : Action {

    /**
     * Stores only the application context, so holding a navigator never retains an activity.
     */
    private val applicationContext: Context = application.applicationContext

    override fun perform() {
        applicationContext.startActivity(IntroActivity::class.java)
    }
}
