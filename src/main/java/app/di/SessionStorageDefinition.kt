/*
 * A Koin definition that creates SessionStorage with the Application as its context, so it never
 * holds an activity.
 */
package app.di

import android.app.Application
import app.prefs.SessionStorage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates SessionStorage from the Application; parameters passed at injection are ignored.
 */
object SessionStorageDefinition : Function2<Scope, DefinitionParameters, SessionStorage> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): SessionStorage =
        SessionStorage(scope.get<Application>())
}
