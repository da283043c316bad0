/*
 * Dagger factory that builds a LibrarySettings from five feature-graph providers, resolving them
 * only when get() is called. Two of the providers have the AppSettings type, so the order in which
 * they are stored and passed decides which one LibrarySettings receives first.
 */
package app.preferences;

import app.factories.AppConfiguration;

import app.factories.AppSettings;

import app.factories.DeviceInfo;

import app.factories.AppSettings;

import app.library.MyLibraryCatalog;

import di.feature.FeatureGraph;

import dagger.internal.Factory;
import javax.inject.Provider;
public final class DigestDependencies implements Factory {
    public final Provider<DeviceInfo> analytics;
    public final Provider<AppConfiguration> newsStore;
    public final Provider<AppSettings> session;
    public final Provider<AppSettings> settings;
    public final Provider<MyLibraryCatalog> userStore;

    /**
     * appSettingsProvider goes to session and userSettingsProvider goes to settings; both have the
     * AppSettings type, so swapping them would still compile.
     */
    public DigestDependencies(FeatureGraph.AppSettingsProvider appSettingsProvider, FeatureGraph.UserSettingsProvider userSettingsProvider, FeatureGraph.AppConfigurationProvider appConfigurationProvider, FeatureGraph.LibraryCatalogProvider libraryCatalogProvider, FeatureGraph.DeviceInfoProvider deviceInfoProvider) {
        this.session = appSettingsProvider;
        this.settings = userSettingsProvider;
        this.newsStore = appConfigurationProvider;
        this.userStore = libraryCatalogProvider;
        this.analytics = deviceInfoProvider;
    }

    @Override
    public final Object get() {
        // Arguments follow the order session, settings, newsStore, userStore, analytics, and a new
        // LibrarySettings is built on each call.
        return new LibrarySettings(this.session.get(), this.settings.get(), this.newsStore.get(), this.userStore.get(), this.analytics.get());
    }
}
