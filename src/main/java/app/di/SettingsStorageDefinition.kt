/*
 * A Koin definition for SettingsStorage built on the Application; since EventTracker takes it,
 * tracker() cannot resolve unless this is registered too.
 */
package app.di

import android.app.Application
import app.prefs.SettingsStorage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates SettingsStorage from the Application; the EventTracker definition depends on it.
 */
object SettingsStorageDefinition : Function2<Scope, DefinitionParameters, SettingsStorage> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): SettingsStorage =
        SettingsStorage(scope.get<Application>())
}
