/*
 * Dagger factory that keeps five providers and builds a new FeedRepository from their current
 * values each time get() is called.
 */
package feed;

import javax.inject.Provider;

/** Builds FeatureGraph's FeedRepository from its five providers, in the order the graph passes them. */
public final class FeedRepositoryFactory implements dagger.internal.Factory<FeedRepository> {
    /**
     * These five fields keep the providers in the order of FeedRepository's constructor
     * parameters.
     */
    public final Provider<?> userRepositoryProvider;
    public final Provider<?> userServiceProvider;
    public final Provider<?> libraryCatalogProvider;
    public final Provider<?> connectionMonitorProvider;
    public final Provider<?> userSettingsProvider;

    /**
     * The constructor only stores the providers; no dependency is fetched until get() runs.
     */
    public FeedRepositoryFactory(Provider<?> userRepositoryProvider, Provider<?> userServiceProvider, Provider<?> libraryCatalogProvider, Provider<?> connectionMonitorProvider, Provider<?> userSettingsProvider) {
        this.userRepositoryProvider = userRepositoryProvider;
        this.userServiceProvider = userServiceProvider;
        this.libraryCatalogProvider = libraryCatalogProvider;
        this.connectionMonitorProvider = connectionMonitorProvider;
        this.userSettingsProvider = userSettingsProvider;
    }

    @Override
    public FeedRepository get() {
        // Because every FeedRepository parameter is Object, the compiler cannot catch swapped
        // providers; the order here is the only guard.
        return new FeedRepository(userRepositoryProvider.get(), userServiceProvider.get(), libraryCatalogProvider.get(), connectionMonitorProvider.get(), userSettingsProvider.get());
    }
}
