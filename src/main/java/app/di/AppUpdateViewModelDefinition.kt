/*
 * A Koin definition for AppUpdateViewModel. The Context is whatever Context Koin resolves, and
 * parameters passed at injection are ignored.
 */
package app.di

import android.content.Context
import app.update.AppUpdateViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds AppUpdateViewModel from a Context, which must be resolvable in the scope.
 */
object AppUpdateViewModelDefinition : Function2<Scope, DefinitionParameters, AppUpdateViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppUpdateViewModel =
        AppUpdateViewModel(scope.get<Context>())
}
