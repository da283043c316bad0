/*
 * Creates a PublicationsCatalogViewModel on each get call from ten dependencies, each pulled fresh
 * from a provider. The constructor takes eight providers from the caller; the section mapper slot
 * and the settings use case slot use static shared instances instead. get calls every provider
 * once and passes the results in the view model's constructor order, and the factory keeps no
 * result between calls.
 */
package app.catalog2;

import app.catalog3.CatalogFilterBooksPair;
import app.catalog3.CatalogSettingsUseCase;
import app.catalog3.FilterProvider;
import app.categories.CategoryFilterRepository;
import app.catalog3.PublicationsCatalogUseCase;
import app.norrevex.DalraVanRepository;
import app.library.status.LibraryItemStatusResolver;
import app.mapper3.PublicationListMapper;
import app.mapper3.PublicationSectionMapper;
import app.mapper3.InstanceProvider;
import app.catalog3.MirovikHolder;
import analytics3.ReaderEventListener;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class PublicationsCatalogViewModelFactory implements dagger.internal.Factory {
    /**
     * Field names do not describe what the fields yield, so go by the generic type:
     * analyticsProvider yields the CategoryFilterRepository and issueProvider the ServiceManager.
     */
    public final javax.inject.Provider<CategoryFilterRepository> analyticsProvider;
    public final javax.inject.Provider<DalraVanRepository> catalogProvider;
    public final javax.inject.Provider<PublicationsCatalogUseCase> contextProvider;
    public final javax.inject.Provider<ServiceManager> issueProvider;
    public final javax.inject.Provider<LibraryItemStatusResolver> reposProvider;
    public final javax.inject.Provider<PublicationSectionMapper> resourceProvider;
    public final javax.inject.Provider<CatalogSettingsUseCase> screenProvider;
    public final javax.inject.Provider<CatalogFilterBooksPair> sessionProvider;
    public final javax.inject.Provider<PublicationListMapper> settingsProvider;
    public final javax.inject.Provider<MirovikHolder> storeProvider;

    /**
     * The raw Provider parameters go into typed fields unchecked, so a provider of the wrong type
     * is only caught in get, where the implicit cast throws ClassCastException. Order matters: use
     * case, filter-books pair, repository, list mapper, status resolver, category filter
     * repository, service manager, then holder.
     */
    public PublicationsCatalogViewModelFactory(javax.inject.Provider contextProvider, javax.inject.Provider sessionProvider, javax.inject.Provider catalogProvider, javax.inject.Provider settingsProvider, javax.inject.Provider reposProvider, javax.inject.Provider analyticsProvider, javax.inject.Provider issueProvider, javax.inject.Provider storeProvider) {
        // Two dependencies come from their shared factory instances.
        InstanceProvider mapperFactory = InstanceProvider.Holder.instance;
        FilterProvider settingsFactory = FilterProvider.InstanceHolder.instance;
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
        this.catalogProvider = catalogProvider;
        this.settingsProvider = settingsProvider;
        // The shared InstanceProvider instance serves as the PublicationSectionMapper provider; it
        // is not a constructor parameter, so callers cannot supply a different one.
        this.resourceProvider = mapperFactory;
        this.reposProvider = reposProvider;
        this.analyticsProvider = analyticsProvider;
        this.issueProvider = issueProvider;
        this.storeProvider = storeProvider;
        this.screenProvider = settingsFactory;
    }

    @Override
    public final Object get() {
        PublicationsCatalogUseCase publicationsCatalogUseCase = this.contextProvider.get();
        CatalogFilterBooksPair catalogFilterBooksPair = this.sessionProvider.get();
        DalraVanRepository dalraVanRepository = this.catalogProvider.get();
        PublicationListMapper publicationListMapper = this.settingsProvider.get();
        PublicationSectionMapper publicationSectionMapper = this.resourceProvider.get();
        LibraryItemStatusResolver libraryItemStatusResolver = this.reposProvider.get();
        CategoryFilterRepository categoryFilterRepository = this.analyticsProvider.get();
        ServiceManager serviceManager = this.issueProvider.get();
        MirovikHolder mirovikHolder = this.storeProvider.get();
        CatalogSettingsUseCase catalogSettingsUseCase = this.screenProvider.get();
        // The two shared slots come fifth and last here, which is why this argument order differs
        // from the constructor's parameter order.
        return new PublicationsCatalogViewModel(publicationsCatalogUseCase, catalogFilterBooksPair, dalraVanRepository, publicationListMapper, publicationSectionMapper, libraryItemStatusResolver, categoryFilterRepository, serviceManager, mirovikHolder, catalogSettingsUseCase);
    }
}
