/*
 * A Koin definition that creates the balance view model with the shared Repository; parameters
 * passed at the call site are never read.
 */
package app.di

import app.balance.BalanceViewModel
import app.data.Repository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * BalanceViewModel needs only Repository; resolution throws if none is registered.
 */
object BalanceViewModelDefinition : Function2<Scope, DefinitionParameters, BalanceViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): BalanceViewModel =
        BalanceViewModel(scope.get<Repository>())
}
