/*
 * A Koin definition that gives IntroNavigator the Application as its only dependency; parameters
 * passed at injection are ignored.
 */
package app.di

import android.app.Application
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Produces IntroNavigator, an Action implementation, from the Application.
 */
object IntroNavigatorDefinition : Function2<Scope, DefinitionParameters, IntroNavigator> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): IntroNavigator =
        IntroNavigator(scope.get<Application>())
}
