/*
 * Builds a new AutoTranslationRepository on every get() call from an AppConfiguration, AppSettings
 * and a CompositeAnalyticsTracker, each taken from its injected provider; the field names do not
 * match the types they hold.
 */
package app.article;

import app.factories.AppConfiguration;
import app.factories.AppSettings;

import analytics3.CompositeAnalyticsTracker;

import javax.inject.Provider;


public final class ArticleProvider implements Provider {
    public final Provider<AppConfiguration> settingsProvider;
    public final Provider<AppSettings> stateProvider;
    public final Provider<CompositeAnalyticsTracker> configProvider;

    public ArticleProvider(Provider settingsProvider, Provider stateProvider, Provider configProvider) {
        this.settingsProvider = settingsProvider;
        this.stateProvider = stateProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        // Each call asks all three providers again and returns a separate repository instance, so
        // nothing is cached here.
        return new AutoTranslationRepository(
            settingsProvider.get(),
            stateProvider.get(),
            configProvider.get()
        );
    }
}
