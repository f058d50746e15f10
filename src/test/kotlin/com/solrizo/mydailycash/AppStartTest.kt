/*
 * Runs with the App that Robolectric creates for each test, so App.onCreate has already started
 * Koin and the trackers before a test body runs. The checks read the tracker's output from the log
 * lines under the Analytics tag, in the order they were written. tearDown stops Koin because the
 * next test's App.onCreate starts it again, and Koin refuses a second start while one is running.
 */
package com.solrizo.mydailycash

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.account.AccountViewModel
import app.balance.BalanceViewModel
import app.balance.LoginTimerViewModel
import app.data.Repository
import app.data.timeout.TimeoutManager
import app.faq.FaqViewModel
import app.home.HomeViewModel
import app.login.SplashViewModel
import app.network.Action
import app.network.MdcApi
import app.network.SessionStore
import app.network.UserAgentInterceptor
import app.onboarding.OnBoardingViewModel
import app.payout.PayoutViewModel
import app.paypal.PayPalViewModel
import app.phone.PhoneViewModel
import app.prefs.SettingsStorage
import app.tracking.EventTracker
import app.update.AppUpdateViewModel
import app.util.DownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** App.onCreate starts the Koin graph, the trackers and the activity tracker. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    @Test
    fun startedGraphServesEveryDefinitionAndTracksActivities() {
        val app = RuntimeEnvironment.getApplication() as App
        // This is the global Koin instance that onCreate started; resolving any class fails the
        // test if its definition or dependencies cannot be built.
        val koin = KoinContextHandler.get()
        // the singles, by the types their users ask for
        listOf(MdcApi::class, Repository::class, SessionStore::class, SettingsStorage::class,
            EventTracker::class, DownloadService::class, UserAgentInterceptor.UserAgentProvider::class,
            TimeoutManager::class, Action::class).forEach { koin.get<Any>(it, null, null) }
        // the view models, through the Koin view model API
        val owner = object : ViewModelStoreOwner {
            // A fresh store holds the view models, so they are all released together by clear() at
            // the end of the test.
            override val viewModelStore = ViewModelStore()
        }
        // Each view model must come back as exactly the requested class, not merely some
        // ViewModel.
        listOf<kotlin.reflect.KClass<out ViewModel>>(BalanceViewModel::class, HomeViewModel::class,
            LoginTimerViewModel::class, SplashViewModel::class, AccountViewModel::class,
            OnBoardingViewModel::class, PayPalViewModel::class, PayoutViewModel::class,
            AppUpdateViewModel::class, FaqViewModel::class, PhoneViewModel::class
        ).forEach { assertEquals(it.java, koin.getViewModel(owner, it, null, null).javaClass) }
        // onCreate initialised the trackers; the first activity create starts the app, every pause is sent
        Robolectric.buildActivity(Activity::class.java).create().start().resume().pause()
        // The expected lines must appear in exactly this order, with nothing else logged under the
        // tag.
        assertEquals(listOf("initialize ${app.packageName}", "app_start", "resume", "pause"), analytics())
        owner.viewModelStore.clear()
    }

    @Test
    fun onlyFirstCreateAndLastDestroyAreSent() {
        // Two activities are alive at once. Destroying the second must not send reset while the
        // first remains, and destroying the first, the last one alive, does send it. Filtering to
        // app_start and reset ignores every other lifecycle line.
        val first = Robolectric.buildActivity(Activity::class.java).create()
        val second = Robolectric.buildActivity(Activity::class.java).create()
        second.destroy()
        assertEquals(listOf("app_start"), analytics().filter { it == "app_start" || it == "reset" })
        first.destroy()
        assertEquals(listOf("app_start", "reset"), analytics().filter { it == "app_start" || it == "reset" })
    }
}
