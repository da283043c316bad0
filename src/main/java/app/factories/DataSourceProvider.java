package app.factories;

import android.content.Context;

import inject.Provider;
import inject.Provider2;

import deferred.Lazy;

public final class DataSourceProvider implements Provider {
    public final Lazy<Context> contextProvider;
    public final Lazy<AppConfiguration> sourceProvider;
    public final Lazy<RemoteConfigManager2> settingsProvider;

    public DataSourceProvider(Provider2 contextProvider, Provider2 sourceProvider, Provider2 settingsProvider) {
        this.contextProvider = contextProvider;
        this.sourceProvider = sourceProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        // Each call builds a new DataSource, and the three lazy dependencies are resolved only at
        // this point.
        return new DataSource(
            contextProvider.get(),
            sourceProvider.get(),
            settingsProvider.get()
        );
    }
}
