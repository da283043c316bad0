/*
 * Builds a CatalogFilterDataRepository on request. The constructor stores eight caller-supplied
 * providers plus one fixed ContentMapper provider. Each get() call pulls one value from all nine
 * and passes them to the repository constructor. Nothing is cached here, so every get() yields a
 * new repository and calls every provider again.
 */
package app.catalog;

import app.access.ServiceReachabilityManager;
import app.access.StringResolver;
import app.component.AppComponent;
import app.convert.ContentMapper;
import app.convert.SingletonProvider;
import app.dralalia.MirovikManager;
import app.issues3.UserProfileRepository;
import app.provider.CatalogRootItemMapper;
import app.providers.CategoryApi;
import app.providers.ItemInfo;
import app.providers.PublicationApi;

public final class DetailProvider implements dagger.internal.Factory {

    public final javax.inject.Provider<PublicationApi> issueSource;
    public final javax.inject.Provider<ItemInfo> pageSource;
    public final javax.inject.Provider<UserProfileRepository> imageSource;
    public final javax.inject.Provider<ServiceReachabilityManager> networkSource;
    public final javax.inject.Provider<MirovikManager> dispatcherSource;
    public final javax.inject.Provider<StringResolver> resourceSource;
    public final javax.inject.Provider<CategoryApi> sessionSource;
    public final javax.inject.Provider<ContentMapper> contentSource;
    public final javax.inject.Provider<CatalogRootItemMapper> settingsSource;

    /**
     * dispatcherSource is typed as the component's ClockProvider, unlike the other parameters. It
     * fills the MirovikManager slot, so it must supply a MirovikManager.
     */
    public DetailProvider(javax.inject.Provider issueSource, javax.inject.Provider pageSource, javax.inject.Provider imageSource, javax.inject.Provider networkSource, AppComponent.ClockProvider dispatcherSource, javax.inject.Provider resourceSource, javax.inject.Provider sessionSource, javax.inject.Provider settingsSource) {
        // The ContentMapper provider is not a constructor argument. It is always the shared
        // SingletonProvider.Holder instance, so callers cannot supply their own.
        this.contentSource = SingletonProvider.Holder.instance;
        this.issueSource = issueSource;
        this.pageSource = pageSource;
        this.imageSource = imageSource;
        this.networkSource = networkSource;
        this.dispatcherSource = dispatcherSource;
        this.resourceSource = resourceSource;
        this.sessionSource = sessionSource;
        this.settingsSource = settingsSource;
    }

    @Override
    public final Object get() {
        // The argument order must match the CatalogFilterDataRepository constructor. contentSource
        // goes eighth, between sessionSource and settingsSource, even though the constructor
        // assigns it first.
        return new CatalogFilterDataRepository(this.issueSource.get(), this.pageSource.get(), this.imageSource.get(), this.networkSource.get(), this.dispatcherSource.get(), this.resourceSource.get(), this.sessionSource.get(), this.contentSource.get(), this.settingsSource.get());
    }
}
