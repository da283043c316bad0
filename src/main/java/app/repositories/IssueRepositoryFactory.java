/*
 * A Dagger factory that builds a new SubscriptionRepository on every get(). It asks each of its
 * five providers for a value, casts each value to the matching constructor parameter's type and
 * passes them in constructor order. The providers are typed Provider<?>, so their types are
 * checked only when get() runs.
 */
package app.repositories;

import app.account2.SubscriptionMapper;
import app.cache.SubscriptionCache;
import app.factories.AppConfiguration;
import app.issues3.SubscriptionRepository;
import app.remote.TrialEligibilityLoader;

import purchase3.PurchaseSyncRequests;

import javax.inject.Provider;

/** A factory of the purchase graph app.di2.AppComponent: builds the subscription repository from the five providers in its constructor order. */
public final class IssueRepositoryFactory implements dagger.internal.Factory<SubscriptionRepository> {
    public final Provider<?> requestsProvider;
    public final Provider<?> cacheProvider;
    public final Provider<?> trialEligibilityProvider;
    public final Provider<?> mapperProvider;
    public final Provider<?> appConfigurationProvider;

    /**
     * Only stores the providers and queries none of them, so building the factory constructs no
     * dependencies.
     */
    public IssueRepositoryFactory(Provider<?> requestsProvider, Provider<?> cacheProvider, Provider<?> trialEligibilityProvider,
            Provider<?> mapperProvider, Provider<?> appConfigurationProvider) {
        this.requestsProvider = requestsProvider;
        this.cacheProvider = cacheProvider;
        this.trialEligibilityProvider = trialEligibilityProvider;
        this.mapperProvider = mapperProvider;
        this.appConfigurationProvider = appConfigurationProvider;
    }

    @Override
    public SubscriptionRepository get() {
        // A provider that yields the wrong type fails here with a ClassCastException. The casts
        // must stay in the repository constructor's parameter order.
        return new SubscriptionRepository((PurchaseSyncRequests) requestsProvider.get(), (SubscriptionCache) cacheProvider.get(),
                (TrialEligibilityLoader) trialEligibilityProvider.get(), (SubscriptionMapper) mapperProvider.get(),
                (AppConfiguration) appConfigurationProvider.get());
    }
}
