/*
 * A Koin definition for the Repository that most view model definitions resolve. It builds it from
 * the Application, MdcApi, SessionStore and EventTracker, in constructor order.
 */
package app.di

import android.app.Application
import app.data.Repository
import app.network.MdcApi
import app.network.SessionStore
import app.tracking.EventTracker
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Repository pulls four dependencies from the scope; a missing definition for any of them makes
 * resolution throw.
 */
object RepositoryDefinition : Function2<Scope, DefinitionParameters, Repository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): Repository {
        return Repository(
            scope.get<Application>(),
            scope.get<MdcApi>(),
            scope.get<SessionStore>(),
            scope.get<EventTracker>()
        )
    }
}
