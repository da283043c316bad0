/*
 * A Dagger factory that builds a new UserProfileRepository on every get() from five untyped
 * providers. Each provider is queried once per call, and its value is cast to the parameter type
 * the repository constructor expects at that position.
 */
package app.repositories;

import app.account2.AccountInfoParser;
import app.account2.RegistrationConfigParser;
import app.cache.ResponseCache;
import app.issues3.UserProfileRepository;

import purchase3.PurchaseReporter;

import javax.inject.Provider;

/** A factory of the purchase graph app.di2.AppComponent: builds the user profile repository from the five providers in its constructor order. */
public final class OfferRepositoryFactory implements dagger.internal.Factory<UserProfileRepository> {
    public final Provider<?> reporterProvider;
    public final Provider<?> cacheProvider;
    public final Provider<?> profileParserProvider;
    public final Provider<?> configParserProvider;
    public final Provider<?> ccDataMapperProvider;

    /**
     * Nothing is queried here, so building the factory has no side effects on the graph.
     */
    public OfferRepositoryFactory(Provider<?> reporterProvider, Provider<?> cacheProvider, Provider<?> profileParserProvider,
            Provider<?> configParserProvider, Provider<?> ccDataMapperProvider) {
        this.reporterProvider = reporterProvider;
        this.cacheProvider = cacheProvider;
        this.profileParserProvider = profileParserProvider;
        this.configParserProvider = configParserProvider;
        this.ccDataMapperProvider = ccDataMapperProvider;
    }

    @Override
    public UserProfileRepository get() {
        // Each cast throws a ClassCastException if a provider supplies another type. The order
        // reporter, cache, profile parser, config parser, mapper must match the constructor's.
        return new UserProfileRepository((PurchaseReporter) reporterProvider.get(), (ResponseCache) cacheProvider.get(),
                (AccountInfoParser) profileParserProvider.get(), (RegistrationConfigParser) configParserProvider.get(),
                (app.account2.CcDataMapper) ccDataMapperProvider.get());
    }
}
