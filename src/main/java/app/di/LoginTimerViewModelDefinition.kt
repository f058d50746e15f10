/*
 * A Koin definition for LoginTimerViewModel. Both dependencies are resolved on each invocation, so
 * a Repository or TimeoutManager registered as single is shared with other view models.
 */
package app.di

import app.balance.LoginTimerViewModel
import app.data.Repository
import app.data.timeout.TimeoutManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * LoginTimerViewModel and SplashViewModel both take Repository and TimeoutManager resolved from
 * the same scope.
 */
object LoginTimerViewModelDefinition : Function2<Scope, DefinitionParameters, LoginTimerViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginTimerViewModel =
        LoginTimerViewModel(
            scope.get<Repository>(),
            scope.get<TimeoutManager>()
        )
}
