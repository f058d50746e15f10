/*
 * A Koin definition that constructs DownloadService with the Application and SessionStore resolved
 * from the scope. Parameters are ignored, and each invocation builds a new instance.
 */
package app.di

import android.app.Application
import app.network.SessionStore
import app.util.DownloadService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds DownloadService from the Application and SessionStore; PayoutViewModel resolves the
 * DownloadService from the scope.
 */
object DownloadServiceDefinition : Function2<Scope, DefinitionParameters, DownloadService> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DownloadService {
        return DownloadService(
            scope.get<Application>(),
            scope.get<SessionStore>()
        )
    }
}
