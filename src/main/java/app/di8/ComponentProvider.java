/*
 * Builds view-model factories from a single AppComponent and publishes them as a class-keyed map.
 * The constructor first creates one small Provider per component getter, then passes shared
 * instances of them into four factory objects, so one provider such as accountSessionProvider
 * feeds three factories. Those four, plus two static INSTANCE factories, go into a six-entry map
 * keyed by view-model class, which is wrapped in a MapProvider and handed to CatalogProvider.of.
 * The nested providers call the component only when get() is invoked, and each call goes back to
 * the component.
 */
package app.di8;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;

import app.di4.AppComponent;
import app.di4.ViewModelFactory;

import app.article2.ArticleViewModel;

import flow.SourceProvider;

import app.access.ServiceProvider;

import homefeed.HomeFeedViewModel;
import homefeed.EventRegistry;

import app.component.ViewModelProvider;

import app.catalog3.CatalogProvider;

import advertising2.AnalyticsViewModel;

import flow.ArticlePreviewViewModel;

import article.vote.PageSizer;

import analytics3.CompositeAnalyticsTracker;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.article.AutoTranslationRepository;

import app.factories.AppConfiguration;

import app.factories.AppSettings;

import javax.inject.Provider;
import dataprovider.SimilarFlowViewModel;
import similarflow.SimilarFlowViewModelFactory;

import app.section.SectionViewModel;
import viewmodels.StandaloneViewModelFactory;

import app.bindings.ViewModelFactoryProvider;

public final class ComponentProvider implements ComponentHost {

    /**
     * Source for every nested provider; each of them calls exactly one getter on it.
     */
    public final AppComponent component;

    /**
     * Assigned last, because the map it wraps reads the four factory fields below, so they must be
     * set first.
     */
    public final Provider<ViewModelFactory> viewModelProvider;

    /**
     * Built from the comments-client and account-session providers; registered under
     * ArticlePreviewViewModel.
     */
    public final SourceProvider sourceProvider;

    /**
     * Built from the tracking and article-store providers; registered under AnalyticsViewModel.
     */
    public final ViewModelProvider eventRegistry;

    /**
     * Built from the account-session, network-client and tracking providers; registered under
     * HomeFeedViewModel.
     */
    public final EventRegistry repositoryProvider;

    /**
     * Built from five providers plus the int 1; registered under ArticleViewModel.
     */
    public final ServiceProvider syncProvider;

    public ComponentProvider(AppComponent component) {
        this.component = component;
        CommentsClientProvider commentsClientProvider = new CommentsClientProvider(component);
        // One instance of each nested provider is created and shared by every factory that takes
        // it.
        AccountSessionProvider accountSessionProvider = new AccountSessionProvider(component);
        this.sourceProvider = new SourceProvider(commentsClientProvider, accountSessionProvider);
        TrackingManagerProvider trackingManagerProvider = new TrackingManagerProvider(component);
        ArticleStoreProvider articleStoreProvider = new ArticleStoreProvider(component);
        this.eventRegistry = new ViewModelProvider(trackingManagerProvider, articleStoreProvider);
        NetworkClientProvider networkClientProvider = new NetworkClientProvider(component);
        this.repositoryProvider = new EventRegistry(accountSessionProvider, networkClientProvider, trackingManagerProvider);
        AppCoreProvider appCoreProvider = new AppCoreProvider(component);
        BookmarkStoreProvider bookmarkStoreProvider = new BookmarkStoreProvider(component);
        this.syncProvider = new ServiceProvider(accountSessionProvider, appCoreProvider, trackingManagerProvider,
                articleStoreProvider, bookmarkStoreProvider, 1);
        // Kotlin's mapCapacity sizes the table for six entries without rehashing: 6 / 0.75 + 1
        // gives 9; LinkedHashMap keeps insertion order.
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(6));
        SourceProvider sourceProvider = this.sourceProvider;
        // Dagger's checkNotNull throws NullPointerException with the message "provider" if the
        // value is null; each of the four built factories passes this check before it is put.
        dagger.internal.Preconditions.checkNotNull(sourceProvider, "provider");
        // Each key is a view-model class and each value the factory that builds it; a duplicate
        // key would overwrite the earlier entry.
        linkedHashMap.put(ArticlePreviewViewModel.class, sourceProvider);
        ViewModelProvider eventRegistry = this.eventRegistry;
        dagger.internal.Preconditions.checkNotNull(eventRegistry, "provider");
        linkedHashMap.put(AnalyticsViewModel.class, eventRegistry);
        EventRegistry repositoryProvider = this.repositoryProvider;
        dagger.internal.Preconditions.checkNotNull(repositoryProvider, "provider");
        linkedHashMap.put(HomeFeedViewModel.class, repositoryProvider);
        ServiceProvider syncProvider = this.syncProvider;
        dagger.internal.Preconditions.checkNotNull(syncProvider, "provider");
        linkedHashMap.put(ArticleViewModel.class, syncProvider);
        // These two entries use static INSTANCE fields instead of objects built in this
        // constructor.
        linkedHashMap.put(SimilarFlowViewModel.class, SimilarFlowViewModelFactory.InstanceHolder.INSTANCE);
        linkedHashMap.put(SectionViewModel.class, StandaloneViewModelFactory.InstanceHolder.INSTANCE);
        this.viewModelProvider = CatalogProvider.of(new app.inject.MapProvider<>(linkedHashMap));
    }

    /**
     * Returns the component's PageSizer on each get(); checkNotNullFromComponent throws
     * NullPointerException if the component returns null.
     */
    public static final class CommentsClientProvider implements Provider {
        public final AppComponent component;

        public CommentsClientProvider(AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            PageSizer commentsClient = this.component.getPageSizer();
            dagger.internal.Preconditions.checkNotNullFromComponent(commentsClient);
            return commentsClient;
        }
    }

    /**
     * Same pattern as CommentsClientProvider, returning the component's getAccountSession()
     * result.
     */
    public static final class AccountSessionProvider implements Provider {
        public final AppComponent component;

        public AccountSessionProvider(AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            AppConfiguration accountSession = this.component.getAccountSession();
            dagger.internal.Preconditions.checkNotNullFromComponent(accountSession);
            return accountSession;
        }
    }

    /**
     * Same pattern, returning the component's CompositeAnalyticsTracker from
     * getAnalyticsTracker().
     */
    public static final class TrackingManagerProvider implements Provider {
        public final AppComponent component;

        public TrackingManagerProvider(AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            CompositeAnalyticsTracker trackingManager = this.component.getAnalyticsTracker();
            dagger.internal.Preconditions.checkNotNullFromComponent(trackingManager);
            return trackingManager;
        }
    }

    /**
     * Returns getViewFactory() as it is, with no null check, so a null from the component reaches
     * the caller.
     */
    public static final class ArticleStoreProvider implements Provider {
        public final AppComponent component;

        public ArticleStoreProvider(AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            return this.component.getViewFactory();
        }
    }

    /**
     * Same pattern, returning the component's AppSettings.
     */
    public static final class NetworkClientProvider implements Provider {
        public final AppComponent component;

        public NetworkClientProvider(AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            AppSettings networkClient = this.component.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromComponent(networkClient);
            return networkClient;
        }
    }

    /**
     * Same pattern, returning the component's ServiceManager from getAppCore().
     */
    public static final class AppCoreProvider implements Provider {
        public final AppComponent component;

        public AppCoreProvider(AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager appCore = this.component.getAppCore();
            dagger.internal.Preconditions.checkNotNullFromComponent(appCore);
            return appCore;
        }
    }

    /**
     * Same pattern, returning the component's AutoTranslationRepository.
     */
    public static final class BookmarkStoreProvider implements Provider {
        public final AppComponent component;

        public BookmarkStoreProvider(AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            AutoTranslationRepository bookmarkStore = this.component.getAutoTranslationRepository();
            dagger.internal.Preconditions.checkNotNullFromComponent(bookmarkStore);
            return bookmarkStore;
        }
    }
}
