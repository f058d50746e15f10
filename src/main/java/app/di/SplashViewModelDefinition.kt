/*
 * A Koin definition for SplashViewModel. It takes the same Repository and TimeoutManager pair as
 * LoginTimerViewModel, so with single registrations both view models share those instances.
 */
package app.di

import app.data.Repository
import app.data.timeout.TimeoutManager
import app.login.SplashViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds SplashViewModel; a missing Repository or TimeoutManager definition makes resolution
 * throw.
 */
object SplashViewModelDefinition : Function2<Scope, DefinitionParameters, SplashViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): SplashViewModel =
        SplashViewModel(
            scope.get<Repository>(),
            scope.get<TimeoutManager>()
        )
}
