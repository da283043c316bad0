/*
 * Builds one of two objects from six untyped providers, picked by the mode fixed at construction.
 * Mode 0 gives a data repository and any other value gives a PublicationsListViewModel. Every
 * get() call creates a new object and calls each of the six providers once, in field order.
 */
package app.catalog;

import app.access.StringResolver;
import featured2.DefaultFeaturedContentRepository;
import app.factories.AppConfiguration;
import app.mapping2.ArticleMapper;
import app.mapping2.FeedMapper;
import app.providers.CategoryApi;
import app.providers.PublicationApi;
import app.publications.hub.PublicationsListViewModel;
import app.garmelor.DalraVanUseCase;
import app.catalog5.NewspaperSearchViewModel;
import catalog2.Catalog;
import app.mapper2.CatalogMapper;

public final class ShellProvider implements dagger.internal.Factory {
    // Selects which of the two objects get() builds
    public final int mode;
    public final javax.inject.Provider configSource;
    public final javax.inject.Provider resourceSource;
    public final javax.inject.Provider adSource;
    public final javax.inject.Provider cacheSource;
    public final javax.inject.Provider dispatcherSource;
    public final javax.inject.Provider analyticsSource;

    public ShellProvider(javax.inject.Provider configSource, javax.inject.Provider resourceSource, javax.inject.Provider adSource, javax.inject.Provider cacheSource, javax.inject.Provider dispatcherSource, javax.inject.Provider analyticsSource, int mode) {
        // mode is final, so an instance always takes the same branch. Building both kinds of
        // object takes two instances with different modes.
        this.mode = mode;
        this.configSource = configSource;
        this.resourceSource = resourceSource;
        this.adSource = adSource;
        this.cacheSource = cacheSource;
        this.dispatcherSource = dispatcherSource;
        this.analyticsSource = analyticsSource;
    }

    @Override
    public final Object get() {
        // Mode 0 builds a CatalogNorviRenDataRepository and any other value builds a
        // PublicationsListViewModel. Each source is cast to a different type per branch. It must
        // supply the type for its slot in the chosen mode, or get() throws ClassCastException.
        switch (this.mode) {
            case 0:
                return new CatalogNorviRenDataRepository((PublicationApi) this.configSource.get(), (CatalogMapper) this.resourceSource.get(), (CategoryApi) this.adSource.get(), (StringResolver) this.cacheSource.get(), (ArticleMapper) this.dispatcherSource.get(), (FeedMapper) this.analyticsSource.get());
            default:
                // In this branch configSource yields a Catalog and analyticsSource yields an
                // AppConfiguration. In mode 0 they yield a PublicationApi and a FeedMapper, so
                // field names say nothing about either branch's values.
                return new PublicationsListViewModel((Catalog) this.configSource.get(), (StringResolver) this.resourceSource.get(), (DalraVanUseCase) this.adSource.get(), (NewspaperSearchViewModel) this.cacheSource.get(), (DefaultFeaturedContentRepository) this.dispatcherSource.get(), (AppConfiguration) this.analyticsSource.get());
        }
    }
}
