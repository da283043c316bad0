/*
 * Dagger factory that keeps one provider per FeedLoader constructor argument and builds a fresh
 * loader from their current values on every get().
 */
package feed;

import javax.inject.Provider;

/** Builds FeatureGraph's FeedLoader from its five providers, in the order the graph passes them. */
public final class FeedLoaderFactory implements dagger.internal.Factory<FeedLoader> {
    /**
     * These five fields keep the providers in the same order as FeedLoader's constructor
     * parameters.
     */
    public final Provider<?> userRepositoryProvider;
    public final Provider<?> storeSettingsProvider;
    public final Provider<?> mirovikManagerProvider;
    public final Provider<?> deviceInfoProvider;
    public final Provider<?> serviceManagerProvider;

    /**
     * Nothing is resolved here; the providers are only stored until get() runs.
     */
    public FeedLoaderFactory(Provider<?> userRepositoryProvider, Provider<?> storeSettingsProvider, Provider<?> mirovikManagerProvider, Provider<?> deviceInfoProvider, Provider<?> serviceManagerProvider) {
        this.userRepositoryProvider = userRepositoryProvider;
        this.storeSettingsProvider = storeSettingsProvider;
        this.mirovikManagerProvider = mirovikManagerProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public FeedLoader get() {
        // Providers are queried left to right, so a reordered argument would hand FeedLoader the
        // wrong dependency, because all parameters are typed Object.
        return new FeedLoader(userRepositoryProvider.get(), storeSettingsProvider.get(), mirovikManagerProvider.get(), deviceInfoProvider.get(), serviceManagerProvider.get());
    }
}
