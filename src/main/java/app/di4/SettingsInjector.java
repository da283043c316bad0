/*
 * Holds public, non-final fields for five view-model factories and a ViewModelFactory provider,
 * all assigned from outside this class. It also nests six Provider adapters that each read one
 * dependency from an AppComponent on every get. These adapters have the same bodies as
 * AnalyticsModule's nested adapters but are distinct classes, so the two sets are not
 * interchangeable by type.
 */
package app.di4;

import app.access.StringResolver;

import app.ui4.ArticleViewModelFactory;

import app.datafactories.PreferenceFactory;

import app.factories.AppConfiguration;

import app.factories.AppSettings;

import app.featured.FeaturedFactory;

import app.info.GeneralAppInfo;

import javax.inject.Provider;
import app.remote.ServiceFactory;

import com.evsanor.pressreader.android.core.ServiceManager;

import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesFactory;

public final class SettingsInjector implements SettingsContract {
    /**
     * Not among the factories AnalyticsModule builds. Like the other fields, it can be replaced at
     * any time because it is not final.
     */
    public PreferenceFactory preferenceFactory;
    public ArticleViewModelFactory articleViewModelFactory;
    public CustomProfilesFactory customProfilesFactory;
    public FeaturedFactory featuredFactory;
    public ServiceFactory serviceFactory;
    /**
     * Holds the ViewModelFactory provider. It stays null until assigned.
     */
    public Provider<ViewModelFactory> viewModelProvider;

    /**
     * Stores only the component. getContext runs on each get, not at construction.
     */
    public static final class AppContextHolder implements Provider {
        public final AppComponent appComponent;

        public AppContextHolder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        /**
         * Returns the context without the checkNotNullFromProvides call the other holders make.
         */
        @Override
        public final Object get() {
            return appComponent.getContext();
        }
    }

    /**
     * Reads GeneralAppInfo on every get and throws a NullPointerException if it is null.
     */
    public static final class AdsProvider implements Provider {
        public final AppComponent appComponent;

        public AdsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            GeneralAppInfo info = appComponent.getGeneralAppInfo();
            dagger.internal.Preconditions.checkNotNullFromProvides(info);
            return info;
        }
    }

    /**
     * Reads the ServiceManager from getAppCore, with the same null check.
     */
    public static final class CoreHolder implements Provider {
        public final AppComponent appComponent;

        public CoreHolder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = appComponent.getAppCore();
            dagger.internal.Preconditions.checkNotNullFromProvides(serviceManager);
            return serviceManager;
        }
    }

    /**
     * Reads the StringResolver, with the same null check.
     */
    public static final class ShareHolder implements Provider {
        public final AppComponent appComponent;

        public ShareHolder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            StringResolver resolver = appComponent.getStringResolver();
            dagger.internal.Preconditions.checkNotNullFromProvides(resolver);
            return resolver;
        }
    }

    /**
     * Reads AppSettings, with the same null check.
     */
    public static final class ConfigHolder implements Provider {
        public final AppComponent appComponent;

        public ConfigHolder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppSettings settings = appComponent.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromProvides(settings);
            return settings;
        }
    }

    /**
     * Reads the AppConfiguration returned by getAccountSession, with the same null check.
     */
    public static final class AccountHolder implements Provider {
        public final AppComponent appComponent;

        public AccountHolder(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppConfiguration location = appComponent.getAccountSession();
            dagger.internal.Preconditions.checkNotNullFromProvides(location);
            return location;
        }
    }
}
