/*
 * Builds a Dagger-style child object graph on top of a parent app.di4.AppComponent and exposes it
 * through public provider fields. The nested provider classes each hold the parent and forward
 * get() to one of its getters. The constructor composes them into source, mapper and repository
 * providers, and wraps those and the final view model factory in DoubleCheck so each yields one
 * lazily created instance per AppComponent. Two view model providers, ModeProvider and
 * HomeScreenProvider, draw on these shared providers and are mapped by view model class into a
 * single cached ViewModelFactory. The constructor's statements follow the dependencies: each
 * provider is created before any provider that takes it.
 */
package app.di2;

import app.access.StringResolver;
import analytics3.CompositeAnalyticsTracker;
import app.featured.ServiceFactory;
import app.config2.ServerClient;
import app.database.NewspaperDao;
import app.di4.CategoryPublicationsFlow;
import app.di4.ViewModelFactory;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.account2.AccountInfoParser;
import app.account2.AccountInfoParserProvider;
import app.account2.CcDataMapper;
import app.account2.CcDataMapperProvider;
import app.account2.SubscriptionMapper;
import app.account2.SubscriptionMapperProvider;
import app.account2.RegistrationConfigParser;
import app.account2.RegistrationConfigParserProvider;
import app.bundles.status.BundleRepository;
import app.cache.ResponseCache;
import app.cache.SubscriptionCache;
import app.cache.SubscriptionCacheFactory;
import app.info.GeneralAppInfo;
import app.library.status.ComponentProvider;
import app.modules.CategoryFlowProvider;
import app.modules.OfferSourceFactory;
import app.payment.PaymentFlowFactory;
import app.payment.PaymentFlowFactoryProvider;
import app.payment.PurchaseViewModel;
import app.payment.ReaderViewModelFactory;
import app.issues3.SubscriptionRepository;
import app.issues3.UserProfileRepository;
import app.repositories.IssueRepositoryFactory;
import app.repositories.OfferRepositoryFactory;
import purchase3.PurchaseRequestSender;
import purchase3.PurchaseReporter;
import purchase3.PurchaseSyncRequests;
import app.bindings.ViewModelFactoryProvider;
import app.catalog.ModeProvider;

import kotlin.collections.MapsKt;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

import java.util.LinkedHashMap;

import velmelio.VelmeLioViewModel;
import velmelio.HomeScreenProvider;

public final class AppComponent implements AppComponentHolder {
    /**
     * The parent component that each nested provider in this class reads from; the constructor
     * hands this same instance to all of them.
     */
    public final app.di4.AppComponent parent;
    public final ContextProvider contextProvider;
    public final CategoryFlowProvider categoryFlowProvider;
    public final AppSettingsProvider appSettingsProvider;
    public final ServerClientProvider serverClientProvider;
    /**
     * Each field typed Provider<...> is assigned a DoubleCheck-wrapped provider, so it yields one
     * cached instance per AppComponent. The fields typed with this class's nested providers call
     * the parent again on each get().
     */
    public final Provider<PurchaseRequestSender> catalogSourceProvider;
    public final UserManagerProvider userManagerProvider;
    public final AppConfigurationProvider appConfigurationProvider;
    public final StringResolverProvider stringResolverProvider;
    public final Provider<PurchaseSyncRequests> issueSourceProvider;
    public final Provider<SubscriptionCache> issueMapperProvider;
    public final NavigatorProvider navigatorProvider;
    public final Provider<SubscriptionMapper> priceFormatterProvider;
    public final Provider<SubscriptionRepository> issueRepositoryProvider;
    public final Provider<PurchaseReporter> offerSourceProvider;
    public final Provider<ResponseCache> offerMapperProvider;
    public final Provider<AccountInfoParser> dateFormatterProvider;
    public final Provider<RegistrationConfigParser> titleFormatterProvider;
    public final Provider<CcDataMapper> labelFormatterProvider;
    public final Provider<UserProfileRepository> offerRepositoryProvider;
    public final ModeProvider purchaseViewModelProvider;
    public final HomeScreenProvider velmeLioViewModelProvider;
    public final Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * categoryPublicationsFlow reaches only CategoryFlowProvider, and appComponent backs every
     * nested provider built here. The nested providers touch the parent only from their get()
     * methods.
     */
    public AppComponent(CategoryPublicationsFlow categoryPublicationsFlow, app.di4.AppComponent appComponent) {
        this.parent = appComponent;
        this.contextProvider = new ContextProvider(appComponent);
        // Kept local rather than in a field; its only consumer is the CategoryFlowProvider on the
        // next line.
        PublicationsLoaderProvider publicationsLoaderProvider = new PublicationsLoaderProvider(appComponent);
        this.categoryFlowProvider = new CategoryFlowProvider(categoryPublicationsFlow, publicationsLoaderProvider, 2);
        this.appSettingsProvider = new AppSettingsProvider(appComponent);
        this.serverClientProvider = new ServerClientProvider(appComponent);
        // DoubleCheck makes the first get() build the sender through ServiceFactory, and each
        // later get() return that same object, so every consumer of this field shares it.
        this.catalogSourceProvider = dagger.internal.DoubleCheck.provider(new ServiceFactory(serverClientProvider, 2));
        this.userManagerProvider = new UserManagerProvider(appComponent);
        this.appConfigurationProvider = new AppConfigurationProvider(appComponent);
        this.stringResolverProvider = new StringResolverProvider(appComponent);
        this.issueSourceProvider = dagger.internal.DoubleCheck.provider(new ComponentProvider(serverClientProvider, 3));
        // Holder.INSTANCE is one static factory for the whole process, but the DoubleCheck wrapper
        // is new for each AppComponent, so caching happens per component.
        this.issueMapperProvider = dagger.internal.DoubleCheck.provider(SubscriptionCacheFactory.Holder.INSTANCE);
        this.navigatorProvider = new NavigatorProvider(appComponent);
        this.priceFormatterProvider = dagger.internal.DoubleCheck.provider(SubscriptionMapperProvider.InstanceHolder.instance);
        // The issue source, mapper and price formatter passed here are cached. Navigator and
        // settings are forwarding providers that query the parent whenever they are read.
        this.issueRepositoryProvider = dagger.internal.DoubleCheck.provider(new IssueRepositoryFactory(issueSourceProvider, issueMapperProvider, navigatorProvider, priceFormatterProvider, appSettingsProvider));
        LocaleRepositoryProvider localeRepositoryProvider = new LocaleRepositoryProvider(appComponent);
        // The locale provider exists only to feed this factory, alongside the same server client
        // provider that the catalog and issue sources use.
        this.offerSourceProvider = dagger.internal.DoubleCheck.provider(new OfferSourceFactory(serverClientProvider, localeRepositoryProvider));
        this.offerMapperProvider = dagger.internal.DoubleCheck.provider(app.cache.SubscriptionRepositoryFactory.Holder.INSTANCE);
        this.dateFormatterProvider = dagger.internal.DoubleCheck.provider(AccountInfoParserProvider.InstanceHolder.instance);
        this.titleFormatterProvider = dagger.internal.DoubleCheck.provider(RegistrationConfigParserProvider.InstanceHolder.instance);
        this.labelFormatterProvider = dagger.internal.DoubleCheck.provider(CcDataMapperProvider.InstanceHolder.instance);
        // Mirrors the issue side: one cached source plus four cached mapper or parser providers
        // feed a cached repository.
        this.offerRepositoryProvider = dagger.internal.DoubleCheck.provider(new OfferRepositoryFactory(offerSourceProvider, offerMapperProvider, dateFormatterProvider, titleFormatterProvider, labelFormatterProvider));
        // Fields assigned above are copied into locals so that both view model providers below
        // receive the very provider objects the fields hold.
        CategoryFlowProvider categoryFlow = this.categoryFlowProvider;
        AppSettingsProvider appSettings = this.appSettingsProvider;
        AppConfigurationProvider appConfiguration = this.appConfigurationProvider;
        // Neither wrapped in DoubleCheck nor stored in a field. ModeProvider and the payment-flow
        // lambda below both reach it through this local.
        ReaderViewModelFactory readerViewModelFactory = new ReaderViewModelFactory(stringResolverProvider, issueRepositoryProvider, navigatorProvider, categoryFlow, appSettings, offerRepositoryProvider, appConfiguration);
        AnalyticsTrackerProvider analyticsServiceProvider = new AnalyticsTrackerProvider(appComponent);
        ContextProvider context = this.contextProvider;
        Provider<PurchaseRequestSender> catalogSource = this.catalogSourceProvider;
        UserManagerProvider userManager = this.userManagerProvider;
        // Bypasses the parent: each get() asks the AppContainer singleton for its issues
        // repository at that moment, with no caching or null check. The same lambda goes to both
        // view model providers.
        Provider issuesRepository = () -> app.di4.AppContainer.instance().getIssuesRepository();
        // Stored as purchaseViewModelProvider and mapped to PurchaseViewModel.class below. It
        // shares categoryFlow, appSettings, catalogSource, userManager and the analytics provider
        // with HomeScreenProvider.
        this.purchaseViewModelProvider = new ModeProvider(issuesRepository, categoryFlow, appSettings, catalogSource, userManager, appConfiguration, readerViewModelFactory, analyticsServiceProvider, 1);
        ServiceManagerProvider serviceManagerProvider = new ServiceManagerProvider(appComponent);
        NewspaperDaoProvider newspaperDaoProvider = new NewspaperDaoProvider(appComponent);
        // The PaymentFlowFactoryProvider lambda defers readerViewModelFactory.get() to each of its
        // calls and casts the result to PaymentFlowFactory there. A result of another type
        // therefore raises ClassCastException only when the payment flow is requested, not during
        // construction.
        this.velmeLioViewModelProvider = new HomeScreenProvider(issuesRepository, categoryFlow, appSettings, catalogSource, userManager, analyticsServiceProvider, serviceManagerProvider, newspaperDaoProvider, new PaymentFlowFactoryProvider(() -> (PaymentFlowFactory) readerViewModelFactory.get()));
        // Each view model class is mapped to the provider that creates it
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(2));
        ModeProvider purchaseProvider = this.purchaseViewModelProvider;
        // Dagger's checkNotNull throws NullPointerException with the message "provider" on null,
        // so a null never enters the map.
        dagger.internal.Preconditions.checkNotNull(purchaseProvider, "provider");
        map.put(PurchaseViewModel.class, purchaseProvider);
        HomeScreenProvider velmeLioProvider = this.velmeLioViewModelProvider;
        dagger.internal.Preconditions.checkNotNull(velmeLioProvider, "provider");
        map.put(VelmeLioViewModel.class, velmeLioProvider);
        // InstanceFactory turns the finished map into a provider of that one map. The outer
        // DoubleCheck makes the ViewModelFactory built by ViewModelFactoryProvider.create exist
        // once per AppComponent.
        this.viewModelFactoryProvider = dagger.internal.DoubleCheck.provider(ViewModelFactoryProvider.create(dagger.internal.InstanceFactory.create(map)));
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

    /**
     * Its get() makes the same getContext() call as ContextProvider. The constructor creates it
     * only for CategoryFlowProvider.
     */
    public static final class PublicationsLoaderProvider implements Provider {
        public final app.di4.AppComponent parent;

        public PublicationsLoaderProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            return this.parent.getContext();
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
            // Read from getAccountSession() on every call. The constructor passes this provider to
            // IssueRepositoryFactory, ReaderViewModelFactory, ModeProvider and HomeScreenProvider.
            AppConfiguration appSettings = this.parent.getAccountSession();
            dagger.internal.Preconditions.checkNotNullFromProvides(appSettings);
            return appSettings;
        }
    }

    /**
     * One instance is shared by the catalog, issue and offer source factories in the constructor.
     */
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

    /**
     * Its get() returns the parent's getStringResolver(). Both view model providers receive it.
     */
    public static final class UserManagerProvider implements Provider {
        public final app.di4.AppComponent parent;

        public UserManagerProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            StringResolver userManager = this.parent.getStringResolver();
            dagger.internal.Preconditions.checkNotNullFromProvides(userManager);
            return userManager;
        }
    }

    /**
     * Its get() returns the parent's getAppSettings(). ReaderViewModelFactory and ModeProvider
     * receive it; HomeScreenProvider does not.
     */
    public static final class AppConfigurationProvider implements Provider {
        public final app.di4.AppComponent parent;

        public AppConfigurationProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            AppSettings appConfiguration = this.parent.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromProvides(appConfiguration);
            return appConfiguration;
        }
    }

    /**
     * Its get() returns the parent's getBundleRepository(). ReaderViewModelFactory is its only
     * consumer.
     */
    public static final class StringResolverProvider implements Provider {
        public final app.di4.AppComponent parent;

        public StringResolverProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            BundleRepository stringResolver = this.parent.getBundleRepository();
            dagger.internal.Preconditions.checkNotNullFromProvides(stringResolver);
            return stringResolver;
        }
    }

    /**
     * Its get() returns getTrialEligibilityLoader() unchecked, so a null from the parent reaches
     * IssueRepositoryFactory and ReaderViewModelFactory as is.
     */
    public static final class NavigatorProvider implements Provider {
        public final app.di4.AppComponent parent;

        public NavigatorProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            return this.parent.getTrialEligibilityLoader();
        }
    }

    /**
     * Created only as a local in the constructor and handed solely to OfferSourceFactory. Its
     * get() returns getGeneralAppInfo().
     */
    public static final class LocaleRepositoryProvider implements Provider {
        public final app.di4.AppComponent parent;

        public LocaleRepositoryProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            GeneralAppInfo localeRepository = this.parent.getGeneralAppInfo();
            dagger.internal.Preconditions.checkNotNullFromProvides(localeRepository);
            return localeRepository;
        }
    }

    /**
     * One instance built in the constructor is shared by ModeProvider and HomeScreenProvider.
     */
    public static final class AnalyticsTrackerProvider implements Provider {
        public final app.di4.AppComponent parent;

        public AnalyticsTrackerProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            CompositeAnalyticsTracker analyticsService = this.parent.getAnalyticsTracker();
            dagger.internal.Preconditions.checkNotNullFromProvides(analyticsService);
            return analyticsService;
        }
    }

    /**
     * Its get() returns the parent's getAppCore(). Only HomeScreenProvider receives it.
     */
    public static final class ServiceManagerProvider implements Provider {
        public final app.di4.AppComponent parent;

        public ServiceManagerProvider(app.di4.AppComponent appComponent) {
            this.parent = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = this.parent.getAppCore();
            dagger.internal.Preconditions.checkNotNullFromProvides(serviceManager);
            return serviceManager;
        }
    }

    /**
     * Like ServiceManagerProvider, it is created only for HomeScreenProvider.
     */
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
