/*
 * A Koin definition that builds TimeoutManager from the scope's Context; parameters passed at
 * injection are not read.
 */
package app.di

import android.content.Context
import app.data.timeout.TimeoutManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * TimeoutManager is taken by both the splash and login-timer view model definitions.
 */
object TimeoutManagerDefinition : Function2<Scope, DefinitionParameters, TimeoutManager> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): TimeoutManager =
        TimeoutManager(scope.get<Context>())
}
