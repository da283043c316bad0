/*
 * A two-way Dagger factory: id selects which object get() builds, and the two held providers are
 * read as different types depending on it.
 */
package app.providers;

import app.book.repository.ServiceStateTracker;

import android.content.Context;

import api.CatalogApiService;

import app.remote.AppCore;

import app.bundles.status.BundleRepository;

public final class ProviderPair implements dagger.internal.Factory {
    public final javax.inject.Provider adsProvider;
    public final javax.inject.Provider apiService;
    /**
     * A value of 0 builds a catalog data source. Any other value, including an unknown one, falls
     * to the bundle repository case.
     */
    public final int id;

    /**
     * The constructor takes apiService before adsProvider, and callers must order their arguments
     * to match.
     */
    public ProviderPair(javax.inject.Provider apiService, javax.inject.Provider adsProvider, int id) {
        this.id = id;
        this.apiService = apiService;
        this.adsProvider = adsProvider;
    }

    @Override
    public final Object get() {
        switch (this.id) {
            case 0:
                // With id 0, apiService must yield a CatalogApiService and adsProvider an AppCore;
                // otherwise the casts throw ClassCastException when get() runs.
                CatalogApiService apiService = (CatalogApiService) this.apiService.get();
                AppCore appCore = (AppCore) this.adsProvider.get();
                return new PublicationsCatalogDataSourceImpl(apiService, appCore);
            default:
                // In this branch the same fields are read as a Context and a ServiceStateTracker,
                // and each get() builds a new BundleRepository.
                Context context = (Context) this.apiService.get();
                ServiceStateTracker serviceStateTracker = (ServiceStateTracker) this.adsProvider.get();
                return new BundleRepository(context, serviceStateTracker);
        }
    }
}
