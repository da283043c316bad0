/*
 * Assembles the application's dependency graph: build fills in default modules, insists that the
 * externally supplied serviceModule is present, and then wires provider factories into a fresh
 * AppComponent. Providers are created strictly in dependency order, because each factory captures
 * the provider fields it is handed at construction time, so a field passed before it is assigned
 * would be captured as null. Stateful pieces are mostly wrapped in DoubleCheck so one instance is
 * shared within the component, while lightweight mappers and adapters stay unwrapped. The last
 * step gathers the view model factories into a class-keyed map behind viewModelFactoryProvider.
 */
package app.component;

import app.catalog.ModeProvider;
import app.catalog.DetailProvider;
import app.catalog.BooksRepositoryImplFactory;
import app.catalog.TitlesRepositoryImplFactory;

import app.catalog2.PublicationsCatalogViewModelFactory;

import app.books.BooksViewModel;
import app.books.SwitchingProviderFactory;

import app.publications.category.ScreenProvider;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;

import app.providers.RemoteDataSourceFactory;

/**
 * Mutable builder: callers assign any modules they want to supply before calling build; every
 * field except serviceModule may be left null and then receives a default instance.
 */
public final class ComponentBuilder {
    public FileLocator fileLocatorModule;
    /**
     * Required: every AppComponent adapter provider built in build (entity, resource, app, data,
     * config, settings, session, clock, catalog, repository, reader, feature) is constructed
     * around it, and build throws if it is null.
     */
    public app.di4.AppComponent serviceModule;
    public app.component.NetworkModule networkModule;
    public RepositoryModule repositoryModule;
    /**
     * Same type as networkModule but a separate instance; it feeds the Gson, API client, store and
     * api service providers, while networkModule only feeds the publications and details
     * repository factories.
     */
    public app.component.NetworkModule storageModule;
    public AnalyticsModule analyticsModule;
    public app.di4.EnabledFlag sessionModule;

    /**
     * Defaults are written back into the fields, so a second build on the same builder reuses
     * those module objects but creates a fresh AppComponent with fresh DoubleCheck caches, and
     * therefore new shared instances.
     */
    public final AppComponent build() {
        if (this.fileLocatorModule == null) {
            this.fileLocatorModule = new FileLocator();
        }
        if (this.networkModule == null) {
            this.networkModule = new app.component.NetworkModule();
        }
        if (this.storageModule == null) {
            this.storageModule = new app.component.NetworkModule();
        }
        if (this.analyticsModule == null) {
            this.analyticsModule = new AnalyticsModule();
        }
        if (this.sessionModule == null) {
            this.sessionModule = new app.di4.EnabledFlag();
        }
        if (this.repositoryModule == null) {
            this.repositoryModule = new RepositoryModule();
        }
        // Checked after the defaults because it has no default; when missing, the message is the
        // canonical class name followed by the suffix, i.e. "app.di4.AppComponent must be set".
        if (this.serviceModule == null) {
            String canonicalName = app.di4.AppComponent.class.getCanonicalName();
            throw new IllegalStateException(canonicalName + " must be set");
        }
        // Snapshot the fields into locals; the factories below capture these references, so
        // reassigning a builder field after build returns does not reach the built graph.
        FileLocator fileLocatorModule = this.fileLocatorModule;
        app.component.NetworkModule networkModule = this.networkModule;
        app.component.NetworkModule storageModule = this.storageModule;
        AnalyticsModule analyticsModule = this.analyticsModule;
        app.di4.EnabledFlag sessionModule = this.sessionModule;
        RepositoryModule repositoryModule = this.repositoryModule;
        app.di4.AppComponent serviceModule = this.serviceModule;
        AppComponent appComponent = new AppComponent();
        // Adapter providers around serviceModule are not wrapped in DoubleCheck here, so whether
        // repeated get() calls repeat work depends on the adapter itself.
        appComponent.entityProvider = new AppComponent.EntityProvider(serviceModule);
        appComponent.resourceProvider = new AppComponent.ResourceProvider(serviceModule);
        // DoubleCheck memoizes the wrapped provider: the first get() creates the object and later
        // calls return that same one, so everything given gsonProvider shares one instance per
        // component.
        appComponent.gsonProvider = dagger.internal.DoubleCheck.provider(new app.di7.GsonProvider(storageModule));
        // Depends on the three providers assigned just above; moving this line earlier would hand
        // the factory null fields.
        appComponent.apiClientProvider = dagger.internal.DoubleCheck.provider(new app.catalog.ServiceProviderFactory(storageModule, appComponent.entityProvider, appComponent.resourceProvider, appComponent.gsonProvider));
        // ApiServiceFactory is created again later for remoteProvider with the same module and
        // client but trailing int 1; each is wrapped separately, so the two cache distinct
        // instances.
        appComponent.apiServiceProvider = dagger.internal.DoubleCheck.provider(new ApiServiceFactory(fileLocatorModule, appComponent.apiClientProvider, 0));
        appComponent.appProvider = new AppComponent.AppProvider(serviceModule);
        appComponent.dataProvider = new AppComponent.DataProvider(serviceModule);
        appComponent.preferencesProvider = dagger.internal.DoubleCheck.provider(new app.factories.ModuleFactory(appComponent.dataProvider, 1));
        appComponent.settingsStoreProvider = dagger.internal.DoubleCheck.provider(app.favorite.HomeRepositoryFactory.create(appComponent.preferencesProvider, appComponent.appProvider));
        // networkConfigFactory is reused by the remote data, account, settings store, featured,
        // catalog service and DalraVan sources below, so it must be assigned before all of them.
        appComponent.networkConfigFactory = new app.remote.ProviderFactory(appComponent.appProvider, appComponent.settingsStoreProvider, 0);
        appComponent.remoteDataSourceFactory = new RemoteDataSourceFactory(appComponent.apiServiceProvider, appComponent.networkConfigFactory, 0);
        // One memoized database per component; the catalog DAO, local data, data source, local
        // DAO, catalog store and module providers all derive from it, so they share that database.
        appComponent.catalogDatabaseProvider = dagger.internal.DoubleCheck.provider(new CatalogDatabaseFactory(repositoryModule, appComponent.entityProvider));
        appComponent.catalogDaoProvider = dagger.internal.DoubleCheck.provider(new CatalogDaoFactory(repositoryModule, appComponent.catalogDatabaseProvider, 0));
        appComponent.localDataProvider = dagger.internal.DoubleCheck.provider(new LocalDataFactory(repositoryModule, appComponent.catalogDatabaseProvider, 0));
        appComponent.dataSourceProvider = dagger.internal.DoubleCheck.provider(new DataSourceFactory(repositoryModule, appComponent.catalogDatabaseProvider, 0));
        // Unwrapped factory combining the three database-backed providers; the catalog, titles,
        // details, favorites and recent repositories all take it.
        appComponent.localRepositoryFactory = new app.providers.CatalogRepositoryFactory(appComponent.catalogDaoProvider, appComponent.localDataProvider, appComponent.dataSourceProvider);
        appComponent.cacheProvider = dagger.internal.DoubleCheck.provider(new app.providers.CacheFactory(appComponent.appProvider, 0));
        // A constructor reference used as a Provider, so each get() constructs a new
        // CatalogRootItemMapper; the raw cast skips generic type checking.
        appComponent.mapperFactory = (javax.inject.Provider) app.provider.CatalogRootItemMapper::new;
        appComponent.cacheMapperFactory = new app.mapper2.CacheMapperFactory(appComponent.cacheProvider);
        appComponent.configProvider = new AppComponent.ConfigProvider(serviceModule);
        // Factories taken from static holders are shared across components rather than created per
        // build, and are passed straight into the repositories instead of being kept as fields.
        app.mapping2.ItemMapperFactory itemMapperFactory = app.mapping2.ItemMapperFactory.InstanceHolder.INSTANCE;
        app.convert.SingletonProvider issueMapperFactory = app.convert.SingletonProvider.Holder.instance;
        // Memoized so the publications repository factory and the category use case factory
        // receive the same catalog repository instance.
        appComponent.catalogRepositoryProvider = dagger.internal.DoubleCheck.provider(new ModeProvider(appComponent.remoteDataSourceFactory, appComponent.localRepositoryFactory, appComponent.cacheProvider, appComponent.mapperFactory, appComponent.cacheMapperFactory, itemMapperFactory, issueMapperFactory, appComponent.configProvider, 0));
        app.mapping2.TitleMapperFactory titleMapperFactory = app.mapping2.TitleMapperFactory.InstanceHolder.INSTANCE;
        appComponent.titlesRepositoryProvider = dagger.internal.DoubleCheck.provider(new TitlesRepositoryImplFactory(appComponent.remoteDataSourceFactory, appComponent.cacheMapperFactory, appComponent.localRepositoryFactory, appComponent.configProvider, itemMapperFactory, titleMapperFactory, 0));
        appComponent.settingsProvider = new AppComponent.SettingsProvider(serviceModule);
        AppComponent.SessionProvider sessionProvider = new AppComponent.SessionProvider(serviceModule);
        // This DataSourceFactory call takes the settings and session adapters, unlike the
        // database-backed one above; sessionProvider is created only for this call.
        appComponent.statusDataSourceProvider = dagger.internal.DoubleCheck.provider(new DataSourceFactory(appComponent.settingsProvider, sessionProvider));
        // DoubleCheck over a holder's instance memoizes whatever its get() returns, giving each
        // component one mapper of each kind for the status repository.
        appComponent.stateMapperProvider = dagger.internal.DoubleCheck.provider(app.cache.SubscriptionRepositoryFactory.Holder.INSTANCE);
        appComponent.downloadMapperProvider = dagger.internal.DoubleCheck.provider(app.account2.AccountInfoParserProvider.InstanceHolder.instance);
        appComponent.progressMapperProvider = dagger.internal.DoubleCheck.provider(app.account2.RegistrationConfigParserProvider.InstanceHolder.instance);
        appComponent.errorMapperProvider = dagger.internal.DoubleCheck.provider(app.account2.CcDataMapperProvider.InstanceHolder.instance);
        appComponent.statusRepositoryProvider = dagger.internal.DoubleCheck.provider(new app.repositories.OfferRepositoryFactory(appComponent.statusDataSourceProvider, appComponent.stateMapperProvider, appComponent.downloadMapperProvider, appComponent.progressMapperProvider, appComponent.errorMapperProvider));
        appComponent.clockProvider = new AppComponent.ClockProvider(serviceModule);
        // The raw details factory is kept in a field and also wrapped below; consumers given
        // detailsRepositoryProvider share one repository, while anything given the raw factory
        // field bypasses that cache.
        appComponent.detailsRepositoryImplFactory = new DetailProvider(appComponent.remoteDataSourceFactory, appComponent.cacheProvider, appComponent.statusRepositoryProvider, appComponent.settingsStoreProvider, appComponent.clockProvider, appComponent.configProvider, appComponent.localRepositoryFactory, appComponent.mapperFactory);
        appComponent.detailsRepositoryProvider = dagger.internal.DoubleCheck.provider(appComponent.detailsRepositoryImplFactory);
        appComponent.storeProvider = dagger.internal.DoubleCheck.provider(new StoreFactory(storageModule, appComponent.apiClientProvider, 1));
        appComponent.accountRepositoryFactory = new app.bookcache.ServiceProvider(appComponent.appProvider, appComponent.storeProvider, appComponent.networkConfigFactory);
        appComponent.catalogProvider = new AppComponent.CatalogProvider(serviceModule);
        appComponent.repositoryProvider = new AppComponent.RepositoryProvider(serviceModule);
        // Session-module chain: configFactory feeds the account manager, and the account, local,
        // secondary and subscription providers together feed purchaseProvider, so all of them must
        // be built first.
        appComponent.configFactory = new app.garmelor.ConfigFactory(sessionModule, appComponent.repositoryProvider);
        appComponent.accountManagerProvider = dagger.internal.DoubleCheck.provider(new app.di4.BooksLocalFactory(sessionModule, appComponent.dataProvider, appComponent.catalogProvider, appComponent.configFactory));
        appComponent.localRepositoryProvider = dagger.internal.DoubleCheck.provider(new app.providers.CatalogRepositoryFactory(sessionModule, appComponent.appProvider, appComponent.resourceProvider));
        appComponent.secondaryDataProvider = dagger.internal.DoubleCheck.provider(new LocalDataFactory(sessionModule, appComponent.appProvider, 1));
        appComponent.subscriptionProvider = dagger.internal.DoubleCheck.provider(new app.di4.LicenseRemoteFactory(sessionModule, appComponent.appProvider, appComponent.gsonProvider));
        appComponent.purchaseProvider = dagger.internal.DoubleCheck.provider(new app.di4.MyLibraryFactory(sessionModule, appComponent.accountRepositoryFactory, appComponent.accountManagerProvider, appComponent.localRepositoryProvider, appComponent.secondaryDataProvider, appComponent.subscriptionProvider));
        appComponent.mapperProvider = new app.mapper2.MapperProvider(appComponent.configProvider, 0);
        // Its memoized provider is shared by the publications repository, the details and category
        // use cases and the view model provider factory.
        appComponent.compositeFactory = new app.catalog.ServiceProviderFactory(appComponent.configProvider, appComponent.purchaseProvider, appComponent.mapperProvider);
        appComponent.compositeProvider = dagger.internal.DoubleCheck.provider(appComponent.compositeFactory);
        appComponent.remoteServiceProvider = dagger.internal.DoubleCheck.provider(new RemoteServiceFactory(fileLocatorModule, appComponent.apiClientProvider));
        // Favorites pieces: a remote settings store, and a local store over the local DAO of the
        // shared database, later combined with the catalog remote and local sources.
        appComponent.settingsStoreFactory = new app.favorite.SettingsStoreFactory(appComponent.remoteServiceProvider, appComponent.networkConfigFactory, 0);
        appComponent.localDaoProvider = dagger.internal.DoubleCheck.provider(new LocalDaoFactory(repositoryModule, appComponent.catalogDatabaseProvider, 0));
        appComponent.localStoreFactory = new app.favorite.LocalStoreFactory(appComponent.localDaoProvider, 0);
        appComponent.favoritesRepositoryImplFactory = new app.catalog.FavoritesRepositoryImplFactory(appComponent.settingsStoreFactory, appComponent.localStoreFactory, appComponent.configProvider, appComponent.remoteDataSourceFactory, appComponent.localRepositoryFactory, appComponent.cacheMapperFactory);
        appComponent.favoritesRepositoryProvider = dagger.internal.DoubleCheck.provider(appComponent.favoritesRepositoryImplFactory);
        appComponent.catalogStoreProvider = dagger.internal.DoubleCheck.provider(new StoreFactory(repositoryModule, appComponent.catalogDatabaseProvider, 0));
        // Recent repository inputs: a local source over the catalog store and a featured remote
        // source built on the second ApiServiceFactory instance.
        appComponent.localSourceFactory = new app.featured.ServiceFactory(appComponent.catalogStoreProvider, 0);
        appComponent.remoteProvider = dagger.internal.DoubleCheck.provider(new ApiServiceFactory(fileLocatorModule, appComponent.apiClientProvider, 1));
        appComponent.remoteSourceFactory = new app.featured.FeaturedFactory(appComponent.remoteProvider, appComponent.networkConfigFactory, 0);
        appComponent.recentRepositoryImplFactory = new app.catalog.RecentRepositoryImplFactory(appComponent.localSourceFactory, appComponent.remoteSourceFactory, appComponent.localRepositoryFactory, appComponent.cacheMapperFactory, appComponent.configProvider);
        appComponent.recentRepositoryProvider = dagger.internal.DoubleCheck.provider(appComponent.recentRepositoryImplFactory);
        // Pulls in every memoized repository built so far; both the catalog and the category view
        // model factories receive this one factory.
        appComponent.publicationsRepositoryFactory = new PublicationsRepositoryFactory(networkModule, appComponent.catalogRepositoryProvider, appComponent.titlesRepositoryProvider, appComponent.detailsRepositoryProvider, appComponent.compositeProvider, appComponent.favoritesRepositoryProvider, appComponent.recentRepositoryProvider, appComponent.configProvider);
        appComponent.detailsUseCaseFactory = new app.catalog3.ServiceProviderFactory(appComponent.detailsRepositoryProvider, appComponent.compositeProvider);
        appComponent.apiProvider = dagger.internal.DoubleCheck.provider(new app.di7.ServiceProvider(storageModule, appComponent.apiClientProvider, 0));
        // Remote clock source built from apiProvider and the network config; it is passed only
        // into clockServiceFactory.
        dalravan.DalraVanRemoteDataSourceProvider clockRemoteFactory = new dalravan.DalraVanRemoteDataSourceProvider(appComponent.apiProvider, appComponent.networkConfigFactory);
        appComponent.clockServiceFactory = new app.norrevex.ServiceProvider(appComponent.clockProvider, clockRemoteFactory, 0);
        appComponent.dateFormatterFactory = new app.mapper3.MapperFactory();
        app.issues.CoreObjectProvider filterFactory = app.issues.CoreObjectProvider.InstanceHolder.INSTANCE;
        appComponent.bindingFactory = new app.library.status.ComponentProvider(filterFactory, 0);
        // One navigation state instance per component, shared by the catalog, category and details
        // view model factories.
        appComponent.navigationStateProvider = dagger.internal.DoubleCheck.provider(app.catalog.ServiceFactory.Holder.instance);
        // Shared by the catalog, category and books view model factories.
        appComponent.clockUseCaseFactory = new app.catalog3.ClockUseCaseFactory(0, appComponent.clockProvider);
        app.mapper3.InstanceProvider timeFormatterFactory = app.mapper3.InstanceProvider.Holder.instance;
        app.catalog3.FilterProvider defaultUseCaseFactory = app.catalog3.FilterProvider.InstanceHolder.instance;
        appComponent.publicationsCatalogViewModelFactory = new PublicationsCatalogViewModelFactory(appComponent.publicationsRepositoryFactory, appComponent.detailsUseCaseFactory, appComponent.clockServiceFactory, appComponent.dateFormatterFactory, appComponent.bindingFactory, appComponent.navigationStateProvider, appComponent.appProvider, appComponent.clockUseCaseFactory);
        appComponent.categoryUseCaseFactory = new app.catalog3.CatalogFactory(appComponent.catalogRepositoryProvider, appComponent.titlesRepositoryProvider, appComponent.favoritesRepositoryProvider, appComponent.recentRepositoryProvider, appComponent.compositeProvider);
        appComponent.detailsStateUseCaseFactory = new app.catalog3.ExternalServiceProviderFactory(appComponent.detailsRepositoryProvider, appComponent.compositeProvider);
        appComponent.publicationsCategoryViewModelFactory = new ScreenProvider(appComponent.publicationsRepositoryFactory, appComponent.categoryUseCaseFactory, appComponent.detailsStateUseCaseFactory, appComponent.bindingFactory, appComponent.navigationStateProvider, appComponent.dateFormatterFactory, appComponent.clockServiceFactory, appComponent.clockUseCaseFactory, appComponent.appProvider);
        appComponent.moduleProvider = dagger.internal.DoubleCheck.provider(new ModuleFactory(repositoryModule, appComponent.catalogDatabaseProvider, 0));
        // Books pipeline: the module provider over the shared database and the remote catalog
        // service feed BooksRepositoryImplFactory, whose memoized provider then backs the books
        // item and license mapper factories used by the details view model.
        appComponent.localBooksFactory = new app.providers.SwitchingProvider(0, appComponent.moduleProvider);
        appComponent.serviceProvider = dagger.internal.DoubleCheck.provider(new ServiceFactory(fileLocatorModule, appComponent.apiClientProvider, 0));
        appComponent.remoteFactory = new app.providers.CatalogServiceFactory(appComponent.serviceProvider, appComponent.networkConfigFactory);
        appComponent.booksMapperFactory = new app.catalog4.BooksMapperFactory(0, appComponent.cacheProvider);
        appComponent.licenseMapperFactory = new app.catalog4.ServiceProvider(0, appComponent.cacheProvider);
        appComponent.booksRepositoryImplFactory = new BooksRepositoryImplFactory(appComponent.localBooksFactory, appComponent.remoteFactory, appComponent.booksMapperFactory, appComponent.licenseMapperFactory);
        appComponent.booksRepositoryProvider = dagger.internal.DoubleCheck.provider(appComponent.booksRepositoryImplFactory);
        appComponent.booksItemMapperFactory = new app.provider.ProviderSwitch(2, appComponent.booksRepositoryProvider);
        appComponent.booksLicenseMapperFactory = new app.catalog4.ServiceProvider(1, appComponent.booksRepositoryProvider);
        appComponent.readerProvider = new AppComponent.ReaderProvider(serviceModule);
        appComponent.bindingProvider = dagger.internal.DoubleCheck.provider(new app.library.status.ComponentProvider(appComponent.settingsProvider, 3));
        appComponent.statusMapperProvider = dagger.internal.DoubleCheck.provider(app.cache.SubscriptionCacheFactory.Holder.INSTANCE);
        appComponent.featureProvider = new AppComponent.FeatureProvider(serviceModule);
        appComponent.resultMapperProvider = dagger.internal.DoubleCheck.provider(app.account2.SubscriptionMapperProvider.InstanceHolder.instance);
        appComponent.stateRepositoryProvider = dagger.internal.DoubleCheck.provider(new app.repositories.IssueRepositoryFactory(appComponent.bindingProvider, appComponent.statusMapperProvider, appComponent.featureProvider, appComponent.resultMapperProvider, appComponent.dataProvider));
        appComponent.moduleFactory = new ModuleFactory(analyticsModule, appComponent.entityProvider, 2);
        // Details screen repository factory combining the reader adapter, the state repository and
        // the analytics-module factory.
        appComponent.detailsRepositoryFactory = new DetailsRepositoryFactory(networkModule, appComponent.readerProvider, appComponent.stateRepositoryProvider, appComponent.moduleFactory);
        appComponent.favoritesMapperFactory = new app.catalog4.BooksMapperFactory(1, appComponent.favoritesRepositoryProvider);
        appComponent.favoritesMapperProvider = new app.mapper2.MapperProvider(appComponent.favoritesRepositoryProvider, 1);
        accountprovider.BooksFormatterFactory booksFormatterFactory = accountprovider.BooksFormatterFactory.InstanceHolder.INSTANCE;
        app.issues.EngineProvider sortFactory = app.issues.EngineProvider.EngineHolder.INSTANCE;
        appComponent.publicationDetailsViewModelFactory = new publicationdetails.PublicationDetailsViewModelProvider(appComponent.booksItemMapperFactory, appComponent.booksLicenseMapperFactory, booksFormatterFactory, appComponent.appProvider, appComponent.detailsRepositoryFactory, appComponent.favoritesMapperFactory, appComponent.favoritesMapperProvider, sortFactory, appComponent.navigationStateProvider, appComponent.bindingFactory, appComponent.dataProvider, 0);
        appComponent.viewModelProviderFactory = new app.catalog3.CatalogProvider(appComponent.compositeProvider, 0);
        appComponent.booksViewModelFactory = new SwitchingProviderFactory(appComponent.viewModelProviderFactory, appComponent.dateFormatterFactory, timeFormatterFactory, defaultUseCaseFactory, appComponent.clockUseCaseFactory, 0);
        // View model factories keyed by their view model class.
        int capacity = MapsKt.mapCapacity(4);
        // LinkedHashMap keeps insertion order; keys are view model classes and values are the
        // providers that create them.
        LinkedHashMap map = new LinkedHashMap<>(capacity);
        PublicationsCatalogViewModelFactory catalogViewModelFactory = appComponent.publicationsCatalogViewModelFactory;
        // checkNotNull throws NullPointerException with message "provider" if the factory were
        // unset; each of the four built factories is checked before insertion.
        dagger.internal.Preconditions.checkNotNull(catalogViewModelFactory, "provider");
        map.put(app.catalog2.PublicationsCatalogViewModel.class, catalogViewModelFactory);
        ScreenProvider categoryViewModelFactory = appComponent.publicationsCategoryViewModelFactory;
        dagger.internal.Preconditions.checkNotNull(categoryViewModelFactory, "provider");
        map.put(app.publications.category.PublicationsCategoryViewModel.class, categoryViewModelFactory);
        publicationdetails.PublicationDetailsViewModelProvider detailsViewModelFactory = appComponent.publicationDetailsViewModelFactory;
        dagger.internal.Preconditions.checkNotNull(detailsViewModelFactory, "provider");
        map.put(publicationdetails.PublicationDetailsViewModel.class, detailsViewModelFactory);
        SwitchingProviderFactory booksViewModelFactory = appComponent.booksViewModelFactory;
        dagger.internal.Preconditions.checkNotNull(booksViewModelFactory, "provider");
        map.put(BooksViewModel.class, booksViewModelFactory);
        // The publications hub's model (PublicationsFragment), built by the screen graph once it is asked for.
        map.put(app.publications.hub.PublicationsHubViewModel.class, (javax.inject.Provider) () -> ((app.di4.AppComponentImpl) events.EventRegistry.component).getCoreComponent().getPublicationsHubViewModelProvider().get());
        // InstanceFactory returns this same map on every get(); CatalogProvider.of wraps it and
        // DoubleCheck keeps a single resulting factory per component.
        appComponent.viewModelFactoryProvider = dagger.internal.DoubleCheck.provider(app.catalog3.CatalogProvider.of(dagger.internal.InstanceFactory.create(map)));
        return appComponent;
    }
}
