/*
 * Builds an MdcApiImpl for Koin, taking its session store, action, application and user-agent
 * provider from the resolving scope and its cache directory from the stored Context.
 */
package app.di

import android.app.Application
import android.content.Context
import app.data.DeviceIdProvider
import app.network.Action
import app.network.MdcApiImpl
import app.network.SessionStore
import app.network.UserAgentInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Implementing Function2 lets an instance stand wherever Koin expects a definition lambda.
 */
class ApiServiceDefinition(
    private val owner: Context
) : Function2<Scope, DefinitionParameters, MdcApiImpl> {

    /**
     * The parameters go unused, and each call creates a new MdcApiImpl and DeviceIdProvider.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MdcApiImpl =
        MdcApiImpl(
            // The system property "api.url" points runs and tests at another server.
            System.getProperty("api.url", "https://api.service.example/"),
            scope.get<SessionStore>(),
            scope.get<Action>(),
            DeviceIdProvider(scope.get<Application>()),
            owner.cacheDir,
            false,
            scope.get<UserAgentInterceptor.UserAgentProvider>()
        )
}
