/*
 * A Koin definition function for HomeViewModel. It resolves a Context and the shared Repository,
 * passing them in constructor order, and ignores injection parameters.
 */
package app.di

import android.content.Context
import app.data.Repository
import app.home.HomeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds HomeViewModel; Context and Repository are resolved from the scope when invoked.
 */
object HomeViewModelDefinition : Function2<Scope, DefinitionParameters, HomeViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): HomeViewModel =
        HomeViewModel(
            scope.get<Context>(),
            scope.get<Repository>()
        )
}
