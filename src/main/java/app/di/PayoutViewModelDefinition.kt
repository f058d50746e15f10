/*
 * A Koin definition for PayoutViewModel, which needs three resolved dependencies.
 * DownloadService's own definition in turn needs the Application and the SessionStore, so all of
 * them must be registered.
 */
package app.di

import android.app.Application
import app.data.Repository
import app.payout.PayoutViewModel
import app.util.DownloadService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * DownloadService is resolved from the scope, so its definition must be registered alongside
 * Repository's.
 */
object PayoutViewModelDefinition : Function2<Scope, DefinitionParameters, PayoutViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PayoutViewModel =
        PayoutViewModel(
            scope.get<Application>(),
            scope.get<Repository>(),
            scope.get<DownloadService>()
        )
}
