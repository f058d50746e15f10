/*
 * Sets up the application process: it starts Koin with a single module of view-model and singleton
 * definitions, then gets the shared event tracker from Koin, dispatches its start-up actions and
 * hooks it into activity lifecycle events. The order in onCreate matters, because the tracker can
 * only be resolved after startKoin has run. The class also gives WorkManager its configuration
 * when WorkManager asks for it.
 */
package com.solrizo.mydailycash

import android.app.Application

import app.di.AccountViewModelDefinition
import app.di.ApiServiceDefinition
import app.di.AppUpdateViewModelDefinition
import app.di.BalanceViewModelDefinition
import app.di.DownloadServiceDefinition
import app.di.EventTrackerDefinition
import app.di.FaqViewModelDefinition
import app.di.HomeViewModelDefinition
import app.di.IntroNavigatorDefinition
import app.di.LoginTimerViewModelDefinition
import app.di.OnBoardingViewModelDefinition
import app.di.PayPalViewModelDefinition
import app.di.PayoutViewModelDefinition
import app.di.PhoneViewModelDefinition
import app.di.RepositoryDefinition
import app.di.SessionStorageDefinition
import app.di.SettingsStorageDefinition
import app.di.SplashViewModelDefinition
import app.di.TimeoutManagerDefinition
import app.di.UserAgentProviderDefinition
import app.network.Action
import app.network.MdcApi
import app.network.SessionStore
import app.network.UserAgentInterceptor
import app.tracking.ActivityTracker
import app.tracking.EventTracker
import app.tracking.InitTrackAction
import app.tracking.SyncEnabledTrackAction

import androidx.work.Configuration

import com.adjust.sdk.Adjust

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent

class App : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidContext(this@App)
            // The modules property is set when App is constructed, so it already exists here; the
            // definition blocks inside it run only when their type is first requested.
            modules(modules)
        }

        Adjust.getAdid()

        // EventTracker is declared as a single, so this is the same instance later passed to
        // the lifecycle callbacks.
        val eventTracker = KoinJavaComponent.get(EventTracker::class.java)

        // Both actions are dispatched before the callbacks are registered, so they have run before
        // any activity event reaches the tracker.
        eventTracker.dispatch(InitTrackAction(this))
        eventTracker.dispatch(SyncEnabledTrackAction)

        // The tracker gets lifecycle events only for activities that start after this call.
        registerActivityLifecycleCallbacks(
                ActivityTracker(
                        eventTracker
                )
        )

    }

    /**
     * Each viewModel entry makes an instance tied to the requesting activity or fragment, while
     * each single entry is created once, on first request, and then shared; in every block, `it`
     * passes on the call's parameters.
     */
    val modules: Module = module {

        viewModel { BalanceViewModelDefinition(this, it) }

        viewModel {
            HomeViewModelDefinition(this, it)
        }
        viewModel { OnBoardingViewModelDefinition(this, it) }

        viewModel {
            PayPalViewModelDefinition(this, it)
        }

        viewModel { FaqViewModelDefinition(this, it) }

        viewModel { PhoneViewModelDefinition(this, it) }

        viewModel {
            LoginTimerViewModelDefinition(this, it)
        }

        viewModel { AccountViewModelDefinition(this, it) }

        viewModel {
            PayoutViewModelDefinition(
                    this,
                    it
            )
        }

        viewModel {
            SplashViewModelDefinition(this, it)
        }
        viewModel {
            AppUpdateViewModelDefinition(this, it)
        }

        // This entry and all those below it are singletons, so any state they hold lives for the
        // whole process.
        single { TimeoutManagerDefinition(this, it) }

        single {
            // The bind lets the same instance also be resolved as
            // UserAgentInterceptor.UserAgentProvider.
            UserAgentProviderDefinition(this, it)
        } bind UserAgentInterceptor.UserAgentProvider::class

        single {
            SettingsStorageDefinition(this, it)
        }

        single {
            EventTrackerDefinition(this, it)
        }

        single {
            RepositoryDefinition(this, it)
        }

        single {
            // The same session storage instance also answers requests for SessionStore.
            SessionStorageDefinition(this, it)
        } bind SessionStore::class

        single {
            DownloadServiceDefinition(this, it)
        }

        single {
            // Callers that ask for Action get this same navigator instance.
            IntroNavigatorDefinition(this, it)
        } bind Action::class

        single {
            // this@App is needed because `this` in the block is the Koin scope; the outer call
            // returns the function that is then applied to scope and parameters.
            ApiServiceDefinition(this@App)(this, it)
        } bind MdcApi::class
    }

    /**
     * WorkManager (OfferStartWorker) is built on demand with this: library manifests are not
     * merged here, and the default process is named so WorkManager runs work in this process.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setDefaultProcessName(packageName).build()

}
