package app.article;

import app.factories.AppConfiguration;
import app.factories.AppSettings;

import analytics3.CompositeAnalyticsTracker;

import inject.Provider;
import inject.Provider2;

import deferred.Lazy;

public final class ArticleProvider implements Provider {
    public final Lazy<AppConfiguration> settingsProvider;
    public final Lazy<AppSettings> stateProvider;
    public final Lazy<CompositeAnalyticsTracker> configProvider;

    public ArticleProvider(Provider2 settingsProvider, Provider2 stateProvider, Provider2 configProvider) {
        this.settingsProvider = settingsProvider;
        this.stateProvider = stateProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        // Each call returns a new AutoTranslationRepository. The dependencies are pulled from
        // their lazy holders only here, in the constructor's argument order.
        return new AutoTranslationRepository(
            settingsProvider.get(),
            stateProvider.get(),
            configProvider.get()
        );
    }
}
