/*
 * A Koin definition for the FAQ view model; its arguments exist only to fit Koin's definition
 * shape.
 */
package app.di

import app.faq.FaqViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * FaqViewModel has no dependencies, so nothing is resolved from the scope.
 */
object FaqViewModelDefinition : Function2<Scope, DefinitionParameters, FaqViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): FaqViewModel =
        FaqViewModel()
}
