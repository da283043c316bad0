/*
 * Builds a new favorites remote data source on each get(), taking the service and the token from
 * the two providers at that moment.
 */
package app.favorite;

import app.remote.OnlineTokenProvider;

/** The favorites remote data source over the favorites API and the online token. */
public final class SettingsStoreFactory implements dagger.internal.Factory<Object> {
    public final javax.inject.Provider<?> serviceProvider;
    public final javax.inject.Provider<?> tokenProvider;
    public final int kind;

    public SettingsStoreFactory(javax.inject.Provider<?> serviceProvider, javax.inject.Provider<?> tokenProvider, int kind) {
        this.serviceProvider = serviceProvider;
        this.tokenProvider = tokenProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // The casts need serviceProvider to give an api.IssueApi and tokenProvider an
        // OnlineTokenProvider; any other type throws ClassCastException here, on get(), not when
        // the factory is built.
        return new FavoritesRemoteDataSourceImpl((api.IssueApi) serviceProvider.get(), (OnlineTokenProvider) tokenProvider.get());
    }
}
