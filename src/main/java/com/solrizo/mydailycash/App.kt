package com.solrizo.mydailycash

import android.app.Application

import app.di.ApiClientDefinition
import app.di.ApiServiceDefinition
import app.di.ApplicationAnalyticsDefinition
import app.di.ApplicationApiDefinition
import app.di.ApplicationComponentDefinition
import app.di.ApplicationPreferencesDefinition
import app.di.ApplicationSessionDefinition
import app.di.ApplicationStorageDefinition
import app.di.ApplicationTrackingDefinition
import app.di.ContextApiDefinition
import app.di.ContextCacheDefinition
import app.di.ContextStorageDefinition
import app.di.ContextUserDefinition
import app.di.CrashReporterDefinition
import app.di.PreferencesRepositoryDefinition
import app.di.ProfileServiceDefinition
import app.di.SessionDefinition
import app.di.SessionLinkDefinition
import app.di.SessionRepositoryDefinition
import app.di.TrackingDefinition
import app.network.Action
import app.network.MdcApi
import app.network.SessionStore
import app.network.UserAgentInterceptor
import app.tracking.ActivityTracker
import app.tracking.EventTracker
import app.tracking.FlushTrackAction
import app.tracking.InitTrackAction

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

        // Koin must be started before the KoinJavaComponent.get call below, which otherwise throws
        // because no Koin context exists yet.
        startKoin {
            androidContext(this@App)
            modules(modules)
        }

        Adjust.getAdid()

        // EventTracker is declared as a single, so this is the same instance later passed to
        // the lifecycle callbacks.
        val eventTracker = KoinJavaComponent.get(EventTracker::class.java)

        // Both actions are dispatched before the callbacks are registered, so they have run before
        // any activity event reaches the tracker.
        eventTracker.dispatch(InitTrackAction(this))
        eventTracker.dispatch(FlushTrackAction)

        registerActivityLifecycleCallbacks(
                ActivityTracker(
                        eventTracker
                )
        )

    }

    /**
     * As a property initializer this module is built when App is constructed, before onCreate
     * hands it to startKoin.
     */
    val modules: Module = module {

        // Each viewModel definition gives one instance per ViewModelStoreOwner, kept across
        // configuration changes. Each single below is created once, on first request.
        viewModel { ApiClientDefinition(this, it) }

        viewModel {
            ContextUserDefinition(this, it)
        }
        viewModel { ApplicationComponentDefinition(this, it) }

        viewModel {
            ApplicationTrackingDefinition(this, it)
        }

        viewModel { CrashReporterDefinition(this, it) }

        viewModel { TrackingDefinition(this, it) }

        viewModel {
            SessionRepositoryDefinition(this, it)
        }

        viewModel { ApplicationAnalyticsDefinition(this, it) }

        viewModel {
            ProfileServiceDefinition(
                    this,
                    it
            )
        }

        viewModel {
            SessionLinkDefinition(this, it)
        }
        viewModel {
            ContextStorageDefinition(this, it)
        }

        single { ContextCacheDefinition(this, it) }

        single {
            ContextApiDefinition(this, it)
        } bind UserAgentInterceptor.UserAgentProvider::class

        single {
            ApplicationPreferencesDefinition(this, it)
        }

        single {
            PreferencesRepositoryDefinition(this, it)
        }

        single {
            ApplicationSessionDefinition(this, it)
        }

        single {
            ApplicationStorageDefinition(this, it)
        } bind SessionStore::class

        single {
            ApplicationApiDefinition(this, it)
        }

        single {
            SessionDefinition(this, it)
        } bind Action::class

        single {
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
