/*
 * Builds a table of view-model factories, keyed by view-model class, for one AppComponent. Six
 * nested Provider adapters each store the component and read one dependency from it only when
 * their own get runs. Five factories are built from these adapters. Together with two
 * Holder.INSTANCE factories they fill a seven-entry map. The map is wrapped in MapProvider, passed
 * through CatalogProvider.of and then Providers.memoize, and the result is exposed as providerMap.
 */
package app.di4;

import java.util.LinkedHashMap;

import app.access.StringResolver;

import app.ui4.ArticleDetailsViewModel;

import app.ui4.ArticleViewModelFactory;

import app.catalog3.CatalogProvider;

import app.collections.MapCapacity;

import app.factories.AppConfiguration;

import app.factories.AppSettings;

import app.featured.FeaturedFactory;

import app.featuredlist.FeaturedViewModel;

import app.info.GeneralAppInfo;

import app.inject.MapProvider;

import javax.inject.Provider;
import app.inject.Providers;

import app.notifications.NotificationsViewModel;

import app.notifications.NotificationsViewModelFactory;

import app.profile.ProfileFactory;

import app.profile.ProfileViewModel;

import app.profiles.CustomProfilesViewModel;

import app.reading.ReadingViewModel;

import app.reading.ReadingViewModelFactory;

import app.remote.ServiceFactory;

import app.serviceview.ServicesViewModel;

import com.evsanor.pressreader.android.core.ServiceManager;

import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesFactory;

public final class AnalyticsModule implements ViewContract {
    public final AppComponent appComponent;
    /**
     * Factory registered for ProfileViewModel. It reads the Context through AppContextHolder.
     */
    public final ProfileFactory profileProvider;
    /**
     * Holds the ArticleViewModelFactory registered for ArticleDetailsViewModel, built from the
     * app-info and ServiceManager adapters.
     */
    public final ArticleViewModelFactory customProfilesProvider;
    /**
     * Holds the CustomProfilesFactory registered for CustomProfilesViewModel, built from the
     * StringResolver adapter.
     */
    public final CustomProfilesFactory profileIdentityProvider;
    /**
     * Registered for FeaturedViewModel. It reads AppSettings and the AppConfiguration that
     * getAccountSession returns.
     */
    public final FeaturedFactory featuredProvider;
    /**
     * Registered for ServicesViewModel. It shares one ServiceManager adapter with the article
     * factory.
     */
    public final ServiceFactory serviceProvider;
    /**
     * The single provider views use to look up a factory by view-model class.
     */
    public final Provider<ViewModelFactory> providerMap;

    public AnalyticsModule(AppComponent appComponent) {
        this.appComponent = appComponent;
        // Holders capture only the component reference. None of the component getters run while
        // the holders are created.
        AppContextHolder contextHolder = new AnalyticsModule.AppContextHolder(appComponent);
        this.profileProvider = new ProfileFactory(contextHolder);
        AdsProvider infoHolder = new AnalyticsModule.AdsProvider(appComponent);
        CoreHolder coreHolder = new AnalyticsModule.CoreHolder(appComponent);
        this.customProfilesProvider = new ArticleViewModelFactory(infoHolder, coreHolder);
        ShareHolder shareHolder = new AnalyticsModule.ShareHolder(appComponent);
        this.profileIdentityProvider = new CustomProfilesFactory(shareHolder, 1);
        ConfigHolder configHolder = new AnalyticsModule.ConfigHolder(appComponent);
        AccountHolder accountHolder = new AnalyticsModule.AccountHolder(appComponent);
        this.featuredProvider = new FeaturedFactory(configHolder, accountHolder, 1);
        this.serviceProvider = new ServiceFactory(1, coreHolder);
        // Sized for exactly the seven put calls below. Keep the argument in step when a view model
        // is added or removed.
        LinkedHashMap map = new LinkedHashMap<>(MapCapacity.expectedCapacity(7));
        // Every factory built here goes through checkNotNull with the label "provider" before its put.
        // The two Holder.INSTANCE entries skip it.
        dagger.internal.Preconditions.checkNotNull(this.profileProvider, "provider");
        map.put(ProfileViewModel.class, this.profileProvider);
        dagger.internal.Preconditions.checkNotNull(this.customProfilesProvider, "provider");
        map.put(ArticleDetailsViewModel.class, this.customProfilesProvider);
        dagger.internal.Preconditions.checkNotNull(this.profileIdentityProvider, "provider");
        map.put(CustomProfilesViewModel.class, this.profileIdentityProvider);
        // This entry and the notifications entry reuse Holder.INSTANCE factories that take nothing
        // from the component, so no adapter is built for them.
        map.put(ReadingViewModel.class, ReadingViewModelFactory.Holder.INSTANCE);
        dagger.internal.Preconditions.checkNotNull(this.featuredProvider, "provider");
        map.put(FeaturedViewModel.class, this.featuredProvider);
        map.put(NotificationsViewModel.class, NotificationsViewModelFactory.Holder.INSTANCE);
        dagger.internal.Preconditions.checkNotNull(this.serviceProvider, "provider");
        map.put(ServicesViewModel.class, this.serviceProvider);
        // All seven entries are in place before this wrap, and nothing later in the class adds to
        // the map.
        this.providerMap = Providers.memoize(CatalogProvider.of(new MapProvider<>(map)));
    }

    /**
     * Returns the context as is; the other holders add the checkNotNullFromProvides call.
     */
    public static final class AppContextHolder implements Provider {
        public final AppComponent appComponent;

        public AppContextHolder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            return this.appComponent.getContext();
        }
    }

    /**
     * Supplies GeneralAppInfo. checkNotNullFromProvides throws a NullPointerException on a null
     * from the component, so the failure appears at this get rather than deeper inside the
     * factory.
     */
    public static final class AdsProvider implements Provider {
        public final AppComponent appComponent;

        public AdsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            GeneralAppInfo info = this.appComponent.getGeneralAppInfo();
            dagger.internal.Preconditions.checkNotNullFromProvides(info);
            return info;
        }
    }

    /**
     * Supplies the ServiceManager from getAppCore, with the same null check. One instance serves
     * both the article factory and the services factory.
     */
    public static final class CoreHolder implements Provider {
        public final AppComponent appComponent;

        public CoreHolder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = this.appComponent.getAppCore();
            dagger.internal.Preconditions.checkNotNullFromProvides(serviceManager);
            return serviceManager;
        }
    }

    /**
     * Supplies the StringResolver for the custom-profiles factory and rejects null.
     */
    public static final class ShareHolder implements Provider {
        public final AppComponent appComponent;

        public ShareHolder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            StringResolver resolver = this.appComponent.getStringResolver();
            dagger.internal.Preconditions.checkNotNullFromProvides(resolver);
            return resolver;
        }
    }

    /**
     * Supplies AppSettings to the featured factory and rejects null.
     */
    public static final class ConfigHolder implements Provider {
        public final AppComponent appComponent;

        public ConfigHolder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppSettings settings = this.appComponent.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromProvides(settings);
            return settings;
        }
    }

    /**
     * Supplies the AppConfiguration returned by getAccountSession to the featured factory and
     * rejects null.
     */
    public static final class AccountHolder implements Provider {
        public final AppComponent appComponent;

        public AccountHolder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppConfiguration configuration = this.appComponent.getAccountSession();
            dagger.internal.Preconditions.checkNotNullFromProvides(configuration);
            return configuration;
        }
    }
}
