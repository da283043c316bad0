/*
 * Builds a fresh DataSource on each get() from a Context, an AppConfiguration and a
 * RemoteConfigManager2, each fetched from its provider at call time.
 */
package app.factories;

import android.content.Context;

import javax.inject.Provider;


public final class DataSourceProvider implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<AppConfiguration> sourceProvider;
    public final Provider<RemoteConfigManager2> settingsProvider;

    public DataSourceProvider(Provider contextProvider, Provider sourceProvider, Provider settingsProvider) {
        this.contextProvider = contextProvider;
        this.sourceProvider = sourceProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        // Go by the field types, not the names: sourceProvider yields the configuration and
        // settingsProvider the remote config manager.
        return new DataSource(
            contextProvider.get(),
            sourceProvider.get(),
            settingsProvider.get()
        );
    }
}
