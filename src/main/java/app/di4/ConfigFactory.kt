/*
 * Creates a fresh AppConfiguration from a Context each time get is called.
 */
package app.di4

import app.factories.AppConfiguration as Config
import android.content.Context
import app.remote.CommonUtils

class ConfigFactory(
    val module: CommonUtils,
    val contextProvider: javax.inject.Provider<Context>
) : dagger.internal.Factory<Config> {
    /** AppComponent2's form (kind, its config module): the context is the app's. */
    constructor(kind: Int, configModule: ConfigModule) :
        this(CommonUtils(kind), javax.inject.Provider<Context> { com.evsanor.pressreader.android.GApp.sInstance })

    override fun get(): Config {
        // The provider is read here rather than at construction, so with the secondary constructor
        // the static application instance is looked up as each configuration is built.
        val context = contextProvider.get()
        return Config(context)
    }
}
