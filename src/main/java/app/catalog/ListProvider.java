/*
 * Produces a new CatalogFeaturedDataRepository on every get() call, drawing one value from each of
 * six providers. Five are passed in. The ArticleMapper provider is fixed to the shared
 * ItemMapperFactory instance.
 */
package app.catalog;

import app.access.StringResolver;
import app.featured.FeedSource;
import app.featured.GeneralCategoryLoader;
import app.mapper2.CatalogMapper;
import app.mapping2.ArticleMapper;
import app.mapping2.ItemMapperFactory;
import app.providers.CategoryApi;

public final class ListProvider implements dagger.internal.Factory {

    public final javax.inject.Provider<FeedSource> listSource;
    public final javax.inject.Provider<GeneralCategoryLoader> itemSource;
    public final javax.inject.Provider<CategoryApi> stateSource;
    public final javax.inject.Provider<ArticleMapper> sessionStore;
    public final javax.inject.Provider<CatalogMapper> cacheSource;
    public final javax.inject.Provider<StringResolver> resourceSource;

    public ListProvider(javax.inject.Provider listSource, javax.inject.Provider itemSource, javax.inject.Provider stateSource, javax.inject.Provider cacheSource, javax.inject.Provider resourceSource) {
        // Set from the shared instance rather than a parameter, which is why the constructor has
        // five providers for six fields.
        this.sessionStore = ItemMapperFactory.InstanceHolder.INSTANCE;
        this.listSource = listSource;
        this.itemSource = itemSource;
        this.stateSource = stateSource;
        this.cacheSource = cacheSource;
        this.resourceSource = resourceSource;
    }

    @Override
    public final Object get() {
        // sessionStore goes fourth, ahead of cacheSource, to match the repository's parameter
        // order.
        return new CatalogFeaturedDataRepository(this.listSource.get(), this.itemSource.get(), this.stateSource.get(), this.sessionStore.get(), this.cacheSource.get(), this.resourceSource.get());
    }
}
