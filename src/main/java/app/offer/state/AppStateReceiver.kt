package app.offer.state

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solrizo.mydailycash.MainActivity

abstract class AppStateReceiver : BroadcastReceiver() {

    /**
     * The broadcast is ignored when the intent, the package name or a known state is missing.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        val packageName = intent.getStringExtra("package_name") ?: return
        val stateString = intent.getStringExtra("state")
        val state = AppState.values().find { it.value == stateString }
        if (state != null) {
            // Only a MainActivity.StateReceiver subclass can get past this cast.
            val activity = (this as MainActivity.StateReceiver).activity
            val monitor = activity.offerViewModel.appStateMonitor
            // Holding the monitor lock makes the remove, the report and the empty check one step,
            // so the timer is cancelled once, after the last package.
            synchronized(monitor) {
                monitor.pendingIds.remove(packageName)
                // Anything other than a successful link is reported for this package
                if (state != AppState.LINKED) {
                    monitor.onAppDisabled(packageName)
                }
                if (monitor.pendingIds.isEmpty()) {
                    monitor.cancelTimer()
                }
            }
        }
    }

}
