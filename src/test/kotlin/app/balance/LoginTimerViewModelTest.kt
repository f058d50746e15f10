/*
 * Robolectric tests that take TimeoutManager and LoginTimerViewModel from the running Koin context
 * and drive the main looper by hand, so the view model's one-second ticks run only when the test
 * idles the looper. Koin is stopped after each test.
 */
package app.balance

import android.os.Looper
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.data.timeout.TimeoutManager
import app.prefs.LoginStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The login lockout: TimeoutManager stores the expiry, LoginTimerViewModel counts it down. */
@RunWith(RobolectricTestRunner::class)
class LoginTimerViewModelTest {

    private val koin = KoinContextHandler.get()
    private val timeouts = koin.get<TimeoutManager>(TimeoutManager::class, null, null)
    private val looper = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * A fresh owner on each call gives a new view model, because the store caches one per owner.
     */
    private fun timer(owner: ViewModelStoreOwner = owner()) =
        koin.getViewModel(owner, LoginTimerViewModel::class, null, null)

    private fun owner() = object : ViewModelStoreOwner {
        override val viewModelStore = ViewModelStore()
    }

    @Test
    fun newTimeoutCountsDownUntilTheViewModelIsCleared() {
        val owner = owner()
        val running = timer(owner)
        timeouts.extendTimeout(90)
        looper.idle()
        assertEquals(90, running.remainingSeconds.value)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(89, running.remainingSeconds.value)

        // Clearing the store clears the view model, after which neither a new timeout nor two more
        // seconds move its value off 89.
        owner.viewModelStore.clear()
        timeouts.extendTimeout(30)
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(89, running.remainingSeconds.value)
    }

    @Test
    fun storedExpiryResumesInWholeSeconds() {
        val store = LoginStorage(RuntimeEnvironment.getApplication()).store
        timer() // the graph behind the view model is built once, before the clock matters
        // The expiry is stored in epoch milliseconds: 65_900 ms ahead is 65.9 seconds, which
        // counts down in whole seconds to 65.
        store.writeValue("last_timeout", System.currentTimeMillis() + 65_900)
        val resumed = timer()
        looper.idle()
        assertEquals(65, resumed.remainingSeconds.value)
    }
}
