/*
 * Dagger factory that builds a ServerSettings from five providers: app settings, resource
 * downloader, server config, authorization manager and service manager. The constructor stores
 * them under differently named fields, and get() resolves each one once per call, passing them in
 * that same order.
 */
package app.preferences;

import app.auth.AuthorizationManager;

import app.config2.ServerConfig;

import app.factories.AppSettings;

import app.resources.ResourceUrlDownloader;

import com.evsanor.pressreader.android.core.ServiceManager;

import di.feature.FeatureGraph;

import dagger.internal.Factory;

import javax.inject.Provider;
public final class ReaderDependencies implements Factory {
    public final Provider<ServiceManager> coreStore;
    public final Provider<AppSettings> session;
    public final Provider<ResourceUrlDownloader> settings;
    public final Provider<AuthorizationManager> trialStore;
    public final Provider<ServerConfig> userRepo;

    /**
     * The first parameter is a raw Provider, unlike the typed feature-graph providers, so its
     * element type is not checked until session.get() is used.
     */
    public ReaderDependencies(javax.inject.Provider appSettingsProvider, FeatureGraph.ResourceDownloaderProvider resourceDownloaderProvider, FeatureGraph.ServerConfigProvider serverConfigProvider, FeatureGraph.AuthorizationManagerProvider authorizationManagerProvider, FeatureGraph.ServiceManagerProvider serviceManagerProvider) {
        this.session = appSettingsProvider;
        this.settings = resourceDownloaderProvider;
        this.userRepo = serverConfigProvider;
        this.trialStore = authorizationManagerProvider;
        this.coreStore = serviceManagerProvider;
    }

    @Override
    public final Object get() {
        // Order matters: session, settings, userRepo, trialStore and coreStore supply app
        // settings, downloader, server config, authorization manager and service manager.
        return new ServerSettings(this.session.get(), this.settings.get(), this.userRepo.get(), this.trialStore.get(), this.coreStore.get());
    }
}
