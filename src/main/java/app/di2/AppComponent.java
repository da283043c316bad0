package app.di2;

import app.access.StringResolver;
import app.analytics.AnalyticsService;
import app.catalogsources.CatalogSourceFactory;
import app.config2.ServerClient;
import app.database.NewspaperDao;
import app.di4.CategoryPublicationsFlow;
import app.di4.ViewModelFactory;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.formatters.DateFormatter;
import app.formatters.DateFormatterFactory;
import app.formatters.LabelFormatter;
import app.formatters.LabelFormatterFactory;
import app.formatters.PriceFormatter;
import app.formatters.PriceFormatterFactory;
import app.formatters.TitleFormatter;
import app.formatters.TitleFormatterFactory;
import app.issuesources.IssueSourceFactory;
import app.localization.LocaleRepository;
import app.mappers.IssueMapper;
import app.mappers.IssueMapperFactory;
import app.mappers.OfferMapper;
import app.mappers.OfferMapperFactory;
import app.modules.CategoryFlowProvider;
import app.modules.OfferSourceFactory;
import app.payment.PurchaseViewModel;
import app.payment.ReaderViewModelFactory;
import app.repositories.IssueRepository;
import app.repositories.IssueRepositoryFactory;
import app.repositories.OfferRepository;
import app.repositories.OfferRepositoryFactory;
import app.sources.CatalogSource;
import app.sources.IssueSource;
import app.sources.OfferSource;
import app.user.UserManager;
import app.viewmodelfactory.ViewModelFactoryProvider;
import app.viewmodels.PurchaseViewModelProvider;

import collections.MapCapacity;

import com.evsanor.pressreader.android.core.ServiceManager;

import inject.ClassProviderMap;
import javax.inject.Provider;
import inject.Providers;

import java.util.LinkedHashMap;

import velmelio.VelmeLioViewModel;
import velmelio.VelmeLioViewModelProvider;

/**
 * Child component that builds the purchase and premium-landing view-model providers on top of a
 * parent app.di4.AppComponent. Application-wide objects such as settings, server client and user
 * manager are not held here; the small nested providers fetch them from the parent on every get().
 */
public final class AppComponent implements AppComponentHolder {
    public final app.di4.AppComponent parent;
    public final ContextProvider contextProvider;
    public final CategoryFlowProvider categoryFlowProvider;
    public final AppSettingsProvider appSettingsProvider;
    public final ServerClientProvider serverClientProvider;
    public final Provider<CatalogSource> catalogSourceProvider;
    public final UserManagerProvider userManagerProvider;
    public final AppConfigurationProvider appConfigurationProvider;
    public final StringResolverProvider stringResolverProvider;
    public final Provider<IssueSource> issueSourceProvider;
    public final Provider<IssueMapper> issueMapperProvider;
    public final NavigatorProvider navigatorProvider;
    public final Provider<PriceFormatter> priceFormatterProvider;
    public final Provider<IssueRepository> issueRepositoryProvider;
    public final Provider<OfferSource> offerSourceProvider;
    public final Provider<OfferMapper> offerMapperProvider;
    public final Provider<DateFormatter> dateFormatterProvider;
    public final Provider<TitleFormatter> titleFormatterProvider;
    public final Provider<LabelFormatter> labelFormatterProvider;
    public final Provider<OfferRepository> offerRepositoryProvider;
    public final PurchaseViewModelProvider purchaseViewModelProvider;
    public final VelmeLioViewModelProvider velmeLioViewModelProvider;
    public final Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Field order in this constructor is a dependency order: every factory receives providers
     * created on earlier lines. Moving a line above the providers it uses either fails to compile,
     * for fields read by simple name, or hands a null provider to the factory, for fields read
     * through this.
     */
    public AppComponent(CategoryPublicationsFlow categoryPublicationsFlow, app.di4.AppComponent appComponent) {
        this.parent = appComponent;
        this.contextProvider = new ContextProvider(appComponent);
        // Kept only as locals. These providers are reachable solely through the objects that
        // receive them, not as fields of this component.
        PublicationsLoaderProvider publicationsLoaderProvider = new PublicationsLoaderProvider(appComponent);
        this.categoryFlowProvider = new CategoryFlowProvider(categoryPublicationsFlow, publicationsLoaderProvider, 2);
        this.appSettingsProvider = new AppSettingsProvider(appComponent);
        this.serverClientProvider = new ServerClientProvider(appComponent);
        // Providers.singleton wraps the server-backed sources, mappers, formatters, repositories
        // and the view-model factory. The plain parent-backed providers are passed unwrapped.
        this.catalogSourceProvider = Providers.singleton(new CatalogSourceFactory(serverClientProvider, 2));
        this.userManagerProvider = new UserManagerProvider(appComponent);
        this.appConfigurationProvider = new AppConfigurationProvider(appComponent);
        this.stringResolverProvider = new StringResolverProvider(appComponent);
        this.issueSourceProvider = Providers.singleton(new IssueSourceFactory(serverClientProvider, 3));
        this.issueMapperProvider = Providers.singleton(IssueMapperFactory.InstanceHolder.INSTANCE);
        this.navigatorProvider = new NavigatorProvider(appComponent);
        this.priceFormatterProvider = Providers.singleton(PriceFormatterFactory.InstanceHolder.INSTANCE);
        // Takes the same issue source and mapper provider fields that this component exposes, not
        // separately built ones.
        this.issueRepositoryProvider = Providers.singleton(new IssueRepositoryFactory(issueSourceProvider, issueMapperProvider, navigatorProvider, priceFormatterProvider, appSettingsProvider));
        LocaleRepositoryProvider localeRepositoryProvider = new LocaleRepositoryProvider(appComponent);
        this.offerSourceProvider = Providers.singleton(new OfferSourceFactory(serverClientProvider, localeRepositoryProvider));
        this.offerMapperProvider = Providers.singleton(OfferMapperFactory.InstanceHolder.INSTANCE);
        this.dateFormatterProvider = Providers.singleton(DateFormatterFactory.InstanceHolder.INSTANCE);
        this.titleFormatterProvider = Providers.singleton(TitleFormatterFactory.InstanceHolder.INSTANCE);
        this.labelFormatterProvider = Providers.singleton(LabelFormatterFactory.InstanceHolder.INSTANCE);
        this.offerRepositoryProvider = Providers.singleton(new OfferRepositoryFactory(offerSourceProvider, offerMapperProvider, dateFormatterProvider, titleFormatterProvider, labelFormatterProvider));
        CategoryFlowProvider categoryFlow = this.categoryFlowProvider;
        AppSettingsProvider appSettings = this.appSettingsProvider;
        AppConfigurationProvider appConfiguration = this.appConfigurationProvider;
        // One ReaderViewModelFactory is given to both view-model providers, so they share the same
        // repository, navigator and settings providers.
        ReaderViewModelFactory readerViewModelFactory = new ReaderViewModelFactory(stringResolverProvider, issueRepositoryProvider, navigatorProvider, categoryFlow, appSettings, offerRepositoryProvider, appConfiguration);
        AnalyticsServiceProvider analyticsServiceProvider = new AnalyticsServiceProvider(appComponent);
        ContextProvider context = this.contextProvider;
        Provider<CatalogSource> catalogSource = this.catalogSourceProvider;
        UserManagerProvider userManager = this.userManagerProvider;
        // Both view-model providers take the same context, category flow, settings, catalog
        // source, user manager and analytics providers. Only purchase takes app configuration, and
        // only premium landing takes the service manager and newspaper DAO.
        this.purchaseViewModelProvider = new PurchaseViewModelProvider(context, categoryFlow, appSettings, catalogSource, userManager, appConfiguration, readerViewModelFactory, analyticsServiceProvider, 1);
        ServiceManagerProvider serviceManagerProvider = new ServiceManagerProvider(appComponent);
        NewspaperDaoProvider newspaperDaoProvider = new NewspaperDaoProvider(appComponent);
        this.velmeLioViewModelProvider = new VelmeLioViewModelProvider(context, categoryFlow, appSettings, catalogSource, userManager, analyticsServiceProvider, serviceManagerProvider, newspaperDaoProvider, readerViewModelFactory);
        // Each view model class is mapped to the provider that creates it
        LinkedHashMap map = new LinkedHashMap<>(MapCapacity.forSize(2));
        PurchaseViewModelProvider purchaseProvider = this.purchaseViewModelProvider;
        dagger.internal.Preconditions.checkNotNull(purchaseProvider, "provider");
        map.put(PurchaseViewModel.class, purchaseProvider);
        VelmeLioViewModelProvider velmeLioProvider = this.velmeLioViewModelProvider;
        dagger.internal.Preconditions.checkNotNull(velmeLioProvider, "provider");
        map.put(VelmeLioViewModel.class, velmeLioProvider);
        // The factory is built once, after both entries are in the map.
        this.viewModelFactoryProvider = Providers.singleton(ViewModelFactoryProvider.create(new ClassProviderMap<>(map)));
    }

    /**
     * Returns the parent's value as is. Unlike most providers here it makes no checkNotNullFromProvides call;
     * PublicationsLoaderProvider and NavigatorProvider behave the same way.
     */
    public static final class ContextProvider implements Provider {
        public final app.di4.AppComponent parent;

        public ContextProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            return this.parent.getContext();
        }
    }

    public static final class PublicationsLoaderProvider implements Provider {
        public final app.di4.AppComponent parent;

        public PublicationsLoaderProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            return this.parent.getPublicationsLoader();
        }
    }

    /**
     * Each get() asks the parent again rather than storing the result, so it always yields
     * whatever the parent returns at that moment. The same pattern, with a checkNotNullFromProvides call on the value
     * before it is returned, holds for every provider below except NavigatorProvider.
     */
    public static final class AppSettingsProvider implements Provider {
        public final app.di4.AppComponent parent;

        public AppSettingsProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            AppSettings appSettings = this.parent.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromProvides(appSettings);
            return appSettings;
        }
    }

    public static final class ServerClientProvider implements Provider {
        public final app.di4.AppComponent parent;

        public ServerClientProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            ServerClient serverClient = this.parent.getServerClient();
            dagger.internal.Preconditions.checkNotNullFromProvides(serverClient);
            return serverClient;
        }
    }

    public static final class UserManagerProvider implements Provider {
        public final app.di4.AppComponent parent;

        public UserManagerProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            UserManager userManager = this.parent.getUserManager();
            dagger.internal.Preconditions.checkNotNullFromProvides(userManager);
            return userManager;
        }
    }

    public static final class AppConfigurationProvider implements Provider {
        public final app.di4.AppComponent parent;

        public AppConfigurationProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            AppConfiguration appConfiguration = this.parent.getAppConfiguration();
            dagger.internal.Preconditions.checkNotNullFromProvides(appConfiguration);
            return appConfiguration;
        }
    }

    public static final class StringResolverProvider implements Provider {
        public final app.di4.AppComponent parent;

        public StringResolverProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            StringResolver stringResolver = this.parent.getStringResolver();
            dagger.internal.Preconditions.checkNotNullFromProvides(stringResolver);
            return stringResolver;
        }
    }

    public static final class NavigatorProvider implements Provider {
        public final app.di4.AppComponent parent;

        public NavigatorProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            return this.parent.getNavigator();
        }
    }

    public static final class LocaleRepositoryProvider implements Provider {
        public final app.di4.AppComponent parent;

        public LocaleRepositoryProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            LocaleRepository localeRepository = this.parent.getLocaleRepository();
            dagger.internal.Preconditions.checkNotNullFromProvides(localeRepository);
            return localeRepository;
        }
    }

    public static final class AnalyticsServiceProvider implements Provider {
        public final app.di4.AppComponent parent;

        public AnalyticsServiceProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            AnalyticsService analyticsService = this.parent.getAnalyticsService();
            dagger.internal.Preconditions.checkNotNullFromProvides(analyticsService);
            return analyticsService;
        }
    }

    public static final class ServiceManagerProvider implements Provider {
        public final app.di4.AppComponent parent;

        public ServiceManagerProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = this.parent.getServiceManager();
            dagger.internal.Preconditions.checkNotNullFromProvides(serviceManager);
            return serviceManager;
        }
    }

    public static final class NewspaperDaoProvider implements Provider {
        public final app.di4.AppComponent parent;

        public NewspaperDaoProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            NewspaperDao newspaperDao = this.parent.getNewspaperDao();
            dagger.internal.Preconditions.checkNotNullFromProvides(newspaperDao);
            return newspaperDao;
        }
    }
}
