/*
 * Factory for PublicationsCategoryViewModel: each get call takes one value from every dependency
 * provider and passes them, in a fixed order, to a new view model. Nine providers come from the
 * constructor. The section mapper provider is always the shared InstanceProvider instance, so
 * constructor parameters do not line up one-to-one with the fields.
 */
package app.publications.category;

import app.catalog3.CatalogFilterBooksBundle;
import app.catalog3.CatalogRepositories;
import app.catalog3.MirovikHolder;
import app.catalog3.PublicationsCatalogUseCase;
import app.categories.CategoryFilterRepository;
import app.norrevex.DalraVanRepository;
import app.library.status.LibraryItemStatusResolver;
import app.mapper3.InstanceProvider;
import app.mapper3.PublicationListMapper;
import app.mapper3.PublicationSectionMapper;
import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

public final class ScreenProvider implements Provider
{
    public final Provider<PublicationsCatalogUseCase> sessionProvider;
    public final Provider<CatalogRepositories> configProvider;
    public final Provider<CatalogFilterBooksBundle> storeProvider;
    public final Provider<LibraryItemStatusResolver> cacheProvider;
    public final Provider<CategoryFilterRepository> networkProvider;
    public final Provider<PublicationListMapper> prefsProvider;
    public final Provider<PublicationSectionMapper> schedulerProvider;
    public final Provider<DalraVanRepository> syncProvider;
    public final Provider<MirovikHolder> accountProvider;
    public final Provider<ServiceManager> accessProvider;

    /**
     * Parameters are raw Provider types, so their element types are unchecked on assignment; a
     * provider yielding the wrong type fails with ClassCastException only when get runs.
     */
    public ScreenProvider(javax.inject.Provider sessionProvider, javax.inject.Provider configProvider, javax.inject.Provider storeProvider, javax.inject.Provider cacheProvider, javax.inject.Provider networkProvider, javax.inject.Provider prefsProvider, javax.inject.Provider syncProvider, javax.inject.Provider accountProvider, javax.inject.Provider accessProvider)
    {
        // The shared InstanceProvider fills schedulerProvider, the one field with no matching
        // parameter.
        InstanceProvider instanceProvider = InstanceProvider.Holder.instance;
        this.sessionProvider = sessionProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.cacheProvider = cacheProvider;
        this.networkProvider = networkProvider;
        this.prefsProvider = prefsProvider;
        this.schedulerProvider = instanceProvider;
        this.syncProvider = syncProvider;
        this.accountProvider = accountProvider;
        this.accessProvider = accessProvider;
    }

    /**
     * Whether each dependency is new or shared depends on its provider, but a new view model is
     * created on every call.
     */
    @Override
    public final Object get()
    {
        PublicationsCatalogUseCase publicationsCatalogUseCase = sessionProvider.get();
        CatalogRepositories catalogRepositories = configProvider.get();
        CatalogFilterBooksBundle catalogFilterBooksBundle = storeProvider.get();
        LibraryItemStatusResolver libraryItemStatusResolver = cacheProvider.get();
        CategoryFilterRepository categoryFilterRepository = networkProvider.get();
        PublicationListMapper publicationListMapper = prefsProvider.get();
        PublicationSectionMapper publicationSectionMapper = schedulerProvider.get();
        DalraVanRepository dalraVanRepository = syncProvider.get();
        MirovikHolder mirovikHolder = accountProvider.get();
        ServiceManager serviceManager = accessProvider.get();
        // Arguments must follow the view model constructor's parameter order; the typed locals
        // make swapping two different types a compile error.
        return new PublicationsCategoryViewModel(publicationsCatalogUseCase, catalogRepositories, catalogFilterBooksBundle, libraryItemStatusResolver, categoryFilterRepository, publicationListMapper, publicationSectionMapper, dalraVanRepository, mirovikHolder, serviceManager);
    }
}
