/*
 * A Koin definition function for the account screen's view model, shaped as Function2 so it can be
 * passed where Koin expects a definition.
 */
package app.di

import android.app.Application
import app.account.AccountViewModel
import app.data.Repository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds AccountViewModel from the Application and Repository, both resolved from the scope at
 * invocation.
 */
object AccountViewModelDefinition : Function2<Scope, DefinitionParameters, AccountViewModel> {

    /**
     * Parameters are ignored, and each call constructs a new view model.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AccountViewModel {
        return AccountViewModel(
            scope.get<Application>(),
            scope.get<Repository>()
        )
    }
}
