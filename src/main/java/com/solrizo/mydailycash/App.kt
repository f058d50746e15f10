package com.solrizo.mydailycash

import android.app.Application

import app.daily.cash.data.RemoteDataSource
import app.daily.cash.data.local.LocalDataSource
import app.daily.cash.prefs.PreferencesStore
import app.daily.cash.referral.DefaultReferrerHandler
import app.daily.cash.referral.InstallReferrerHandler
import app.daily.cash.referral.ReferralActivityCallbacks
import app.daily.cash.referral.ReferralManager
import app.daily.cash.repository.UserRepository
import app.balance.BalanceViewModel
import app.balance.LoginTimerViewModel
import app.daily.cash.ui.base.UpdateViewModel
import app.home.HomeViewModel
import app.daily.cash.ui.invite.InviteViewModel
import app.daily.cash.ui.login.LoginViewModel
import app.daily.cash.ui.main.MainViewModel
import app.daily.cash.ui.notifications.NotificationsViewModel
import app.daily.cash.ui.offers.OffersViewModel
import app.daily.cash.ui.profile.ProfileViewModel
import app.daily.cash.ui.tasks.TasksViewModel

import com.adjust.sdk.Adjust

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent

import sdk.service.core.ServiceConfig
import sdk.service.core.ServiceManager
import sdk.service.core.ServiceStorage
import sdk.service.core.client.ServiceClient

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        // Koin must be started before the KoinJavaComponent.get call below, which otherwise throws
        // because no Koin context exists yet.
        startKoin {
            androidContext(this@App)
            modules(modules)
        }

        Adjust.getAdid()

        // ReferralManager is declared as a single, so this is the same instance later passed to
        // the lifecycle callbacks.
        val referralManager = KoinJavaComponent.get(ReferralManager::class.java)

        // Both handlers are added before the callbacks are registered, so they are in place before
        // any activity event reaches the manager.
        referralManager.addHandler(InstallReferrerHandler(this))
        referralManager.addHandler(DefaultReferrerHandler)

        registerActivityLifecycleCallbacks(
                ReferralActivityCallbacks(
                        referralManager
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
        viewModel { BalanceViewModel(get()) }

        viewModel {
            HomeViewModel()
        }
        viewModel { TasksViewModel(get()) }

        viewModel {
            OffersViewModel(get(), get())
        }

        viewModel { MainViewModel() }

        viewModel { InviteViewModel(get()) }

        viewModel {
            LoginTimerViewModel(get())
        }

        viewModel { NotificationsViewModel(androidApplication(), get()) }

        viewModel {
            LoginViewModel(
                    androidApplication(),
                    get(),
                    get()
            )
        }

        viewModel {
            ProfileViewModel()
        }
        viewModel {
            UpdateViewModel()
        }

        single { ServiceConfig(androidApplication()) }

        single {
            RemoteDataSource(androidContext())
        }

        single {
            PreferencesStore(androidContext())
        }

        single {
            ReferralManager()
        }

        single {
            UserRepository(get(), get())
        }

        single {
            LocalDataSource(get(), get())
        }

        single {
            ServiceClient(androidApplication())
        }

        single {
            ServiceStorage(androidApplication())
        }

        single {
            ServiceManager(this@App, get(), get())
        }
    }

}
