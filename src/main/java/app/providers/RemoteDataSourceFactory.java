/*
 * Each get call builds a new PublicationsCatalogRemoteDataSourceImpl from the current values of
 * the API and token providers, cast to CategoryApi and OnlineTokenProvider; kind is stored but get
 * does not read it.
 */
package app.providers;

import app.remote.OnlineTokenProvider;

/** The publications catalog remote data source over the catalog API and the online token. */
public final class RemoteDataSourceFactory implements dagger.internal.Factory<PublicationApi> {
    public final javax.inject.Provider<?> apiProvider;
    public final javax.inject.Provider<?> tokenProvider;
    public final int kind;

    public RemoteDataSourceFactory(javax.inject.Provider<?> apiProvider, javax.inject.Provider<?> tokenProvider, int kind) {
        this.apiProvider = apiProvider;
        this.tokenProvider = tokenProvider;
        this.kind = kind;
    }

    @Override
    public PublicationApi get() {
        // A provider that yields another type fails here with a ClassCastException.
        return new PublicationsCatalogRemoteDataSourceImpl((api.CategoryApi) apiProvider.get(), (OnlineTokenProvider) tokenProvider.get());
    }
}
