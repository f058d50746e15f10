/*
 * A Koin definition for PhoneViewModel; it only gives the no-argument constructor the Function2
 * shape that Koin expects.
 */
package app.di

import app.phone.PhoneViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * PhoneViewModel takes no arguments; scope and parameters are both ignored.
 */
object PhoneViewModelDefinition : Function2<Scope, DefinitionParameters, PhoneViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PhoneViewModel =
        PhoneViewModel()
}
