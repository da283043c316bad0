/*
 * Wires one activity's dependency graph in its constructor: small Provider classes read single
 * services from AppComponent on each get(), those feed factories, and DoubleCheck wraps the
 * results so each is built once and then reused. The RadioViewModel factory goes into a
 * class-keyed map that becomes one cached ViewModelFactory provider. Field initializers run before
 * the constructor body, so the three providers the getters return exist before any wiring. The
 * finished graph is published through the static instance.
 */
package di.component;

import androidx.activity.v_2;

import app.di4.AppComponent;
import app.di.CommentFactory;
import app.di4.ViewModelFactory;

import com.evsanor.pressreader.android.core.ServiceManager;

import config.ConfigModule;

import events.EventDispatcher;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;

import modules.ActivityModuleFactory;
import modules.ProviderModuleFactory;

import app.auth.AuthorizationManager;
import radio.RadioViewModel;

import analytics3.CompositeAnalyticsTracker;

import services.SyncService;

import settings.SettingsStore;

import setup.SetupModule;

import app.factories.AppSettings;

import sync.SyncServiceFactory;

import app.bindings.ViewModelFactoryProvider;

public final class ComponentGraph implements ComponentRegistry, app.catalog2.ComponentGraphImpl {
    /** The graph last built (RadioService reads it). */
    public static ComponentGraph instance;

    public final v_2 activity;
    public final AppComponent appComponent;
    public final radio.ActionStateProvider radioFactory;
    public final javax.inject.Provider<ViewModelFactory> providerMap;
    public final LocalStoreProvider localStoreProvider;
    public final javax.inject.Provider<SettingsStore> settingsStoreProvider;
    public final javax.inject.Provider<SyncService> syncServiceProvider;
    public final javax.inject.Provider<EventDispatcher> eventDispatcherProvider;
    /**
     * DoubleCheck makes the first get() call the RadioRepository constructor and every later call
     * return that same object.
     */
    public final javax.inject.Provider<app.issue.loader.RadioRepository> radioRepositoryProvider =
            dagger.internal.DoubleCheck.provider((javax.inject.Provider<app.issue.loader.RadioRepository>) app.issue.loader.RadioRepository::new);
    /**
     * Hands back the shared ErrorReporter.DEFAULT on every call, so no caching wrapper is needed.
     */
    public final javax.inject.Provider<reporting.ErrorReporter> crashReportServiceProvider = () -> reporting.ErrorReporter.DEFAULT;
    public final app.catalog2.ComponentGraphImpl.CoreComponent coreComponent = new app.catalog2.ComponentGraphImpl.ContainerCoreComponent();

    public ComponentGraph(v_2 activity, ConfigModule configModule, SetupModule setupModule, AppComponent appComponent) {
        this.activity = activity;
        this.appComponent = appComponent;
        // The locals built from here on are used only inside this constructor, in the end to build
        // radioFactory.
        SessionProvider sessionProvider = new SessionProvider(appComponent);
        CommentFactory commentFactory = new CommentFactory(activity, sessionProvider, 1);
        AccountProvider accountProvider = new AccountProvider(appComponent);
        ActivityModuleFactory activityModuleFactory = new ActivityModuleFactory(1, activity);
        ContentRepositoryProvider contentRepositoryProvider = new ContentRepositoryProvider(appComponent);
        this.radioFactory = new radio.ActionStateProvider(commentFactory, accountProvider, activityModuleFactory, contentRepositoryProvider);
        // View model factories keyed by view model class
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(1));
        radio.ActionStateProvider radioProvider = this.radioFactory;
        // Throws NullPointerException with the message provider if the factory is null, before it
        // can enter the map.
        dagger.internal.Preconditions.checkNotNull(radioProvider, "provider");
        map.put(RadioViewModel.class, radioProvider);
        // InstanceFactory exposes the map as a provider, ViewModelFactoryProvider builds the
        // factory from it, and DoubleCheck keeps one factory per graph.
        this.providerMap = dagger.internal.DoubleCheck.provider(ViewModelFactoryProvider.create(dagger.internal.InstanceFactory.create(map)));
        this.localStoreProvider = new LocalStoreProvider(appComponent);
        this.settingsStoreProvider = dagger.internal.DoubleCheck.provider(new SettingsStoreFactory(configModule));
        // Reads localStoreProvider and settingsStoreProvider, so both must be assigned on the
        // lines above; DoubleCheck then keeps one sync service per graph.
        this.syncServiceProvider = dagger.internal.DoubleCheck.provider(new SyncServiceFactory(setupModule, this.localStoreProvider, this.settingsStoreProvider));
        UserServiceProvider userServiceProvider = new UserServiceProvider(appComponent);
        // The dispatcher is built from the authorization-manager provider and cached by
        // DoubleCheck like the sync service.
        this.eventDispatcherProvider = dagger.internal.DoubleCheck.provider(new ProviderModuleFactory(1, userServiceProvider));
        // Set last, after every final field holds its value; a later graph overwrites this
        // reference.
        instance = this;
    }

    @Override
    public javax.inject.Provider<app.issue.loader.RadioRepository> getRadioRepositoryProvider() {
        return radioRepositoryProvider;
    }

    @Override
    public javax.inject.Provider<reporting.ErrorReporter> getCrashReportServiceProvider() {
        return crashReportServiceProvider;
    }

    @Override
    public app.catalog2.ComponentGraphImpl.CoreComponent getCoreComponent() {
        return coreComponent;
    }

    /**
     * Returns the context from appComponent on each get(), with no not-null check, unlike the
     * other providers here.
     */
    public static final class SessionProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public SessionProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            return this.appComponent.getContext();
        }
    }

    /**
     * Asks appComponent afresh on every get(); checkNotNullFromComponent throws if the component
     * returns null, so a missing service fails at lookup rather than later.
     */
    public static final class AccountProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public AccountProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = this.appComponent.getAppCore();
            dagger.internal.Preconditions.checkNotNullFromComponent(serviceManager);
            return serviceManager;
        }
    }

    /**
     * Same pattern for the analytics tracker, which radioFactory receives as its content
     * repository provider.
     */
    public static final class ContentRepositoryProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public ContentRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            CompositeAnalyticsTracker contentRepository = this.appComponent.getAnalyticsTracker();
            dagger.internal.Preconditions.checkNotNullFromComponent(contentRepository);
            return contentRepository;
        }
    }

    /**
     * Same pattern for app settings; it is a field because the sync service factory consumes it.
     */
    public static final class LocalStoreProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public LocalStoreProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppSettings localStore = this.appComponent.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromComponent(localStore);
            return localStore;
        }
    }

    /**
     * Same pattern for the authorization manager, used only by the event dispatcher's factory.
     */
    public static final class UserServiceProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public UserServiceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AuthorizationManager userService = this.appComponent.getAuthManager();
            dagger.internal.Preconditions.checkNotNullFromComponent(userService);
            return userService;
        }
    }
}
