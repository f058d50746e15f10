/*
 * A Koin definition function for OnBoardingViewModel, passing the Application first and the
 * Repository second, in constructor order. Koin supplies the scope and the injection parameters,
 * and the parameters go unused.
 */
package app.di

import android.app.Application
import app.data.Repository
import app.onboarding.OnBoardingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the OnBoardingViewModel; Application and Repository must already be registered, or
 * resolution throws.
 */
object OnBoardingViewModelDefinition : Function2<Scope, DefinitionParameters, OnBoardingViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): OnBoardingViewModel =
        OnBoardingViewModel(
            scope.get<Application>(),
            scope.get<Repository>()
        )
}
