/*
 * A Koin definition for the EventTracker that tracker() fetches through KoinJavaComponent; it
 * hands the tracker the SettingsStorage that the scope resolves.
 */
package app.di

import app.prefs.SettingsStorage
import app.tracking.EventTracker
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * EventTracker reads SettingsStorage, so that definition must be registered alongside this one.
 */
object EventTrackerDefinition : Function2<Scope, DefinitionParameters, EventTracker> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): EventTracker =
        EventTracker(scope.get<SettingsStorage>())
}
