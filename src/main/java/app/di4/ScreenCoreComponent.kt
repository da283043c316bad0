package app.di4

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.library.sync.BookRepositoryHolder
import app.library.sync.LibraryCatalogSession
import app.library.sync.RemoteBooksRepositoryHolder
import app.nav.AppNavigator
import app.permission.PermissionHelper
import app.preferences.AppPreferences
import app.preferences.MirovikSettings
import app.preferences.ServerSettings
import app.preferences.LibrarySettings
import app.publications3.MyLibraryViewModel
import app.settings2.SettingsViewModel
import book.BookOpener
import catalog2.Catalog
import dagger.internal.DoubleCheck
import javax.inject.Provider
import app.publications.hub.UiComponentsFactory
import theme.ThemeHelper
import app.books3.BookDetailsViewModel
import app.content.events.PublicationsSearchViewModel as IssueSearchViewModel
import app.catalog5.NewspaperSearchViewModel
import app.catalog5.PublicationsSearchViewModel
import app.catalog5.SearchViewModel as CatalogSearch
import app.garmelor.DalraVanUseCase
import app.publications.hub.SearchViewModel
import app.publications.hub.PublicationsListViewModel
import notifications.DependencyProvider
import app.publications.hub.ServiceStateViewModel
import app.remote.OnlineTokenProvider
import featured.data.FeaturedContentRemoteDataSource
import featured.data.services.FeaturedContentService
import featured2.DefaultFeaturedContentRepository
import io.reactivex.disposables.CompositeDisposable
import app.analytics.ViewAnalyticsLog
import app.archive.BookTextCache
import app.book.repository.PublicationRepository
import app.bookreader.BookReaderViewModel
import app.paging2.LinkedMapHolder
import app.stores.AnnotationStoreFactory
import evlenix.EvleNixTracker
import app.catalog5.CaptionedImageCardRepository
import hub.braze.BrazeBannerMapper
import com.braze.Braze
import notifications.NotificationPermissionChecker
import app.trial.TrialEligibilityRepository

/**
 * The part of the app graph the library and settings screens read (MyLibraryFragment,
 * settings2.SettingsFragment through AppComponentImpl.coreComponent / viewModelFactoryProvider /
 * settingsRepositoryProvider): the core objects from the app component's providers, and a view
 * model factory that builds MyLibraryViewModel and the settings screen's SettingsViewModel. The
 * book catalog is the one the other object graph (AppComponent2, built by AppInitializer) holds.
 */
class ScreenCoreComponent(private val app: AppComponentImpl) {

    fun appConfiguration(): AppConfiguration = app.appConfigurationProvider.get()
    fun userSettings(): AppSettings = app.appSettingsProvider.get()
    fun context(): Context = app.contextProvider.get()
    fun navigator(): AppNavigator = app.appNavigatorProvider.get()
    fun themeHelper(): ThemeHelper = ThemeHelper()
    fun permissionHelper(): PermissionHelper = PermissionHelper(context().applicationContext)

    /** The books catalog of the app's other object graph. */
    private val catalogProvider: Provider<Catalog> = Provider {
        (ComponentHolderFactory.Holder.instance as AppComponent2).getUserProvider().get()
    }

    val settingsRepositoryProvider: Provider<AppPreferences> = DoubleCheck.provider(Provider<AppPreferences> {
        LibrarySettings(
            app.appSettingsProvider.get(), app.appConfigurationProvider.get(), app.myLibraryCatalogProvider.get(),
            app.autoTranslationRepositoryProvider.get(), app.deviceInfoProvider.get()
        )
    })

    private val myLibraryViewModelProvider = Provider<ViewModel> {
        val catalog = catalogProvider.get()
        MyLibraryViewModel(
            BookOpener(catalog, app.serviceManagerProvider.get()),
            catalog,
            BookRepositoryHolder(catalog),
            RemoteBooksRepositoryHolder(catalog),
            LibraryCatalogSession(catalog, app.myLibraryCatalogProvider.get()),
            app.myLibraryCatalogProvider.get()
        )
    }

    private val settingsViewModelProvider = Provider<ViewModel> {
        SettingsViewModel(
            settingsRepositoryProvider.get(),
            ServerSettings(
                app.appSettingsProvider.get(), app.serverConfigProvider.get(), app.notificationRepositoryProvider.get(),
                app.authorizationManagerProvider.get(), app.serviceManagerProvider.get()
            ),
            MirovikSettings(app.mirovikManagerProvider.get()),
            app.appConfigurationProvider.get()
        )
    }

    private fun dalraVanUseCase() = DalraVanUseCase(app.dalraVanRepositoryProvider.get(), app.mirovikManagerProvider.get())

    /** The search of publications in the catalog, over the featured content of the app's Retrofit API. */
    private fun newspaperSearch(featured: DefaultFeaturedContentRepository = featuredContent()) =
        NewspaperSearchViewModel(false, false, featured)

    private fun featuredContent() = DefaultFeaturedContentRepository(
        FeaturedContentRemoteDataSource(
            app.userManagerProvider.get().create(FeaturedContentService::class.java),
            OnlineTokenProvider(app.serviceManagerProvider.get(), app.contentSourceProvider.get())
        ),
        appConfiguration(), app.mirovikManagerProvider.get(), CompositeDisposable()
    )

    /**
     * The search screen's model (app.publications2.SearchFragment), as SearchFactory builds its repository. Its
     * publications side and its repository share one publication search, so the typed query's results and their
     * further pages land in the list the screen shows.
     */
    val searchViewModelProvider = Provider<ViewModel> {
        val publications = newspaperSearch()
        SearchViewModel(
            CatalogSearch(PublicationsSearchViewModel(publications), publications),
            catalogProvider.get(), appConfiguration(), app.resourceProviderProvider.get()
        )
    }

    /** The book details screen's model (BookDetailsFragment). */
    val bookDetailsViewModelProvider = Provider<ViewModel> {
        val catalog = catalogProvider.get()
        BookDetailsViewModel(
            catalog, BookOpener(catalog, app.serviceManagerProvider.get()), app.analyticsTrackerProvider.get(),
            dalraVanUseCase()
        )
    }

    /** The local store hub's model (LocalStoreHubFragment). */
    val serviceStateViewModelProvider = Provider<ViewModel> { ServiceStateViewModel(appConfiguration()) }

    /** The filtered issue search's model (app.content.events.PublicationsSearchFragment). */
    val publicationsSearchViewModelProvider = Provider<ViewModel> {
        IssueSearchViewModel(newspaperSearch(), appConfiguration())
    }

    /** The publications list's model (app.publications2.PublicationsListFragment). */
    val publicationsListViewModelProvider = Provider<ViewModel> {
        val featured = featuredContent()
        PublicationsListViewModel(
            catalogProvider.get(), app.resourceProviderProvider.get(), dalraVanUseCase(), newspaperSearch(featured),
            featured, appConfiguration()
        )
    }

    /** The publication details' model (PublicationDetailsFragment), as the type 1 ServiceFactory builds it. */
    val publicationViewModelProvider = ServiceFactory(
        Provider { app.getBundleRepository() }, app.resourceProviderProvider, app.appConfigurationProvider,
        DependencyProvider(app.appSettingsProvider, app.networkPermissionCheckerProvider, app.appConfigurationProvider),
        app.serviceManagerProvider
    )

    /** The book reader's model (BookReaderFragment): annotations as UserBooksFactory builds them, the "Book" reading-time log. */
    val bookReaderViewModelProvider = Provider<ViewModel> {
        val catalog = catalogProvider.get()
        BookReaderViewModel(
            UserBooksFactory(
                EnabledFlag(), UserLocalFactory(EnabledFlag(), app.gsonProvider, BookDbFactory(EnabledFlag(), app.providerFactoryProvider, 0)),
                AnnotationStoreFactory(EnabledFlag(), app.serviceManagerProvider, app.gsonProvider),
                LicenseRemoteFactory(EnabledFlag(), app.serviceManagerProvider, app.gsonProvider)
            ).get() as PublicationRepository,
            BookOpener(catalog, app.serviceManagerProvider.get()),
            EvleNixTracker(AppContainer.getInstance().statisticsUploader, ViewAnalyticsLog("Book", 4)),
            BookTextCache(app.deviceInfoProvider.get()), LinkedMapHolder(), app.appSettingsProvider.get(), app.gsonProvider.get()
        )
    }

    /**
     * The publications hub's model (app.publications2.PublicationsFragment): UiComponentsFactory builds a new one from
     * the graph's providers each time it is asked (in the view model constructor's order).
     */
    @Suppress("UNCHECKED_CAST")
    val publicationsHubViewModelProvider = UiComponentsFactory(
        Provider { appConfiguration() }, Provider { catalogProvider.get() }, Provider { app.resourceProviderProvider.get() },
        Provider { app.networkPermissionCheckerProvider.get() },
        Provider { CaptionedImageCardRepository(Braze.getInstance(context()), BrazeBannerMapper()) },
        Provider { AppContainer.instance().deepLinkResolver.get() },
        Provider { NotificationPermissionChecker(userSettings(), app.networkPermissionCheckerProvider.get(), appConfiguration()) },
        Provider { TrialEligibilityRepository(AppContainer.instance().billingManager, app.getTrialEligibilityLoader()) },
        Provider { MirovikSettings(app.mirovikManagerProvider.get()) }, Provider { dalraVanUseCase() }, Provider { userSettings() },
        Provider { featuredContent() }
    ) as Provider<ViewModel>

    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> = DoubleCheck.provider(Provider<ViewModelProvider.Factory> {
        ViewModelFactory(
            mapOf(
                MyLibraryViewModel::class.java to myLibraryViewModelProvider,
                SettingsViewModel::class.java to settingsViewModelProvider
            )
        )
    })
}
