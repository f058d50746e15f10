/*
 * A Koin definition for UserAgentProvider. It needs only a Context, and each invocation makes a
 * new provider, leaving any reuse to how Koin registers it.
 */
package app.di

import android.content.Context
import app.util.UserAgentProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds UserAgentProvider from whatever Context the scope resolves; invocation parameters are
 * unused.
 */
object UserAgentProviderDefinition : Function2<Scope, DefinitionParameters, UserAgentProvider> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserAgentProvider =
        UserAgentProvider(scope.get<Context>())
}
