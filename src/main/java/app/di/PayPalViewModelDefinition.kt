/*
 * A Koin definition for the PayPal view model; each invocation creates a new instance from the
 * Application and the Repository that the scope resolves.
 */
package app.di

import android.app.Application
import app.data.Repository
import app.paypal.PayPalViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds PayPalViewModel from the Application and Repository; invocation parameters are not used.
 */
object PayPalViewModelDefinition : Function2<Scope, DefinitionParameters, PayPalViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PayPalViewModel =
        PayPalViewModel(
            scope.get<Application>(),
            scope.get<Repository>()
        )
}
