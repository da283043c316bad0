package app.di4

import a.Config
import android.content.Context
import app.remote.CommonUtils

class ConfigFactory(
    val module: CommonUtils,
    val contextProvider: javax.inject.Provider<Context>
) : dagger.internal.Factory<Config> {
    /**
     * Each call returns a new Config, and the module is not read.
     */
    override fun get(): Config {
        val context = contextProvider.get()
        return Config()
    }
}
